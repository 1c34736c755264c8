/*
 * Writes debug lines to Logcat under one tag; a null message logs as "null".
 */
package com.garriro.network.utils;

import android.util.Log;

public class ALog {
    private static final String TAG = "ALog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
