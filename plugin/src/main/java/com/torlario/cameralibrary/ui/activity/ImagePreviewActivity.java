/*
 * Shows a list of photo paths as a swipeable pager that opens at a chosen index and keeps an
 * "n/total" counter in step with the page. start puts a copy of the paths and the index into the
 * Intent and launches for a result. onCreate reads both back and builds a PagerAdapter that
 * creates one ImageView per page when the pager asks for it and removes it when the pager lets it
 * go. The counter is set once for the start index and again on each page selection.
 */
package com.torlario.cameralibrary.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlario.cameralibrary.R;
import com.torlario.cameralibrary.base.BaseActivity;
import com.torlario.cameralibrary.helper.ImageLoader;
import com.torlario.cameralibrary.model.bean.IntentKey;

import java.util.ArrayList;

/**
 * 浏览已拍摄的照片，从指定位置开始，左右滑动切换
 */
public class ImagePreviewActivity extends BaseActivity {
    private ViewPager viewPager;
    private TextView tvIndex;
    private ArrayList<String> paths;

    /**
     * @param paths       照片路径（可带 file:// 前缀）
     * @param index       首先显示的位置
     * @param requestCode 打开页面的请求码
     * @param flag        调用方固定传 -1，预览不使用
     * @param orientation 设备方向（角度），预览不使用
     * @param type        调用方固定传 1，预览不使用
     */
    public static void start(Activity activity, ArrayList<String> paths, int index, int requestCode, int flag, int orientation, int type) {
        Intent intent = new Intent(activity, ImagePreviewActivity.class);
        // new ArrayList<>(paths) throws NullPointerException for a null list, before any activity
        // starts.
        intent.putStringArrayListExtra(IntentKey.IMAGE_PICTURE, new ArrayList<>(paths));
        intent.putExtra(IntentKey.INDEX, index);
        // Nothing in this screen calls setResult, so the caller's onActivityResult gets
        // requestCode with RESULT_CANCELED when the back button finishes it.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        // getCount, instantiateItem and showIndex all read paths without a null check, so the
        // extra must be present.
        paths = getIntent().getStringArrayListExtra(IntentKey.IMAGE_PICTURE);
        // Defaults to the first photo when the caller sent no index.
        int index = getIntent().getIntExtra(IntentKey.INDEX, 0);
        viewPager = (ViewPager) findViewById(R.id.vpPreview);
        tvIndex = (TextView) findViewById(R.id.tvPreviewIndex);
        findViewById(R.id.imgPreviewBack).setOnClickListener(v -> finish());
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the ImageView itself as the page key, so identity is the
                // match.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePreviewActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String path = paths.get(position);
                ImageLoader.onDisplayImageGlide(ImagePreviewActivity.this, imageView, path.startsWith("file://") ? path : "file://" + path);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Without this removal, the container would keep every page the pager has dropped.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // false jumps straight to index without scrolling through earlier pages. The showIndex
        // call below covers index 0, where the page is already current and onPageSelected may not
        // fire.
        viewPager.setCurrentItem(index, false);
        showIndex(index);
    }

    private void showIndex(int position) {
        // The counter is one-based: position 0 of 3 photos shows 1/3.
        tvIndex.setText((position + 1) + "/" + paths.size());
    }
}
