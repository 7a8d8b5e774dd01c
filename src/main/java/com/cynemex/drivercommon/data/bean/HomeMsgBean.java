/*
 * Response wrapper extending ApiResponse whose data is a HomeMsgList: five lists of String
 * messages, a String marker for the last viewed record and a TodayDriveRecord summary. The inner
 * class only stores what its setters are given and creates no lists itself, so every field stays
 * null until set.
 */
package com.cynemex.drivercommon.data.bean;

import com.cynemex.base.http.ApiResponse;
import com.cynemex.drivercommon.data.entity.TodayDriveRecord;

import java.io.Serializable;
import java.util.List;

/**
 * 首页消息集合（未读消息）
 */
public class HomeMsgBean extends ApiResponse{
/**
 * Stays null until setData runs, so check it before reaching into the message lists.
 */
private HomeMsgList data;

    public HomeMsgList getData() {
        return data;
    }

    public void setData(HomeMsgList data) {
        this.data = data;
    }

    /**
     * HomeMsgList is a non-static inner class, so each instance keeps a reference to its enclosing
     * HomeMsgBean and must be created through one, as in outer.new HomeMsgList(); Java
     * serialization of it also writes that outer object.
     */
    public class HomeMsgList implements Serializable{

        /**
         * lostArticleList : [""]        //失物招领未读消息
         * appointmentList : [""]        //预约订单弹窗消息
         * newOrderList : [""]           //新订单弹窗消息
         * payMsgList : [""]             //支付消息弹窗消息
         * sysMsgList : [""]             //系统消息消息弹窗消息
         * lastDrivingRecord : "20160622"//上一次查看行车记录日期
         * brief:TodayDriveRecord        //今日行车记录
         */

        private List<String> lostArticleList;
        /**
         * Every list getter returns the stored reference, so a caller that adds to or clears the
         * returned list changes this object's state.
         */
        private List<String> appointmentList;
        private List<String> newOrderList;
        private List<String> payMsgList;
        private List<String> sysMsgList;
        /**
         * The marker is a String, so compareTo orders two such dates correctly only when both use
         * the same fixed-width digit form.
         */
        private String lastDrivingRecord;
        private TodayDriveRecord brief;//今日行车记录
        /**
         * Setters keep the given list as is, with no copy made, and passing null clears the field.
         */
        public void setLostArticleList(List<String> lostArticleList) {
            this.lostArticleList = lostArticleList;
        }

        public void setAppointmentList(List<String> appointmentList) {
            this.appointmentList = appointmentList;
        }

        public void setNewOrderList(List<String> newOrderList) {
            this.newOrderList = newOrderList;
        }

        public void setPayMsgList(List<String> payMsgList) {
            this.payMsgList = payMsgList;
        }

        public void setSysMsgList(List<String> sysMsgList) {
            this.sysMsgList = sysMsgList;
        }

        public void setLastDrivingRecord(String lastDrivingRecord) {
            this.lastDrivingRecord = lastDrivingRecord;
        }

        public List<String> getLostArticleList() {
            return lostArticleList;
        }

        public List<String> getAppointmentList() {
            return appointmentList;
        }

        public List<String> getNewOrderList() {
            return newOrderList;
        }

        public List<String> getPayMsgList() {
            return payMsgList;
        }

        public List<String> getSysMsgList() {
            return sysMsgList;
        }

        public String getLastDrivingRecord() {
            return lastDrivingRecord;
        }

        public void setBrief(TodayDriveRecord brief) {
            this.brief = brief;
        }

        public TodayDriveRecord getBrief() {
            return brief;
        }
    }



}
