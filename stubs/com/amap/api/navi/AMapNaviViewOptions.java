// Stand-in for the AMap navigation SDK: the options of an AMapNaviView. The placeholder view
// follows screenAlwaysBright (keeps the screen on); the others dress a real navigation map.
package com.amap.api.navi;

import android.graphics.Bitmap;

public class AMapNaviViewOptions {
    Bitmap startPointBitmap;
    Bitmap endPointBitmap;
    Bitmap carBitmap;
    boolean layoutVisible = true;
    boolean trafficBarEnabled = true;
    boolean cameraInfoUpdateEnabled = true;
    boolean trafficInfoUpdateEnabled = true;
    boolean settingMenuEnabled;
    boolean screenAlwaysBright = true;
    int leaderLineColor = -1;
    int tilt = 35;

    public void setStartPointBitmap(Bitmap bitmap) {
        this.startPointBitmap = bitmap;
    }

    public void setEndPointBitmap(Bitmap bitmap) {
        this.endPointBitmap = bitmap;
    }

    public void setCarBitmap(Bitmap bitmap) {
        this.carBitmap = bitmap;
    }

    public void setLayoutVisible(boolean visible) {
        this.layoutVisible = visible;
    }

    public void setTrafficBarEnabled(boolean enabled) {
        this.trafficBarEnabled = enabled;
    }

    public void setCameraInfoUpdateEnabled(boolean enabled) {
        this.cameraInfoUpdateEnabled = enabled;
    }

    public void setTrafficInfoUpdateEnabled(boolean enabled) {
        this.trafficInfoUpdateEnabled = enabled;
    }

    public void setSettingMenuEnabled(boolean enabled) {
        this.settingMenuEnabled = enabled;
    }

    public void setScreenAlwaysBright(boolean bright) {
        this.screenAlwaysBright = bright;
    }

    /**
     * Colour of the line from the car to the destination; -1 turns it off.
     */
    public void setLeaderLineEnabled(int color) {
        this.leaderLineColor = color;
    }

    public void setTilt(int tilt) {
        this.tilt = tilt;
    }
}
