/*
 * RecyclerView adapter for RepintListBean rows of two kinds, each shown with its own layout. The
 * constructor registers one layout per item type, and convert branches on the holder's view type.
 * Neither branch binds any data.
 */
package com.minotra.yunxx.ui.about.adapter;

import android.app.Activity;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.minotra.yunxx.R;
import com.minotra.yunxx.ui.about.bean.MultipleItem1;
import com.minotra.yunxx.ui.about.bean.RepintListBean;

import java.util.List;

public class MultipleItemRepintAdapter extends BaseMultiItemQuickAdapter<RepintListBean, BaseViewHolder> {
    private Activity mActivity;
    /**
     * Each addItemType call pairs a MultipleItem1 type constant with a layout, so a row whose type
     * is ADD_TOP inflates item_repint_detail_add_top.
     */
    public MultipleItemRepintAdapter(List<RepintListBean>data, Activity mActivity){
        super(data);
        addItemType(MultipleItem1.ADD_TOP, R.layout.item_repint_detail_add_top);
        addItemType(MultipleItem1.CONTENT, R.layout.item_repint_detail_content);
        this.mActivity = mActivity;

    }

    @Override
    protected void convert(BaseViewHolder helper, RepintListBean item) {
         switch (helper.getItemViewType()){
             case R.layout.item_repint_detail_content:
                 break;
             case R.layout.item_repint_detail_add_top:
                 break;
         }
    }
}
