package com.cynemex.driver.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.data.bean.DriverBean;
import com.cynemex.drivercommon.data.entity.DriverInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * The logged-in driver. The DriverBean the driver came in is kept in SpUtil under "driver" (the
 * raw answer when the bean still has it, else the bean as JSON), so the driver is known again
 * after a restart; no driver (null) means none is set up. Every commit posts DriverEvent type 1.
 */
public class DriverSession {

    private static final String KEY_DRIVER = "driver";

    private static DriverSession instance;

    private DriverBean driverBean;

    private DriverSession() {
        driverBean = (DriverBean) SpUtil.getInstance().getObject(KEY_DRIVER, DriverBean.class);
    }

    public static synchronized DriverSession getInstance() {
        if (instance == null) {
            instance = new DriverSession();
        }
        return instance;
    }

    /**
     * The driver held, or null when none is set up. Changes made on it stay in memory until the
     * next commit.
     */
    public DriverInfo getDriverInfo() {
        if (driverBean == null) {
            return null;
        }
        // The data handed out may be changed, so the raw answer may no longer match it.
        driverBean.beanJson = null;
        return driverBean.getData();
    }

    /**
     * Holds info (with the bean it came in) in memory only; commit stores it. A null info drops
     * the driver.
     */
    public void saveDriver(DriverInfo info, DriverBean bean) {
        if (info == null) {
            driverBean = null;
            return;
        }
        if (bean == null) {
            bean = new DriverBean();
        }
        if (bean.getData() != info) {
            bean.setData(info);
            // The raw answer no longer matches the data, so the bean is stored as JSON.
            bean.beanJson = null;
        }
        driverBean = bean;
    }

    /**
     * Stores the driver held, or removes the stored one when none is held.
     */
    public void commit() {
        String json = null;
        if (driverBean != null) {
            json = TextUtils.isEmpty(driverBean.beanJson) ? JSON.toJSONString(driverBean) : driverBean.beanJson;
        }
        SpUtil.getInstance().saveString(KEY_DRIVER, json);
        EventBus.getDefault().post(new DriverEvent(1));
    }

    /**
     * saveDriver then commit; (null, null) logs the driver out of the session.
     */
    public void saveDriverInfo(DriverInfo info, DriverBean bean) {
        saveDriver(info, bean);
        commit();
    }

    /**
     * Stores the driver's userToken as the request token; a driver without one leaves the stored
     * token as it is.
     */
    public void persistToken() {
        DriverInfo info = getDriverInfo();
        if (info != null && !TextUtils.isEmpty(info.getUserToken())) {
            SpUtil.getInstance().setToken(info.getUserToken());
        }
    }

    /**
     * Posted on the EventBus; type 1 = the driver held has changed.
     */
    public static class DriverEvent {
        private final int type;

        public DriverEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
