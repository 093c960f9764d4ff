/*
 * Reports download progress for image requests to every registered listener. getClient lazily
 * builds one shared OkHttpClient. Its interceptor wraps each response body in a
 * ProgressResponseBody that reports to the single dispatcher. The dispatcher then passes each
 * event on to the weakly held listeners added through addListener, which leave through
 * removeListener or once they are garbage collected.
 */
package com.brirovio.sina.dr.util.image.glide.progress;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.GlideException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 进度监听管理器
 */
public class ProgressManager {
    /**
     * Listeners are held weakly, so registering one does not keep it alive. The synchronized
     * wrapper guards single calls, while the dispatcher locks the whole list for its loop.
     */
    private static List<WeakReference<ProgressListener>> listeners =
            Collections.synchronizedList(new ArrayList<WeakReference<ProgressListener>>());

    //自定义一个ProgressListener，用于分发消息
    private static final ProgressListener dispatcher = new ProgressListener() {
        @Override
        public void progress(String url, long bytesRead, long totalBytes, boolean isDone, GlideException exception) {
            if (listeners == null || listeners.size() == 0) return;
            //遍历列表分发消息
            synchronized (listeners) {
            // With entries [A, cleared, B], A is called at index 0 and the cleared entry is
            // removed at 1. B shifts to 1 and is reached after the step back. Each live listener
            // gets the same url, byte counts, done flag and exception.
            for (int i = 0; i < listeners.size(); i++) {
                ProgressListener progressListener = listeners.get(i).get();
                if (progressListener == null) {
                    listeners.remove(i);
                    // 移除后下一个元素移到当前下标
                    i--;
                } else {
                    progressListener.progress(url, bytesRead, totalBytes, isDone, exception);
                }
            }
            }
        }
    };


    private ProgressManager() {}

    private static OkHttpClient client;

    //向OKHttpClient添加拦截器，用于分发Response的事件
    public static OkHttpClient getClient() {
        // The client is built on first call and reused, so every request made through it passes
        // the interceptor.
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(@NonNull Chain chain) throws IOException {
                            Request request = chain.request();
                            Response response = chain.proceed(request);
                            // The body is replaced with a wrapper keyed by the request URL, so
                            // progress is reported as the caller reads the body.
                            return response.newBuilder().body(
                                    new ProgressResponseBody(
                                            request.url().toString(),
                                            response.body(), dispatcher)
                            ).build();
                        }
                    }).build();
        }
        return client;
    }

    public static void addListener(ProgressListener l) {
        if (l == null) return;
        // A listener instance already present is not added twice, so it never receives duplicate
        // events.
        if (findListenerRef(l) == null)  listeners.add(new WeakReference<>(l));
    }

    private static WeakReference<ProgressListener> findListenerRef(ProgressListener l) {
        if (l == null) return null;
        if (listeners == null || listeners.size() == 0) return null;
        for (int i = 0; i < listeners.size(); i++) {
            WeakReference<ProgressListener> listener = listeners.get(i);
            // Matching is by identity, not equals.
            if (listener.get() == l) {
                return listener;
            }
        }
        return null;
    }

    public static void removeListener(ProgressListener l) {
        if (l == null) return;
        WeakReference<ProgressListener> ref = findListenerRef(l);
        if (ref != null) listeners.remove(ref);
    }
}
