/*
 * Script-facing object that keeps the Activity given at construction in a final field for its
 * whole lifetime.
 */
package com.cynemex.drivercommon.module.common;

import android.app.Activity;

/**
 * 网页里的脚本对象（InfoQueryFragment 以 "injectedObject" 注入），持有所在页面的 activity
 */
public class WebJsInterface {
    private final Activity activity;

    public WebJsInterface(Activity activity) {
        this.activity = activity;
    }
}
