package com.zalveren.ui_base.login;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.zalveren.library.commonlibrary.route.server.ARouterNimLoginServer;
import com.zalveren.library.commonlibrary.route.server.NimRequestCallback;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The IM login that the login presenters call after the app login (ARouterNimLoginServer). Its
 * implementation belongs to the message module (ARouterNimLoginServerImpl on the IM stand-in),
 * which is not in the build yet; until it is, the tests register this one with ARouter, which
 * accepts the IM account and token that the app login handed out. Once the real provider is in
 * the build, install() leaves it in place.
 */
public class ImLoginStandIn implements ARouterNimLoginServer {

    private static final String PATH = "/test/ImLoginStandIn";

    @SuppressWarnings("unchecked")
    static void install() throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        Map<String, RouteMeta> providers = (Map<String, RouteMeta>) field(warehouse, "providersIndex");
        if (providers.containsKey(ARouterNimLoginServer.class.getName())) {
            return;
        }
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, ImLoginStandIn.class, PATH, "test", null, -1, Integer.MIN_VALUE);
        providers.put(ARouterNimLoginServer.class.getName(), meta);
        ((Map<String, RouteMeta>) field(warehouse, "routes")).put(PATH, meta);
    }

    private static Object field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public ARouterNimLoginServer addLifecycleObserver(LifecycleOwner lifecycleOwner) {
        return this;
    }

    @Override
    public void loginIm(String nimAccount, String nimToken, NimRequestCallback requestCallback) {
        requestCallback.onStart();
        if (nimAccount == null || nimAccount.isEmpty() || nimToken == null || nimToken.isEmpty()) {
            requestCallback.onFailed(302);
        } else {
            requestCallback.onSuccess(nimAccount, nimToken, null);
        }
    }
}
