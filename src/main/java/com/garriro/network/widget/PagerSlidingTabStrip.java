/*
 * A horizontal scroll view holds one LinearLayout of TextView tabs that notifyDataSetChanged
 * rebuilds from the adapter's titles. A PageListener registered on the pager records the scroll
 * position and offset, keeps the current tab centred, restyles the tabs on selection and passes
 * every callback on to the optional delegate. onDraw paints the underline across the whole row and
 * the indicator, which it slides between the current tab and the next one according to the offset.
 * The pager needs its adapter before setViewPager; later adapter changes need
 * notifyDataSetChanged.
 */
package com.garriro.network.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Scrollable row of page titles over a ViewPager, with an indicator under the current page and a
 * line along the bottom. Sizes are in pixels; the setters restyle tabs that already exist.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * The scroll view's only child; tab i is child i, which every position lookup relies on.
     */
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PageListener pageListener = new PageListener();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private int tabCount;
    /**
     * Page at the left of the visible area while scrolling; together with the offset, it places
     * the indicator.
     */
    private int currentPosition;
    /**
     * Fraction from 0 to 1 of the way toward the next page.
     */
    private float currentPositionOffset;
    /**
     * Page whose tab gets selectedTextColor; it changes only on onPageSelected.
     */
    private int selectedPosition;

    /**
     * Colours are ARGB ints.
     */
    private int indicatorColor = 0xFF666666;
    private int underlineColor = 0x1A000000;
    private int textColor = 0xFF666666;
    private int selectedTextColor = 0xFF666666;
    private float indicatorHeight;
    private final int underlineHeight;
    private final int tabPadding;
    private int textSize;
    private int tabBackgroundResId;
    private boolean shouldExpand;
    /** The indicator spans the tab's text instead of the whole tab. */
    private boolean indicatorinFollowerTv;
    /** Set by every caller; no behaviour of its own. */
    private boolean indicatorinFollowerTv1;
    /** Set by every caller; no behaviour of its own. */
    private boolean msgToastPager;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stretches the container to the strip's width when the tabs are narrower, so expanded
        // tabs fill the strip.
        setFillViewport(true);
        // Makes onDraw run for this view group; the underline and indicator are drawn there.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);
        float density = getResources().getDisplayMetrics().density;
        // Example at density 3: indicator 6px, underline 3px, padding 36px, and 14sp text gives
        // 42px at scaled density 3.
        indicatorHeight = 2 * density;
        // The underline is at least 1px even below density 1.
        underlineHeight = Math.max(1, (int) density);
        tabPadding = (int) (12 * density);
        textSize = (int) (14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewPager(ViewPager pager) {
        // Unhooks the previous pager so its page events stop moving this strip.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        // Both positions start at the pager's current page, so the first draw puts the indicator
        // and colours in the right place.
        currentPosition = selectedPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        // No pager or adapter means zero tabs, and onDraw then draws nothing.
        tabCount = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            // A final copy of i is needed for the click listener to capture.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click only moves the pager; the restyling follows through
                    // PageListener.onPageSelected.
                    pager.setCurrentItem(position);
                }
            });
            // With shouldExpand the tabs share the width equally; otherwise each is as wide as its
            // text plus padding, and the row scrolls.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        // New tabs get their size, colour and background at once.
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Resource 0 clears the tab's background.
            tab.setBackgroundResource(tabBackgroundResId);
            // The size is given in pixels, so textSize is used as it is.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
        }
        invalidate();
    }

    private void scrollToChild(int position, int offset) {
        View child = tabsContainer.getChildAt(position);
        if (child != null) {
            // Scrolls so the tab's centre plus the offset sits at the strip's centre, never below
            // 0. Example: tab left 400, width 100, strip width 300 gives 400 - 150 + 50 = 300.
            scrollTo(Math.max(0, child.getLeft() + offset - getWidth() / 2 + child.getWidth() / 2), 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before tabs exist, so indicatorBounds never looks up a missing child.
        if (tabCount == 0) return;
        int height = getHeight();
        paint.setColor(underlineColor);
        // Drawing uses content coordinates, so the underline spans the full tab row and scrolls
        // with it.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);

        float[] current = indicatorBounds(currentPosition);
        float left = current[0];
        float right = current[1];
        // Example: tab 2 spans 200–300, tab 3 spans 300–450, and the offset is 0.5, so the
        // indicator runs from 250 to 375.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            float[] next = indicatorBounds(currentPosition + 1);
            left += currentPositionOffset * (next[0] - left);
            right += currentPositionOffset * (next[1] - right);
        }
        paint.setColor(indicatorColor);
        canvas.drawRect(left, height - indicatorHeight, right, height, paint);
    }

    private float[] indicatorBounds(int position) {
        TextView tab = (TextView) tabsContainer.getChildAt(position);
        float left = tab.getLeft();
        float right = tab.getRight();
        // The indicator keeps the tab's centre but takes the title's measured width.
        if (indicatorinFollowerTv) {
            float textWidth = tab.getPaint().measureText(tab.getText().toString());
            float center = (left + right) / 2f;
            left = center - textWidth / 2f;
            right = center + textWidth / 2f;
        }
        return new float[]{left, right};
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            View child = tabsContainer.getChildAt(position);
            if (child != null) {
                // Passes the scrolled part of the tab's width as the offset, so the strip follows
                // the finger during a swipe.
                scrollToChild(position, (int) (positionOffset * child.getWidth()));
            }
            invalidate();
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // When scrolling stops, the strip centres the current item's tab exactly.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                scrollToChild(pager.getCurrentItem(), 0);
            }
            if (delegatePageListener != null) {
                delegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            currentPosition = position;
            // Resetting the offset snaps the indicator under the newly selected tab.
            currentPositionOffset = 0f;
            updateTabStyles();
            if (delegatePageListener != null) {
                delegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept; each call replaces the last.
        this.delegatePageListener = listener;
    }

    public float getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(float indicatorHeightPx) {
        // The value is in pixels; only a redraw is needed, since onDraw reads it.
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        // Indicator and underline colours need only a redraw, while text colours go through
        // updateTabStyles.
        this.indicatorColor = getResources().getColor(resId);
        invalidate();
    }

    public void setUnderlineColorResource(int resId) {
        this.underlineColor = getResources().getColor(resId);
        invalidate();
    }

    public void setTextColorResource(int resId) {
        this.textColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public void setSelectedTextColorResource(int resId) {
        this.selectedTextColor = getResources().getColor(resId);
        updateTabStyles();
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        updateTabStyles();
    }

    /** 0 means no background. */
    public void setTabBackground(int resId) {
        this.tabBackgroundResId = resId;
        updateTabStyles();
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // Rebuilds the tabs, because their layout params are chosen only when the tabs are
        // created.
        notifyDataSetChanged();
    }

    public boolean getIndicatorinFollowerTv() {
        return indicatorinFollowerTv;
    }

    public void setIndicatorinFollowerTv(boolean indicatorinFollowerTv) {
        this.indicatorinFollowerTv = indicatorinFollowerTv;
        // Only a redraw is needed, since indicatorBounds checks this flag on every draw.
        invalidate();
    }

    public boolean getIndicatorinFollowerTv1() {
        return indicatorinFollowerTv1;
    }

    public void setIndicatorinFollowerTv1(boolean indicatorinFollowerTv1) {
        this.indicatorinFollowerTv1 = indicatorinFollowerTv1;
    }

    public boolean getMsgToastPager() {
        return msgToastPager;
    }

    public void setMsgToastPager(boolean msgToastPager) {
        this.msgToastPager = msgToastPager;
    }
}
