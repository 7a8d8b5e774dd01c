/*
 * A singleton holds one OkHttpClient plus the key pair, access token and expiry that all calls
 * share. initAccessToken() has to deliver a token before matchLivenessWithIdcard() can send
 * anything. Getting a token may take two requests: first the property endpoint for the keys when
 * none are known, then the oauth token request. Every request goes through send(), which parses on
 * the OkHttp thread and posts either the result or an ApiException through deliver() or
 * deliverError().
 */
package com.cynemex.driver.image;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cynemex.base.utils.SpUtil;
import com.cynemex.drivercommon.api.ApiUrls;
import com.cynemex.drivercommon.data.bean.AccessToken;
import com.cynemex.drivercommon.data.bean.LivenessVsIdcardResult;
import com.cynemex.drivercommon.data.bean.MatchModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 在线活体照片与身份证信息比对（人脸核验接口）。先用 apiKey / secretKey 换 access token
 * （两者为空时用服务器 getProperty 下发的 baidu_face_apiKey / baidu_face_secretKey），
 * 再把活体照片连同姓名、身份证号发去比对，得到相似度分数。回调都在主线程。
 */
public class LivenessService {
    /**
     * These characters carry meaning inside a URL query (space, quotes, angle brackets, #, &, =,
     * +). The set is passed to EncodingUtils.canonicalEncode for each query value.
     */
    private static final String QUERY_ENCODE_SET = " \"'<>#&=+";
    private static final MediaType JSON_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private static LivenessService instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OkHttpClient client;
    private String apiKey;
    private String secretKey;
    private String accessToken;
    /**
     * token 过期的时刻（毫秒）
     */
    private long expiresAt;

    private LivenessService() {
    }

    /**
     * synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized LivenessService getInstance() {
        if (instance == null) {
            instance = new LivenessService();
        }
        return instance;
    }

    /**
     * The context is not used. The client is built once and reused, with a 15 s connect timeout
     * and a 30 s read timeout.
     */
    public void init(Context context) {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
    }

