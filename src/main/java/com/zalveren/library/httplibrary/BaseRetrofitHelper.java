package com.zalveren.library.httplibrary;

import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.zalveren.library.http.SignConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * One Retrofit per base URL: signed request bodies, JSON or plain-text answers, RxJava calls.
 * An empty base URL means the app's default host.
 */
public class BaseRetrofitHelper {

    private static final String DEFAULT_HOST = "https://api.host.example/";

    private final Retrofit retrofit;

    public BaseRetrofitHelper(String baseUrl) {
        String url = AppDomainConfig.rewriteUrl(baseUrl == null || baseUrl.isEmpty() ? DEFAULT_HOST : baseUrl);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(url.endsWith("/") ? url : url + "/")
                .client(client)
                .addConverterFactory(SignConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
