/*
 * Wraps a message as a numeric type and a raw JSON string; setDataType parses the string into the
 * typed object that the type selects and copies a timestamp from it into createTime. getOrderId
 * and toString then read those parsed fields.
 */
package com.cynemex.drivercommon.data.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.StringUtils;

import java.io.Serializable;

public class HomeMsgInfo implements Serializable {


    private static final long serialVersionUID = 6012055073476455926L;
    private Integer type;
    private String data;

    public Long createTime;//新添加的消息创建时间

    public HomeMsgInfo() {
    }

    /**
     * type is unboxed on its way to setDataType, so passing a null type throws before anything is
     * stored.
     */
    public HomeMsgInfo(Integer type, String data) {
        setDataType(type, data);
    }

    public Integer getType() {
        return type;
    }

    public String getData() {
        return data;
    }

    /**
     * 订单对象信息
     */
    public OrderInfo orderInfo;

    /**
     * 结算对象信息
     */
    public MyIncomeInfo.PaymentListEntity payMsgInfo;

    /**
     * 失物招领对象信息
     */
    public LostInfo lostInfo;

    /**
     * 系统消息对象信息
     */
    public SysMsgInfo sysMsgInfo;

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Type and data are stored before any check, so they survive empty data or a failed parse;
     * earlier typed objects and createTime are never cleared here.
     */
    public void setDataType(int type, String data) {
        setType(type);
        setData(data);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            // Types 1 and 2 both fill orderInfo but take createTime differently, from the creation
            // time or from getPreTime(30); any other type parses nothing.
            switch (type) {
                case 1:
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    createTime=orderInfo.getCreatedOn();
                    break;
                case 2:
                    orderInfo = JSON.parseObject(data, OrderInfo.class);
                    createTime=orderInfo.getPreTime(30);
                    break;
                case 3:
                    payMsgInfo = JSON.parseObject(data, MyIncomeInfo.PaymentListEntity.class);
                    createTime=payMsgInfo.getCreatedOn();
                    break;
                case 4:
                    lostInfo = JSON.parseObject(data, LostInfo.class);
                    createTime=lostInfo.getCreatedOn();
                    break;
                case 5:
                    sysMsgInfo = JSON.parseObject(data, SysMsgInfo.class);
                    createTime=sysMsgInfo.getCreatedOn();
                    break;
            }

        } catch (Exception ex) {
            // unparsable data is ignored
        }
    }

    public void setType(Integer type) {
        this.type = type;
    }

    /**
     * Returns null when orderInfo was never filled, as for types other than 1 and 2 or a failed
     * parse.
     */
    public String getOrderId() {
        if (orderInfo == null) {
            return null;
        }
        return StringUtils.format(orderInfo.getId());
    }


    @Override
    public String toString() {
        return "HomeMsgInfo{" +
                "type=" + type +
                ", data='" + data + '\'' +
                ", createTime=" + createTime +
                ", orderInfo=" + orderInfo +
                ", payMsgInfo=" + payMsgInfo +
                ", lostInfo=" + lostInfo +
                ", sysMsgInfo=" + sysMsgInfo +
                '}';
    }
}
