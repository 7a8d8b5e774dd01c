/*
 * Spot-check summary for one driver, like CheckDriverBean but with a String checkId and without
 * checkTime or remark; all access is through plain accessors.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * Spot check 抽查
 */
public class CheckInfo implements Serializable {

    /**
     * checkId is a String here, unlike the int checkId in CheckDriverBean, so values cannot be
     * copied between the two without conversion.
     */
    String checkId;
    String createManageId;
    String createManageName;
    /**
     * The primitive fields createdTime, driverId and status default to 0, and delete defaults to
     * false, so they cannot signal an unset value.
     */
    long createdTime;
    boolean delete;
    int driverId;
    String driverMobile;
    String driverName;
    String plateNum;
    int status;

    public String getCheckId() {
        return checkId;
    }

    public String getCreateManageId() {
        return createManageId;
    }

    public String getCreateManageName() {
        return createManageName;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getDriverId() {
        return driverId;
    }

    public String getDriverMobile() {
        return driverMobile;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * This boolean accessor uses the is prefix, so bean-style readers expose it as the property
     * delete.
     */
    public boolean isDelete() {
        return delete;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public void setCreateManageId(String createManageId) {
        this.createManageId = createManageId;
    }

    public void setCreateManageName(String createManageName) {
        this.createManageName = createManageName;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setDriverId(int driverId) {
        this.driverId = driverId;
    }

    public void setDriverMobile(String driverMobile) {
        this.driverMobile = driverMobile;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
