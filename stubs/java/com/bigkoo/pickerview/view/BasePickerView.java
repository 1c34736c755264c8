// Stand-in for Android-PickerView BasePickerView: a dialog with a cancel/title/submit bar above the picker columns.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

public abstract class BasePickerView {
    protected final PickerOptions mOptions;
    protected final Context context;
    /** The row the columns go into. */
    protected final LinearLayout columns;
    private final Dialog dialog;

    protected BasePickerView(PickerOptions options) {
        mOptions = options;
        context = options.context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(options.titleBgColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(options.textCancel, options.cancelColor, options.subCalSize);
        TextView title = barText(options.textTitle, options.titleColor, options.titleSize);
        title.setGravity(Gravity.CENTER);
        final TextView submit = barText(options.textSubmit, options.submitColor, options.subCalSize);
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(44)));

        columns = new LinearLayout(context);
        columns.setGravity(Gravity.CENTER);
        root.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(options.isDialog ? dp(300) : ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(options.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            if (options.outSideColor != -1) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                if (Color.alpha(options.outSideColor) != 0) {
                    window.getDecorView().setBackgroundColor(options.outSideColor);
                }
            }
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(submit);
                dismiss();
            }
        });
    }

    /** Hands the chosen value to the caller's listener. */
    protected abstract void onSubmit(View submitView);

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** One wheel; label follows each value, or stands beside the wheel when centerLabel is set. */
    protected NumberPicker addColumn(String label) {
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Below Android 10 NumberPicker has no text size or colour setters, so there this stub
        // leaves contentSize and textColorCenter unused, while the library's wheels apply them on
        // every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mOptions.contentSize, context.getResources().getDisplayMetrics()));
            picker.setTextColor(mOptions.textColorCenter);
        }
        columns.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (label != null && label.length() > 0) {
            if (mOptions.centerLabel) {
                TextView text = new TextView(context);
                text.setText(label);
                text.setTextColor(mOptions.textColorCenter);
                columns.addView(text);
            } else {
                final String suffix = label;
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + suffix;
                    }
                });
            }
        }
        return picker;
    }

    private TextView barText(String text, int color, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sizeSp);
        view.setPadding(dp(16), 0, dp(16), 0);
        return view;
    }

    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
