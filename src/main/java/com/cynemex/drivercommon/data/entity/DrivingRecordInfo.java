/*
 * Holds one driving record for a vehicle and driver: a status, a start and end time, an order
 * count and the income earned, plus audit fields for creation and last update. Values enter and
 * leave only through the paired getters and setters, with no checks or conversion, and toString
 * prints every field for logging.
 */
package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding, removing or
 * retyping a field changes it and makes previously serialized instances unreadable.
 */
public class DrivingRecordInfo implements Serializable {

    private String id;
    private String vehicleId;
    private String driverId;
    private String driveStatus;
    /**
     * startTime and endTime are boxed Long values, so either may be null when unset, and callers
     * that unbox them must check first.
     */
    private Long startTime;
    private Long endTime;
    private Integer orderCount;
    private Double orderIncome;
    /**
     * The audit timestamps are kept as strings, unlike startTime and endTime, so they are never
     * parsed or compared as numbers here.
     */
    private String createdOn;
    private String updatedOn;
    private String updatedBy;

    public String getCreatedOn() {
        return createdOn;
    }

    public String getDriveStatus() {
        return driveStatus;
    }

    public String getDriverId() {
        return driverId;
    }

    public Long getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public Integer getOrderCount() {
        return orderCount;
    }

    public Double getOrderIncome() {
        return orderIncome;
    }

    public Long getStartTime() {
        return startTime;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setDriveStatus(String driveStatus) {
        this.driveStatus = driveStatus;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderCount(Integer orderCount) {
        this.orderCount = orderCount;
    }

    public void setOrderIncome(Double orderIncome) {
        this.orderIncome = orderIncome;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    @Override
    public String toString() {
        return "DrivingRecordInfo{" +
                "id='" + id + '\'' +
                ", vehicleId='" + vehicleId + '\'' +
                ", driverId='" + driverId + '\'' +
                ", driveStatus='" + driveStatus + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", orderCount=" + orderCount +
                ", orderIncome=" + orderIncome +
                ", createdOn='" + createdOn + '\'' +
                ", updatedOn='" + updatedOn + '\'' +
                ", updatedBy='" + updatedBy + '\'' +
                '}';
    }
}
