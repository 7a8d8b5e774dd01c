/*
 * Starts the liveness service with the context and then asks it for an access token with the given
 * key pair. The request is asynchronous. Success and failure are only logged, so callers get no
 * result and rely on the service keeping the token.
 */
package com.cynemex.drivercommon.util;

import android.content.Context;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.driver.image.ApiException;
import com.cynemex.driver.image.LivenessService;
import com.cynemex.driver.image.ResultCallback;
import com.cynemex.drivercommon.data.bean.AccessToken;

/**
 * 用服务器下发的人脸核验密钥预先取好 access token，之后人脸核验（FaceOnlineVerifyActivity）直接使用
 */
public class FaceTokenUtil {
    private static final String TAG = "FaceTokenUtil";

    public static void fetchAccessToken(Context context, String apiKey, String secretKey) {
        // The service is initialized on every call, always before the token request.
        LivenessService.getInstance().init(context);
        LivenessService.getInstance().initAccessToken(new ResultCallback<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                LogUtils2.log(TAG, "人脸核验 token 已获取");
            }

            @Override
            public void onError(ApiException error) {
                LogUtils2.log(TAG, "人脸核验 token 获取失败: " + error.getMessage());
            }
        }, apiKey, secretKey);
    }
}
