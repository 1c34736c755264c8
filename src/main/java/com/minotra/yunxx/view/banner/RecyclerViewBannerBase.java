/*
 * Lays a horizontal RecyclerView with a PagerSnapHelper under a row of dots, while subclasses
 * choose the layout manager and adapter. current is the adapter position on screen, and three
 * paths share it: autoPlay advances it, the scroll listener resyncs it after a swipe, and
 * initBannerImageView resets it. The lit dot is current modulo size, so a huge virtual position
 * still maps to one item. The first delay uses the interval set when initBannerImageView runs;
 * later changes apply from the next repost.
 */
package com.minotra.yunxx.view.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.minotra.yunxx.ui.home.bean.HomeDetailBean;

import java.util.List;

/**
 * Banner of ad items that pages by itself every interval, with a dot for each item. With more than
 * one item the adapter repeats the items endlessly and the banner starts in the middle.
 */
public abstract class RecyclerViewBannerBase extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    protected final RecyclerView recyclerView;
    private final LinearLayout indicator;
    private int interval = 3000;
    private int size;
    private int current;

    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            // The pre-increment moves one item forward. Once the snap settles, the scroll listener
            // finds current already equal and does not redraw the dots.
            recyclerView.smoothScrollToPosition(++current);
            showIndicator();
            // Reposting keeps the loop running until removeCallbacks stops it, on a new list or on
            // detach.
            postDelayed(this, interval);
        }
    };

    public RecyclerViewBannerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(getLayoutManager(context, LinearLayoutManager.HORIZONTAL));
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // After a manual swipe the snapped item is the first visible one; -1 (nothing
                    // laid out) is skipped.
                    int first = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                    if (first >= 0 && first != current) {
                        current = first;
                        showIndicator();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = dp(6);
        addView(indicator, params);
    }

    protected abstract RecyclerView.LayoutManager getLayoutManager(Context context, int orientation);

    protected abstract RecyclerView.Adapter getAdapter(Context context, List<HomeDetailBean.AdInfoBean> list, OnBannerItemClickListener listener);

    /**
     * Milliseconds between two pages.
     */
    public void setIndicatorInterval(int millisecond) {
        interval = millisecond;
    }

    /**
     * Shows the items, replacing any shown before.
     */
    public void initBannerImageView(List<HomeDetailBean.AdInfoBean> list, OnBannerItemClickListener listener) {
        // Stops any running loop first, so a second call cannot leave two autoPlay posts running.
        removeCallbacks(autoPlay);
        size = list.size();
        recyclerView.setAdapter(getAdapter(getContext(), list, listener));
        // Starting near the middle on a multiple of size allows long swipes both ways and makes
        // current % size 0, the first item. For size 4: 1073741823 - 1073741823 % 4 (which is 3) =
        // 1073741820.
        current = size > 1 ? Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % size : 0;
        recyclerView.scrollToPosition(current);
        indicator.removeAllViews();
        // One item gets no dots and no auto play. With zero items, indicator stays empty, so
        // showIndicator never reaches its modulo by size.
        if (size > 1) {
            for (int i = 0; i < size; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = params.rightMargin = dp(3);
                indicator.addView(dot, params);
            }
            showIndicator();
            postDelayed(autoPlay, interval);
        }
    }

    private void showIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == current % size ? Color.WHITE : 0x88888888);
            indicator.getChildAt(i).setBackground(shape);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this the runnable would keep reposting itself while the view is off the window.
        removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // The result is truncated: at density 1.5, 6 dp gives 9 px and 3 dp gives 4 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
