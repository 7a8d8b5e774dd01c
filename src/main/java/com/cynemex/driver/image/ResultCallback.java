/*
 * Delivers either the value through onResult or an ApiException through onError.
 */
package com.cynemex.driver.image;

/**
 * 人脸核验服务的结果回调，在主线程调用
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onError(ApiException error);
}
