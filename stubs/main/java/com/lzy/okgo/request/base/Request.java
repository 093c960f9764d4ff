// Stand-in for the OkGo HTTP library: hands requests on to OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * Base of GET and POST requests: collects url, tag and params, then runs the call on OkHttp's
 * dispatcher and posts the callbacks to the main thread.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /** Adds every entry; a null or empty map adds nothing. */
    public R params(Map<String, String> params) {
        if (params != null) {
            this.params.putAll(params);
        }
        return (R) this;
    }

    /** Builds the OkHttp request from url, tag and params. */
    protected abstract okhttp3.Request generateRequest();

    /**
     * Sends the request asynchronously. onStart runs on the main thread first; the body is
     * converted on an OkHttp thread; onSuccess or onError is then posted to the main thread.
     * A cancelled call gets no callback.
     */
    public void execute(final AbsCallback<T> callback) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(Request.this);
                Call call;
                try {
                    call = OkGo.getInstance().getOkHttpClient().newCall(generateRequest());
                } catch (RuntimeException e) {
                    callback.onError(Response.<T>error(e));
                    return;
                }
                enqueue(call, callback, 0);
            }
        });
    }

    private void enqueue(Call call, final AbsCallback<T> callback, final int attempt) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (e instanceof SocketTimeoutException && attempt < OkGo.getInstance().getRetryCount()) {
                    enqueue(call.clone(), callback, attempt + 1);
                } else if (!call.isCanceled()) {
                    deliverError(callback, e);
                }
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    int code = response.code();
                    if (code == 404 || code >= 500) {
                        deliverError(callback, new IOException("HTTP " + code + " " + response.message()));
                        return;
                    }
                    final T body = callback.convertResponse(response);
                    OkGo.getInstance().getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(Response.success(body));
                        }
                    });
                } catch (Throwable t) {
                    deliverError(callback, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverError(final AbsCallback<T> callback, final Throwable t) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(Response.<T>error(t));
            }
        });
    }
}
