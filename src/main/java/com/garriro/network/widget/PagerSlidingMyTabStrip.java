/*
 * Adds a listener overload that wraps a NoPreloadViewPager listener in a
 * ViewPager.OnPageChangeListener passing each callback on unchanged. It then hands the wrapper to
 * the base setter, which keeps only one delegate, so a later call of either setter replaces the
 * earlier listener.
 */
package com.garriro.network.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The tab strip over a NoPreloadViewPager; takes that pager's own listener type.
 */
public class PagerSlidingMyTabStrip extends PagerSlidingTabStrip {

    public PagerSlidingMyTabStrip(Context context) {
        super(context);
    }

    public PagerSlidingMyTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final NoPreloadViewPager.OnPageChangeListener listener) {
        // The listener is captured by the adapter object, so it must be non-null when callbacks
        // arrive.
        setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }
}
