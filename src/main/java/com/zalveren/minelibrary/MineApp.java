/*
 * Registers this module with AppProxy startup; initModuleApp does nothing here, and @Keep keeps
 * the class through code shrinking.
 */
package com.zalveren.minelibrary;

import android.app.Application;

import androidx.annotation.Keep;

import com.zalveren.library.commonlibrary.AppProxy;

/**
 * 我的
 */

@Keep
public class MineApp extends AppProxy {
    @Override
    protected void initModuleApp(Application application) {

    }
}
