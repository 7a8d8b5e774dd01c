/*
 * Holds one taxi order for the driver app and derives display values from it. Status, type,
 * overTime, surcharge and countdown are kept raw and read through helpers (isWaiting, isCancel,
 * isAppoint, isImme, getIntSurcharge, getIntCountdown) that turn them into booleans or numbers.
 * Location getters build LatLng values from the origin, destination, driver and passenger.
 * getStrDistance measures the origin against the device's last known position, taken from the Amap
 * or Baidu locator depending on AppConfig. getLocalReport and getSuccessReport assemble the
 * Chinese text shown for an order, and getStrDistance also leaves its measurement in the public
 * distance field.
 */
package com.cynemex.taxicommon.data.entity;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cynemex.base.util.FormatUtils;
import com.cynemex.base.util.MapLocator;
import com.cynemex.base.utils.StringUtils;
import com.cynemex.driver.R;
import com.cynemex.taxicommon.util.DateUtil;
import com.cynemex.taxicommon.util.LocationHelper;
import com.cynemex.taxicommon.AppConfig;
import com.cynemex.taxicommon.data.bean.AddressBean;

import java.io.Serializable;

public class OrderInfo implements Serializable{
    /**
     * Kept fixed so serialized forms stay compatible; changing it makes previously serialized
     * instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -8050400662146691415L;

    private String overTime;
    private String id;
    /**
     * Raw status code: isWaiting treats 1 as waiting and isCancel treats 21, 22 and 25 as
     * cancelled.
     */
    private Integer status;
    private Integer passengerCom;//乘客评论
    private Integer driverCom;//司机评论
    /**
     * Order kind as text: isImme reads "0" and isAppoint reads "1", and any other value makes both
     * false.
     */
    private String type;
    private Double fare;
    private Long departTime;
    private Long createdOn;
    private PassengerInfo passenger;
    private DriverInfo driver;
    private AddressBean.AddressData origin;
    private AddressBean.AddressData dest;
    private OrderComment comment;
    /**
     * Stored as text; getIntSurcharge parses it and truncates it to a whole number.
     */
    private String surcharge;
    private String remarks;
    private String cancelmsg;
    private Double price;
    private Double couponPrice;
    private String payType;
    /**
     * getIntCountdown divides this by 1000 with long division, so 90500 gives 90.
     */
    private Long countdown;
    private int source;
    private int orderType;


    public boolean isWaiting() {
        return StringUtils.toInt(status) == 1;
    }
    
    public boolean isCancel() {
        int status = StringUtils.toInt(this.status);
        return status == 21 || status == 22 || status == 25;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Double getFare() {
        return fare;
    }

    public void setFare(Double fare) {
        this.fare = fare;
    }

    public Long getDepartTime() {
        return departTime;
    }

    public void setDepartTime(Long departTime) {
        this.departTime = departTime;
    }

    public Long getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Long createdOn) {
        this.createdOn = createdOn;
    }

    public PassengerInfo getPassenger() {
        return passenger;
    }

    public void setPassenger(PassengerInfo passenger) {
        this.passenger = passenger;
    }

    public DriverInfo getDriver() {
        return driver;
    }

    /**
     * Null when no driver is attached; otherwise it hands back the driver's stored location.
     */
    public LatLng getDriverPosition() {
        return driver == null ? null : driver.getLocation();
    }

    public LatLng getPassengerPosition() {
        return passenger == null ? null : passenger.getLocation();
    }

    public void setDriver(DriverInfo driver) {
        this.driver = driver;
    }

    public AddressBean.AddressData getOrigin() {
        return origin;
    }

    public void setOrigin(AddressBean.AddressData origin) {
        this.origin = origin;
    }

    public AddressBean.AddressData getDest() {
        return dest;
    }

    public void setDest(AddressBean.AddressData dest) {
        this.dest = dest;
    }

    public OrderComment getComment() {
        return comment;
    }

