/*
 * Carries the extra fields of a push message as strings, plus two helpers that turn the raw values
 * into an article id number and a new-order flag.
 */
package com.cynemex.drivercommon.data.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 极光推送消息附加字段数据对象封装
 */
public class JPushMsgBean implements Serializable {
    private static final long serialVersionUID = -6610185107290184887L;

    private String task; // 任务
    private String orderId; // 订单Id
    private String messageId; // 消息Id
    private String lostArticleId ; // 丢失物品Id

    /**
     * Converts lostArticleId to an int and returns 0 instead of throwing when it is null, empty or
     * not a plain integer. For example, "42" gives 42, while "4a", " 42" and "3000000000" (beyond
     * int range) all give 0.
     */
    public int getIntLostArticleId()
    {
        if(TextUtils.isEmpty(lostArticleId))
        {return 0;}
        try
        {
            return Integer.valueOf(lostArticleId);
        }catch(Exception e)
        {
            return 0;
        }

    }

    public String getLostArticleId() {
        return lostArticleId;
    }

    public void setLostArticleId(String lostArticleId) {
        this.lostArticleId = lostArticleId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * True only when task is exactly the string "1"; null, empty or any other value such as "01"
     * gives false.
     */
    public boolean isNewOrder() {
        if (TextUtils.isEmpty(task))
            return false;
        return "1".equals(task);
    }

    @Override
    public String toString() {
        return "JPushMsgBean{" +
                "task='" + task + '\'' +
                ", orderId='" + orderId + '\'' +
                ", messageId='" + messageId + '\'' +
                ", lostArticleId='" + lostArticleId + '\'' +
                '}';
    }
}
