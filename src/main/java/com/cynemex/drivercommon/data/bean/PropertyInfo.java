/*
 * Holds a set of boolean switches, two text keys and two payment limits in package-private fields.
 * Each field is read through an is- or get- method and written through a matching setter. Nothing
 * here validates a value or links one field to another. Every boolean starts false, the int and
 * double start at zero and the two strings start null until a setter runs.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class PropertyInfo implements Serializable {
    /**
     * The two uppercase switch fields keep their names as written, and their accessors, such as
     * isSWITCH_PRIVACY_NUMBER and setSWITCH_RECOGNIZE_FACE, follow those exact names.
     */
    boolean SWITCH_PRIVACY_NUMBER;
    boolean SWITCH_RECOGNIZE_FACE;
    String baidu_face_apiKey;
    String baidu_face_secretKey;
    /**
     * A per-day count limit as an int and a money limit as a double; there is no range check here,
     * so zero or negative values pass through unchanged.
     */
    int max_pay_count_day;
    double max_pay_money;
    boolean scan_pay_need_turnout;
    boolean switch_ad_display;
    boolean switch_lucky;
    boolean switch_scan_pay;

    public String getBaidu_face_apiKey() {
        return baidu_face_apiKey;
    }

    public String getBaidu_face_secretKey() {
        return baidu_face_secretKey;
    }

    public int getMax_pay_count_day() {
        return max_pay_count_day;
    }

    public double getMax_pay_money() {
        return max_pay_money;
    }

    public boolean isSWITCH_PRIVACY_NUMBER() {
        return SWITCH_PRIVACY_NUMBER;
    }

    public boolean isSWITCH_RECOGNIZE_FACE() {
        return SWITCH_RECOGNIZE_FACE;
    }

    public boolean isScan_pay_need_turnout() {
        return scan_pay_need_turnout;
    }

    public boolean isSwitch_ad_display() {
        return switch_ad_display;
    }

    public boolean isSwitch_lucky() {
        return switch_lucky;
    }

    public boolean isSwitch_scan_pay() {
        return switch_scan_pay;
    }

    public void setBaidu_face_apiKey(String baidu_face_apiKey) {
        this.baidu_face_apiKey = baidu_face_apiKey;
    }

    public void setBaidu_face_secretKey(String baidu_face_secretKey) {
        this.baidu_face_secretKey = baidu_face_secretKey;
    }

    public void setMax_pay_count_day(int max_pay_count_day) {
        this.max_pay_count_day = max_pay_count_day;
    }

    public void setMax_pay_money(double max_pay_money) {
        this.max_pay_money = max_pay_money;
    }

    public void setSWITCH_PRIVACY_NUMBER(boolean SWITCH_PRIVACY_NUMBER) {
        this.SWITCH_PRIVACY_NUMBER = SWITCH_PRIVACY_NUMBER;
    }

    public void setSWITCH_RECOGNIZE_FACE(boolean SWITCH_RECOGNIZE_FACE) {
        this.SWITCH_RECOGNIZE_FACE = SWITCH_RECOGNIZE_FACE;
    }

    public void setScan_pay_need_turnout(boolean scan_pay_need_turnout) {
        this.scan_pay_need_turnout = scan_pay_need_turnout;
    }

    public void setSwitch_ad_display(boolean switch_ad_display) {
        this.switch_ad_display = switch_ad_display;
    }

    public void setSwitch_lucky(boolean switch_lucky) {
        this.switch_lucky = switch_lucky;
    }

    public void setSwitch_scan_pay(boolean switch_scan_pay) {
        this.switch_scan_pay = switch_scan_pay;
    }
}
