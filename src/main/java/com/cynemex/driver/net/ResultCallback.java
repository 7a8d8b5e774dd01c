package com.cynemex.driver.net;

/**
 * The result of one Retrofit call: the envelope's data, or the error code and message.
 */
public interface ResultCallback<T> {
    void onSuccess(T data);

    void onFailure(String code, String message);
}
