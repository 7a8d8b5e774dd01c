// Stand-in for the AMap navigation SDK: the navigation view. It draws a plain placeholder (a solid
// background and a label), owns the AMap controller of its map and keeps its options; touches go
// to the map's touch listener.
package com.amap.api.navi;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;

public class AMapNaviView extends FrameLayout {
    private final AMap map = new AMap(this);
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();

    public AMapNaviView(Context context) {
        this(context, null);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x2B, 0x33, 0x3D));
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setText("导航");
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public AMap getMap() {
        return map;
    }

    /**
     * The placeholder has none of the controls (exit, settings, turn panel) whose events the
     * listener hears, so it is never called.
     */
    public void setAMapNaviViewListener(AMapNaviViewListener listener) {
    }

    /**
     * The placeholder draws no route, so there is no traffic colouring to show.
     */
    public void setTrafficLine(boolean show) {
    }

    public AMapNaviViewOptions getViewOptions() {
        return viewOptions;
    }

    public void setViewOptions(AMapNaviViewOptions options) {
        this.viewOptions = options;
        setKeepScreenOn(options.screenAlwaysBright);
    }

    /**
     * Back to following the car; the placeholder never leaves that mode.
     */
    public void recoverLockMode() {
    }
}
