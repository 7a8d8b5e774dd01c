package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WxpayInfo implements Serializable {
}
