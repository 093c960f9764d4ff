/*
 * Lazily built singleton that keeps one AppPreferences and one ScreenHelper. Each getter creates
 * its object from the given context on first use and then ignores later contexts, while
 * initManagers replaces both objects unconditionally.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

/**
 * 服务提供者
 */
public class ServiceManager {
    private static ServiceManager instance;

    private AppPreferences secondaryManager;

    private ScreenHelper primaryManager;

    private ServiceManager() {

    }

    public static ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public AppPreferences getSecondaryManager(Context context) {
        if (secondaryManager == null) {
            secondaryManager = new AppPreferences(context);
        }
        return secondaryManager;
    }

    /**
     * Calling this after a getter has run gives later callers new instances, while earlier callers
     * keep the old ones.
     */
    public void initManagers(Context context) {
        primaryManager = new ScreenHelper(context);
        secondaryManager = new AppPreferences(context);
    }

    public ScreenHelper getPrimaryManager(Context context) {
        if (primaryManager == null) {
            primaryManager = new ScreenHelper(context);
        }
        return primaryManager;
    }

}