    /**
     * 取 access token：还有效的直接返回；key 为空时沿用之前给过的，都没有就先向服务器要
     */
    public void initAccessToken(final ResultCallback<AccessToken> callback, String ak, String sk) {
        // init(null) ensures the client exists before send(), even for callers that never called
        // init().
        init(null);
        if (!TextUtils.isEmpty(ak) && !TextUtils.isEmpty(sk)) {
            // A different key pair clears the cached token, so a token issued for other keys is
            // never returned.
            if (!(ak.equals(apiKey) && sk.equals(secretKey))) {
                accessToken = null;
            }
            apiKey = ak;
            secretKey = sk;
        }
        // Even a cached token goes through the main-thread handler, so the callback never runs
        // inside this call.
        if (!TextUtils.isEmpty(accessToken) && System.currentTimeMillis() < expiresAt) {
            AccessToken token = new AccessToken();
            token.setAccessToken(accessToken);
            // Remaining lifetime in whole seconds: an expiresAt 90 500 ms ahead gives 90.
            token.setExpiresIn((int) ((expiresAt - System.currentTimeMillis()) / 1000));
            deliver(callback, token);
            return;
        }
        if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(secretKey)) {
            requestToken(callback);
            return;
        }
        // No keys are known, so ask the property endpoint for them, sending the login token when
        // one is stored.
        Request.Builder property = new Request.Builder().url(ApiUrls.getPropertyUrl()).get();
        String token = SpUtil.getInstance().getToken();
        if (!TextUtils.isEmpty(token)) {
            property.header("token", token);
        }
        send(property.build(), new ResponseParser<Object>() {
            @Override
            public Object parse(String json) throws ApiException {
                try {
                    JSONObject data = new JSONObject(json).optJSONObject("data");
                    if (data == null) {
                        throw new ApiException(ApiException.ErrorCodes.ERROR_110, "人脸核验密钥获取失败");
                    }
                    // optString gives "" for a missing key. These fields are set on the OkHttp
                    // thread before the result is posted, and onResult below turns empty keys into
                    // an error.
                    apiKey = data.optString("baidu_face_apiKey");
                    secretKey = data.optString("baidu_face_secretKey");
                    return data;
                } catch (JSONException e) {
                    throw new ApiException(ApiException.ErrorCodes.ERROR_11000, "Json parse error", e);
                }
            }
        }, new ResultCallback<Object>() {
            @Override
            public void onResult(Object result) {
                if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(secretKey)) {
                    callback.onError(new ApiException(ApiException.ErrorCodes.ERROR_110, "人脸核验密钥获取失败"));
                } else {
                    // With the keys now known, the second request fetches the token, and its
                    // result or error goes to the caller's callback.
                    requestToken(callback);
                }
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error);
            }
        });
    }

    private void requestToken(final ResultCallback<AccessToken> callback) {
        String url = ApiUrls.baseUrl + "/face/oauth/token?grant_type=client_credentials"
                + "&client_id=" + EncodingUtils.canonicalEncode(apiKey, QUERY_ENCODE_SET, false, false)
                + "&client_secret=" + EncodingUtils.canonicalEncode(secretKey, QUERY_ENCODE_SET, false, false);
        // The POST body is empty; the credentials travel in the query.
        Request request = new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])).build();
        final AccessTokenParser parser = new AccessTokenParser();
        // 有效期（秒），解析时从原始返回读出
        final int[] expiresIn = new int[1];
        send(request, new ResponseParser<AccessToken>() {
            @Override
            public AccessToken parse(String json) throws ApiException {
                AccessToken token = parser.parse(json);
                if (token == null || TextUtils.isEmpty(token.getAccessToken())) {
                    throw new ApiException(ApiException.ErrorCodes.ERROR_110, errorMessage(json, "access token获取失败"));
                }
                try {
                    // A missing or unreadable expires_in gives 0. That leaves expiresAt at the
                    // current time, so the next initAccessToken() requests a new token.
                    expiresIn[0] = new JSONObject(json).optInt("expires_in");
                } catch (JSONException e) {
                    expiresIn[0] = 0;
                }
                return token;
            }
        }, new ResultCallback<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                accessToken = result.getAccessToken();
                // 1000L keeps the product in long: 2 592 000 s (30 days) times 1000 is about
                // 2.59e9, which is past the int maximum.
                expiresAt = System.currentTimeMillis() + expiresIn[0] * 1000L;
                callback.onResult(result);
            }

            @Override
            public void onError(ApiException error) {
                callback.onError(error);
            }
        });
    }

    /**
     * 活体照片与姓名、身份证号比对，结果里的 score 为相似度（0 到 100）
     */
    public void matchLivenessWithIdcard(String name, String idNo, String imagePath,
                                        final ResultCallback<LivenessVsIdcardResult> callback) {
        init(null);
        // Only the presence of a token is checked here; expiresAt is consulted only by
        // initAccessToken().
        if (TextUtils.isEmpty(accessToken)) {
            deliverError(callback, new ApiException(ApiException.ErrorCodes.ERROR_110, "access token无效"));
            return;
        }
        File image = new File(imagePath);
        if (!image.exists()) {
            deliverError(callback, new ApiException(ApiException.ErrorCodes.ERROR_216201, "图片不存在"));
            return;
        }
        JSONObject body = MatchModel.getMatchObj(image);
        try {
            body.put("name", name);
            body.put("id_card_number", idNo);
        } catch (JSONException e) {
            deliverError(callback, new ApiException(ApiException.ErrorCodes.ERROR_11000, "Json error", e));
            return;
        }
        String url = ApiUrls.baseUrl + "/face/person/verify?access_token="
                + EncodingUtils.canonicalEncode(accessToken, QUERY_ENCODE_SET, false, false);
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON_TYPE, body.toString())).build();
        // LivenessResultParser turns a non-zero error_code into an ApiException carrying that same
        // code, which the error branch below compares.
        send(request, new LivenessResultParser(), new ResultCallback<LivenessVsIdcardResult>() {
            @Override
            public void onResult(LivenessVsIdcardResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(ApiException error) {
                // token 失效时丢掉，下次 initAccessToken 重新获取
                if (error.getCode() == ApiException.ErrorCodes.ERROR_110) {
                    accessToken = null;
                }
                callback.onError(error);
            }
        });
    }

    /**
     * 发出请求，在后台线程解析，在主线程回调
     */
    private <T> void send(Request request, final ResponseParser<T> parser,
                          final ResultCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, new ApiException(ApiException.ErrorCodes.ERROR_10000, "网络请求失败", e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The HTTP status is not examined. The parser alone decides success from the body
                // text, and an absent body is parsed as "".
                String json = response.body() == null ? "" : response.body().string();
                try {
                    // Only ApiException is caught here; each parser in this class wraps
                    // JSONException into ApiException so that it reaches onError.
                    deliver(callback, parser.parse(json));
                } catch (ApiException e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    private <T> void deliver(final ResultCallback<T> callback, final T result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    private void deliverError(final ResultCallback<?> callback, final ApiException error) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private static String errorMessage(String json, String fallback) {
        try {
            JSONObject obj = new JSONObject(json);
            // Takes error_msg, falls back to error_description, and then to the given fallback
            // when both are missing or empty.
            String msg = obj.optString("error_msg", obj.optString("error_description"));
            return TextUtils.isEmpty(msg) ? fallback : msg;
        } catch (JSONException e) {
            return fallback;
        }
    }

    /**
     * 比对结果：error_code 不为 0 时报错，否则取 result 里的分数
     */
    private static class LivenessResultParser implements ResponseParser<LivenessVsIdcardResult> {
        @Override
        public LivenessVsIdcardResult parse(String json) throws ApiException {
            try {
                JSONObject obj = new JSONObject(json);
                // A missing error_code reads as 0 and counts as success.
                int errorCode = obj.optInt("error_code");
                if (errorCode != 0) {
                    throw new ApiException(errorCode, obj.optString("error_msg"));
                }
                JSONObject result = obj.optJSONObject("result");
                if (result == null) {
                    throw new ApiException(ApiException.ErrorCodes.ERROR_11000, "比对结果为空");
                }
                LivenessVsIdcardResult data = new LivenessVsIdcardResult();
                // optDouble without a default gives NaN when score is missing; faceliveness
                // defaults to 0 and idcardImage to "".
                data.setScore(result.optDouble("score"));
                data.setFaceliveness(result.optDouble("faceliveness", 0));
                data.setIdcardImage(result.optString("idcardImage"));
                return data;
            } catch (JSONException e) {
                throw new ApiException(ApiException.ErrorCodes.ERROR_11000, "Json parse error", e);
            }
        }
    }
}
