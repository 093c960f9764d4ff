// Stand-in for the NetEase NIM SDK: a pending result that can be given up.
package com.netease.nimlib.sdk;

/** After abort() the callback is no longer called. */
public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
