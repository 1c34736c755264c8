/*
 * Shows a one-column picker with a public or not-public choice. On confirm it writes the choice
 * into the given TextView and posts a sticky EventData keyed "looks", with 1 for public and 0
 * otherwise. The option list and the last choice live in static fields shared by every call, and
 * the confirm listener reads them by index.
 */
package com.minotra.yunxx.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.minotra.yunxx.R;
import com.minotra.yunxx.ui.bean.EventData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SelectNameUtils {
    /**
     * Shared by every call; it is cleared and refilled on each showPopSex, so entries from earlier
     * calls never pile up.
     */
    private static List options1Items = new ArrayList();
    /**
     * Last confirmed choice, kept across calls; it stays empty until the first confirm.
     */
    private static String selected = "";


    /**
     * 公开/不公开
     */
    public static String showPopSex(Context mContent, TextView textView) {
        options1Items.clear();

        options1Items.add("公开");
        options1Items.add("不公开");

        OptionsPickerView pvOptions = new OptionsPickerBuilder(mContent, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes the list: 0 gives "公开" and 1 gives "不公开". Only confirm reaches
                // here, because the change listener does nothing.
                selected = (String) options1Items.get(options1);
                textView.setText(selected);
                if ("公开".equals(selected)) {
                    EventData eventData = new EventData();
                    eventData.setKeys("looks");
                    eventData.setLooks(1);
                    // Sticky, so a subscriber that registers after the pick still gets the latest
                    // value.
                    EventBus.getDefault().postSticky(eventData);
                } else {
                    EventData eventData = new EventData();
                    eventData.setKeys("looks");
                    eventData.setLooks(0);
                    EventBus.getDefault().postSticky(eventData);
                }

            }
        }).setTitleText("")
                .setLineSpacingMultiplier(3)
                .setSubmitText("确定")
                .setCancelText("取消")
                .setContentTextSize(16)
                .setSubCalSize(16)
                .setDividerColor(mContent.getResources().getColor(R.color.black_ee))
                .setSelectOptions(0, 1)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(mContent.getResources().getColor(R.color.black_ee))
                .setTitleColor(Color.LTGRAY)
                .setCancelColor(mContent.getResources().getColor(R.color.black_33))
                .setSubmitColor(mContent.getResources().getColor(R.color.black_33))
                .setTextColorCenter(mContent.getResources().getColor(R.color.black_33))
                .isRestoreItem(true)//切换时是否还原，设置默认选中第一项。
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setBackgroundId(0)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                }).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();

        // show() does not wait for the user, so this returns the choice from an earlier confirm,
        // or "" before any.
        return selected;


    }


}
