/*
 * Creates a navigation map view for the activity, adds it to the container filling both
 * dimensions, and returns it.
 */
package com.cynemex.drivercommon.util;

import android.app.Activity;
import android.view.ViewGroup;

import com.amap.api.navi.AMapNaviView;

/**
 * 导航地图控件
 */
public class NaviViewUtil {

    /**
     * 创建导航地图控件，铺满并加入到容器中
     */
    public static AMapNaviView addNaviView(Activity activity, ViewGroup container) {
        AMapNaviView naviView = new AMapNaviView(activity);
        container.addView(naviView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return naviView;
    }
}
