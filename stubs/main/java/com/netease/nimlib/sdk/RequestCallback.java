// Stand-in for the NetEase NIM SDK: the answer to an asynchronous request.
package com.netease.nimlib.sdk;

/**
 * Called once, on the main thread, with the result of a request. Failures carry a code (see
 * {@link ResponseCode}); anything unexpected arrives as an exception. onFailed and onException do
 * nothing unless overridden, since some callers only handle success.
 */
public interface RequestCallback<T> {
    void onSuccess(T param);

    default void onFailed(int code) {
    }

    default void onException(Throwable exception) {
    }
}
