/*
 * Holds a passenger's profile together with a last known position. It is embedded in OrderInfo,
 * whose getPassPhone and getPassengerPosition read it. getLocation turns the stored coordinates
 * into a map point or null, and isNull tells whether the id identifies a real passenger. It is
 * Serializable so it can travel inside a serialized OrderInfo.
 */
package com.cynemex.drivercommon.data.entity;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.cynemex.base.utils.StringUtils;

import java.io.Serializable;

// 乘客信息
public class PassengerInfo implements Serializable {
    /**
     * Fixed stream identity; changing it breaks reading serialized OrderInfo data that contains a
     * passenger.
     */
    private static final long serialVersionUID = -1994206955872011926L;
    private String id;
    private Integer successNum;
    private Integer couponSum;
    private Integer myIncome;
    private String nickName;
    private String name;
    private String sex;
    private String mobile;
    private String userPic;
    private String status;
    private String userToken;
    /**
     * Coordinates are boxed, so they can be absent. getLocation treats a zero coordinate as having
     * no position.
     */
    private Double lat;
    private Double lng;

    public Integer getCouponSum() {
        return couponSum;
    }

    public String getId() {
        return id;
    }

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }

    public LatLng getLocation() {
        // Either coordinate equal to 0 after valueOrDefault gives null. This means a point exactly
        // on the equator or prime meridian is also reported as no position.
        if (StringUtils.valueOrDefault(lat) == 0 || StringUtils.valueOrDefault(lng) == 0)
            return null;
        return new LatLng(lat, lng);
    }

    public String getMobile() {
        return mobile;
    }

    public Integer getMyIncome() {
        return myIncome;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public Integer getSuccessNum() {
        return successNum;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserToken() {
        return userToken;
    }

    public boolean isNull() {
        // An id that is null, empty or exactly "0" counts as no passenger. Any other text, e.g.
        // "42", gives false.
        if (TextUtils.isEmpty(id)) {
            return true;
        } else {
            if (id.equals("0")) {
                return true;
            } else {
                return false;
            }
        }
    }

    public void setCouponSum(Integer couponSum) {
        this.couponSum = couponSum;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMyIncome(Integer myIncome) {
        this.myIncome = myIncome;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuccessNum(Integer successNum) {
        this.successNum = successNum;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    @Override
    public String toString() {
        // lat and lng are not included in this output.
        return "PassengerInfo{" +
                "id='" + id + '\'' +
                ", successNum=" + successNum +
                ", couponSum=" + couponSum +
                ", myIncome=" + myIncome +
                ", nickName='" + nickName + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", userPic='" + userPic + '\'' +
                ", status='" + status + '\'' +
                ", userToken='" + userToken + '\'' +
                '}';
    }
}
