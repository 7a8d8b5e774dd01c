/*
 * Holds two int values, sendCount and time, in package-private fields with plain accessors; both
 * read 0 until set.
 */
package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

public class VerCodeBean implements Serializable {

    int sendCount;//发送次数
    int time;

    public int getSendCount() {
        return sendCount;
    }

    public int getTime() {
        return time;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
