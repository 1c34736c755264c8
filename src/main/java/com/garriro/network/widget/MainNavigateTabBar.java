/*
 * Builds a bottom tab bar one tab at a time through addTab. Each tab view carries a ViewHolder as
 * its tag, so onClick can tell a publish tab, a tab that needs login, or a real switch. select
 * runs one fragment transaction that hides every other tab's fragment, found by its title tag, and
 * then adds or shows the chosen one. Because fragments are found by tag, the ones the fragment
 * manager restores after recreation are reused, not duplicated. onRestoreInstanceState has to run
 * before the tabs are added, because addTab is where the saved tab is picked again.
 */
package com.garriro.network.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garriro.network.R;
import com.garriro.network.utils.SPUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar of the host FragmentActivity. Each tab shows its fragment (tagged with the tab
 * title) in the container named by app:containerId and hides the others. A tab without fragment
 * calls the host's onClickPublish(View). Tabs after the first need a stored token: without one,
 * listener1 is told instead.
 */
public class MainNavigateTabBar extends LinearLayout implements View.OnClickListener {
    /**
     * Bundle key under which the selected tab's title is saved.
     */
    private static final String KEY_CURRENT_TAG = "MainNavigateTabBar.currentTag";

    private final List<ViewHolder> mViewHolders = new ArrayList<>();
    /**
     * Resource id from app:containerId, read once; 0 if the attribute is missing.
     */
    private final int mContainerId;
    private OnTabSelectedListener mTabSelectListener;
    private OnTabSelectedListener1 mTabSelectListener1;
    private ViewHolder mCurrentHolder;
    /**
     * Title of the tab saved before recreation; set by onRestoreInstanceState and checked as each
     * tab is added.
     */
    private String mRestoreTag;

