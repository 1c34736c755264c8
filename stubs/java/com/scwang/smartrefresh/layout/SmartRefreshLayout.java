// Stand-in for SmartRefreshLayout 1.0.x: wraps one content view; pull down to refresh, pull up or scroll to the end to load more.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore;
    private boolean mEnableAutoLoadmore = true;
    private boolean mLoadmoreFinished;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private int mState = IDLE;
    private float mOffset;
    private float mDownY, mBaseY;
    private boolean mUserPulledUp;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;
    private final float mHeaderHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = scrollTarget();
            if (mUserPulledUp && mState == IDLE && mEnableLoadmore && mEnableAutoLoadmore && !mLoadmoreFinished
                    && target != null && !target.canScrollVertically(1) && target.canScrollVertically(-1)) {
                mUserPulledUp = false;
                mState = LOADING;
                if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(SmartRefreshLayout.this);
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        mPaint.setColor(Color.GRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout finishRefresh() {
        if (mState == REFRESHING) {
            mState = IDLE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        if (mState == LOADING) {
            mState = IDLE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        mEnableAutoLoadmore = enable;
        return this;
    }

    /** true: no more pages, load-more stops; false: load-more works again. */
    @Override
    public RefreshLayout setLoadmoreFinished(boolean finished) {
        mLoadmoreFinished = finished;
        if (finished) finishLoadmore();
        invalidate();
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    /** Setting a load-more listener also turns load-more on. */
    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        mEnableLoadmore = listener != null;
        return this;
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        if (content == null || !isEnabled()) return super.dispatchTouchEvent(ev);
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mDownY;
                if (dy < -mTouchSlop) mUserPulledUp = true;
                if (mState == IDLE) {
                    View target = scrollTarget();
                    if (dy > mTouchSlop && mEnableRefresh && !target.canScrollVertically(-1)) {
                        startPull(PULL_DOWN, y, ev);
                    } else if (dy < -mTouchSlop && mEnableLoadmore && !target.canScrollVertically(1)) {
                        startPull(PULL_UP, y, ev);
                    }
                }
                if (mState == PULL_DOWN || mState == PULL_UP) {
                    float offset = Math.min((y - mBaseY) * 0.5f, mHeaderHeight * 2.5f);
                    offset = Math.max(offset, -mHeaderHeight * 2.5f);
                    setOffset(mState == PULL_DOWN ? Math.max(offset, 0) : Math.min(offset, 0));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mState == PULL_DOWN || mState == PULL_UP) {
                    release();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startPull(int state, float y, MotionEvent ev) {
        if (mAnimator != null) mAnimator.cancel();
        mState = state;
        mBaseY = y;
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    private void release() {
        if (mState == PULL_DOWN && mOffset >= mHeaderHeight) {
            mState = REFRESHING;
            animateTo(mHeaderHeight);
            if (mRefreshListener != null) mRefreshListener.onRefresh(this);
        } else if (mState == PULL_UP && -mOffset >= mHeaderHeight && !mLoadmoreFinished) {
            mState = LOADING;
            mUserPulledUp = false;
            animateTo(-mHeaderHeight);
            if (mLoadmoreListener != null) mLoadmoreListener.onLoadmore(this);
        } else {
            mState = IDLE;
            animateTo(0);
        }
    }

    /** The view whose scroll position decides pull-down and load-more: the content or its first scrolling descendant. */
    private View scrollTarget() {
        View content = getChildAt(0);
        View found = findScrolling(content);
        return found != null ? found : content;
    }

    private static View findScrolling(View v) {
        if (v instanceof RecyclerView || v instanceof AbsListView || v instanceof ScrollView || v instanceof NestedScrollView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrolling(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void animateTo(float target) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(mOffset, target).setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (getChildCount() > 0) getChildAt(0).setTranslationY(offset);
        invalidate();
    }

    // ---- drawing and layout ----

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Only a text label is drawn in the gap the moving content leaves, whereas the
        // SmartRefreshLayout library fills that gap with header and footer views.
        if (mOffset == 0) return;
        String text;
        float centerY;
        if (mOffset > 0) {
            text = mState == REFRESHING ? "正在刷新..." : mOffset >= mHeaderHeight ? "释放立即刷新" : "下拉可以刷新";
            centerY = mOffset / 2;
        } else {
            text = mLoadmoreFinished ? "没有更多数据了" : mState == LOADING ? "正在加载..."
                    : -mOffset >= mHeaderHeight ? "释放立即加载" : "上拉加载更多";
            centerY = getHeight() + mOffset / 2;
        }
        canvas.drawText(text, getWidth() / 2f, centerY - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxW = 0, maxH = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxW = Math.max(maxW, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            maxH = Math.max(maxH, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        setMeasuredDimension(resolveSize(maxW + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(maxH + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the top-left padding corner, and only the first child is moved
        // by a pull, whereas the library accepts up to three children and treats the ones besides
        // the content as its header and footer.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}
