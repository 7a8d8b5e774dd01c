package com.cynemex.drivercommon.data.bean;

import java.io.Serializable;

/**
 * Serializable record of an account profile together with token, timing and money fields, all held
 * as plain fields with pass-through getters and setters. The class does no checks or conversions,
 * so callers decide what each code and time means.
 */
public class CodeInfo implements Serializable {
    /**
     * The token and its time are independent fields; nothing here ties them together or checks
     * either against expired_time.
     */
    String access_token;

    /**
     * Every time field is a primitive long that reads 0 when unset, and the class never compares
     * them, so callers must do any expiry logic, such as checking used_time against expired_time.
     */
    long access_token_time;

    String city;

    String country;

    long created_time;

    long expired_time;

    String headimgurl;

    /**
     * The id, the used flag and sex are all Strings, so test them with equals; a null means the
     * value was never set.
     */
    String id;

    String is_used;

    /**
     * money is a boxed Double, so unlike the primitive longs it can be null, and unboxing a null,
     * as in double d = getMoney(), throws NullPointerException.
     */
    Double money;

    String nickname;

    String openid;

    String province;

    long save_time;

    String sex;

    String unionid;

    long used_time;

    public String getAccess_token() {
        return access_token;
    }

    public long getAccess_token_time() {
        return access_token_time;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public long getCreated_time() {
        return created_time;
    }

    public long getExpired_time() {
        return expired_time;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public String getId() {
        return id;
    }

    public String getIs_used() {
        return is_used;
    }

    public Double getMoney() {
        return money;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOpenid() {
        return openid;
    }

    public String getProvince() {
        return province;
    }

    public long getSave_time() {
        return save_time;
    }

    public String getSex() {
        return sex;
    }

    public String getUnionid() {
        return unionid;
    }

    public long getUsed_time() {
        return used_time;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setAccess_token_time(long access_token_time) {
        this.access_token_time = access_token_time;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public void setExpired_time(long expired_time) {
        this.expired_time = expired_time;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_used(String is_used) {
        this.is_used = is_used;
    }

    public void setMoney(Double money) {
        this.money = money;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setSave_time(long save_time) {
        this.save_time = save_time;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUsed_time(long used_time) {
        this.used_time = used_time;
    }

}
