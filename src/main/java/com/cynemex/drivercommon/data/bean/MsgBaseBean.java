/*
 * Represents a pushed message whose data field holds a JSON string. After type and data are set,
 * parseData reads type and decodes data into the public field or fields that match it. Those
 * fields are never cleared, so reusing one instance for a second message can leave results from
 * the first. getStrReport builds a display line from report and prefixes it when the parsed order
 * is a real-time one.
 */
package com.cynemex.drivercommon.data.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.data.entity.CheckInfo;
import com.cynemex.drivercommon.data.entity.DriverInfo;
import com.cynemex.drivercommon.data.entity.ForceDutyInfo;
import com.cynemex.drivercommon.data.entity.LostInfo;
import com.cynemex.drivercommon.data.entity.MsgArriveInfo;
import com.cynemex.drivercommon.data.entity.MsgCancelInfo;
import com.cynemex.drivercommon.data.entity.MsgClosedInfo;
import com.cynemex.drivercommon.data.entity.MsgPayInfo;
import com.cynemex.drivercommon.data.entity.MyIncomeInfo;
import com.cynemex.drivercommon.data.entity.OrderInfo;

import java.io.Serializable;

/**
 * 消息体 --- 基类
 */
public class MsgBaseBean implements Serializable {

    private static final long serialVersionUID = 1609330082663588198L;

    private static final String TAG = "MsgBaseBean";

    /**
     * Message kind as a string code; parseData switches on it, and codes with no case are only
     * logged.
     */
    private String type; // 类型
    private String report;
    private String data; // json字符串

    /**
     * Changed only through setNormal; isNormal and isUnNormal always return opposite values.
     */
    boolean isNormal;

    /**
     * Public result fields written by parseData; each stays null unless the message type maps to
     * it.
     */
    public OrderInfo orderInfo;
    public MsgClosedInfo closedInfo;
    public MsgArriveInfo arriveInfo;
    public LostInfo lostInfo;
    public CheckInfo checkInfo;
    public MsgCancelInfo cancelInfo;
    public DriverInfo driverInfo;
    public ForceDutyInfo dutyInfo;
    public MyIncomeInfo.PaymentListEntity payInfo;

    public String orderId;

    public String message;
    public String url;

    public CheckInfo getCheckInfo() {
        return checkInfo;
    }

    public String getData() {
        return data;
    }

    public String getReport() {
        return StringUtils.nonNull(report);
    }

    /**
     * When orderInfo is present and not an appointment, returns report prefixed with the label
     * "实时,". With no parsed order, or with an appointment order, it returns report alone. Both
     * paths pass report through StringUtils.nonNull.
     */
    public String getStrReport() {
        if (orderInfo != null && !orderInfo.isAppoint()) {
            String reportPrefix = "";
            if (TextUtils.isEmpty(reportPrefix)) {
                return "实时," + StringUtils.nonNull(report);
            } else {
                return "实时,距您," + StringUtils.nonNull(report);
            }
        }
        return StringUtils.nonNull(report);
    }

    public String getType() {
        return type;
    }

    public boolean isNormal() {
        return isNormal;
    }

    public boolean isUnNormal() {
        return !isNormal;
    }

    /**
     * Returns false without parsing when data is empty, and false when any step throws, for
     * example on malformed JSON. Otherwise it returns true, including for type "102" and unknown
     * types that set nothing. Several codes share one decoder: "1", "3", "8", "10", "101", "103",
     * "104", "105" and "206" all fill orderInfo.
     */
    public boolean parseData() {
        if (TextUtils.isEmpty(data)) {
            LogUtils2.log(TAG, "MsgBaseBean --- data为空！");
            return false;
        }
        try {
            // 按消息类型解析 data 中的 json
            switch (StringUtils.nonNull(type)) {
                case "1":
                case "3":
                case "8":
                case "10":
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case "2":
                    cancelInfo = JSON.parseObject(data, MsgCancelInfo.class);
                    break;
                case "4":
                    arriveInfo = JSON.parseObject(data, MsgArriveInfo.class);
                    break;
                case "11":
                    // Type "11" keeps only the orderId string from the JSON object.
                    orderId = JSON.parseObject(data).getString("orderId");
                    break;
                case "5":
                    // Type "5" is copied from MsgPayInfo into a PaymentListEntity. this.payInfo is
                    // assigned before its setters run, so if a later step throws, it stays partly
                    // filled while parseData returns false.
                    MsgPayInfo payInfo = JSON.parseObject(data, MsgPayInfo.class);
                    this.payInfo = new MyIncomeInfo.PaymentListEntity();
                    this.payInfo.setOrderId(Integer.valueOf(payInfo.getOrderId()));
                    this.payInfo.setMessage(payInfo.getMessage());
                    this.payInfo.setMoney(payInfo.getMoney());
                    break;
                case "9":
                    dutyInfo = JSON.parseObject(data, ForceDutyInfo.class);
                    break;
                case "6":
                    lostInfo = JSON.parseObject(data, LostInfo.class);
                    break;
                case "7":
                    // Type "7" reads message and url from the object; a missing key leaves that
                    // field null.
                    JSONObject jsonObject = JSON.parseObject(data);
                    message = jsonObject.getString("message");
                    url = jsonObject.getString("url");
                    break;
                case "12":
                    closedInfo = JSON.parseObject(data, MsgClosedInfo.class);
                    break;
                case "101":
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case "102":
                    break;
                case "103":
                case "104":
                case "105":
                case "206":
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    break;
                case "555":
                    // Types "555" and "666" nest the order under an "orderInfo" key, so that inner
                    // string is parsed a second time into OrderInfo.
                    JSONObject obj = JSON.parseObject(data);
                    orderInfo = JSON.parseObject(obj.getString("orderInfo"), OrderInfo.class);
                    break;
                case "666":
                    JSONObject obj1 = JSON.parseObject(data);
                    orderInfo = JSON.parseObject(obj1.getString("orderInfo"), OrderInfo.class);
                    break;
                case "21":
                    JSONObject object = JSON.parseObject(data);
                    // Type "21" reads the driver from under the "driver" key.
                    driverInfo = JSON.parseObject(object.getString("driver"), DriverInfo.class);
                    break;
                case "1103":
                    checkInfo = JSON.parseObject(data, CheckInfo.class);
                    break;
                default:
                    LogUtils2.log(TAG, "MsgBaseBean --- 其它类型：type = " + type);
                    break;
            }
        } catch (Exception e) {
            LogUtils2.log(TAG, "MsgBaseBean --- 解析出现异常：\n" + e.getMessage());
            return false;
        }

        return true;
    }

    public void setCheckInfo(CheckInfo checkInfo) {
        this.checkInfo = checkInfo;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setNormal(boolean isNormal) {
        this.isNormal = isNormal;
    }

    public void setReport(String report) {
        this.report = report;
    }

    public void setType(String type) {
        this.type = type;
    }
}
