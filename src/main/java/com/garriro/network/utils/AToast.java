/*
 * All three entry points go through toast(). It gives up silently while SPUtils has no context,
 * shows the toast at once on the main thread, and from any other thread posts the same Runnable to
 * a main-looper Handler. Only showError uses the long duration.
 */
package com.garriro.network.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts on the application context (set by SPUtils.init), from any thread.
 */
public class AToast {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showSuccess(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    public static void showError(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(final String msg, final int duration) {
        if (SPUtils.appContext == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // A null message shows as an empty toast instead of reaching makeText.
                Toast.makeText(SPUtils.appContext, msg == null ? "" : msg, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
