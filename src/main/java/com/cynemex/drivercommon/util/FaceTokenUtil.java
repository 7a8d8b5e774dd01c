package com.cynemex.drivercommon.util;

import android.content.Context;
import android.text.TextUtils;

import com.cynemex.base.utils.LogUtils2;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AccessToken;
import com.cynemex.driver.image.AccessTokenParser;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Gets the face service's access token with the key pair the server hands out (getProperty):
 * POST {baseUrl}/oauth/2.0/token, form grant_type=client_credentials, client_id, client_secret;
 * the answer is {"access_token", "expires_in"}. The token is kept in memory.
 */
public class FaceTokenUtil {

    private static final String TAG = "FaceTokenUtil";
    private static final OkHttpClient client = new OkHttpClient();

    private static volatile AccessToken accessToken;

    /**
     * Asynchronous; empty keys send nothing. A failure keeps the token held.
     */
    public static void fetchAccessToken(Context context, String apiKey, String secretKey) {
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
            return;
        }
        Request request = new Request.Builder()
                .url(ApiUrls.baseUrl + "/oauth/2.0/token")
                .post(new FormBody.Builder()
                        .add("grant_type", "client_credentials")
                        .add("client_id", apiKey)
                        .add("client_secret", secretKey)
                        .build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils2.e(TAG, "FaceTokenUtil --- 获取token失败：" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() == null ? "" : response.body().string();
                AccessToken token = response.isSuccessful() ? new AccessTokenParser().parse(body) : null;
                if (token != null && !TextUtils.isEmpty(token.getAccessToken())) {
                    accessToken = token;
                } else {
                    LogUtils2.e(TAG, "FaceTokenUtil --- 获取token失败：" + response.code());
                }
            }
        });
    }

    /**
     * The last token fetched, or null.
     */
    public static AccessToken getAccessToken() {
        return accessToken;
    }
}
