/*
 * Serializable holder that pairs an area name with its area number; either may be null.
 */
package com.cynemex.drivercommon.data.bean

import java.io.Serializable

data class CityBean(var areaName:String? , var areaNumber:String?):Serializable
