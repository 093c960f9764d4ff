// Stand-in for the NetEase NIM SDK: a RequestCallback that folds all three outcomes into one call.
package com.netease.nimlib.sdk;

/**
 * Success arrives as code 200 with the result, a failure as its code with a null result, an
 * exception as code {@link ResponseCode#RES_EXCEPTION} with the throwable.
 */
public abstract class RequestCallbackWrapper<T> implements RequestCallback<T> {

    public abstract void onResult(int code, T result, Throwable exception);

    @Override
    public void onSuccess(T param) {
        onResult(ResponseCode.RES_SUCCESS, param, null);
    }

    @Override
    public void onFailed(int code) {
        onResult(code, null, null);
    }

    @Override
    public void onException(Throwable exception) {
        onResult(ResponseCode.RES_EXCEPTION, null, exception);
    }
}
