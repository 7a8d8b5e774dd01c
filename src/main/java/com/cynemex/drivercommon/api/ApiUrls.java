/*
 * Builds the absolute addresses of the app's server endpoints from mutable static base strings.
 * baseUrl and wsBaseUrl hold the host, and a set of private per-area bases (common, order, driver,
 * passenger and others) extend baseUrl with an /api path. Each getter appends one endpoint path to
 * a base at call time, so it reflects whatever the bases hold at that moment. setHost rewrites
 * every base together. The stats-based station URL and the bare identify path are the only getter
 * results that do not follow the host.
 */
package com.cynemex.drivercommon.api;

public class ApiUrls {
    /**
     * Each prefix is joined straight onto a host with no separator, so the host text must carry no
     * scheme of its own, or the result would hold two.
     */
    public static final String WSS_PREFIX = "wss://";
    public static final String HTTPS_PREFIX = "https://";
    public static final String SECURE_HTTP_PREFIX = "https://";
    /**
     * This is the host and port used until setHost runs. Only the initial field values read it, so
     * setHost never changes this constant.
     */
    public static final String HOST_PORT = "www.xxx.cn:8081";
    /**
     * baseUrl and wsBaseUrl share one host and differ only in scheme. Both are public and are
     * reassigned by setHost.
     */
    public static String baseUrl = HTTPS_PREFIX + HOST_PORT;
    public static String wsBaseUrl = WSS_PREFIX + HOST_PORT;
    /**
     * This stats host is kept apart from baseUrl. setHost assigns it the same literal again, so it
     * stays put whatever host is set.
     */
    public static String cmsBaseUrl = "https://stats.taxi-platform.example";
    /**
     * These bases read baseUrl during class initialisation, so they must stay declared after it.
     * They are computed once, so assigning the public baseUrl directly would leave them on the old
     * host. setHost is the only method here that rebuilds them.
     */
    private static String commonBaseUrl = baseUrl + "/api/common";
    private static String orderBaseUrl = baseUrl + "/api/order";
    private static String userInfoBaseUrl = baseUrl + "/api/userinfo";
    private static String passengerBaseUrl = baseUrl + "/api/passenger";
    private static String lostArticleBaseUrl = baseUrl + "/api/lostArticle";
    /**
     * The path segment /api/QrcodeFragment is used as it stands; both trade QR-code getters build
     * on it.
     */
    private static String qrcodeBaseUrl = baseUrl + "/api/QrcodeFragment";
    private static String pushRecordBaseUrl = baseUrl + "/api/push_record";
    private static String taxiScanBaseUrl = baseUrl + "/api/v1/taxiscan";
    private static String driverBaseUrl = baseUrl + "/api/driver";
    /**
     * This is the only base built on cmsBaseUrl rather than baseUrl.
     */
    private static String legacyStationBaseUrl = cmsBaseUrl + "/api/legacy/station/taxi";
    private static String cashBaseUrl = baseUrl + "/api/cash";
    private static String luckyBaseUrl = baseUrl + "/api/lucky";


    /**
     * Built from baseUrl with the full path instead of driverBaseUrl, it gives the same
     * /api/driver prefix; both forms track setHost.
     */
    public static final String getCurTurnoutInfoUrl() {
        return baseUrl + "/api/driver/getCurTurnoutInfo";
    }

    /**
     * The lucky base backs payRemain, reward and check alike, so all three move together with the
     * host.
     */
    public static final String getPayRemainUrl() {
        return luckyBaseUrl + "/payRemain";
    }

    public static final String getEmergencyContactUrl() {
        return passengerBaseUrl + "/emergencycontact";
    }

    public static final String getPublicKeyUrl() {
        return commonBaseUrl + "/publicKey";
    }

    public static final String getFeedbackUrl() {
        return userInfoBaseUrl + "/feedback";
    }

    public static final String getUpdRegistrationIdUrl() {
        return commonBaseUrl + "/updRegistrationId";
    }

    public static final String getForceTurnoutVehicleUrl() {
        return driverBaseUrl + "/forceTurnoutVehicle";
    }

    public static final String getRewardUrl() {
        return luckyBaseUrl + "/reward";
    }

    public static final String getIdentifyUrl() {
        return driverBaseUrl + "/identify";
    }

