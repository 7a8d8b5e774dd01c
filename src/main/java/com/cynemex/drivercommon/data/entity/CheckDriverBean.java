/*
 * Spot-check record for one driver, carrying check and driver details through plain accessors;
 * DriverInfo embeds one as its spotCheckDriver.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * Spot check 抽查
 */
public class CheckDriverBean implements Serializable {
    /**
     * These fields have package access, so other classes in this package can read or write them
     * directly, bypassing the accessors.
     */
    int checkId;
    /**
     * checkTime and createdTime are longs that default to 0 until set; nothing in this class fixes
     * their unit.
     */
    long checkTime;
    String createManageId;
    String createManageName;
    long createdTime;
    /**
     * The delete flag is read through isDelete rather than getDelete, following JavaBean naming
     * for booleans.
     */
    boolean delete;
    /**
     * driverId is an int here, while DriverInfo keeps its id as a String.
     */
    int driverId;
    String driverMobile;
    String driverName;
    String plateNum;
    String remark;
    /**
     * status is a primitive int, so an unset status reads as 0 rather than null.
     */
    int status;

    public int getCheckId() {
        return checkId;
    }

    public long getCheckTime() {
        return checkTime;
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

    public String getRemark() {
        return remark;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setCheckId(int checkId) {
        this.checkId = checkId;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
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

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
