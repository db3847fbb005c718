/*
 * Binds each PoiAddressBean in a BaseQuickAdapter list to one row of the given layout, writing its
 * detail address and its text into two TextViews.
 */
package com.sytator.ruizplugin_map.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.sytator.ruizplugin_map.R;
import com.sytator.ruizplugin_map.bean.PoiAddressBean;

import java.util.List;

public class PoiKeywordSearchAdapter extends BaseQuickAdapter<PoiAddressBean,BaseViewHolder> {

    /**
     * The list goes straight to BaseQuickAdapter together with the row layout id.
     */
    public PoiKeywordSearchAdapter(int layoutResId, @Nullable List<PoiAddressBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiAddressBean item) {
        helper.setText(R.id.tv_detailAddress,item.getDetailAddress());

        helper.setText(R.id.tv_content,item.getText());

    }
}
