// Stand-in for Android-PickerView OptionsPickerView: one column of items; submit hands the chosen index to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

/**
 * This stub builds one wheel only, while the library's options picker can show up to three linked
 * columns.
 */
public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = addColumn(null);
        wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mOptions.optionsSelectChangeListener != null) {
                    mOptions.optionsSelectChangeListener.onOptionsSelectChanged(newVal, 0, 0);
                }
            }
        });
        setPicker(null);
    }

    /** The items, shown by toString(). */
    public void setPicker(List<T> items) {
        int count = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) labels[i] = String.valueOf(items.get(i));
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(labels.length - 1);
        wheel.setDisplayedValues(labels);
        wheel.setValue(Math.max(0, Math.min(mOptions.option1, labels.length - 1)));
        wheel.setWrapSelectorWheel(false);
        wheel.setEnabled(count > 0);
    }

    @Override
    protected void onSubmit(View submitView) {
        if (mOptions.optionsSelectListener != null && wheel.isEnabled()) {
            mOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, submitView);
        }
    }
}
