// Stand-in for the NetEase NIM SDK: a refused request inside the IM stand-in, carrying its result code.
package com.netease.nimlib.standin;

/** Thrown by ImServer; ImFuture turns it into RequestCallback.onFailed(code). */
public class ImException extends RuntimeException {
    public final int code;

    public ImException(int code) {
        super("NIM stand-in result code " + code);
        this.code = code;
    }
}
