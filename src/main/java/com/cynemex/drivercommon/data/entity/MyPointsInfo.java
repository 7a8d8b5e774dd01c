package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 我的积分
 */
public class MyPointsInfo implements Serializable {
}
