package com.cynemex.drivercommon.data.bean;

/**
 * 人脸/身份核验接口结果的基类
 */
public class ResponseResult {
}
