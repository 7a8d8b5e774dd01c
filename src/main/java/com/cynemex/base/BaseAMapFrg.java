/*
 * Base fragment for AMap navigation screens. When the view is created it takes the AMapNavi
 * instance and registers itself as that navigator's listener. It forwards resume, pause and
 * destroy to naviView when a subclass has set it, and on destroy it stops and destroys the
 * navigator. It implements every navigator and navigation-view callback, most with empty bodies,
 * so subclasses override only the ones they need. Initialisation and route-planning failures show
 * a toast, and two helpers convert Baidu points and append them to the routePoints or waypoints
 * lists.
 */
package com.cynemex.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.cynemex.base.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德导航 fragment基类
 */

public class BaseAMapFrg extends BaseFrg implements AMapNaviListener, AMapNaviViewListener {

    //导航器
    protected AMapNavi navi;
    //导航View
    protected AMapNaviView naviView;
    //地图控制器
    protected AMap aMap;
    //规划路线
    protected List<NaviLatLng> routePoints = new ArrayList<>();
    //途经点
    protected List<NaviLatLng> waypoints = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance comes from a static getInstance with the application context rather than
        // the hosting activity.
        navi = AMapNavi.getInstance(getContext().getApplicationContext());
        // The listener is registered before the base view is built, so navigator callbacks can
        // reach this fragment as soon as navigation starts.
        navi.addAMapNaviListener(this);//增加监听

        // This class never assigns naviView or aMap; a subclass has to create them after this call
        // for the lifecycle forwarding below to do anything.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // naviView is null until a subclass sets it, so each lifecycle forward is guarded.
        if(naviView != null){
            naviView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(naviView != null){
            naviView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The view is torn down first, then navigation is stopped before the navigator itself is
        // destroyed.
        if(naviView != null){
            naviView.onDestroy();
        }
        if(navi != null ){
            navi.stopNavi();
            navi.destroy();
        }
    }

    /**
     * BAIDU坐标系转换成高德地图坐标系
     *
     * @param latLng BAIDU坐标对象
     * @return 高德坐标对象
     */
    public com.amap.api.maps.model.LatLng convertCoordinate(LatLng latLng) {
        // A new converter is made on each call; the source type and the point must be set before
        // convert() is called.
        CoordinateConverter converter = new CoordinateConverter(getContext());
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(latLng);
        return converter.convert();
    }

    /**
     * 添加路线点
     * @param latLng 点坐标
     * @param list 要添加到的集合
     */
    public void addNaviPoint(LatLng latLng, List<NaviLatLng> list){
        // Only latitude and longitude are copied into a new NaviLatLng, and it is appended at the
        // end of whichever list the caller passes, such as routePoints or waypoints.
        list.add(new NaviLatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    public void onInitNaviFailure() {
        // Navigator initialisation failure is reported to the user only through a toast.
        ToastHelper.getInstance().show("导航初始化失败");
    }

    @Override
    public void onInitNaviSuccess() {

    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {

    }

    @Override
    public void onGetNavigationText(String s) {

    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // The raw error code is written into both the log and the toast text, so the user sees the
        // numeric errorInfo.
        Log.e("NaviRoute", "--------------------------------------------");
        Log.i("NaviRoute", "错误码详细链接见：http://lbs.amap.com/api/android-navi-sdk/guide/tools/errorcode/");
        Log.e("NaviRoute", "--------------------------------------------");
        ToastHelper.getInstance().show("路线规划获取失败，errorInfo：" + errorInfo);
    }

    @Override
    public void onReCalculateRouteForYaw() {

    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviMapMode(int i) {

    }

    /**
     * 点击导航取消按钮回调事件
     */
    @Override
    public void onNaviCancel() {
        // Cancelling navigation closes the whole hosting activity, not just this fragment.
        getActivity().finish();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    @Deprecated
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {

    }

    @Override
    public void hideCross() {

    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {

    }

    /**
     * 通知当前导航所在道路
     *
     * @param i
     *            0 - 当前在主辅路过渡 1- 当前在主路 2 - 当前在辅路
     */
    @Override
    public void notifyParallelRoad(int i) {
        // Codes 0, 1 and 2 each log a road-state message; any other value logs nothing.
        if (i == 0) {
            Log.d("NaviStatus", "当前在主辅路过渡");
        } else if (i == 1) {
            Log.d("NaviStatus", "当前在主路");
        } else if (i == 2) {
            Log.d("NaviStatus", "当前在辅路");
        }
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {

    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    /**
     * 导航页面加载成功
     */
    @Override
    public void onNaviViewLoaded() {
        Log.d("NaviStatus", "导航页面加载成功");
        // The warning says a map-loaded listener set on the navigation view's map would overwrite
        // the SDK's own route drawing.
        Log.d("NaviStatus", "请不要使用AMapNaviView.getMap().setOnMapLoadedListener();会overwrite导航SDK内部画线逻辑");
    }
}
