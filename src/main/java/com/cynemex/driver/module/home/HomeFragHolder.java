/*
 * Drives the home list's header, which shows order count, income, last-shift info, an on-duty
 * switch with yes/no labels, and a turnout split into whole units plus minutes. The on-duty state
 * is read from AppStatusUtils when the holder is built and written back whenever the switch
 * changes. bindRecord and bindSummary fill the counters from a record or a JSON summary.
 * bindRecord also keeps the record, so that later tickDuration calls can advance and redraw its
 * turnout.
 */
package com.cynemex.driver.module.home;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.base.BaseViewHolder;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.driver.image.AppStatusUtils;
import com.cynemex.driver.util.OnlineTimeUtils;
import com.cynemex.drivercommon.data.entity.TodayDriveRecord;
import com.cynemex.drivercommon.util.TimeUtil;

import szaz.taxi.driver.R;

public class HomeFragHolder   extends BaseViewHolder implements CompoundButton.OnCheckedChangeListener{
    private static final String TAG="HomeFrgHolder";
    TextView orderCountView;
    TextView incomeView;
    TextView infoView;
    TextView durationView,durationMinView,hourView;
    View switchLayout;
    Switch switchItem;
    TextView yesView, noView;

    public HomeFragHolder(View itemView) {
        super(itemView);

        orderCountView = (TextView)  itemView.findViewById(R.id.tvCount);
        incomeView = (TextView)  itemView.findViewById(R.id.tvIncome);
        infoView = (TextView)  itemView.findViewById(R.id.tvInfo);
        durationView = (TextView) itemView.findViewById(R.id.tvDuration);
        durationMinView =  (TextView)itemView.findViewById(R.id.tvDurationMin);
        hourView = (TextView) itemView.findViewById(R.id.tvHour);
        switchLayout = itemView.findViewById(com.cynemex.base.R.id.laySwitch);
        switchItem =  (Switch)itemView.findViewById(R.id.swItem);
        yesView =  (TextView)itemView.findViewById(R.id.tvYes);
        noView = (TextView)itemView.findViewById(R.id.tvNo);

        // The switch is set before the listener is attached, so this initial state does not fire
        // onCheckedChanged and is not written back to AppStatusUtils.
        boolean isOnDuty = AppStatusUtils.isOnDuty(itemView.getContext());
        switchItem.setChecked(isOnDuty);
        setSwitchState(isOnDuty);

        switchItem.setOnCheckedChangeListener(this);
    }

    /**
     * Highlights yesView when on and noView when off, so one of the two labels is selected at a
     * time.
     */
    public void setSwitchState(boolean on) {
        if (on) {
            select(yesView);
            deselect(noView);
        } else {
            deselect(yesView);
            select(noView);
        }
    }

    public void updateOnlineTime(long elapsedMillis) {
        OnlineTimeUtils.updateTime(infoView, elapsedMillis);
    }