    public MainNavigateTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MainNavigateTabBar);
        mContainerId = a.getResourceId(R.styleable.MainNavigateTabBar_containerId, 0);
        a.recycle();
    }

    public void addTab(Class<?> fragmentClass, TabParam tabParam) {
        Context context = getContext();
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(VERTICAL);
        view.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(tabParam.title);
        view.addView(icon);
        view.addView(title);
        // With no icon, the image is hidden and the title alone fills the tab.
        if (tabParam.iconResId == 0) {
            icon.setVisibility(GONE);
        }

        ViewHolder holder = new ViewHolder();
        // The title doubles as the fragment tag, so two tabs with the same title would find and
        // show the same fragment.
        holder.tag = tabParam.title;
        holder.pageParam = tabParam;
        holder.fragmentClass = fragmentClass;
        // The index is the add order; index 0 is the only tab usable without a token.
        holder.tabIndex = mViewHolders.size();
        holder.tabIcon = icon;
        holder.tabTitle = title;
        holder.view = view;
        view.setTag(holder);
        view.setOnClickListener(this);
        mViewHolders.add(holder);
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        addView(view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        // Each new tab starts unselected; select() below may switch it.
        setSelectedStyle(holder, false);

        // A tab without a fragment is never selected, so it never takes the selected style.
        if (fragmentClass == null) return;
        // Example: tabs A, B, C are added and the saved tag is "C". A is selected because nothing
        // is selected yet, and C is selected when it is added if a token is stored; without a
        // token A stays selected.
        if (mCurrentHolder == null
                || (holder.tag.equals(mRestoreTag) && (holder.tabIndex == 0 || hasToken()))) {
            select(holder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Publish tabs skip the token check and never change the selection.
        if (holder.fragmentClass == null) {
            callPublish(v);
        } else if (holder.tabIndex > 0 && !hasToken()) {
            if (mTabSelectListener1 != null) {
                mTabSelectListener1.onTabSelected1(holder);
            }
        } else if (holder != mCurrentHolder) {
            select(holder);
        }
    }

    private static boolean hasToken() {
        // Read on every check, so logging in or out takes effect on the next tap. This throws if
        // SPUtils.init has not run.
        return !TextUtils.isEmpty(SPUtils.getInstance().getString("token"));
    }

    private void select(ViewHolder holder) {
        FragmentManager fm = hostActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Hides every other visible tab fragment, including ones the fragment manager restored
        // after recreation.
        for (ViewHolder other : mViewHolders) {
            Fragment f = fm.findFragmentByTag(other.tag);
            if (other != holder && f != null && !f.isHidden()) {
                ft.hide(f);
            }
        }
        Fragment fragment = fm.findFragmentByTag(holder.tag);
        if (fragment == null) {
            // A tab's fragment is created on its first visit only; later visits show the same
            // instance, so its state is kept.
            fragment = Fragment.instantiate(getContext(), holder.fragmentClass.getName());
            ft.add(mContainerId, fragment, holder.tag);
        } else {
            ft.show(fragment);
        }
        // Allowing state loss lets a selection made after the state was saved commit without
        // throwing; that change can be lost if the activity is recreated.
        ft.commitAllowingStateLoss();

        if (mCurrentHolder != null) {
            setSelectedStyle(mCurrentHolder, false);
        }
        mCurrentHolder = holder;
        setSelectedStyle(holder, true);
        if (mTabSelectListener != null) {
            mTabSelectListener.onTabSelected(holder);
        }
    }

    private void setSelectedStyle(ViewHolder holder, boolean selected) {
        int iconRes = selected ? holder.pageParam.selectedIconResId : holder.pageParam.iconResId;
        if (iconRes != 0) {
            holder.tabIcon.setImageResource(iconRes);
        }
        // The selected tab uses R.color.defult and the others R.color.black_33.
        holder.tabTitle.setTextColor(getResources().getColor(selected ? R.color.defult : R.color.black_33));
    }

    /** Calls the host's onClickPublish(View), as android:onClick would. */
    private void callPublish(View v) {
        Context context = getContext();
        // Walks the wrapper chain, because the view's context may wrap the activity. getMethod
        // finds public methods only, and if no context in the chain has one, the tap does nothing.
        while (context instanceof ContextWrapper) {
            try {
                Method method = context.getClass().getMethod("onClickPublish", View.class);
                method.invoke(context, v);
                return;
            } catch (NoSuchMethodException e) {
                context = ((ContextWrapper) context).getBaseContext();
            } catch (Exception e) {
                // Any other failure, such as an exception thrown inside onClickPublish, is
                // rethrown wrapped.
                throw new IllegalStateException("onClickPublish failed", e);
            }
        }
    }

    private FragmentActivity hostActivity() {
        Context context = getContext();
        // The bar must sit inside a FragmentActivity; otherwise the walk reaches a non-wrapper
        // context and the cast throws.
        while (!(context instanceof FragmentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (FragmentActivity) context;
    }

    /** Remembers the selected tab; applied when that tab is added. */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A null bundle leaves any earlier saved tag in place.
            mRestoreTag = savedInstanceState.getString(KEY_CURRENT_TAG);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        // Nothing is saved while no tab has been selected.
        if (outState != null && mCurrentHolder != null) {
            outState.putString(KEY_CURRENT_TAG, mCurrentHolder.tag);
        }
    }

    public void setTabSelectListener(OnTabSelectedListener listener) {
        mTabSelectListener = listener;
    }

    public void setTabSelectListener1(OnTabSelectedListener1 listener) {
        mTabSelectListener1 = listener;
    }

    public static class TabParam {
        /**
         * iconResId 0 hides the icon; a selectedIconResId of 0 keeps whatever image is shown when
         * the tab is selected.
         */
        public int iconResId;
        public int selectedIconResId;
        public String title;

        public TabParam(int iconResId, int selectedIconResId, String title) {
            this.iconResId = iconResId;
            this.selectedIconResId = selectedIconResId;
            this.title = title;
        }
    }

    /**
     * Built by addTab, stored as the tab view's tag, and passed to both listeners.
     */
    public static class ViewHolder {
        public String tag;
        public TabParam pageParam;
        public ImageView tabIcon;
        public TextView tabTitle;
        public Class<?> fragmentClass;
        public int tabIndex;
        public View view;
    }

    /** A tab with a fragment was shown. */
    public interface OnTabSelectedListener {
        void onTabSelected(ViewHolder holder);
    }

    /** A tab that needs a login was tapped without a stored token. */
    public interface OnTabSelectedListener1 {
        void onTabSelected1(ViewHolder holder);
    }
}
