/*
 * Supplies the two hooks the base banner needs: a plain LinearLayoutManager in the orientation the
 * base passes, and a NormalRecyclerAdapter holding the ad list and the click listener.
 */
package com.minotra.yunxx.view.banner;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.minotra.yunxx.ui.home.bean.HomeDetailBean;
import com.minotra.yunxx.view.banner.adapter.NormalRecyclerAdapter;

import java.util.List;

/**
 * Horizontal ad banner built on NormalRecyclerAdapter.
 */
public class RecyclerViewBannerNormal extends RecyclerViewBannerBase {

    public RecyclerViewBannerNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected RecyclerView.LayoutManager getLayoutManager(Context context, int orientation) {
        // false keeps the normal item order, so the base's rising positions move the banner
        // forward; a reversed layout would make auto play run the other way.
        return new LinearLayoutManager(context, orientation, false);
    }

    @Override
    protected RecyclerView.Adapter getAdapter(Context context, List<HomeDetailBean.AdInfoBean> list, OnBannerItemClickListener listener) {
        return new NormalRecyclerAdapter(context, list, listener);
    }
}
