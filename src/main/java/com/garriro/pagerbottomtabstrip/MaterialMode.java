package com.garriro.pagerbottomtabstrip;

/**
 * Description: The display mode of the text
 */
public final class MaterialMode {
    /**
     * Hidden text mode
     */
    public static final int HIDE_TEXT = 1;
    /**
     * Change the background color mode
     */
    public static final int CHANGE_BACKGROUND_COLOR = 2;
}
