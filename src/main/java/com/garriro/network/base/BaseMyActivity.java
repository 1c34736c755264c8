/*
 * Gives every screen one lifecycle and a set of helpers. onCreate stores the activity in two
 * public fields, sets the subclass's layout and then calls initData, so views exist by the time
 * initData runs. One loading dialog is created lazily and shared by show and dismiss. The start
 * helpers launch another activity, copying the optional extras into the intent, and then play the
 * same slide-in animation.
 */
package com.garriro.network.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garriro.network.R;
import com.garriro.network.widget.PhoenixLoadingDialog1;

/**
 * Base screen: sets the layout from getLayoutRes(), then runs initData(). Registers no EventBus.
 */
public abstract class BaseMyActivity extends AppCompatActivity {
    /**
     * Both fields point at this activity; they are set in onCreate before initData runs.
     */
    public Context mContent;
    public Activity mActivity;
    /**
     * Created on the first show() and reused afterwards, so repeated show() calls never stack
     * dialogs.
     */
    private PhoenixLoadingDialog1 loadingDialog;

    protected abstract int getLayoutRes();

    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContent = this;
        mActivity = this;
        // The layout has to be set before initData, because views looked up there exist only after
        // this call.
        setContentView(getLayoutRes());
        initData();
    }

    /**
     * true: white status bar with dark icons, for screens with a white title bar.
     */
    public void setShow(boolean show) {
        // The light-status-bar flag only exists from API 23, so on older devices the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decor = getWindow().getDecorView();
        // Reads the current flags so that only the light-status-bar bit changes and every other
        // bit is kept.
        int flags = decor.getSystemUiVisibility();
        if (show) {
            getWindow().setStatusBarColor(Color.WHITE);
            decor.setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            // Only the dark-icon bit is cleared; a white status bar colour set by an earlier true
            // call stays in place.
            decor.setSystemUiVisibility(flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Shows the loading dialog. */
    public void show() {
        // A dialog cannot be shown on a finishing activity, so the request is dropped.
        if (isFinishing()) return;
        if (loadingDialog == null) {
            loadingDialog = new PhoenixLoadingDialog1(this);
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
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        // Called right after startActivity so the slide animation applies to this launch.
        overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }

    public void startActForResult(Class<?> clz, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, clz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The requestCode comes back to this activity's onActivityResult together with the result.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.start_in_left, R.anim.start_out_left);
    }
}