    public static final String getSelectByIdUrl() {
        return driverBaseUrl + "/selectById";
    }

    public static final String getDriverCheckMobileCodeUrl() {
        return driverBaseUrl + "/getDriverCheckMobileCode";
    }

    public static final String getAvatarUrl() {
        return userInfoBaseUrl + "/avatar";
    }

    public static final String getDriverTurnoutStatusUrl() {
        return driverBaseUrl + "/getDriverTurnoutStatus";
    }

    public static final String getSetListenModeUrl() {
        return driverBaseUrl + "/setListenMode";
    }

    public static final String getDynamicQrcodeUrl() {
        return taxiScanBaseUrl + "/getDynamicQrcode";
    }

    /**
     * This is the only getter built on cmsBaseUrl, so its result stays on the stats host after
     * setHost.
     */
    public static final String getStatUrl() {
        return legacyStationBaseUrl + "/stat";
    }

    /**
     * carPort endpoints have no base field, so each one is concatenated from baseUrl on every
     * call.
     */
    public static String getLastLocationByOrderUrl() {
        return baseUrl + "/api/carPort/getLastLocationByOrder";
    }

    public static final String getSubmitInfoUrl() {
        return pushRecordBaseUrl + "/submit_info";
    }

    /**
     * Produces the same string as commonBaseUrl plus /getProperty, spelled out from baseUrl;
     * getActivityUrl and getHelpUrl follow the same pattern.
     */
    public static final String getPropertyUrl() {
        return baseUrl + "/api/common/getProperty";
    }

    public static final String getSubmitStatusUrl() {
        return pushRecordBaseUrl + "/submit_status";
    }

    public static final String getStaticQrcodeUrl() {
        return taxiScanBaseUrl + "/getStaticQrcode";
    }

    public static final String getSurchargeUrl() {
        return passengerBaseUrl + "/surcharge";
    }

    public static final String getComplaintMsgUrl() {
        return userInfoBaseUrl + "/getComplaintMsg";
    }

    public static final String getUpdLocationInTripUrl() {
        return baseUrl + "/api/carPort/updLocationInTrip";
    }

    public static final String getActivityUrl() {
        return baseUrl + "/api/common/activity";
    }

    public static final String getUpdateFaceRecUrl() {
        return driverBaseUrl + "/updateFaceRec";
    }

    public static final String getMessageSumUrl() {
        return commonBaseUrl + "/getMessageSum";
    }

    public static final String getUpdateDestinationUrl() {
        return orderBaseUrl + "/updateDestination";
    }

    public static String getScoreBehaviorUrl() {
        return commonBaseUrl + "/scoreBehavior";
    }

    public static final String getUpdatePositionUrl() {
        return commonBaseUrl + "/updatePosition";
    }

    public static final String getInfoUrl() {
        return userInfoBaseUrl + "/getInfo";
    }

    public static final String getUpdateContactUrl() {
        return passengerBaseUrl + "/updatecontact";
    }

    /**
     * This page sits at the host root, outside the /api tree, as do driver.htm and lottery/index.
     */
    public static final String getDriHelpHtmlUrl() {
        return baseUrl + "/driHelp.html";
    }

    public static final String getUpdateLicenseIdUrl() {
        return driverBaseUrl + "/updatelicenseId";
    }

    public static final String getHelpUrl() {
        return baseUrl + "/api/common/help";
    }

    public static final String getVerifyCodeUrl() {
        return commonBaseUrl + "/verifyCode";
    }

    public static final String getHomePageMessageUrl() {
        return driverBaseUrl + "/homePageMessage";
    }

    public static final String getVersionUrl() {
        return commonBaseUrl + "/version";
    }

    public static final String getStatusByIdUrl() {
        return driverBaseUrl + "/getStatuById";
    }

    /**
     * This is the only getter on wsBaseUrl: the same host as baseUrl but with the wss scheme, for
     * the WebSocket connection.
     */
    public static final String getWebSocketServerUrl() {
        return wsBaseUrl + "/api/webSocketServer";
    }

    /**
     * Returns a bare path with no scheme or host. It equals what getIdentifyUrl appends after
     * baseUrl, since driverBaseUrl plus /identify expands to baseUrl plus /api/driver/identify.
     * setHost has no effect on it.
     */
    public static final String getIdentifyPathUrl() {
        return "/api/driver/identify";
    }

