/*
 * Index-based control of bottom tab items: message counts and dots, selection, item count, titles
 * and selection listeners.
 */
package com.garriro.pagerbottomtabstrip;

import com.garriro.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

public interface ItemController {

    void setMessageNumber(int index, int num);

    void setHasMessage(int index, boolean hasMessage);

    void setSelect(int index);

    int getSelected();

    int getItemCount();

    String getItemTitle(int index);

    void addTabItemSelectedListener(OnTabItemSelectedListener listener);
}
