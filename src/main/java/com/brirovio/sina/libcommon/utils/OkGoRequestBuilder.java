/*
 * Implements the request builder on top of the OkGo library: init configures OkGo's shared OkHttp
 * client, doRequest turns the collected params into a GET or POST, download saves a URL to a file
 * and reports through a DownloadListener, and cancel aborts calls by tag. Every request and
 * download carries the builder's tag, so one cancel(tag) stops them together. URLs pass through
 * AppDomainConfig.rewriteUrl first unless encodeUrl was switched off. The static helpers build an
 * HTTPS client on the platform trust store, a response-caching interceptor and a 307 redirect
 * interceptor, none of which init adds itself.
 */
package com.brirovio.sina.libcommon.utils;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;

import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkGoRequestBuilder extends RequestBuilder2 {


    /**
     * Builds a standalone client whose TLS checks use the platform's default trust anchors; any
     * setup exception is rethrown unchecked, so callers never get null back.
     */
    public static OkHttpClient createHttpsClient() {
        OkHttpClient client = null;
        try {
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default certificate store.
            trustManagerFactory.init((KeyStore) null);
            // The first manager from the default factory is cast to X509TrustManager because
            // OkHttp takes an X509 manager alongside the socket factory.
            final X509TrustManager trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();


            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, trustManager);

            client = builder.build();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return client;
    }
    public static Interceptor cacheInterceptor() {
        Interceptor cacheControl = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response originalResponse = chain.proceed(request);
                CacheControl cache = new CacheControl.Builder()
                        .maxAge(2, TimeUnit.MINUTES)
                        .build();
                return originalResponse.newBuilder()
                        .header("Cache-Control", cache.toString())
                        .removeHeader("Pragma")
                        .build();
            }
        };
        return cacheControl;
    }

    @Override
    public void doRequest(String url, Params params, final Params headers,boolean isPost, final JsonCallback callback) {
        // The flag defaults to true in the base class, so rewriting happens unless
        // setEncodeUrl(false) was called.
        if (encodeUrl) {
            url = AppDomainConfig.rewriteUrl(url);
        }
        boolean isEmptyFlag = false;
        if (callback == null) {
            isEmptyFlag = true;
        }
        // OkGo's execute needs a callback object, so a missing caller callback is replaced by one
        // that discards the result.
        final EmptyCallback emptyCallback = isEmptyFlag ? new EmptyCallback() : null;
        if (isPost) {
            PostRequest postRequest = OkGo.post(url)
                    .tag(tag);
            // Params go in as a plain map, so of duplicate names only the last value survives; a
            // null Params passes null to OkGo.
            postRequest = (PostRequest) postRequest.params(params!=null ? params.toMap() : null);
            if (headers != null) {
                // 头部条目作为上传文件的路径
                for (NameValue header : headers.getEntries()) {
                    // Each entry's name is the form field and its value a local file path, also
                    // used as the file name; e.g. addHeader("avatar", "/sdcard/a.jpg") uploads
                    // that file as field avatar and switches the request to multipart.
                    postRequest.params(header.name,new File(header.value), header.value);
                    postRequest.isMultipart(true);
                }
            }
            postRequest.execute(callback == null ? emptyCallback : callback);
        } else {
            GetRequest getRequest = OkGo.get(url)
                    .tag(tag);
            // GET requests ignore the headers argument entirely, so no files are attached.
            getRequest = (GetRequest) getRequest.params(params!=null ? params.toMap() : null);

            getRequest.execute(callback == null ? emptyCallback : callback);

        }
    }

    @Override
    public void download(String url, String path, String fileName, final DownloadListener downloadListener) {
        if (encodeUrl) {
            url = AppDomainConfig.rewriteUrl(url);
        }
        // A slash in fileName moves its leading part into the directory: path "/data/dl" with
        // "img/a.png" becomes directory "/data/dl/img" and file "a.png"; a slash only at position
        // 0 is left in the name, since index must be above 0.
        int index = fileName.lastIndexOf("/");
        if (index > 0) {
            String ext = fileName.substring(0, index);
            path = path + "/" + ext;
            fileName = fileName.substring(index + 1);
        }
        String dirPath = path;
        File dir = new File(dirPath);
        // Missing directories are created before the request so FileCallback can write into
        // dirPath; the mkdirs result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }



        ((GetRequest) OkGo.get(url)
                .tag(this.tag))
                .execute(new FileCallback(dirPath, fileName) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        if (downloadListener != null) {
                            // OkGo reports fraction as a value from 0 to 1, passed through
                            // unchanged.
                            downloadListener.onProgress(progress.fraction);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<File> response) {
                        response.getException().toString();
                        if (downloadListener != null) {
                            downloadListener.onError();
                        }
                    }

                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                        if (downloadListener != null) {
                            // Reports the absolute path of the file FileCallback wrote.
                            downloadListener.onSuccess(response.body().getAbsolutePath());
                        }
                    }
                });
    }

    /**
     * 用于忽略回调的callback
     */
    private static class EmptyCallback extends AbsCallback {

        @Override
        public void onSuccess(com.lzy.okgo.model.Response response) {

        }

        @Override
        public Object convertResponse(Response response) throws Throwable {
            // Returning null means the response body is never converted; the call is only run to
            // completion.
            return null;
        }
    }


    public static class RedirectInterceptor implements Interceptor {


        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int code = response.code();
            if(code==307){
                String location = response.headers().get("Location");
                AppLogger.logMessage("ok 重定向" , location);
                location = location.replace("http://","https://");
                location = location.replace(":2080","");
                Request newRequest = request.newBuilder().url(location).build();
                response.close();
                response = chain.proceed(newRequest);
            }
            return response;
        }
    }


    @Override
    public void cancel(Object tag) {
        // Cancels queued and running OkGo calls sharing the tag given to setTag, downloads
        // included.
        OkGo.getInstance().cancelTag(tag);
    }

    /**
     * Configures OkGo's global client and must run before any doRequest or download: body-level
     * logging under the "OkGo" tag, 10 s read and connect timeouts, a 60 s write timeout, an
     * in-memory cookie jar that is lost when the process ends, and OkGo's retry count set to 2.
     */
    public static void init(Application application) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo");
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);

        builder.readTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);
        builder.connectTimeout(10000L, TimeUnit.MILLISECONDS);
        builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

        OkGo.getInstance().init(application)
                .setOkHttpClient(builder.build())
                .setRetryCount(2);

    }
}
