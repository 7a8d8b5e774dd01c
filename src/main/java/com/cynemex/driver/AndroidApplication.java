/*
 * Sets up the application on start. It registers activity tracking, sets up shared preferences and
 * toasts, fills the static app config, and points the API at the chosen server. It also names the
 * login, home and order-detail screens for the shared driver modules. The ready flag is a plain
 * field that other code sets and reads.
 */
package com.cynemex.driver;

import com.cynemex.base.ActivityLifecycleTracker;
import com.cynemex.base.AppConfig;
import com.cynemex.base.BaseApplication;
import com.cynemex.base.utils.LoginUtil;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.base.utils.ToastUtils;
import com.cynemex.drivercommon.AppVisibility;
import com.cynemex.driver.module.home.HomeAty;
import com.cynemex.driver.module.login.LoginAty;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.driver.module.order.DriverOngoingNaviFragment;
import com.cynemex.driver.module.order.OngoingNaviFragment;
import com.cynemex.drivercommon.module.order.OrderDetailAty;

public class AndroidApplication extends BaseApplication {

    private static String LOG_TAG = "bin-->155";

    public boolean ready;

    /**
     * 初始化应用配置
     */
    private void initConfig() {
        AppConfig.packageName = getPackageName();
        // With this false, onCreate passes host rather than testHost to ApiUrls.setHost.
        AppConfig.useTestHost = false;
        AppConfig.host = "host.example";
        AppConfig.testHost = "host.example";
        AppConfig.debug = false;

        AppConfig.appId = "YOUR_APP_ID";
        AppConfig.appKey = "YOUR_APP_KEY";
        AppConfig.sdkAppId = "YOUR_SDK_APP_ID";
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before any other setup, so activities started after this point are tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());

        // The shared context is read only after super.onCreate() has run.
        SpUtil.initContext(BaseApplication.getContext());

        ToastUtils.init(BaseApplication.getContext());
        initConfig();

        // Must follow initConfig(), because the host chosen on the next line is read from the
        // values it sets.
        AppVisibility.setForeground();
        //设置服务器地址
        ApiUrls.setHost(AppConfig.useTestHost ? AppConfig.testHost : AppConfig.host);
        LoginUtil.setLoginActivity(LoginAty.class);
        LoginUtil.setHomeActivity(HomeAty.class);
        // 订单页按状态显示的司机端页面
        OrderDetailAty.setDriverFragments(DriverOngoingNaviFragment.class, OngoingNaviFragment.class);
    }

}
