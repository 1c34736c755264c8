/*
 * Every public method goes through one of two builders. bottom makes a white, full-width sheet
 * fixed to the bottom edge. center makes a normal centred dialog whose back-key and outside-touch
 * cancelling both follow one flag. Callers get back an already visible dialog to keep or dismiss.
 */
package com.garriro.network.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialogs around a caller's view; each is shown before it is returned.
 */
public class DialogUtils {

    /** Bottom sheet, full width. */
    public static AlertDialog defult(Activity activity, View view) {
        return bottom(activity, view);
    }

    /** Bottom sheet for text input: the soft keyboard may open over it. */
    public static AlertDialog defult1(Activity activity, View view) {
        AlertDialog dialog = bottom(activity, view);
        // Clearing both flags lets the dialog window take focus and the input method, so an
        // EditText inside the view can raise the keyboard.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        return dialog;
    }

    public static AlertDialog defultCenter(Activity activity, View view) {
        // When activity is null, the view's own context is used to build the dialog.
        return center(activity != null ? activity : view.getContext(), view, true);
    }

    /** The agreement: only its own buttons close it. */
    public static AlertDialog defultCenterLogin(Activity activity, View view) {
        return center(activity, view, false);
    }

    public static AlertDialog sharePopWindow(Context context, View view) {
        return bottom(context, view);
    }

    private static AlertDialog center(Context context, View view, boolean cancelable) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(cancelable).create();
        // Outside touches follow the same flag as the back key: defultCenter closes on both,
        // defultCenterLogin on neither.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    private static AlertDialog bottom(Context context, View view) {
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).create();
        // The window is changed only after show(), once the dialog content is installed, so width,
        // gravity and background apply over the dialog's defaults.
        dialog.show();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // Removes the decor view's default padding so the content can span the full screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return dialog;
    }
}
