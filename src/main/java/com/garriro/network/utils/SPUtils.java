/*
 * Keeps one SharedPreferences file behind a static instance that init creates. appContext is
 * package-visible so AToast can use it too. Writes go through apply, so reads see them at once
 * while the disk write happens later. getInstance throws until init has run.
 */
package com.garriro.network.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide preferences. The Application calls init once; callers then use getInstance() with no
 * Context. Unset strings read as "".
 */
public class SPUtils {
    private static final String NAME = "sp_config";
    static Context appContext;
    private static SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // The application context is kept so no Activity is held statically; the given context is
        // used only if getApplicationContext returns null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Calling init again replaces the instance, but it opens the same file, so stored values
        // are kept.
        instance = new SPUtils(appContext);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SPUtils.init(context) was not called");
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply updates memory at once and writes to disk in the background, without reporting
        // failures.
        sp.edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }
}
