package com.garriro.network.widget;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;

/**
 * Theme list divider between items; orientation is a LinearLayoutManager constant.
 */
public class RecycleViewDivider extends DividerItemDecoration {

    public RecycleViewDivider(Context context, int orientation) {
        super(context, orientation);
    }
}
