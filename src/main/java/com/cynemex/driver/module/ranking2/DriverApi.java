/*
 * Declares the driver-side network calls: car check, login and SMS codes, registration and profile
 * updates, configuration, rankings, uploads and the city list. Every method returns void and
 * reports its result or failure through the ResultCallback passed in. The interface extends
 * Lifecycle, whose destroy is what RankingPresenterImpl calls on teardown.
 */
package com.cynemex.driver.module.ranking2;

import com.cynemex.base.mvp.subscription.Lifecycle;
import com.cynemex.driver.net.ResultCallback;
import com.cynemex.drivercommon.data.bean.CarCheckBean;
import com.cynemex.drivercommon.data.bean.CityBean;
import com.cynemex.drivercommon.data.bean.ConfigBean;
import com.cynemex.drivercommon.data.bean.OssAccessBean;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;
import com.cynemex.drivercommon.data.entity.RegisterBean;

import okhttp3.RequestBody;

import java.util.List;

public interface DriverApi extends Lifecycle {
    void checkCar(String plateNum,ResultCallback<CarCheckBean> callback);

    void login(String mobile,ResultCallback<RegisterBean> callback);

    void loginByCode(String sms,ResultCallback<RegisterBean> callback);


    void updateContact(String id,String contact,ResultCallback<Object> callback);

    void getConfig(String cityCode, ResultCallback<ConfigBean> getConfigCallback);

    void checkPermission(ResultCallback<Boolean> callback);

    void getConfigForCity(String cityCode, String model, ResultCallback<ConfigBean> cityConfig);

    void getVerifyCode(String phone, ResultCallback<String> smsCodeCallback);

    void getSmsCode(String phone, ResultCallback<String> smsCodeCallback);

    /**
     * register, uploadFile and modifyDriverInfo take a prebuilt request body of type RequestBody instead of
     * separate fields.
     */
    void register(RequestBody param, ResultCallback<RegisterBean> callback);

    void updateDriverInfo(String driverId,String content,ResultCallback<Object> callback);

    /**
     * Fetches one page of the monthly ranking. RankingPresenterImpl uses it both for the full
     * ranking, with the fragment's query as number, and for the driver's own summary, with the
     * driver's plate number.
     */
    void getMonthlyRanking(String number,Integer page,Integer pageSize,ResultCallback<List<WrapperRankingBean>> callback);

    /**
     * Daily counterpart of getMonthlyRanking, called the same two ways with the same three
     * arguments.
     */
    void getDailyRanking(String number,Integer page,Integer pageSize,ResultCallback<List<WrapperRankingBean>> callback);

    void uploadFile(RequestBody mBody,ResultCallback<Object> callback);

    void modifyDriverInfo(RequestBody requestBody, ResultCallback<Object> iCallback);

    void getOssAccess(ResultCallback<OssAccessBean> callback);

    void getCityList(ResultCallback<List<CityBean>> callback);
}
