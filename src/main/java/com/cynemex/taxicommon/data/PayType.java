package com.cynemex.taxicommon.data;

import com.cynemex.base.utils.StringUtils;

/**
 * 支付的方式
 */
public class PayType {
  /**
   * Only the exact string "0" marks offline payment; isPayOffline treats every other value as
   * online.
   */
  public static final String PAY_OFFLINE = "0";  // 现金线下支付
  public static final String PAY_ALIPAY = "1";   // 支付宝支付
  public static final String PAY_WEXIN = "2";    // 微信支付
  public static final String PAY_YIZHIFU = "3";  // 翼支付

  /**
   * 是否是线下支付
   *
   * @param str 支付的方式
   * @return 如果是线下支付，返回true
   */
  public static final boolean isPayOffline(String str) {
    // Exact match: "00" or " 0" do not count as offline.
    return StringUtils.nonNull(str).equals(PAY_OFFLINE);
  }
}