    public static final String getFoundPasswdIdentifyUrl() {
        return commonBaseUrl + "/foundPasswdIdentify";
    }

    public static final String getLittleWordsUrl() {
        return passengerBaseUrl + "/littleWords";
    }

    public static final String getLogoutUrl() {
        return commonBaseUrl + "/logout";
    }

    public static final String getLostInfoUrl() {
        return lostArticleBaseUrl + "/info";
    }

    public static final String getLostListUrl() {
        return lostArticleBaseUrl + "/list";
    }


    /**
     * Rebuilds all base URLs for the given host.
     */
    public static void setHost(String host) {
        // Example: after setHost with host H, baseUrl is the https prefix followed by H, and
        // commonBaseUrl adds /api/common. getLogoutUrl then returns the prefix, H and
        // /api/common/logout. A null host is concatenated as the text null.
        baseUrl = HTTPS_PREFIX + host;
        wsBaseUrl = WSS_PREFIX + host;

        // This resets cmsBaseUrl to its initial literal rather than deriving it from host, undoing
        // any direct assignment to the public field. It has to come before the
        // legacyStationBaseUrl line, which reads it.
        cmsBaseUrl = "https://stats.taxi-platform.example";
        // Each derived base must be rebuilt after baseUrl on the lines above. A base left out of
        // this list would keep the previous host.
        commonBaseUrl = baseUrl + "/api/common";
        orderBaseUrl = baseUrl + "/api/order";
        userInfoBaseUrl = baseUrl + "/api/userinfo";
        passengerBaseUrl = baseUrl + "/api/passenger";
        lostArticleBaseUrl = baseUrl + "/api/lostArticle";
        taxiScanBaseUrl = baseUrl + "/api/v1/taxiscan";
        driverBaseUrl = baseUrl + "/api/driver";
        qrcodeBaseUrl = baseUrl + "/api/QrcodeFragment";
        pushRecordBaseUrl = baseUrl + "/api/push_record";
        legacyStationBaseUrl = cmsBaseUrl + "/api/legacy/station/taxi";
        cashBaseUrl = baseUrl + "/api/cash";
        luckyBaseUrl = baseUrl + "/api/lucky";

    }

    public static final String getMyLostListUrl() {
        return lostArticleBaseUrl + "/getMyList";
    }

    public static final String getOffCarMessageUrl() {
        return baseUrl + "/api/carPort/getOffCarMessage";
    }

    public static final String getSaveArticleUrl() {
        return lostArticleBaseUrl + "/saveArticle";
    }

    /**
     * The WeChat and Alipay trade QR-code addresses differ only in the /wx or /alipay segment
     * under the same base.
     */
    public static final String getTradeQrCodeUrl() {
        return qrcodeBaseUrl + "/wx/tradeQRCode";
    }

    public static final String getFindLostByTitleUrl() {
        return lostArticleBaseUrl + "/findLostByTitle";
    }

    public static final String getNewAddressUrl() {
        return commonBaseUrl + "/newAddress";
    }

    public static final String getSetLostStatusUrl() {
        return lostArticleBaseUrl + "/setLostStatus";
    }

    public static final String getComplaintUrl() {
        return userInfoBaseUrl + "/complaint";
    }

    public static final String getLotteryIndexUrl() {
        return baseUrl + "/lottery/index";
    }

    public static final String getAddContactUrl() {
        return passengerBaseUrl + "/addcontact";
    }

    public static String getMarkMessageReadUrl() {
        return commonBaseUrl + "/markMessageRead";
    }

    /**
     * Built from baseUrl directly, so no other getter shares its /api/download prefix.
     */
    public static final String getDownloadConfigAndroidUrl() {
        return baseUrl + "/api/download/config/android";
    }

    public static String getMarkPaymentReadUrl() {
        return driverBaseUrl + "/markPaymentRead";
    }

    public static final String getBalanceDetailUrl() {
        return driverBaseUrl + "/balanceDetail";
    }

    public static final String getMessageUrl() {
        return commonBaseUrl + "/message";
    }

    public static String getBatchUpdLocationUrl() {
        return baseUrl + "/api/carPort/batchUpdLocation";
    }

