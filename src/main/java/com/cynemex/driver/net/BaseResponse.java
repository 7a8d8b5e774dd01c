package com.cynemex.driver.net;

/**
 * The server's envelope on the Retrofit path: errCode 0 is a success and data holds the answer;
 * any other code is a failure whose message is shown.
 */
public class BaseResponse<T> {
    private int errCode;
    private String message;
    private T data;

    public int getErrCode() {
        return errCode;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
