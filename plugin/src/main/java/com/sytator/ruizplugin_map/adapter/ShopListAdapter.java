/*
 * Fills each shop row from a ShopBean with its name, address, optional tag, distance and a
 * highlighted background for the checked entry. The navigation button's clicks are registered so
 * the adapter's child-click listener receives them.
 */
package com.sytator.ruizplugin_map.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytator.ruizplugin_map.R;
import com.sytator.ruizplugin_map.bean.ShopBean;

import java.util.List;

public class ShopListAdapter extends BaseQuickAdapter<ShopBean,BaseViewHolder> {
    public ShopListAdapter(int layoutResId, @NonNull List<ShopBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopBean item) {
        if(helper !=null){
            helper.addOnClickListener(R.id.btn_navigation);
            helper.setText(R.id.tv_name, item.getName());
            helper.setText(R.id.tv_shop_address, item.getAddress());
            // Only an exact empty string hides the tag, so a null tag still takes the visible
            // branch.
            if(!"".equals(item.getTagName())) {
                helper.setVisible(R.id.tv_tag_name,true);
                helper.setText(R.id.tv_tag_name, item.getTagName());
            }else{
                // With false, setGone sets the view to GONE, so the row collapses instead of
                // leaving a blank gap.
                helper.setGone(R.id.tv_tag_name,false);
            }
            // The distance is shown with a metre suffix, e.g. 250 appears as 250m.
            helper.setText(R.id.tv_distance, item.getDistance() + "m");
            // Only a value of 1 counts as checked; any other value gives a white background.
            if (item.getIsChecked() == 1) {
                helper.setBackgroundColor(R.id.ll_shop_item, mContext.getResources().getColor(R.color.primaryBgColor));
            } else {
                helper.setBackgroundColor(R.id.ll_shop_item, mContext.getResources().getColor(R.color.white));
            }
        }

    }
}
