/*
 * Stores one past destination entry as a LitePal DataSupport record: the entered address text plus
 * the time it was entered. LitePal maps the fields to table columns for saving and querying.
 */
package com.cynemex.taxicommon.data.entity;

import org.litepal.crud.DataSupport;

/**
 * 历史目的地
 */

public class HistoryInfo extends DataSupport {
    //输入时刻
    private long inputTime;
    //存储的地址或目的地信息
    private String inputInfo;

    public long getInputTime() {
        return inputTime;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }

    public String getInputInfo() {
        return inputInfo;
    }

    public void setInputInfo(String inputInfo) {
        this.inputInfo = inputInfo;
    }
}