    public void setComment(OrderComment comment) {
        this.comment = comment;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getCancelmsg() {
        return cancelmsg;
    }

    public void setCancelmsg(String cancelmsg) {
        this.cancelmsg = cancelmsg;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    /**
     * Returns the value passed through StringUtils.toInt, the same conversion isWaiting applies to
     * status, rather than the stored Integer itself.
     */
    public Integer getPassengerCom() {
        return StringUtils.toInt(passengerCom);
    }

    public void setPassengerCom(Integer passengerCom) {
        this.passengerCom = passengerCom;
    }

    public Integer getDriverCom() {
        return StringUtils.toInt(driverCom);
    }

    public void setDriverCom(Integer driverCom) {
        this.driverCom = driverCom;
    }

    public Double getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(Double couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getOverTime() {
        return overTime;
    }

    public void setOverTime(String overTime) {
        this.overTime = overTime;
    }

    public Long getCountdown() {
        return StringUtils.toLong(countdown);
    }

    public void setCountdown(Long countdown) {
        this.countdown = countdown;
    }

    /**
     * Lists every field except source, orderType and distance.
     */
    @Override
    public String toString() {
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

    public int getIntStatus() {
        return StringUtils.toInt(status);
    }

    public boolean isAppoint() {
        return StringUtils.nullToEmpty(this.type).equals("1");
    }

    public boolean isImme() {
        return StringUtils.nullToEmpty(this.type).equals("0");
    }

    public String getStartAddr() {
        return origin == null ? "" : StringUtils.nullToEmpty(origin.getAddress());
    }

    public String getEndAddr() {
        return  dest == null ? "" : StringUtils.nullToEmpty(dest.getAddress());
    }

    /**
     * Formats departTime for appointments and createdOn for everything else, passing Type to
     * DateUtil.formatTime unchanged.
     */
    public String getStrTime(int Type) {
        return isAppoint() ?  DateUtil.formatTime(StringUtils.toLong(departTime), Type)
                : DateUtil.formatTime(StringUtils.toLong(createdOn), Type);
    }

    /**
     * preTime is in minutes before departure: 15 subtracts 15*60*1000 = 900000 ms. The product is
     * computed in int, so it is exact only up to 35791 minutes.
     */
    public long getPreTime(int preTime) {
        return StringUtils.toLong(getDepartTime()) - preTime * 60 * 1000;
    }

    /**
     * Formats the moment computed by getPreTime using DateUtil format code 0.
     */
    public String getStrPreTime(int preTime) {
        return DateUtil.formatTime(getPreTime(preTime), 0);
    }

    public int getIntSurcharge() {
        // Any parse failure, including a null or non-numeric surcharge, leaves the result at 0.
        int result = 0;
        try {
            // The cast truncates toward zero, so "12.8" gives 12 and "-3.5" gives -3.
            result = (int) Float.valueOf(surcharge).floatValue();
        } catch(Exception e) {
            
        }
        return result;
    }

    public String getStrRemarks() {
        return StringUtils.nullToEmpty(remarks);
    }

    /**
     * Null without an origin; getStrDistance relies on this to return early.
     */
    public LatLng getOriginLL() {
        return origin == null ? null
                : new LatLng(origin.getLat(), origin.getLng());
    }

    public LatLng getDestLL() {
        return dest == null ? null
                : new LatLng(dest.getLat(), dest.getLng());
    }

    /**
     * Last value computed by getStrDistance(), in meters; it changes only when that method obtains
     * both points.
     */
    public double distance;

    /**
     * Below 1000 the meters are truncated, so 850.7 gives "850米". From 1000 up the value is
     * divided by 1000, so 2345 gives the FormatUtils.formatDecimal form of 2.345 followed by "公里".
     */
    private String getStrDistance(double distance) {
        if (distance < 1000) {
            return (int) distance + "米";
        } else {
            return FormatUtils.formatDecimal(distance / 1000.0) + "公里";
        }
    }

    /**
     * Returns an empty string when the order has no origin or no current position is available,
     * and getLocalReport uses that to drop the distance clause.
     */
    public String getStrDistance() {
        LatLng latLng = getOriginLL();
        if (latLng == null) return "";
        // On the Amap path the current point comes from LocationHelper, and both points are copied
        // into Baidu LatLng objects so Baidu's DistanceUtil can measure them.
        if (AppConfig.isAmap()) {//高德地图
            LatLng currentLL = LocationHelper.getInstance().getLastLatLng();
            if (currentLL == null) return "";
            distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude),
                    new com.baidu.mapapi.model.LatLng(currentLL.latitude, currentLL.longitude));
        } else {
            // On the Baidu path MapLocator already yields a Baidu LatLng, so only the origin needs
            // converting.
            com.baidu.mapapi.model.LatLng currentLL = MapLocator.getInstance().getLatLng((MapLocator.LocationCallback) null);
            if (currentLL == null) return "";
            distance = DistanceUtil.getDistance(new com.baidu.mapapi.model.LatLng(latLng.latitude, latLng.longitude),
                    currentLL);
        }
        return getStrDistance(distance);
    }

    /**
     * Only type "0" gets the immediate message with the start address; every other type, including
     * null or unknown ones, gets the pre-booking message.
     */
    public String getSuccessReport(Context context) {
        String strReport = null;
        if (isImme()) {
            strReport = context.getString(R.string.sh_grab_success_imme, getStartAddr());
        } else {
            strReport = context.getString(R.string.sh_grab_success_pre);
        }
        return strReport;
    }

    public boolean isOverTime() {
        return StringUtils.nullToEmpty(overTime).equals("1");
    }

    public int getIntCountdown() {
        int countDown = 0;
        try {
            countDown = (int) (StringUtils.toLong(this.countdown) / 1000);
        } catch (Exception e) {
            
        }
        return countDown;
    }
    /**
     * 获得司机电话
     */
    public String getDriPhone(){
        String cellphone = driver == null ? null : driver.getMobile();
        return cellphone;
    }

    /**
     * 获得乘客电话
     */
    public String getPassPhone(){
        String cellphone = passenger == null ? null : passenger.getMobile();
        return cellphone;
    }


    /**
     * 是否超时
     */
    public boolean getIsOverTime(){

        // Gives the same result as isOverTime: true only when overTime is exactly "1".
        boolean timeOut = !TextUtils.isEmpty(overTime) && overTime.equals("1");
        return timeOut;
    }
    /**
     * Builds the summary in a fixed order: kind, then distance or departure time, then surcharge,
     * route and remarks. For an immediate order 850 m away with surcharge "5" from A to B and no
     * remarks, it yields "实时，距您850米，空驶费5元，从A到B".
     */
    public String getLocalReport() {
        StringBuilder builder = new StringBuilder();
        if (isImme()) {
            builder.append("实时，");
            // Calling getStrDistance also updates the distance field; an empty result skips the
            // distance clause.
            String distance = getStrDistance();
            if (!TextUtils.isEmpty(distance)) {
                builder.append("距您");
                builder.append(distance);
                builder.append("，");
            }
        } else {
            // Every type other than "0" lands here, not just "1".
            builder.append("预约，");
            builder.append(DateUtil.formatDateTime(departTime));
            builder.append("，");
        }

        int intSurcharge = getIntSurcharge();
        // Surcharges that truncate to 0 or fail to parse are left out.
        if (intSurcharge > 0) {
            builder.append("空驶费");
            builder.append(intSurcharge);
            builder.append("元，");
        }

        builder.append("从");
        builder.append(getStartAddr());
        builder.append("到");
        builder.append(getEndAddr());

        if (!TextUtils.isEmpty(remarks)) {
            builder.append("，");
            builder.append(remarks);
        }
        return builder.toString();
    }
}
