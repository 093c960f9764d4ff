package com.netease.nim.uikit.refactor.inm.observer;

import android.app.Activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.zalveren.library.commonlibrary.widget.lifecycle.UnreadCountObserver;

import java.util.List;

/**
 * Tells a host screen the total of unread messages each time messages arrive, while the screen
 * lives (from toRegister until it is destroyed). The host must be an UnreadCountObserver.
 */
public final class NimGlobalMsgReceicerObserver implements LifecycleObserver {

    private final UnreadCountObserver host;
    private final Observer<List<IMMessage>> incoming = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            host.onMsgUnreadCountChangedObserver(NIMClient.getService(MsgService.class).getTotalUnreadCount());
        }
    };

    private NimGlobalMsgReceicerObserver(UnreadCountObserver host) {
        this.host = host;
    }

    public static void toRegister(Activity activity) {
        if (!(activity instanceof UnreadCountObserver) || !(activity instanceof LifecycleOwner)) {
            return;
        }
        NimGlobalMsgReceicerObserver observer = new NimGlobalMsgReceicerObserver((UnreadCountObserver) activity);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(observer.incoming, true);
        ((LifecycleOwner) activity).getLifecycle().addObserver(observer);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incoming, false);
    }
}
