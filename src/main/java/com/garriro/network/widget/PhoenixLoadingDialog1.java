/*
 * Loading dialog whose content is the dialog_loading layout, set when the dialog is created. Every
 * constructor lets the back key cancel it, stops touches outside it from closing it, and applies
 * the style_window window animations.
 */
package com.garriro.network.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.garriro.network.R;

public class PhoenixLoadingDialog1 extends Dialog{
    public PhoenixLoadingDialog1(@NonNull Context context) {
        // Uses the CustomDialog theme unless a theme is passed in.
        super(context, R.style.CustomDialog);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.style_window);
    }

    public PhoenixLoadingDialog1(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.style_window);
    }

    protected PhoenixLoadingDialog1(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        getWindow().setWindowAnimations(R.style.style_window);

    }


    /**
     * The layout is set here, not in the constructors, so it is applied once, when the dialog is
     * first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
