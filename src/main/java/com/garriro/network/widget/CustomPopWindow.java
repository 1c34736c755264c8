/*
 * The builder collects the content view and the dim options into a private instance, and create()
 * builds a focusable PopupWindow that wraps its content. Each show method first dims the host
 * Activity's window, if dimming is enabled and the context is an Activity, and then shows the
 * popup. onDismiss is registered as the popup's listener, so it runs on every close and puts the
 * window back. setView must come before create, because the content view is passed to the
 * PopupWindow only then.
 */
package com.garriro.network.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow built with PopupWindowBuilder; can dim the Activity behind it while shown.
 */
public class CustomPopWindow implements PopupWindow.OnDismissListener {
    private final Context mContext;
    private View mContentView;
    private boolean mIsBackgroundDark;
    /**
     * Window alpha while dimmed: 0.5 draws the activity at half opacity, and 1 leaves it
     * unchanged.
     */
    private float mBackgroundDarkValue = 0.5f;
    private PopupWindow mPopupWindow;
    /**
     * Set only when darken has run; onDismiss restores the window only when this is non-null.
     */
    private Window mWindow;

    private CustomPopWindow(Context context) {
        mContext = context;
    }

    private CustomPopWindow build() {
        // The last argument makes the popup focusable, so it takes key events and the back key can
        // close it.
        mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key dismiss the popup on older
        // Android versions; a transparent one keeps the content's own look.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(this);
        return this;
    }

    private void darken() {
        // A context that is not an Activity shows the popup without dimming.
        if (mIsBackgroundDark && mContext instanceof Activity) {
            mWindow = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.alpha = mBackgroundDarkValue;
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
    }

    /**
     * The gravity overload of showAsDropDown exists only from API 19.
     */
    @RequiresApi(Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
        darken();
        mPopupWindow.showAsDropDown(anchor, xOff, yOff, gravity);
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        darken();
        mPopupWindow.showAtLocation(parent, gravity, x, y);
        return this;
    }

    /**
     * Does nothing before create or when the popup is already closed.
     */
    public void dissmiss() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /** Restores the Activity window however the popup was closed. */
    @Override
    public void onDismiss() {
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            // Alpha 1 and clearing the dim flag undo both changes darken made.
            params.alpha = 1.0f;
            mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setAttributes(params);
        }
    }

    public static class PopupWindowBuilder {
        private final CustomPopWindow mPop;

        public PopupWindowBuilder(Context context) {
            mPop = new CustomPopWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            // Must be called before create(); build passes this view to the PopupWindow.
            mPop.mContentView = view;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mPop.mIsBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setBgDarkAlpha(float alpha) {
            // Read at each show, so a change after create still affects the next darken.
            mPop.mBackgroundDarkValue = alpha;
            return this;
        }

        public CustomPopWindow create() {
            // build creates a new PopupWindow, so calling create twice replaces the first one.
            return mPop.build();
        }
    }
}
