package com.cynemex.driver.net;

import com.cynemex.base.utils.LogUtils2;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Unwraps the envelope for a ResultCallback: errCode 0 gives onSuccess(data), any other code
 * onFailure(code, message). A call that fails on the network gives onFailure with the HTTP status
 * (or "-1") and the network message. Callers observe on the main thread, so callbacks arrive there.
 */
public class ResultSubscriber<T> extends Subscriber<BaseResponse<T>> {
    private static final String TAG = "ResultSubscriber";

    private final ResultCallback<T> callback;

    public ResultSubscriber(ResultCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils2.e(TAG, "请求失败：" + e);
        String code = e instanceof HttpException ? String.valueOf(((HttpException) e).code()) : "-1";
        callback.onFailure(code, "网络异常,请检查网络");
    }

    @Override
    public void onNext(BaseResponse<T> response) {
        if (response.getErrCode() == 0) {
            callback.onSuccess(response.getData());
        } else {
            callback.onFailure(String.valueOf(response.getErrCode()), response.getMessage());
        }
    }
}
