/*
 * Holds a passenger's profile: identity, name, sex, contact number, picture, token and counters.
 * It offers a masked phone number and a sex test on top of plain getters and setters. Unlike
 * PassengerInfo, it is not Serializable and has no coordinates.
 */
package com.cynemex.drivercommon.data.entity;

import android.text.TextUtils;

public class Passenger {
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

    public Integer getCouponSum() {
        return couponSum;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileStar() {
        // Keeps the first three and the characters at 7 to 10, e.g. "12345678901" becomes
        // "123****8901". The mobile must be non-null and at least 11 characters long, or substring
        // throws.
        return mobile.subSequence(0, 3) + "****" + mobile.substring(7, 11);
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

    /**
     * 是否为男性
     */
    public boolean isMale() {
        // 默认为男性
        return TextUtils.isEmpty(sex) || "1".equals(sex);
    }

    public void setCouponSum(Integer couponSum) {
        this.couponSum = couponSum;
    }

    public void setId(String id) {
        this.id = id;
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
}