    /**
     * Shows the zero text from resources and hides the switch row; showOnlineTime makes the row
     * visible again.
     */
    public void resetOnlineInfo() {
        infoView.setText(R.string.str_home_now_info_append_zero);
        switchLayout.setVisibility(View.GONE);
    }
    /**
     * Set by bindRecord. tickDuration changes its turnout in place, so the record object passed in
     * is modified.
     */
    TodayDriveRecord driveRecord;
    /**
     * Adds about 1/60 to the record's turnout and redraws it. The integer part goes to
     * durationView and floor(fraction × 60) to durationMinView, so each call moves the shown
     * minutes on by about one. With no bound record, it hides the whole-unit views and shows 0
     * minutes.
     */
    public void  tickDuration(){
        if(driveRecord==null){
            durationView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            durationMinView.setText("0");
            return;
        }
        double duration = driveRecord.getTurnout()+0.016666668f;
        driveRecord.setTurnout(duration);

        String durationString = String.valueOf(duration);
        if(duration>=1.0) {
            durationView.setVisibility(View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
            durationString = "0"+durationString.substring(durationString.indexOf("."));


            durationView.setText(String.valueOf(duration).substring(0,String.valueOf(duration).indexOf(".")));
            durationMinView.setText(String.valueOf(((int) Math.floor(Double.parseDouble(durationString)  * 60))));

        }else{
            // Keeps the text from the digit before the point, so "0.25" stays "0.25" and
            // floor(0.25 × 60) = 15 minutes are shown.
            durationString = durationString.substring(durationString.indexOf(".")-1);
            durationView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            durationMinView.setText(String.valueOf(((int) Math.floor(Double.parseDouble(durationString)  * 60))));
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppStatusUtils.setOnDuty(switchItem.getContext(), isChecked);
        setSwitchState(isChecked);
    }

    public void showOnlineTime(long elapsedMillis) {
        OnlineTimeUtils.showTime(infoView, elapsedMillis);
        switchLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The counters and duration are written after the try block, so they still appear when the
     * JSON cannot be parsed; record must not be null.
     */
    public void bindRecord(String json ,TodayDriveRecord record) {
        driveRecord = record;
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            String timeText ="";
            // The last-shift text is filled only while infoView is empty, so text already placed
            // there by the online-time methods is kept. It is set only when endTime minus
            // startTime is positive.
            if(infoView.getText().equals("")) {
                timeText = "上次出车 ";
                long StartTime = (StringUtils.toLong(jsonObject.getLong("startTime")));
                long EndTime = (StringUtils.toLong(jsonObject.getLong("endTime")));
                long timerTime = EndTime - StartTime;

                if (timerTime > 0) {
                    timeText = timeText + TimeUtil.formatDuration(timerTime);
                    infoView.setText(timeText);
                }
            }
        }catch (Exception e){
            LogUtils2.error(TAG,TAG+" --- 出现异常！");
        }

        orderCountView.setText(String.valueOf(record.getOrders()));
        incomeView.setText(String.valueOf(record.getIncome()));
        //出车时长
        double duration = record.getTurnout();
        String string = String.valueOf(duration);
        // Same split as tickDuration. For example, turnout 2.75 shows "2" and, from "0.75",
        // floor(0.75 × 60) = 45 minutes.
        if(duration>=1.0) {
            durationView.setVisibility(View.VISIBLE);
            hourView.setVisibility(View.VISIBLE);
            string = "0"+string.substring(string.indexOf("."));

            durationView.setText(String.valueOf(duration).substring(0,String.valueOf(duration).indexOf(".")));
            durationMinView.setText(String.valueOf(((int) Math.floor(Double.parseDouble(string)  * 60))));

        }else{
            string = string.substring(string.indexOf(".")-1);
            durationView.setVisibility(View.GONE);
            hourView.setVisibility(View.GONE);
            durationMinView.setText(String.valueOf(((int) Math.floor(Double.parseDouble(string)  * 60))));

        }

    }

    /**
     * Reads orderCount and orderIncome as strings. Unlike bindRecord, the counters are set inside
     * the try block, so a parse failure leaves them unchanged. The last-shift text follows the
     * same empty-infoView and positive-duration rules, with an online marker added.
     */
    public void bindSummary(String json) {

        try {
            String orderCount = "";
            String income = "";
            JSONObject jsonObject = JSON.parseObject(json);
            orderCount = jsonObject.getString("orderCount");
            income = jsonObject.getString("orderIncome");
            if (income.equals("0.00")) {
                income = "0.00";
            }

            String timeText ="";
            if(infoView.getText().equals("")) {
                timeText = "上次出车 ";
                long StartTime = (StringUtils.toLong(jsonObject.getLong("startTime")));
                long EndTime = (StringUtils.toLong(jsonObject.getLong("endTime")));
                long timerTime = EndTime - StartTime;

                if (timerTime > 0) {
                    timeText = timeText + "在线" + TimeUtil.formatDuration(timerTime);
                    infoView.setText(timeText);
                }
            }
            orderCountView.setText(orderCount);
            incomeView.setText(income);


        }catch (Exception e){
            LogUtils2.error(TAG,TAG+" --- 出现异常！");
        }

    }

}
