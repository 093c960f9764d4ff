package com.zalveren.baseapp.app;

import android.app.Application;

import androidx.annotation.Keep;

import com.brirovio.sina.libcommon.utils.AppFontManager;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.zalveren.library.commonlibrary.AppProxy;

/**
 * 程序入口: the shared HTTP client and the app's fonts.
 */
@Keep
public class MainApp extends AppProxy {

    @Override
    protected void initModuleApp(Application application) {
        RequestBuilder2.init(application);
        AppFontManager.init(application);
    }
}
