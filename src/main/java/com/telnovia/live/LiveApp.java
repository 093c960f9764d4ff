/*
 * Registers the live module with the app and configures the live SDK. When the module is set up,
 * initModuleApp starts WutaConService and then calls initLiveSDK with isInit true. Both
 * updateSDKInfo variants repeat that SDK call later, so changes to login state reach the SDK.
 */
package com.telnovia.live;

import android.app.Application;
import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.zalveren.library.commonlibrary.AppProxy;
import com.zalveren.library.commonlibrary.Constants;
import com.zalveren.library.commonlibrary.service.WutaConService;
import com.zalveren.library.commonlibrary.utils.DeviceUtils;
import com.zalveren.library.commonlibrary.utils.JsonUtils;
import com.zalveren.library.commonlibrary.utils.LoginManager;
import com.telnovia.live.init.WutaLiveSDK;

@Keep
@Route(path = "/live/LiveApp")
public class LiveApp extends AppProxy implements IProvider {

    private Application mApp;

    /**
     * Each call sends the current login state. The guest flag is the negation of isLoggedIn, so a
     * logged-out user counts as a guest. It also sends the login info as JSON, the fixed "101",
     * both channel constants and the device id.
     */
    public void initLiveSDK(Context context,boolean isInit){
        WutaLiveSDK.initInfo(context, isInit, !LoginManager.getInstance().isLoggedIn(), JsonUtils.toJson(LoginManager.getInstance().getLoginInfo()),"101", Constants.channel1,Constants.channel2, DeviceUtils.getDeviceId());
    }

    @Override
    protected void initModuleApp(Application mApp) {
        WutaConService.startService(mApp.getApplicationContext());
        initLiveSDK(mApp,true);

        this.mApp = mApp;
    }

    /** As the "/live/LiveApp" provider (LoginManager looks the class up by the route). */
    @Override
    public void init(Context context) {
    }

    public void updateSDKInfo() {
        // Uses the application from getApp() and passes isInit false, so this is a refresh rather
        // than a first init.
        initLiveSDK(getApp(),false);
    }

    public void updateSDKInfo(Application mAppContext, boolean isInit) {
        initLiveSDK(mAppContext,isInit);
    }
}
