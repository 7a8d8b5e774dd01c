package com.cynemex.drivercommon.data.entity;

import java.io.Serializable;

/**
 * 附近司机位置
 */
public class DriverLocationInfo implements Serializable {
}
