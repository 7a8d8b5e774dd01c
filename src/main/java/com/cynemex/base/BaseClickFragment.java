/*
 * Gives the trip fragments default handling of the AMap navigator and navigation-view callbacks,
 * so a subclass overrides only the ones it uses. It also offers helpers that turn Baidu
 * coordinates into AMap ones and append them as route points. Most defaults do nothing: a failed
 * navigator start and a failed route plan show a toast, and the view's cancel button leaves the
 * page through goBack. Route points collect in startPoints and endPoints for the subclass's own
 * route request.
 */
package com.cynemex.base;

import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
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
import com.amap.api.navi.model.NaviLatLng;
import com.cynemex.base.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment base of the order screens; clicks arrive in onClick, and the host activity is in
 * the activity field by the time onAttach(Activity) runs.
 * The trip screens drive an AMap navigation view: subclasses create naviView and take aMap from
 * it, fetch aMapNavi and add this fragment as its listener, and stop or release the navigator
 * themselves (the navigation screen they open uses the same one). Here the view follows the
 * fragment's lifecycle, and the navigator's and the view's callbacks are empty defaults that
 * subclasses override.
 */
public class BaseClickFragment extends BaseFragment implements AMapNaviListener, AMapNaviViewListener {

    //导航器
    protected AMapNavi aMapNavi;
    //导航View
    protected AMapNaviView naviView;
    //地图控制器
    protected AMap aMap;
    //规划路线的起点、终点
    protected List<NaviLatLng> startPoints = new ArrayList<>();
    /**
     * Only addNaviPoint adds to these lists and nothing here clears them, so a subclass that plans
     * a route again must clear them first or the old points stay.
     */
    protected List<NaviLatLng> endPoints = new ArrayList<>();

    /**
     * The navigation view is told of resume, pause and destroy like a map view. naviView stays
     * null until a subclass creates it, which is why each call is guarded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (naviView != null) {
            naviView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (naviView != null) {
            naviView.onPause();
        }
    }

    /**
     * Only the view is destroyed here; aMapNavi is not touched, so stopping or destroying it is
     * left to the subclass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (naviView != null) {
            naviView.onDestroy();
        }
    }

    /**
     * BAIDU坐标系转换成高德地图坐标系
     */
    public LatLng convertCoordinate(LatLng latLng) {
        // A new converter is built on each call and told that the input is a Baidu point.
        // convert() then returns the matching AMap point, so pass only Baidu-sourced coordinates.
        CoordinateConverter converter = new CoordinateConverter(getContext());
        converter.from(CoordinateConverter.CoordType.BAIDU);
        converter.coord(latLng);
        return converter.convert();
    }

    /**
     * Delegates to convertCoordinate, so both names give the same point.
     */
    public LatLng convertLatLng(LatLng latLng) {
        return convertCoordinate(latLng);
    }

    /**
     * 添加路线点
     */
    public void addNaviPoint(LatLng latLng, List<NaviLatLng> list) {
        // Copies latitude and longitude into a navigator point and appends it to the caller's
        // list. latLng must not be null.
        list.add(new NaviLatLng(latLng.latitude, latLng.longitude));
    }

    public void addNaviLatLng(LatLng latLng, List<NaviLatLng> list) {
        addNaviPoint(latLng, list);
    }

    /**
     * The order page is done: the host activity is finished.
     */
    public void finishOrder() {
        // finishOrder, closeOrder and closePage all end in goBack, which finishes the host
        // activity. If the fragment is already detached and has no activity, it does nothing.
        goBack();
    }

    public void closeOrder() {
        goBack();
    }

    public void closePage() {
        goBack();
    }

    @Override
    public void onInitNaviFailure() {
        // A subclass that overrides this callback loses the toast unless it calls super.
        ToastUtils.getInstance().show("导航初始化失败");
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
    public void onGetNavigationText(int type, String text) {
    }

    @Override
    public void onGetNavigationText(String text) {
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onArriveDestination() {
    }

    @Override
    public void onCalculateRouteFailure(int errorInfo) {
        // The error code is both logged and shown to the driver. The AMapCalcRouteResult overload
        // of this callback further down is empty, so only this int form gives feedback by default.
        Log.e("NaviRoute", "路线规划失败，errorInfo：" + errorInfo);
        ToastUtils.getInstance().show("路线规划获取失败，errorInfo：" + errorInfo);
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

    /**
     * Empty, so a computed route does not start navigation here. A subclass must override this
     * callback or its AMapCalcRouteResult form to act on the route.
     */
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

    @Override
    public void onNaviSetting() {
    }

    /**
     * 点击导航取消按钮：关闭页面
     */
    @Override
    public void onNaviCancel() {
        // Only the page is closed. The navigator keeps whatever state it had, because stopping it
        // is left to the subclass.
        goBack();
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int mode) {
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
    public void onLockMap(boolean locked) {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onMapTypeChanged(int type) {
    }

    @Override
    public void onNaviViewShowMode(int mode) {
    }
}
