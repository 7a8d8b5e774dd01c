package com.cynemex.driver.module.ranking2;

import com.cynemex.base.mvp.subscription.SubscriptionManager;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.driver.net.ResultSubscriber;
import com.cynemex.driver.net.service.ApiFactory;
import com.cynemex.drivercommon.data.bean.CarCheckBean;
import com.cynemex.drivercommon.data.bean.CityBean;
import com.cynemex.drivercommon.data.bean.ConfigBean;
import com.cynemex.drivercommon.data.bean.OssAccessBean;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;
import com.cynemex.drivercommon.data.entity.RegisterBean;

import e.d0;
import h.v.c_2;
import rx.android.d.a_2;

import java.util.List;

/**
 * Each method sends one request through ApiFactory's service and delivers the result only to the
 * given ResultCallback, wrapped in a ResultSubscriber. Nothing is returned to the caller. Every
 * subscription goes to addSubscription, so the inherited SubscriptionManager holds all of them.
 */
public class RankingModel extends SubscriptionManager implements DriverApi {
    @Override
    public void register(d0 param, ResultCallback<RegisterBean> callback) {
        // All methods use this same call chain. Copy it unchanged when adding a method so the new
        // request behaves like the others.
        addSubscription(ApiFactory.getService().register(param).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void checkPermission(ResultCallback<Boolean> callback) {
        addSubscription(ApiFactory.getService().checkPermission().d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getCityList(ResultCallback<List<CityBean>> callback) {
        addSubscription(ApiFactory.getService().getCityList().d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void login(String phone, ResultCallback<RegisterBean> callback) {
        addSubscription(ApiFactory.getService().login(phone).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getSmsCode(String phone, ResultCallback<String> callback) {
        addSubscription(ApiFactory.getService().getSmsCode(phone).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void loginByCode(String phone, ResultCallback<RegisterBean> callback) {
        addSubscription(ApiFactory.getService().loginByCode(phone).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getMonthlyRanking(String cityCode, Integer pageNo, Integer pageSize, ResultCallback<List<WrapperRankingBean>> callback) {
        addSubscription(ApiFactory.getService().getMonthlyRanking(cityCode, pageNo, pageSize).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void uploadFile(d0 param, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().uploadFile(param).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void modifyDriverInfo(d0 param, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().modifyDriverInfo(param).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void updateDriverInfo(String key, String data, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().updateDriverInfo(key, data).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getDailyRanking(String cityCode, Integer pageNo, Integer pageSize, ResultCallback<List<WrapperRankingBean>> callback) {
        addSubscription(ApiFactory.getService().getDailyRanking(cityCode, pageNo, pageSize).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getVerifyCode(String phone, ResultCallback<String> callback) {
        addSubscription(ApiFactory.getService().getVerifyCode(phone).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getOssAccess(ResultCallback<OssAccessBean> callback) {
        addSubscription(ApiFactory.getService().getOssAccess().d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void checkCar(String carNo, ResultCallback<CarCheckBean> callback) {
        addSubscription(ApiFactory.getService().checkCar(carNo).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getConfigForCity(String key, String cityCode, ResultCallback<ConfigBean> callback) {
        addSubscription(ApiFactory.getService().getConfigForCity(key, cityCode).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getConfig(String key, ResultCallback<ConfigBean> callback) {
        addSubscription(ApiFactory.getService().getConfig(key).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
    @Override
    public void updateContact(String param1, String param2, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().updateContact(param1, param2).d(c_2.f()).a(a_2.b()).b(new ResultSubscriber<>(callback)));
    }
}
