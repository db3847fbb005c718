package com.torlario.cameralibrary.helper;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ImageLoader {
    /**
     * 用Glide加载本地图片（路径或 file:// 地址）到ImageView
     */
    public static void onDisplayImageGlide(Context context, ImageView imageView, String path) {
        Glide.with(context).load(path).into(imageView);
    }
}
