/*
 * Holds the token string, its expiry value and the raw response text, each filled through a
 * setter; only the token string can be read back.
 */
package com.cynemex.drivercommon.data.bean;

/**
 * 人脸核验服务的 access token，json 为原始返回
 */
public class AccessToken {

    private String accessToken;
    private int expiresIn;
    private String json;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
