// Stand-in for Android-PickerView OptionsPickerBuilder: collects the options picker's settings.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final PickerOptions options;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        options = new PickerOptions(context);
        options.optionsSelectListener = listener;
    }

    public OptionsPickerBuilder setTitleText(String text) { options.textTitle = text; return this; }

    public OptionsPickerBuilder setSubmitText(String text) { options.textSubmit = text; return this; }

    public OptionsPickerBuilder setCancelText(String text) { options.textCancel = text; return this; }

    /**
     * This stub stores the multiplier, but no view here reads it; the library spaces its wheel
     * rows by it.
     */
    public OptionsPickerBuilder setLineSpacingMultiplier(float multiplier) { options.lineSpacingMultiplier = multiplier; return this; }

    public OptionsPickerBuilder setContentTextSize(int size) { options.contentSize = size; return this; }

    public OptionsPickerBuilder setSubCalSize(int size) { options.subCalSize = size; return this; }

    public OptionsPickerBuilder setDividerColor(int color) { options.dividerColor = color; return this; }

    /** Initial position of the first column; the second applies to linked columns, which this picker does not have. */
    public OptionsPickerBuilder setSelectOptions(int option1, int option2) { options.option1 = option1; return this; }

    public OptionsPickerBuilder setBgColor(int color) { options.bgColor = color; return this; }

    public OptionsPickerBuilder setTitleBgColor(int color) { options.titleBgColor = color; return this; }

    public OptionsPickerBuilder setTitleColor(int color) { options.titleColor = color; return this; }

    public OptionsPickerBuilder setCancelColor(int color) { options.cancelColor = color; return this; }

    public OptionsPickerBuilder setSubmitColor(int color) { options.submitColor = color; return this; }

    public OptionsPickerBuilder setTextColorCenter(int color) { options.textColorCenter = color; return this; }

    /**
     * This stub stores restoreItem, but no view reads it; in the library it makes the later linked
     * columns jump back to their first item when an earlier column changes.
     */
    public OptionsPickerBuilder isRestoreItem(boolean restore) { options.restoreItem = restore; return this; }

    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) { options.centerLabel = centerLabel; return this; }

    /** Colour over the screen outside the picker. */
    public OptionsPickerBuilder setBackgroundId(int color) { options.outSideColor = color; return this; }

    public OptionsPickerBuilder setOptionsSelectChangeListener(OnOptionsSelectChangeListener listener) {
        options.optionsSelectChangeListener = listener;
        return this;
    }

    public <T> OptionsPickerView<T> build() {
        return new OptionsPickerView<>(options);
    }
}
