/*
 * Holds the pay-type codes and tests whether a given code means offline payment.
 */
package com.cynemex.drivercommon.data;

import com.cynemex.base.utils.StringUtils;

public class PayType {

    public static final String PAY_OFFLINE = "0";
    public static final String PAY_ALIPAY = "1";
    public static final String PAY_WEXIN = "2";
    public static final String PAY_YIZHIFU = "3";


    /**
     * Compares against the literal "0", which is the same value as PAY_OFFLINE.
     */
    public static final boolean isPayOffline(String payType) {
        return StringUtils.notNull(payType).equals("0");
    }

}
