// Stand-in for the NetEase NIM SDK: the callback every observe* registration takes.
package com.netease.nimlib.sdk;

import java.io.Serializable;

/** Receives one kind of event; the stand-in calls it on the main thread. */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
