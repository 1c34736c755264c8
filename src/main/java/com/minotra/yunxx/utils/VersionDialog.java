package com.minotra.yunxx.utils;

import android.app.Dialog;
import android.content.Context;

/**
 * The update dialog; its layout is set at once so callers can fill its views before it shows.
 */
public class VersionDialog extends Dialog {

    public VersionDialog(Context context, int themeResId, int layoutResId) {
        super(context, themeResId);
        setContentView(layoutResId);
    }
}
