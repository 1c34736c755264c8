package com.minotra.yunxx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's own tab strip type; behaves as the library strip.
 */
public class PagerSlidingTabStrip extends com.garriro.network.widget.PagerSlidingTabStrip {

    public PagerSlidingTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
