package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;

/**
 * The live module's view of the sign-in: whether the local user is a signed-in user (a visitor
 * has sign type -1, see WutaLiveSDK.initInfo).
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** True when there is no local user or it signed in as a visitor. */
    public boolean isSignTypeMissing() {
        return AppKernelManager.localUser == null || AppKernelManager.localUser.getSignType() == -1;
    }
}
