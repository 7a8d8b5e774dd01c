/*
 * Sends each backend request of the service returned by ApiFactory.getService() asynchronously and
 * hands its result to a ResultCallback. Every method builds the same pipeline from its arguments.
 * It gets the service Observable, subscribes on RxJava's io scheduler and observes on the Android
 * main thread. It then wraps the caller's callback in a ResultSubscriber and passes the resulting
 * Subscription to the inherited addSubscription. The methods keep no fields of their own; the only
 * state they touch is reached through addSubscription, so they need no particular call order.
 */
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

import okhttp3.RequestBody;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

public class RankingModel extends SubscriptionManager implements DriverApi {
    @Override
    public void register(RequestBody param, ResultCallback<RegisterBean> callback) {
        // subscribeOn(Schedulers.io()) runs the request off the caller's thread.
        // observeOn(AndroidSchedulers.mainThread()) delivers the result and any error back on the
        // main thread, so the callback may update views. Dropping either step would run the
        // network call or the callback on the wrong thread. Every method below repeats this chain
        // unchanged.
        addSubscription(ApiFactory.getService().register(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void checkPermission(ResultCallback<Boolean> callback) {
        addSubscription(ApiFactory.getService().checkPermission().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getCityList(ResultCallback<List<CityBean>> callback) {
        addSubscription(ApiFactory.getService().getCityList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void login(String phone, ResultCallback<RegisterBean> callback) {
        addSubscription(ApiFactory.getService().login(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getSmsCode(String phone, ResultCallback<String> callback) {
        addSubscription(ApiFactory.getService().getSmsCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void loginByCode(String phone, ResultCallback<RegisterBean> callback) {
        addSubscription(ApiFactory.getService().loginByCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getMonthlyRanking(String cityCode, Integer pageNo, Integer pageSize, ResultCallback<List<WrapperRankingBean>> callback) {
        // cityCode, pageNo and pageSize are forwarded unchanged as boxed Integers, so paging
        // limits and any null values are left to the service. getDailyRanking below does the same.
        addSubscription(ApiFactory.getService().getMonthlyRanking(cityCode, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void uploadFile(RequestBody param, ResultCallback<Object> callback) {
        // The multipart or other RequestBody is built by the caller; this method only forwards it
        // to the service.
        addSubscription(ApiFactory.getService().uploadFile(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void modifyDriverInfo(RequestBody param, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().modifyDriverInfo(param).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void updateDriverInfo(String key, String data, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().updateDriverInfo(key, data).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getDailyRanking(String cityCode, Integer pageNo, Integer pageSize, ResultCallback<List<WrapperRankingBean>> callback) {
        addSubscription(ApiFactory.getService().getDailyRanking(cityCode, pageNo, pageSize).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getVerifyCode(String phone, ResultCallback<String> callback) {
        addSubscription(ApiFactory.getService().getVerifyCode(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getOssAccess(ResultCallback<OssAccessBean> callback) {
        addSubscription(ApiFactory.getService().getOssAccess().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void checkCar(String carNo, ResultCallback<CarCheckBean> callback) {
        addSubscription(ApiFactory.getService().checkCar(carNo).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getConfigForCity(String key, String cityCode, ResultCallback<ConfigBean> callback) {
        addSubscription(ApiFactory.getService().getConfigForCity(key, cityCode).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void getConfig(String key, ResultCallback<ConfigBean> callback) {
        addSubscription(ApiFactory.getService().getConfig(key).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    @Override
    public void updateContact(String param1, String param2, ResultCallback<Object> callback) {
        // param1 and param2 are forwarded to the service in that same order, so swapping them at a
        // call site changes the request.
        addSubscription(ApiFactory.getService().updateContact(param1, param2).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    public void payCash(String orderId, String payType, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().payCash(orderId, payType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    public void getWechatStatus(ResultCallback<Boolean> callback) {
        addSubscription(ApiFactory.getService().getWechatStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
    public void verifyIdCard(String idCard, String name, ResultCallback<Object> callback) {
        addSubscription(ApiFactory.getService().verifyIdCard(idCard, name).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber<>(callback)));
    }
}
