package com.photo.utils;

import android.os.Build;

public class AndroidVersionUtils {

    /** True when the device runs the given API level or newer. */
    public static boolean checkSdkVersion(int sdkInt) {
        return Build.VERSION.SDK_INT >= sdkInt;
    }
}
