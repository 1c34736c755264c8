/*
 * Reports a new selection together with the previous index, or a repeated selection.
 */
package com.garriro.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
