package com.cynemex.base.utils;

/**
 * The logger under the name SpUtil and LoginUtil use.
 */
public class LogUtil extends LogUtils2 {
}
