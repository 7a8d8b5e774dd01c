/*
 * Models one ride order with its passenger, driver, origin, destination, fares and status, and
 * derives display values from them. Status and type codes are read through
 * StringUtils.valueOrDefault and compared with fixed numbers and strings. isImme and isAppoint
 * decide which wording getSuccessReport and getLocalReport use and which timestamp getStrTime
 * shows. The coordinate helpers return null when the nested object is missing, while the address
 * text helpers return an empty string. It is Serializable, and serialVersionUID fixes its stream
 * identity.
 */
package com.cynemex.drivercommon.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.cynemex.base.utils.NumberUtils;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.drivercommon.data.bean.AddressBean;
import com.cynemex.drivercommon.util.TimeUtil;

import java.io.Serializable;

import szaz.taxi.driver.R;

public class OrderInfo implements Serializable {
    /**
     * Java serialization checks this value on read, so changing it makes previously serialized
     * OrderInfo data fail to load.
     */
    private static final long serialVersionUID = -8050400662146691415L;
    private String overTime;
    private String id;
    /**
     * Numeric order state: isWaiting tests for 1 and isCancel for 21, 22 or 25, and any other
     * value matches neither.
     */
    private Integer status;
    private Integer passengerCom;
    private Integer driverCom;
    /**
     * Order type kept as text: isImme matches "0" and isAppoint matches "1".
     */
    private String type;
    private Double fare;
    private Long departTime;
    private Long createdOn;
    private PassengerInfo passenger;
    private DriverInfo driver;

    /**
     * This is a public text field, separate from the numeric realDiatance below.
     */
    public String distance;

    public Double realDiatance;

    private boolean isGrap;

    private boolean isFailed;

    private boolean isSucceess;

    private String tripDistance;

    /**
     * Starts at 1 unless setChannel or deserialization replaces it.
     */
    public int channel = 1;

    private String passengerToDriverDistant;//乘客与司机距离

    private AddressBean.AddressData origin;

    private AddressBean.AddressData dest;

    private OrderComment comment;

    private int progress;

    private String payType;

    private String surcharge;

    private int orderType;

    private int orderCallType;

    private String remarks;

    public String getCancelmsg() {
        return cancelmsg;
    }

    public void setCancelmsg(String cancelmsg) {
        this.cancelmsg = cancelmsg;
    }

    private String cancelmsg;

    private Double price;
    private Double couponPrice;
    private Long countdown;

    private int source;
    private int recondStatus;


    /**
     * A newly constructed order starts with this flag set to true.
     */
    private boolean isMUNI = true;

    public boolean isMUNI() {
        return isMUNI;
    }

    public void setMUNI(boolean MUNI) {
        isMUNI = MUNI;
    }

    /**
     * These start as empty strings, so their getters return "" rather than null until a setter
     * stores something else.
     */
    private String distanceInfo = "";
    private String distanceReport = "";

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getOverTime() {
        return overTime;
    }

    public String getId() {
        return id;
    }

    public Integer getStatus() {
        return status;
    }

    /**
     * Unlike most getters here, this getter and getDriverCom return the field passed through
     * StringUtils.valueOrDefault instead of the raw Integer.
     */
    public Integer getPassengerCom() {
        return StringUtils.valueOrDefault(passengerCom);
    }

    public Integer getDriverCom() {
        return StringUtils.valueOrDefault(driverCom);
    }

    public String getType() {
        return type;
    }

    public Double getFare() {
        return fare;
    }

    /**
     * The countdown is passed through valueOrDefault. getIntCountdown converts the same value to
     * whole seconds.
     */
    public Long getCountdown() {
        return StringUtils.valueOrDefault(countdown);
    }

