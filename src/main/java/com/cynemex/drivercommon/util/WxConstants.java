/*
 * Holds fixed values for WeChat use: request codes that tell bind, pay, share and login results
 * apart, the app credentials, and the endpoints of WeChat's public OAuth and user-info API.
 */
package com.cynemex.drivercommon.util;

/**
 * 微信通用常量
 */
public class WxConstants {



    //微信请求数据的requestCode
    public static final int WX_REQUEST_BIND = 22000;
    public static final int WX_REQUEST_PAY = 22001;
    public static final int WX_REQUEST_SHARE = 22101;
    public static final int WX_REQUEST_LOGIN = 22102;

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String WX_ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
    public static final String WX_REFRESH_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
    public static final String WX_USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";


}
