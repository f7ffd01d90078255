/*
 * Drives three NumberPickers found in the given view as a year, month and day chooser, fills them
 * from a starting date and formats the choice as yyyy-MM-dd. A change to the year or month
 * recomputes the day range through updateDays, so the day wheel never offers a day past the
 * month's end. initDateTimePicker must run before getTime, because the picker fields are only
 * looked up there.
 */
package com.talvalio.kzjs.time;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.talvalio.kzjs.R;

import java.util.Calendar;

/**
 * 年月日三个滚轮（popu_time 中的 year / month / day），getTime() 返回 yyyy-MM-dd。
 */
public class WheelMain {
    private static final int START_YEAR = 2000;
    private static final int END_YEAR = 2100;

    private View view;
    private NumberPicker wv_year;
    private NumberPicker wv_month;
    private NumberPicker wv_day;
    /**
     * 屏幕高度(px)，由调用方设置
     */
    public int screenheight;

    public WheelMain(View view) {
        this.view = view;
    }

    /**
     * 初始化滚轮
     *
     * @param year  年
     * @param month 月，从 0 开始（Calendar.MONTH）
     * @param day   日
     */
    public void initDateTimePicker(int year, int month, int day) {
        NumberPicker.Formatter twoDigits = new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        };
        // 年
        wv_year = (NumberPicker) view.findViewById(R.id.year);
        // Blocking descendant focus keeps the picker's inner text field from taking focus and
        // opening the keyboard.
        wv_year.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wv_year.setMinValue(START_YEAR);
        wv_year.setMaxValue(END_YEAR);
        wv_year.setValue(year);
        // 月
        wv_month = (NumberPicker) view.findViewById(R.id.month);
        wv_month.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wv_month.setFormatter(twoDigits);
        wv_month.setMinValue(1);
        wv_month.setMaxValue(12);
        // Calendar months start at 0 but the wheel shows 1 to 12. The value is shifted by one here
        // and shifted back in updateDays.
        wv_month.setValue(month + 1);
        // 日
        wv_day = (NumberPicker) view.findViewById(R.id.day);
        wv_day.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wv_day.setFormatter(twoDigits);
        wv_day.setMinValue(1);
        // The day range is set before the day value, so the starting day is bounded by the right
        // month length.
        updateDays();
        wv_day.setValue(day);

        // 年或月变化时，日的范围跟着当月天数变
        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        wv_year.setOnValueChangedListener(listener);
        wv_month.setOnValueChangedListener(listener);
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the chosen year and month decide the
        // result. February gives 28, or 29 in a leap year.
        calendar.clear();
        calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
        wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * 选中的日期，格式 yyyy-MM-dd
     */
    public String getTime() {
        // Month and day are padded to two digits, so month 3 and day 7 come out as "03" and "07".
        return String.format("%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
    }
}
