// Stand-in for the OkGo HTTP library: hands requests on to OkHttp.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Request callback. convertResponse runs on an OkHttp worker thread; every other method runs
 * on the main thread.
 */
public abstract class AbsCallback<T> {

    /** Called on the main thread before the request is sent. */
    public void onStart(Request<T, ? extends Request> request) {
    }

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    /** Turns the raw OkHttp response into the body handed to onSuccess. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void downloadProgress(Progress progress) {
    }
}