    public Long getDepartTime() {
        return departTime;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public PassengerInfo getPassenger() {
        return passenger;
    }

    public DriverInfo getDriver() {
        return driver;
    }

    public AddressBean.AddressData getOrigin() {
        return origin;
    }

    public AddressBean.AddressData getDest() {
        return dest;
    }

    public OrderComment getComment() {
        return comment;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * getStrRemarks is the valueOrDefault form of remarks; getRemarks returns the raw field, which
     * may be null.
     */
    public String getStrRemarks() {
        return StringUtils.valueOrDefault(remarks);
    }

    public Double getPrice() {
        return price;
    }

    public Double getCouponPrice() {
        return couponPrice;
    }

    public int getOrderCallType() {
        return orderCallType;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setPassengerCom(Integer passengerCom) {
        this.passengerCom = passengerCom;
    }

    public void setDriverCom(Integer driverCom) {
        this.driverCom = driverCom;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setFare(Double fare) {
        this.fare = fare;
    }

    public void setCountdown(Long countdown) {
        this.countdown = countdown;
    }

    public void setDepartTime(Long departTime) {
        this.departTime = departTime;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public void setPassenger(PassengerInfo passenger) {
        this.passenger = passenger;
    }

    public void setDriver(DriverInfo driver) {
        this.driver = driver;
    }

    public Double getRealDiatance() {
        return realDiatance;
    }

    public void setRealDiatance(Double realDiatance) {
        this.realDiatance = realDiatance;
    }

    public void setOrigin(AddressBean.AddressData origin) {
        this.origin = origin;
    }

    public void setDest(AddressBean.AddressData dest) {
        this.dest = dest;
    }

    public void setComment(OrderComment comment) {
        this.comment = comment;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setOrderCallType(int orderCallType) {
        this.orderCallType = orderCallType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setCouponPrice(Double couponPrice) {
        this.couponPrice = couponPrice;
    }

    /**
     * Builds the grab-success message. An immediate order gets the start address inserted into a
     * resource string, followed by a fixed reminder to contact the passenger. Every other type
     * gets the reservation resource string unchanged.
     */
    public String getSuccessReport(Context context) {
        String report = "";
        if (isImme()) {
            report += context.getString(R.string.sh_grab_success_imme, getStartAddr()) + "，请尽快联系乘客。";
        } else {
            report = context.getString(R.string.sh_grab_success_pre);
        }
        return report;
    }

    /**
     * Builds one line of text for the order. It starts with an immediate or reservation prefix,
     * then gives the start address and the destination, and ends with the remarks if any.
     */
    public String getLocalReport() {
        StringBuilder report = new StringBuilder();
        // Only isImme is tested, so any type other than "0", null included, takes the reservation
        // branch and formats departTime.
        if (isImme()) {
            report.append("实时，");
        } else {
            report.append("预约，");
            report.append(TimeUtil.formatRelativeDateTime(departTime));
            report.append("，");
        }

        report.append("从");
        report.append(getStartAddr());
        report.append("出发的订单");

        report.append(",目的地为");
        report.append(getEndAddr());

        // Remarks are appended only when they are non-empty, so no trailing separator appears
        // without them.
        if (!TextUtils.isEmpty(remarks)) {
            report.append("，");
            report.append(remarks);
        }
        return report.toString();
    }

    /**
     * Returns true only when overTime is exactly "1". Null or an empty string gives false without
     * calling equals.
     */
    public boolean getIsOverTime() {
        if (TextUtils.isEmpty(overTime)) {
            return false;
        } else {
            if (overTime.equals("1")) {
                return true;
            } else {
                return false;
            }
        }

    }

    public boolean isOverTime() {
        // Same test as getIsOverTime, but null is handled through valueOrDefault instead of
        // TextUtils.isEmpty.
        return StringUtils.valueOrDefault(overTime).equals("1");
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getRecondStatus() {
        return recondStatus;
    }

    public void setRecondStatus(int recondStatus) {
        this.recondStatus = recondStatus;
    }

    /**
     * 正在等待
     */
    public boolean isWaiting() {
        return StringUtils.valueOrDefault(status) == 1;
    }

    /**
     * 是否已取消
     */
    public boolean isCancel() {
        int intStatus = StringUtils.valueOrDefault(status);
        // Three distinct status codes all count as cancelled, e.g. status 22 gives true and status
        // 20 gives false.
        return intStatus == 21 || intStatus == 22 || intStatus == 25;
    }

    /**
     * 是否预约
     */
    public boolean isAppoint() {
        // A type other than "1" or "0" makes both isAppoint and isImme false.
        return StringUtils.valueOrDefault(type).equals("1");
    }

    /**
     * 是否实时
     */
    public boolean isImme() {
        return StringUtils.valueOrDefault(type).equals("0");
    }

    /**
     * 获取乘客电话
     */
    public String getPassPhone() {
        // Returns null when no passenger is attached, so callers must check before dialling.
        if (passenger == null)
            return null;
        return passenger.getMobile();
    }

    /**
     * 获取司机电话
     */
    public String getDriPhone() {
        if (driver == null) {
            return null;
        }
        return driver.getMobile();
    }

    /**
     * 获取执行时间
     */
    public String getStrTime(int type) {
        long time;

        // A reservation shows its departure time. Every other type, unknown ones included, shows
        // its creation time. Both are passed through valueOrDefault before formatting.
        if (isAppoint())
            time = StringUtils.valueOrDefault(departTime);
        else
            time = StringUtils.valueOrDefault(createdOn);

        return TimeUtil.formatRelativeDate(time, type);
    }

    /**
     * 获取预设执行时间
     */
    public String getStrPreTime(int minute) {
        long time = getPreTime(minute);
        // Formats the shifted departure time with format type 0.
        return TimeUtil.formatRelativeDate(time, 0);
    }

    /**
     * 获取预设时间
     */
    public long getPreTime(int minute) {
        long time = StringUtils.valueOrDefault(getDepartTime());

        // Subtracts the given minutes, converted to milliseconds, from departTime. Example:
        // departTime 10,000,000 and minute 15 gives 10,000,000 − 900,000 = 9,100,000.
        return time - minute * 60 * 1000;
    }

    /**
     * 获取开始位置描述
     */
    public String getStartAddr() {
        // A missing origin yields "" rather than null, so the report builders never insert the
        // word null.
        return origin == null ? "" : StringUtils.valueOrDefault(origin.getAddress());
    }

    /**
     * 获取开始位置坐标
     */
    public LatLng getOriginLL() {
        // Returns null when origin is absent; otherwise builds a new point from the origin's lat
        // and lng.
        return origin == null ? null : new LatLng(origin.getLat(), origin.getLng());
    }

    /**
     * 获取结束位置描述
     */
    public String getEndAddr() {
        return dest == null ? "" : StringUtils.valueOrDefault(dest.getAddress());
    }

    /**
     * 获取结束位置坐标
     */
    public LatLng getDestLL() {
        return dest == null ? null : new LatLng(dest.getLat(), dest.getLng());
    }

    /**
     * 获取司机位置坐标
     */
    public LatLng getDriverPosition() {
        return driver == null ? null : driver.getLocation();
    }

    /**
     * 获取乘客位置坐标
     */
    public LatLng getPassengerPosition() {
        // Delegates to PassengerInfo.getLocation, which can itself return null when a coordinate
        // is zero.
        return passenger == null ? null : passenger.getLocation();
    }

    /**
     * 订单被抢成功
     */
    public boolean isSucceess() {
        return isSucceess;
    }

    public void setSucceess(boolean isSucceess) {
        this.isSucceess = isSucceess;
    }

    public boolean isGrap() {
        return isGrap;
    }

    public void setGrap(boolean isGrap) {
        this.isGrap = isGrap;
    }

    public boolean isFailed() {
        return isFailed;
    }

    public void setFailed(boolean isFailed) {
        this.isFailed = isFailed;
    }

    public String getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(String tripDistance) {
        this.tripDistance = tripDistance;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistanceInfo() {
        return distanceInfo;
    }

    public void setDistanceInfo(String distanceInfo) {
        this.distanceInfo = distanceInfo;
    }


    /**
     * 获取接驾距离
     */
    public String getPassengerToDriverDistant() {
        return passengerToDriverDistant;
    }

    public void setPassengerToDriverDistant(String passengerToDriverDistant) {
        this.passengerToDriverDistant = passengerToDriverDistant;
    }


    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    private String getStrDistance(double distance) {
        String mDistance;
        // Below 1000 the value is truncated to whole metres, e.g. 850.7 gives "850米". From 1000
        // upward it is divided by 1000 and formatted as kilometres, e.g. 2500 is formatted from
        // 2.5 with a kilometre suffix.
        if (distance < 1000) {
            mDistance = (int) distance + "米";
        } else {
            mDistance = NumberUtils.formatDecimal(distance / 1000) + "公里";
        }
        return mDistance;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getDistanceReport() {
        return distanceReport;
    }

    public void setDistanceReport(String distanceReport) {
        this.distanceReport = distanceReport;
    }

    public int getIntStatus() {
        return StringUtils.valueOrDefault(status);
    }

    public int getIntSurcharge() {
        try {
            // Parses the surcharge text as a float and truncates it, e.g. "12.8" gives 12. Null or
            // unparseable text throws inside the try, and the method returns 0.
            return (int) Float.valueOf(surcharge).floatValue();
        } catch (Exception e) {
            return 0;
        }
    }

    public int getIntCountdown() {
        try {
            // Converts countdown milliseconds to whole seconds by integer division, e.g. 90,500
            // gives 90.
            return (int) (StringUtils.valueOrDefault(countdown) / 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String toString() {
        // The output lists the server-side fields only. distance, channel, the grab flags,
        // progress and the distance texts are left out.
        return "OrderInfo{" +
                "overTime='" + overTime + '\'' +
                ", id='" + id + '\'' +
                ", status=" + status +
                ", passengerCom=" + passengerCom +
                ", driverCom=" + driverCom +
                ", type='" + type + '\'' +
                ", fare=" + fare +
                ", departTime=" + departTime +
                ", createdOn=" + createdOn +
                ", passenger=" + passenger +
                ", driver=" + driver +
                ", origin=" + origin +
                ", dest=" + dest +
                ", comment=" + comment +
                ", surcharge='" + surcharge + '\'' +
                ", remarks='" + remarks + '\'' +
                ", cancelmsg='" + cancelmsg + '\'' +
                ", price=" + price +
                ", couponPrice=" + couponPrice +
                ", payType='" + payType + '\'' +
                ", countdown=" + countdown +
                '}';
    }
}
