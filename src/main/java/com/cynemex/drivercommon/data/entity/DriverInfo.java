/*
 * Serializable driver profile covering identity, location, earnings, rating, vehicle, company,
 * dispatch and reminder settings, and an embedded spot-check record. Most members are plain
 * accessors. getIncomeStr, getLocation, getScore, getSuccessNum, isMale and isNull derive display
 * values or guard against missing data. DriverImpress extends this class, so added fields and
 * changed accessors carry into it.
 */
package com.cynemex.drivercommon.data.entity;

import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;
import com.cynemex.base.utils.StringUtils;

import java.io.Serializable;

public class DriverInfo implements Serializable {

    private static final long serialVersionUID = 1082363201840123129L;

    private String id; // 司机ID
    private String mobile; // 电话号码
    private String name; // 名字
    private String nickName; // 昵称
    private String userPic; // 头像路径
    /**
     * The field is spelled IdCard with a capital I, which is why setIdCard can assign it without
     * this.
     */
    private String IdCard; // 身份证号
    private String licenseId;   // 驾驶证号
    /**
     * lat and lng are boxed Doubles that stay null until set; getLocation checks them before
     * building a LatLng.
     */
    private Double lat;
    private Double lng;
    private Double income;   // 收入
    private Double score; // 评分
    private Integer successNum;// 完成订单数量
    private String plateNum; // 车牌号
    private String userToken; // 用户token
    private String companyName; // 企业名字
    private String companyPhone; // 公司电话
    /**
     * scope, errorCount and listenModel are primitive ints that default to 0 when not set.
     */
    private int scope; // 推单范围
    private int errorCount; // 错误次数
    private int listenModel;    // 听单模式

    private String sex; // 性别，"1"为男
    private String isfirst; // 是否是第一次
    private int time;
    private int validated;

    private int remindPre;      //自动补单提前时间
    private int remindImme;     //是否提醒自动抢单
    private String remindFlag;  //提醒标记

    private boolean needCheckMobile;

    /**
     * CheckDriverBean implements Serializable, so this embedded record travels with the object
     * when serialized.
     */
    private CheckDriverBean spotCheckDriver; //抽查

    private int faceRecognizeStatus;

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getFaceRecognizeStatus() {
        return faceRecognizeStatus;
    }

    public String getId() {
        return id;
    }

    public String getIdCard() {
        return IdCard;
    }

    public Double getIncome() {
        return income;
    }

    public String getIncomeStr() {
        // Formats income with one decimal after a yuan sign, using the default locale. For
        // example, 88.0 becomes ￥88.0, and 12.25 rounds half up to ￥12.3. A null income prints
        // ￥null.
        return String.format("￥%.1f", income);
    }

    public String getIsfirst() {
        return isfirst;
    }

    public Double getLat() {
        return lat;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public int getListenModel() {
        return listenModel;
    }

    public Double getLng() {
        return lng;
    }

    public LatLng getLocation() {
        // Returns a LatLng only when StringUtils.valueOrZero gives a non-zero value for both lat
        // and lng; otherwise it returns null, so callers must null-check the result.
        if (0 != StringUtils.valueOrZero(lat) && 0 != StringUtils.valueOrZero(lng))
            return new LatLng(lat, lng);
        return null;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPlateNum() {
        return plateNum;
    }

    public String getRemindFlag() {
        return remindFlag;
    }

    public int getRemindImme() {
        return remindImme;
    }

    public int getRemindPre() {
        return remindPre;
    }

    public int getScope() {
        return scope;
    }

    public Double getScore() {
        // Maps a missing score to 0.0; otherwise the conditional unboxes score and boxes the same
        // value again.
        return score != null ? score : 0;
    }

    public String getSex() {
        return sex;
    }

    public CheckDriverBean getSpotCheckDriver() {
        return spotCheckDriver;
    }

    public Integer getSuccessNum() {
        // Likewise maps a missing successNum to 0, so callers never receive null.
        return successNum != null ? successNum : 0;
    }

    public int getTime() {
        return time;
    }

    public String getUserPic() {
        return userPic;
    }

    public String getUserToken() {
        return userToken;
    }

    public int getValidated() {
        return validated;
    }

    public boolean isMale() {
        // Only the exact string "1" counts as male; null or any other value yields false.
        return "1".equals(sex);
    }

    public boolean isNeedCheckMobile() {
        return needCheckMobile;
    }

    public boolean isNull() {
        // A null or empty id, or the literal "0", counts as no driver. For example, "0" gives true
        // and "15" gives false.
        if (TextUtils.isEmpty(this.id))
            return true;
        if (this.id.equals("0"))
            return true;
        return false;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public void setFaceRecognizeStatus(int faceRecognizeStatus) {
        this.faceRecognizeStatus = faceRecognizeStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIdCard(String idCard) {
        IdCard = idCard;
    }

    public void setIncome(Double income) {
        this.income = income;
    }

    public void setIsfirst(String isfirst) {
        this.isfirst = isfirst;
    }

    public void setLat(Double lat) {
        this.lat = lat;
    }

    public void setLicenseId(String licenseId) {
        this.licenseId = licenseId;
    }

    public void setListenModel(int listenModel) {
        this.listenModel = listenModel;
    }

    public void setLng(Double lng) {
        this.lng = lng;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedCheckMobile(boolean needCheckMobile) {
        this.needCheckMobile = needCheckMobile;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPlateNum(String plateNum) {
        this.plateNum = plateNum;
    }

    public void setRemindFlag(String remindFlag) {
        this.remindFlag = remindFlag;
    }

    public void setRemindImme(int remindImme) {
        this.remindImme = remindImme;
    }

    public void setRemindPre(int remindPre) {
        this.remindPre = remindPre;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public void setScore(Double score) {
        // Accepts null, which getScore then reports as 0.0.
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSpotCheckDriver(CheckDriverBean spotCheckDriver) {
        this.spotCheckDriver = spotCheckDriver;
    }

    public void setSuccessNum(Integer successNum) {
        // Accepts null, which getSuccessNum then reports as 0.
        this.successNum = successNum;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setValidated(int validated) {
        this.validated = validated;
    }
}
