/*
 * Builds the option lists for a two-wheel picker. Wheel 0 lists seven formatted dates counting
 * back from construction time, and wheel 1 lists three parts of the day; each wheel starts at the
 * index given to the constructor. getLabel joins a date and a period into one text, and
 * getDateMillis turns a date index back into epoch milliseconds.
 */
package com.cynemex.drivercommon.lost;

import com.cynemex.base.utils.DateUtils;
import com.cynemex.drivercommon.view.WheelAty;

import java.util.ArrayList;
import java.util.List;

public class DateWheelModel implements WheelAty.WheelAction {
    private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

    private long baseTime;
    private List<String> dates = new ArrayList<>(7);
    private List<String> periods = new ArrayList<>(3);
    private int dateIndex, periodIndex;

    public DateWheelModel() {
        this(0, 0);
    }

    public DateWheelModel(int dateIndex, int periodIndex) {
        this.dateIndex = dateIndex;
        this.periodIndex = periodIndex;

        baseTime = System.currentTimeMillis();
        for (int i = 0; i < 7; i++) {
            // Index 0 is the construction instant and each later index is one day earlier, so
            // index 6 is six days back; the int i widens to long before the multiply.
            long time = baseTime - i * MILLIS_PER_DAY;
            String date = DateUtils.formatDate(time);
            dates.add(date);
        }

        periods.add("上午");
        periods.add("下午");
        periods.add("晚上");
    }


    public String getPeriod(int index) {
        return periods.get(index);
    }

    public String getLabel(int dateIndex, int timeIndex) {
        return dates.get(dateIndex) + " " + periods.get(timeIndex);
    }

    public long getDateMillis(int index) {
        return baseTime - index * MILLIS_PER_DAY;
    }

    @Override
    public boolean onWheelChanged(int wheelIndex, int valueIndex) {
        return false;
    }

    @Override
    public WheelAty.WheelOptions loadOptions(int wheelIndex, int valueIndex) {
        // Any wheel index other than 0 or 1 gets null, and valueIndex is not used.
        if (wheelIndex == 0) {
            return new WheelAty.WheelOptions(dates, dateIndex);
        } else if (wheelIndex == 1) {
            return new WheelAty.WheelOptions(periods, periodIndex);
        }
        return null;
    }

}
