package com.minotra.yunxx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The statistics tabs (MeSumActivity); behaves as the library strip.
 */
public class PagerSlidingTabStripSum extends com.garriro.network.widget.PagerSlidingTabStrip {

    public PagerSlidingTabStripSum(Context context) {
        super(context);
    }

    public PagerSlidingTabStripSum(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
