/*
 * Wraps an OkHttp response body so that each read from its source reports the URL, the bytes read
 * so far and the declared length to a listener. Content length and type are passed through from
 * the wrapped body.
 */
package com.brirovio.sina.dr.util.image.glide.progress;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 实现一个包含进度回调的ResponseBody
 */
public class ProgressResponseBody extends ResponseBody{
    private ResponseBody responseBody;
    private ProgressListener listener;
    private BufferedSource cachedSource;
    private String url;


    public ProgressResponseBody(String url, ResponseBody responseBody, ProgressListener listener) {
        this.url = url;
        this.responseBody = responseBody;
        this.listener = listener;
    }


    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // The wrapped source is built once and cached, so repeated source() calls share one
        // running byte count.
        if (cachedSource == null) {
            cachedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return cachedSource;
    }

    /**
     * 包装完成的BufferedSource
     * 通过该 Source 监听读取时的进度
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long totalRead = 0L;

            @Override
            public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read()函数返回这次读到的byte数.如果到了文件末尾则返回-1
                totalRead += bytesRead != -1 ? bytesRead : 0;
                if (listener != null){
                    // A 1000-byte body read as 600 then 400 bytes reports (600, 1000, false), then
                    // (1000, 1000, false), then (1000, 1000, true) on the end-of-stream read. The
                    // length is -1 when the server declared none.
                    listener.progress(url, totalRead, contentLength(), bytesRead == -1, null);
                }
                return bytesRead;
            }
        };
    }
}
