package com.cynemex.base.bean;

/**
 * 接口返回的基类（ApiResponse 继承自它）
 */
public class BaseBean {
}
