/*
 * Stores one input string and the time it was entered as a LitePal table row; extending
 * DataSupport gives each instance the library's save and query methods.
 */
package com.cynemex.drivercommon.data.entity;

import org.litepal.crud.DataSupport;

public class HistoryInfo extends DataSupport {

    private String inputInfo;
    private long inputTime;

    public String getInputInfo() {
        return inputInfo;
    }

    public long getInputTime() {
        return inputTime;
    }


    public void setInputInfo(String inputInfo) {
        this.inputInfo = inputInfo;
    }

    public void setInputTime(long inputTime) {
        this.inputTime = inputTime;
    }
}
