/*
 * Builds Retrofit service proxies from one BaseRetrofitHelper per base URL, cached in a static
 * map. Every public getter passes the same base URL to create2, so they all share one helper and
 * its Retrofit instance, which is made on first use.
 */
package com.zalveren.library.http;

import android.util.ArrayMap;

import com.zalveren.library.httplibrary.BaseRetrofitHelper;

import java.util.Map;

public class ApiServiceFactory extends BaseRetrofitHelper {

    private static volatile Map<String, ApiServiceFactory> instances = new ArrayMap<>();

    private ApiServiceFactory(String baseUrl) {
        super(baseUrl);
    }

    private static <T> T create2(String baseUrl, Class<T> service) {
        ApiServiceFactory retrofitHelper = instances.get(baseUrl);
        if (retrofitHelper == null) {
            synchronized (ApiServiceFactory.class) {
                // Checked again under the class lock so two threads that both missed the first
                // lookup do not each create a helper.
                retrofitHelper = instances.get(baseUrl);
                if (retrofitHelper == null) {
                    retrofitHelper = new ApiServiceFactory(baseUrl);
                    instances.put(baseUrl, retrofitHelper);
                }
            }
        }
        return retrofitHelper.getRetrofit().create(service);
    }

    public static ApiServiceC getServiceC() {
        return create2("", ApiServiceC.class);
    }

    public static ApiServicePHP getServicePHP() {
        return create2("", ApiServicePHP.class);
    }

    public static ApiService getService() {
        return create2("", ApiService.class);
    }

    public static ApiService getSecondService() {
        return create2("", ApiService.class);
    }

    public static ApiService getThirdService() {
        return create2("", ApiService.class);
    }
}
