/*
 * Speaks navigation prompts aloud. Registered as an AMapNaviListener, it passes each prompt text
 * from the navigation engine to SpeechUtils while its speaking flag is set, and ignores every
 * other navigation callback. getInstance hands out one shared instance. init sets the flag, and
 * release clears it and shuts the speech engine down. destroy also drops the instance, so the next
 * getInstance builds a new helper with the flag cleared.
 */
package com.cynemex.driver.image;

import android.content.Context;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapModelCross;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviRouteNotifyData;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.cynemex.base.speech.SpeechUtils;

/**
 * 导航语音播报：作为导航监听器加到 AMapNavi 上，把导航引擎给出的播报文字交给 SpeechUtils 朗读。
 * init 后开始播报，pause 停止当前播报，release / destroy 释放语音引擎。
 */
public class NaviEventHelper implements AMapNaviListener {
    /**
     * Guarded by the class lock, which both the static synchronized getInstance and destroy take.
     */
    private static NaviEventHelper instance;
    private final Context context;
    /**
     * Starts false, so no prompt is spoken until init is called. pause does not clear it, so
     * speech resumes with the next prompt.
     */
    private boolean speaking;

    private NaviEventHelper(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * The context is read only on the first call, or the first call after destroy. Later calls
     * return the existing helper whatever context they pass.
     */
    public static synchronized NaviEventHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NaviEventHelper(context);
        }
        return instance;
    }

    public void init() {
        speaking = true;
    }

    /**
     * Cuts off only the prompt being spoken; speaking stays true.
     */
    public void pause() {
        SpeechUtils.stop();
    }

    /**
     * Clears the flag before shutting the engine down, so a prompt that arrives meanwhile is not
     * passed to SpeechUtils.
     */
    public void release() {
        speaking = false;
        SpeechUtils.shutdown();
    }

    public void destroy() {
        release();
        // Takes the same lock as getInstance, so a concurrent getInstance either returns the old
        // helper before this runs or builds a new one after it.
        synchronized (NaviEventHelper.class) {
            instance = null;
        }
    }

    @Override
    public void onGetNavigationText(String text) {
        // Text that arrives before init or after release is dropped, not queued.
        if (speaking) {
            SpeechUtils.speak(context, text);
        }
    }

    /**
     * 旧版接口给出的同一句播报文字，已由 onGetNavigationText(String) 播报
     */
    @Override
    public void onGetNavigationText(int type, String text) {
    }

    /**
     * This callback and the ones below are empty. The listener interface requires them, and this
     * helper reacts only to prompt text.
     */
    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onGpsOpenStatus(boolean enabled) {
    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] infos) {
    }

    @Override
    public void updateIntervalCameraInfo(AMapNaviCameraInfo startCamera, AMapNaviCameraInfo endCamera, int status) {
    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] infos) {
    }

    @Override
    public void showCross(AMapNaviCross cross) {
    }

    @Override
    public void hideCross() {
    }

    @Override
    public void showModeCross(AMapModelCross cross) {
    }

    @Override
    public void hideModeCross() {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
    }

    @Override
    public void showLaneInfo(AMapLaneInfo laneInfo) {
    }

    @Override
    public void hideLaneInfo() {
    }

    @Override
    public void onCalculateRouteSuccess(int[] routeIds) {
    }

    @Override
    public void notifyParallelRoad(int parallelRoadType) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo info) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] infos) {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat stat) {
    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo info) {
    }

    @Override
    public void onPlayRing(int type) {
    }

    @Override
    public void onCalculateRouteSuccess(AMapCalcRouteResult result) {
    }

    @Override
    public void onCalculateRouteFailure(AMapCalcRouteResult result) {
    }

    @Override
    public void onNaviRouteNotify(AMapNaviRouteNotifyData data) {
    }

    @Override
    public void onGpsSignalWeak(boolean weak) {
    }
}
