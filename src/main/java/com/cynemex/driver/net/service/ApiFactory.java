package com.cynemex.driver.net.service;

import android.text.TextUtils;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.api.ApiUrls;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit service. It is built for the current ApiUrls.baseUrl and built again when
 * setHost has changed it; every request carries the stored token in the "token" header.
 */
public class ApiFactory {
    private static ApiService service;
    private static String serviceBaseUrl;

    public static synchronized ApiService getService() {
        if (service == null || !ApiUrls.baseUrl.equals(serviceBaseUrl)) {
            serviceBaseUrl = ApiUrls.baseUrl;
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                String token = SpUtil.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    request.header("token", token);
                }
                return chain.proceed(request.build());
            }).build();
            service = new Retrofit.Builder()
                    .baseUrl(serviceBaseUrl + "/")
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(ApiService.class);
        }
        return service;
    }

    /**
     * The same service, under the name the coroutine callers use.
     */
    public static ApiService getInstance() {
        return getService();
    }
}
