/*
 * Declares the Retrofit endpoints as RxJava Observables. Each Observable sends its request only
 * when subscribed, and the answer is parsed by Gson into the envelope. Body methods send a
 * RequestBody built by the caller; form methods send url-encoded fields; GET methods send query
 * parameters.
 */
package com.cynemex.driver.net.service;

import com.cynemex.driver.net.BaseResponse;
import com.cynemex.drivercommon.data.bean.CarCheckBean;
import com.cynemex.drivercommon.data.bean.CityBean;
import com.cynemex.drivercommon.data.bean.ConfigBean;
import com.cynemex.drivercommon.data.bean.OssAccessBean;
import com.cynemex.drivercommon.data.bean.WrapperRankingBean;
import com.cynemex.drivercommon.data.entity.RegisterBean;

import java.util.List;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

/**
 * The server calls made through Retrofit (RankingModel, IdentityVerifier). Paths are relative to
 * ApiUrls.baseUrl; each answer is the envelope around the type the caller reads.
 */
public interface ApiService {
    /**
     * The caller chooses the body's content type. The answer carries the registered driver.
     */
    @POST("api/driver/register")
    Observable<BaseResponse<RegisterBean>> register(@Body RequestBody body);

    /**
     * Takes no parameters; the driver is identified only by the token header added to every
     * request.
     */
    @GET("api/driver/checkPermission")
    Observable<BaseResponse<Boolean>> checkPermission();

    @GET("api/common/getCityList")
    Observable<BaseResponse<List<CityBean>>> getCityList();

    /**
     * Sends one form field, driverId, and answers with the same driver type as register.
     */
    @FormUrlEncoded
    @POST("api/driver/login")
    Observable<BaseResponse<RegisterBean>> login(@Field("driverId") String driverId);

    @FormUrlEncoded
    @POST("api/common/getSmsCode")
    Observable<BaseResponse<String>> getSmsCode(@Field("mobile") String phone);

    /**
     * Posts only the mobile field. The Java parameter name phone does not appear in the request;
     * the field name does.
     */
    @FormUrlEncoded
    @POST("api/driver/loginByCode")
    Observable<BaseResponse<RegisterBean>> loginByCode(@Field("mobile") String phone);

    /**
     * The Integer parameters can be null, and Retrofit then leaves that query parameter out.
     */
    @GET("api/driver/getMonthlyRanking")
    Observable<BaseResponse<List<WrapperRankingBean>>> getMonthlyRanking(@Query("number") String number,
                                                                        @Query("page") Integer page,
                                                                        @Query("pageSize") Integer pageSize);

    /**
     * Same parameters and answer type as getMonthlyRanking; only the path differs.
     */
    @GET("api/driver/getDailyRanking")
    Observable<BaseResponse<List<WrapperRankingBean>>> getDailyRanking(@Query("number") String number,
                                                                      @Query("page") Integer page,
                                                                      @Query("pageSize") Integer pageSize);

    /**
     * Answers with Object, so Gson turns the data into plain maps, lists or primitives rather than
     * a bean.
     */
    @POST("api/common/uploadFile")
    Observable<BaseResponse<Object>> uploadFile(@Body RequestBody body);

    @POST("api/driver/modifyDriverInfo")
    Observable<BaseResponse<Object>> modifyDriverInfo(@Body RequestBody body);

    /**
     * A generic update: key names what changes and data carries the new value, both as strings.
     */
    @FormUrlEncoded
    @POST("api/driver/updateDriverInfo")
    Observable<BaseResponse<Object>> updateDriverInfo(@Field("key") String key, @Field("data") String data);

    @FormUrlEncoded
    @POST("api/common/getVerifyCode")
    Observable<BaseResponse<String>> getVerifyCode(@Field("mobile") String phone);

    @GET("api/common/getOssAccess")
    Observable<BaseResponse<OssAccessBean>> getOssAccess();

    @GET("api/driver/checkCar")
    Observable<BaseResponse<CarCheckBean>> checkCar(@Query("plateNum") String plateNum);

    /**
     * Sends orderId and fileType as query parameters under these exact names.
     */
    @GET("api/common/getConfigForCity")
    Observable<BaseResponse<ConfigBean>> getConfigForCity(@Query("orderId") String orderId, @Query("fileType") String fileType);

    @GET("api/common/getConfig")
    Observable<BaseResponse<ConfigBean>> getConfig(@Query("key") String key);

    /**
     * Served under the passenger path, unlike the other driver calls.
     */
    @FormUrlEncoded
    @POST("api/passenger/updateContact")
    Observable<BaseResponse<Object>> updateContact(@Field("id") String id, @Field("contact") String contact);

    /**
     * payType is a plain string; its allowed values are set by the server.
     */
    @FormUrlEncoded
    @POST("api/order/payCash")
    Observable<BaseResponse<Object>> payCash(@Field("orderId") String orderId, @Field("payType") String payType);

    @GET("api/driver/getWechatStatus")
    Observable<BaseResponse<Boolean>> getWechatStatus();

    @FormUrlEncoded
    @POST("api/driver/verifyIdCard")
    Observable<BaseResponse<Object>> verifyIdCard(@Field("idCard") String idCard, @Field("name") String name);

    @FormUrlEncoded
    @POST("api/driver/mobileIdentify")
    Observable<BaseResponse<Object>> mobileIdentify(@Field("mobile") String mobile);

    /**
     * Takes the code before the mobile. updateMobile below uses the same order and the same field
     * names.
     */
    @FormUrlEncoded
    @POST("api/driver/checkMobileIdentify")
    Observable<BaseResponse<Object>> checkMobileIdentify(@Field("identifyCode") String identifyCode,
                                                         @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("api/driver/updateMobile")
    Observable<BaseResponse<Object>> updateMobile(@Field("identifyCode") String identifyCode, @Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("api/driver/checkNameIdCard")
    Observable<BaseResponse<Object>> checkNameIdCard(@Field("idCard") String idCard, @Field("name") String name);

    /**
     * Sends four form fields: ID card, name, code and new mobile.
     */
    @FormUrlEncoded
    @POST("api/driver/updateMobileByIdCardName")
    Observable<BaseResponse<Object>> updateMobileByIdCardName(@Field("idCard") String idCard, @Field("name") String name,
                                                              @Field("identifyCode") String identifyCode,
                                                              @Field("mobile") String mobile);
}
