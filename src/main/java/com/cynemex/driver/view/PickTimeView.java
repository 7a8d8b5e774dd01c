/*
 * A date picker made of NumberPicker columns for year, month and day. A Calendar holds the current
 * choice. After every scroll, the Calendar is rebuilt from the three columns, the day is clamped
 * to the month's length, the columns are refreshed, and the listener receives the new time in
 * milliseconds.
 */
package com.cynemex.driver.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;

/**
 * 年月日选择：年、月两列，右侧的日一列按需显示；每次滚动都回调选中的时间（毫秒）。
 */
public class PickTimeView extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnSelectedChangeListener {
        void onSelected(PickTimeView view, long timeMillis);
    }

    private final NumberPicker yearPicker;
    private final NumberPicker monthPicker;
    private final NumberPicker dayPicker;
    /**
     * Holds the selection. Its time of day is never reset, so the reported millis keep the hour
     * and minute from construction or from setTimeMillis.
     */
    private final Calendar calendar = Calendar.getInstance();
    private OnSelectedChangeListener listener;

    public PickTimeView(Context context) {
        this(context, null);
    }

    public PickTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The year range is fixed at construction to 10 years either side of the current year;
        // show widens it if needed.
        yearPicker = addPicker(context, calendar.get(Calendar.YEAR) - 10, calendar.get(Calendar.YEAR) + 10);
        monthPicker = addPicker(context, 1, 12);
        dayPicker = addPicker(context, 1, 31);
        show();
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setOnValueChangedListener(this);
        // Weight 1 with zero width gives each column an equal share of the width.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /**
     * 1：只选年月；其他：年月日
     */
    public void setViewType(int type) {
        // Hiding the day column does not remove its value, which still goes into the reported
        // time.
        dayPicker.setVisibility(type == 1 ? View.GONE : View.VISIBLE);
    }

    /**
     * 右侧（日）一列是否显示
     */
    public void setRightisVisible(boolean visible) {
        dayPicker.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTimeMillis(long millis) {
        calendar.setTimeInMillis(millis);
        show();
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        this.listener = listener;
    }

    private void show() {
        yearPicker.setMinValue(Math.min(yearPicker.getMinValue(), calendar.get(Calendar.YEAR)));
        // Stretches the year range so that a time set outside it can still be shown.
        yearPicker.setMaxValue(Math.max(yearPicker.getMaxValue(), calendar.get(Calendar.YEAR)));
        yearPicker.setValue(calendar.get(Calendar.YEAR));
        monthPicker.setValue(calendar.get(Calendar.MONTH) + 1);
        // The maximum is set before the value because NumberPicker clamps setValue to its range;
        // this also shortens the column, for example to 28 for February 2023.
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Setting day 1 first stops a lenient roll-over. Otherwise Jan 31 changed to February
        // would compute as early March.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearPicker.getValue());
        calendar.set(Calendar.MONTH, monthPicker.getValue() - 1);
        // Clamps a day that the new month lacks, for example day 31 in February 2023 becomes 28.
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        // Refreshes the columns, so the day column's maximum follows the newly chosen month.
        show();
        if (listener != null) {
            listener.onSelected(this, calendar.getTimeInMillis());
        }
    }
}
