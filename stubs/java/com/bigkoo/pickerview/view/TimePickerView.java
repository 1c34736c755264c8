// Stand-in for Android-PickerView TimePickerView: year/month/day(/h/m/s) wheels within a range; submit hands the date to the listener.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] wheels = new NumberPicker[6];
    private final Calendar current = Calendar.getInstance();
    private final Calendar start, end;

    public TimePickerView(PickerOptions options) {
        super(options);
        start = options.startDate != null ? options.startDate : yearStart(1900);
        // Without an end date the range stops at 1 January 2100, 00:00, so no later day of 2100
        // can be picked; the library's own default range runs to the end of 2100.
        end = options.endDate != null ? options.endDate : yearStart(2100);
        if (options.date != null) current.setTimeInMillis(options.date.getTimeInMillis());
        if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
        if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            final int field = FIELDS[i];
            // Each shown column here is a platform NumberPicker, whereas the library draws its own
            // WheelView columns.
            wheels[i] = addColumn(options.labels[i]);
            wheels[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    if (field == Calendar.MONTH) newVal -= 1;
                    if (field == Calendar.YEAR || field == Calendar.MONTH) {
                        // keep the day inside the new month
                        int day = current.get(Calendar.DAY_OF_MONTH);
                        current.set(Calendar.DAY_OF_MONTH, 1);
                        current.set(field, newVal);
                        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
                    } else {
                        current.set(field, newVal);
                    }
                    if (current.before(start)) current.setTimeInMillis(start.getTimeInMillis());
                    if (current.after(end)) current.setTimeInMillis(end.getTimeInMillis());
                    updateWheels();
                }
            });
        }
        updateWheels();
    }

    private static Calendar yearStart(int year) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, Calendar.JANUARY, 1);
        return c;
    }

    /** Each wheel's range narrows at the ends of the allowed range. */
    private void updateWheels() {
        boolean sameBranchStart = true, sameBranchEnd = true;
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min = current.getActualMinimum(field), max = current.getActualMaximum(field);
            if (field == Calendar.YEAR) {
                min = start.get(field);
                max = end.get(field);
            } else {
                if (sameBranchStart) min = start.get(field);
                if (sameBranchEnd) max = end.get(field);
            }
            int value = current.get(field);
            sameBranchStart &= value == start.get(field);
            sameBranchEnd &= value == end.get(field);
            NumberPicker wheel = wheels[i];
            if (wheel == null) continue;
            int shift = field == Calendar.MONTH ? 1 : 0;
            wheel.setMinValue(min + shift);
            wheel.setMaxValue(max + shift);
            wheel.setValue(value + shift);
            wheel.setWrapSelectorWheel(mOptions.cyclic);
        }
    }

    @Override
    protected void onSubmit(View submitView) {
        if (mOptions.timeSelectListener != null) {
            mOptions.timeSelectListener.onTimeSelect(current.getTime(), submitView);
        }
    }
}
