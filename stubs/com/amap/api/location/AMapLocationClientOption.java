// Stand-in for the AMap location SDK: the options of an AMapLocationClient. The stand-in follows
// the interval and the once flag; mode, GPS-first and the network timeout tune a real receiver,
// which the stand-in has not, so they change nothing here.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    private long interval = 2000;
    private boolean onceLocation;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        return this;
    }

    public AMapLocationClientOption setGpsFirst(boolean gpsFirst) {
        return this;
    }

    public AMapLocationClientOption setHttpTimeOut(long httpTimeOut) {
        return this;
    }

    /**
     * Milliseconds between two fixes.
     */
    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * true: one fix, then the client stops.
     */
    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    long getInterval() {
        return interval;
    }

    boolean isOnceLocation() {
        return onceLocation;
    }
}
