/*
 * Screen for picking one of five text scale factors, storing the choice as a string under the
 * "font_size" preference and restarting the app so it applies. On open, initViews wires the header
 * and the five radio buttons, then restoreScaleSelection loads the saved value into selectedScale
 * and checks the matching button. Tapping a radio button only changes selectedScale in memory; the
 * submit view saves it, shows a toast, and after one second schedules a relaunch through
 * AlarmManager and ends the process.
 */
package com.cynemex.driver.fontsize;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Toast;

import com.cynemex.base.BaseAty;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.view.HeaderView;

import szaz.taxi.driver.R;

/**
 * 设置字体大小
 */
public class SetingFontSizeAty extends BaseAty implements HeaderView.HeaderViewListener, View.OnClickListener {

    /**
     * 五个等级的缩放尺度：小/中/大/特大/超大
     */
    private final float scaleSmall   = 0.85f;
    /**
     * Stored with String.valueOf, so 1.15f is saved as "1.15" and parses back to the same float,
     * which lets restoreScaleSelection match these values with ==.
     */
    private final float scaleNormal  = 1.0f;
    private final float scaleLarge   = 1.15f;
    private final float scaleLarger  = 1.3f;
    private final float scaleLargest = 1.45f;

    private HeaderView headerView;
    private RadioButton radioSmall;   //小
    private RadioButton radioNormal;  //中（默认）
    private RadioButton radioLarge;   //大
    private RadioButton radioLarger;  //特大
    private RadioButton radioLargest; //超大

    /**
     * Set from the saved value when the screen opens, so pressing submit without tapping a button keeps it.
     */
    private float selectedScale = 1.0f; // 当前选中的缩放比例

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_fontsizze);
        initViews();
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {
        finish();
    }

    private void initViews() {
        headerView = (HeaderView) findViewById(R.id.view_headerview);
        headerView.setTitle("选择字体大小");
        headerView.setLeftImage(R.drawable.sel_topleft);
        headerView.setListener(this);

        radioSmall   = (RadioButton) findViewById(R.id.rbtn1);
        radioNormal  = (RadioButton) findViewById(R.id.rbtn2);
        radioLarge   = (RadioButton) findViewById(R.id.rbtn3);
        radioLarger  = (RadioButton) findViewById(R.id.rbtn4);
        radioLargest = (RadioButton) findViewById(R.id.rbtn5);

        radioSmall.setOnClickListener(this);
        radioNormal.setOnClickListener(this);
        radioLarge.setOnClickListener(this);
        radioLarger.setOnClickListener(this);
        radioLargest.setOnClickListener(this);

        // Submit shares onClick with the radio buttons and is told apart by its view id.
        findViewById(R.id.tv_sumbit).setOnClickListener(this);

        // 恢复已保存的选中状态
        restoreScaleSelection();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Radio taps change selectedScale only; nothing is written until submit is pressed.
        if (id == R.id.rbtn1) {
            selectedScale = scaleSmall;
        } else if (id == R.id.rbtn2) {
            selectedScale = scaleNormal;
        } else if (id == R.id.rbtn3) {
            selectedScale = scaleLarge;
        } else if (id == R.id.rbtn4) {
            selectedScale = scaleLarger;
        } else if (id == R.id.rbtn5) {
            selectedScale = scaleLargest;
        } else if (id == R.id.tv_sumbit) {
            // 保存选中的缩放比例并重启App使字体生效
            SpUtil.getInstance().putData("font_size", String.valueOf(selectedScale));
            Toast.makeText(this, "设置成功", Toast.LENGTH_LONG).show();
            // 延迟重启,杀死进程后通过AlarmManager重启
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Launch intent of this app's own package, used to start it fresh after the
                    // process exits.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getApplication().getPackageName());

                    // FLAG_ONE_SHOT lets the pending intent fire once, for the single alarm below.
                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
                    AlarmManager aManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm goes off one second after this runnable, itself posted one second
                    // after submit, so the relaunch comes about two seconds after the tap, after
                    // System.exit has ended the process.
                    aManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);
                    //退出进程
                    System.exit(0);
                }
            }, 1000);
        }
    }

    /**
     * 根据已保存的字体缩放比例，初始化RadioButton的选中状态
     */
    private void restoreScaleSelection() {
        float scale;
        try {
            // A missing value (parseFloat throws NullPointerException on null) or a non-numeric
            // string both land in the catch below.
            scale = Float.parseFloat(SpUtil.getInstance().getData("font_size"));
        } catch (Exception e) {
            // Writes "1" back so later reads find a parsable value matching scaleNormal.
            SpUtil.getInstance().putData("font_size", "1");
            scale = scaleNormal;
        }
        selectedScale = scale;

        // If the saved value equals none of the five scales, no button is checked but
        // selectedScale still keeps it, so submitting unchanged saves it again.
        if (scale == scaleSmall) {
            radioSmall.setChecked(true);
        } else if (scale == scaleNormal) {
            radioNormal.setChecked(true);
        } else if (scale == scaleLarge) {
            radioLarge.setChecked(true);
        } else if (scale == scaleLarger) {
            radioLarger.setChecked(true);
        } else if (scale == scaleLargest) {
            radioLargest.setChecked(true);
        }
    }
}
