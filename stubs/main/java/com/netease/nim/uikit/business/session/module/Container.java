// Stand-in for the NetEase NIM UIKit: what a chat screen's parts share: the screen, the conversation and the sender.
package com.netease.nim.uikit.business.session.module;

import android.app.Activity;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class Container {
    public final Activity activity;
    public final String account;
    public final SessionTypeEnum sessionType;
    public final ModuleProxy proxy;
    public final boolean proxySend;

    public Container(Activity activity, String account, SessionTypeEnum sessionType, ModuleProxy proxy, boolean proxySend) {
        this.activity = activity;
        this.account = account;
        this.sessionType = sessionType;
        this.proxy = proxy;
        this.proxySend = proxySend;
    }
}
