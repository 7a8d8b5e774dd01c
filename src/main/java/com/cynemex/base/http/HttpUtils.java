package com.cynemex.base.http;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cynemex.base.HttpConfig;
import com.cynemex.base.utils.LogUtils2;
import com.cynemex.base.utils.SpUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends one request on a Volley queue and hands the parsed answer to the listener on the main
 * thread. GET parameters go in the query, POST parameters in a form body; the stored token goes in
 * the "token" header. The body is parsed with fastjson into responseClass, which gets the request
 * tag and the raw body. errCode 0 is a success, 2000 means the token is no longer valid, any other
 * code is a failure; a network error or an unparsable body is a failure with no response.
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";

    private static final int CODE_SUCCESS = 0;
    private static final int CODE_TOKEN_INVALID = 2000;

    private static final int TIMEOUT_MS = 15000;

    public static Request<String> request(RequestQueue queue, String tag, String url, HttpMethod method,
                               Class<? extends ApiResponse> responseClass, Map<String, String> params,
                               RequestListener listener) {
        return request(queue, tag, url, method, responseClass, params, listener, new HttpResponse());
    }

    /**
     * Returns the queued request, which the caller may use to see whether it is still running.
     */
    public static Request<String> request(RequestQueue queue, final String tag, String url, HttpMethod method,
                               final Class<? extends ApiResponse> responseClass, Map<String, String> params,
                               final RequestListener listener, final HttpResponse httpResponse) {
        final Map<String, String> form = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A form field cannot carry null; such entries are left out.
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.put(entry.getKey(), entry.getValue());
                }
            }
        }
        int volleyMethod;
        String fullUrl = url;
        if (method == HttpMethod.GET) {
            volleyMethod = Request.Method.GET;
            if (!form.isEmpty()) {
                Uri.Builder builder = Uri.parse(url).buildUpon();
                for (Map.Entry<String, String> entry : form.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                fullUrl = builder.build().toString();
            }
        } else {
            volleyMethod = Request.Method.POST;
        }
        LogUtils2.d(TAG, tag + " --> " + fullUrl + " " + form);

        Request<String> request = new Request<String>(volleyMethod, fullUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils2.e(TAG, tag + " <-- " + error);
                if (listener != null) {
                    listener.onFailure(null, httpResponse);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return getMethod() == Method.POST ? form : null;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                String token = SpUtil.getInstance().getToken();
                if (!TextUtils.isEmpty(token)) {
                    headers.put("token", token);
                }
                return headers;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String body;
                try {
                    body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    body = new String(response.data);
                }
                if (response.headers != null && response.headers.containsKey("Set-Cookie")) {
                    HttpConfig.Session.cookie = response.headers.get("Set-Cookie");
                }
                return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public void deliverError(VolleyError error) {
                // Volley marks only answers delivered; a failure is an answer too.
                markDelivered();
                super.deliverError(error);
            }

            @Override
            protected void deliverResponse(String body) {
                LogUtils2.d(TAG, tag + " <-- " + body);
                if (listener != null) {
                    deliver(tag, body, responseClass, listener, httpResponse);
                }
            }
        };
        request.setTag(tag);
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
        queue.add(request);
        return request;
    }

    private static void deliver(String tag, String body, Class<? extends ApiResponse> responseClass,
                                RequestListener listener, HttpResponse httpResponse) {
        ApiResponse response = null;
        try {
            response = JSON.parseObject(body, responseClass);
        } catch (Exception e) {
            LogUtils2.e(TAG, tag + " 解析出错：" + e.getMessage());
        }
        if (response == null || response.getErrCode() == null) {
            listener.onFailure(null, httpResponse);
            return;
        }
        response.setRequestTag(tag);
        response.beanJson = body;
        int errCode = response.getErrCode();
        if (errCode == CODE_SUCCESS) {
            listener.onSuccess(response, httpResponse);
        } else if (errCode == CODE_TOKEN_INVALID) {
            listener.onTokenInvalid(response.getMessage(), httpResponse);
        } else {
            listener.onFailure(response, httpResponse);
        }
    }
}
