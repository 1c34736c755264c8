/*
 * Gives every page the fragment version of the screen helpers. onAttach stores the host activity,
 * onCreateView inflates the subclass's layout, and onViewCreated calls initData, so initData
 * always runs after the view exists. The loading dialog and the start helpers work through the
 * stored activity, so they need onAttach to have run first.
 */
package com.garriro.network.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garriro.network.R;
import com.garriro.network.widget.PhoenixLoadingDialog1;

/**
 * Base page: inflates getContentViewLayoutID(), then runs initData() once the view exists.
 * Registers no EventBus.
 */
public abstract class BaseMyFragment extends Fragment {
    /**
     * Both fields hold the host activity from onAttach and are never cleared in this class.
     */
    public Context mContext;
    public Activity mActivity;
    private PhoenixLoadingDialog1 loadingDialog;

    protected abstract int getContentViewLayoutID();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity stored here is the one later used for dialogs, intents and
        // transitions.
        mActivity = getActivity();
        mContext = mActivity;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; attaching it here as well would add it twice.
        return inflater.inflate(getContentViewLayoutID(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData runs only after the view exists, so it can look up views through getView().
        initData();
    }

    /** Shows the loading dialog. */
    public void show() {
        // mActivity is still null before onAttach.
        if (mActivity == null || mActivity.isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new PhoenixLoadingDialog1(mActivity);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /** Closes the loading dialog; safe without a show() before. */
    public void dismiss() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void startAct(Class<?> clz) {
        startAct(clz, null);
    }

    public void startAct(Class<?> clz, Bundle bundle) {
        Intent intent = new Intent(mActivity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // The transition is set on the host activity, because Fragment has no
        // overridePendingTransition of its own.
        mActivity.overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }

    /** The result comes back to this fragment's onActivityResult. */
    public void startActForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(mActivity, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // This calls the fragment's startActivityForResult; calling
        // mActivity.startActivityForResult instead would send the result to the activity.
        startActivityForResult(intent, requestCode);
        mActivity.overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }
}
