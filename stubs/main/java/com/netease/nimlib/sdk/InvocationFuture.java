// Stand-in for the NetEase NIM SDK: the pending result of a service call.
package com.netease.nimlib.sdk;

/** The call has already been carried out; the callback gets its outcome on the main thread. */
public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
