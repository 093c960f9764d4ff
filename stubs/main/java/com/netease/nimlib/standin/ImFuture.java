// Stand-in for the NetEase NIM SDK: the future every asynchronous call of the stand-in returns.
package com.netease.nimlib.standin;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

/**
 * The call is carried out when the future is made; setCallback posts its outcome to the main
 * thread (onSuccess, onFailed(code) for an ImException, onException for anything else).
 */
public final class ImFuture<T> implements AbortableFuture<T> {

    interface Call<T> {
        T call();
    }

    private final T result;
    private final int code;
    private final Throwable error;
    private volatile boolean aborted;

    private ImFuture(T result, int code, Throwable error) {
        this.result = result;
        this.code = code;
        this.error = error;
    }

    static <T> ImFuture<T> of(Call<T> call) {
        try {
            return new ImFuture<>(call.call(), ResponseCode.RES_SUCCESS, null);
        } catch (ImException e) {
            return new ImFuture<>(null, e.code, null);
        } catch (RuntimeException e) {
            return new ImFuture<>(null, ResponseCode.RES_EXCEPTION, e);
        }
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        ImServer.post(() -> {
            if (aborted) {
                return;
            }
            if (error != null) {
                callback.onException(error);
            } else if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