    public static final String getMyBalanceUrl() {
        return driverBaseUrl + "/myBalance";
    }

    /**
     * Uses the cash base, unlike the balance and income getters, which sit under the driver base.
     */
    public static final String getDetailUrl() {
        return cashBaseUrl + "/detail";
    }

    public static final String getMyIncomeUrl() {
        return driverBaseUrl + "/myIncome";
    }

    public static final String getCardIdentifyUrl() {
        return userInfoBaseUrl + "/cardIdentify";
    }

    public static final String getQueryScoreUrl() {
        return commonBaseUrl + "/queryScore";
    }

    public static final String getCashListUrl() {
        return cashBaseUrl + "/cashlist";
    }

    public static final String getForceTurninVehicleUrl() {
        return driverBaseUrl + "/forceTurninVehicle";
    }

    public static final String getCashOnUrl() {
        return userInfoBaseUrl + "/cashOn";
    }

    public static final String getTurnoutVehicleUrl() {
        return driverBaseUrl + "/turnoutVehicle";
    }

    /**
     * Builds the identical string to getCashOnUrl: userInfoBaseUrl plus /cashOn.
     */
    public static final String getCashOnAltUrl() {
        return userInfoBaseUrl + "/cashOn";
    }

    public static final String getOnlinePayOrderUrl() {
        return orderBaseUrl + "/onlinePayOrder";
    }

    public static final String getCheckUrl() {
        return luckyBaseUrl + "/check";
    }

    public static final String getOrderListenModelUrl() {
        return driverBaseUrl + "/orderListenModel";
    }

    public static final String getCheckOnlinePayValidUrl() {
        return driverBaseUrl + "/checkOnlinePayValid";
    }

    public static final String getCancelOrderUrl() {
        return orderBaseUrl + "/cancel";
    }

    public static String getTurnoutConfirmUrl() {
        return driverBaseUrl + "/turnoutConfirm";
    }

    public static final String getDelOrderUrl() {
        return orderBaseUrl + "/delOrder";
    }

    public static final String getCashPayOrderUrl() {
        return orderBaseUrl + "/cashPayOrder";
    }

    public static final String getOrderDetailUrl() {
        return orderBaseUrl + "/orderDetail";
    }

    public static final String getDeleteContactUrl() {
        return passengerBaseUrl + "/deletecontact";
    }

    public static final String getEndOrderUrl() {
        return orderBaseUrl + "/endOrder";
    }

    public static final String getDriverHtmlUrl() {
        return baseUrl + "/driver.htm";
    }

    public static final String getGrabSingleUrl() {
        return orderBaseUrl + "/grabSingle";
    }

    public static final String getDriverCheckMobileUrl() {
        return driverBaseUrl + "/driverCheckMobile";
    }

    public static final String getOrderListUrl() {
        return orderBaseUrl + "/list";
    }

    public static final String getDriverVersionUrl() {
        return driverBaseUrl + "/driverVersion";
    }

    public static final String getOrderStatusByIdUrl() {
        return orderBaseUrl + "/getStatusById";
    }

    /**
     * The v3 and v5 login addresses share driverBaseUrl and differ only in the trailing version
     * segment.
     */
    public static final String getDriverLoginV3Url() {
        return driverBaseUrl + "/driverLogin/v3";
    }

    public static final String getRefreshOrderUrl() {
        return orderBaseUrl + "/refreshOrder";
    }

    public static final String getDriverLoginV5Url() {
        return driverBaseUrl + "/driverLogin/v5";
    }

    public static final String getInsFareUrl() {
        return orderBaseUrl + "/insFare";
    }

    public static final String getDriverCancelUrl() {
        return orderBaseUrl + "/driverCancel";
    }

    public static final String getSetStatusUrl() {
        return orderBaseUrl + "/setStatus";
    }

    public static final String getResetPwdV2Url() {
        return driverBaseUrl + "/resetPwd/v2";
    }

    public static final String getPassengerSeekHelpUrl() {
        return passengerBaseUrl + "/passengerSeekHelp";
    }

    /**
     * Same qrcode base as getTradeQrCodeUrl, with /alipay in place of /wx.
     */
    public static final String getAlipayTradeQrCodeUrl() {
        return qrcodeBaseUrl + "/alipay/tradeQRCode";
    }


}
