package com.cynemex.base.http;

/**
 * What HttpUtils calls on the main thread when an answer arrives: errCode 0 is a success, the
 * token-invalid code ends the session, anything else (or no parsable answer, response null) is a
 * failure.
 */
public interface RequestListener {

    void onSuccess(ApiResponse response, HttpResponse httpResponse);

    void onFailure(ApiResponse response, HttpResponse httpResponse);

    void onTokenInvalid(String message, HttpResponse httpResponse);
}
