package com.minotra.yunxx.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.math.BigDecimal;

/**
 * Clipboard text and number formatting.
 */
public class StringUtil {

    private static Context context;

    /**
     * Called by the Application with its context.
     */
    public static void init(Context context) {
        StringUtil.context = context.getApplicationContext();
    }

    /**
     * The text on the clipboard, or "" when there is none.
     */
    public static String getCopy() {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. (25000, 10000, 1) gives "2.5".
     */
    public static String StringDiv(double v1, double v2, int scale) {
        return new BigDecimal(Double.toString(v1))
                .divide(new BigDecimal(Double.toString(v2)), scale, BigDecimal.ROUND_HALF_UP)
                .toString();
    }
}
