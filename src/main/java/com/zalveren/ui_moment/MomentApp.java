package com.zalveren.ui_moment;

import android.app.Application;

import androidx.annotation.Keep;

import com.zalveren.library.commonlibrary.AppProxy;

/**
 * 动态
 */
@Keep
public class MomentApp extends AppProxy {
    /**
     * Empty: this module does nothing when the app starts.
     */
    @Override
    protected void initModuleApp(Application application) {

    }
}
