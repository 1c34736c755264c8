// Stand-in for Android-PickerView PickerOptions: the settings a builder collects for its picker.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnOptionsSelectListener optionsSelectListener;
    public OnOptionsSelectChangeListener optionsSelectChangeListener;
    public OnTimeSelectListener timeSelectListener;

    public String textTitle = "", textSubmit = "确定", textCancel = "取消";
    public int titleSize = 18, contentSize = 18, subCalSize = 17;
    public int bgColor = Color.WHITE, titleBgColor = 0xFFF5F5F5, titleColor = Color.BLACK;
    public int submitColor = 0xFF057DFF, cancelColor = 0xFF057DFF, textColorCenter = 0xFF2A2A2A;
    /**
     * No view in this stub reads dividerColor or lineSpacingMultiplier, which the library uses for
     * its wheels' divider lines and row spacing.
     */
    public int dividerColor = 0xFFD5D5D5;
    public float lineSpacingMultiplier = 1.6f;
    /** Colour laid over the screen outside the picker; -1 keeps the default dim. */
    public int outSideColor = -1;
    public boolean outSideCancelable = true, isDialog, cyclic, centerLabel, restoreItem;

    public int option1;

    public boolean[] type = {true, true, true, false, false, false};
    public Calendar date, startDate, endDate;
    public String[] labels = {"", "", "", "", "", ""};

    public PickerOptions(Context context) {
        this.context = context;
    }
}
