package com.netease.nim.uikit.refactor.inm.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nim.uikit.refactor.inm.helper.MessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

/**
 * Registers the recent-contact, system-message and unread-count observers on the owner's ON_CREATE
 * and unregisters them on ON_DESTROY. Events are forwarded to the single bound listener.
 */
public class NimContactObserver {

    private OnRecentContactChangeObserver mOnRecentContactChangeObserver;

    /**
     * 系统消息观察者
     */
    private Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            String text = "系统消息推送 onEvent: " + MessageHelper.getVerifyNotificationText(message);
            if (message.getType() == SystemMessageType.AddFriend) {
                AddFriendNotify attachData = (AddFriendNotify) message.getAttachObject();
                if (attachData != null) {
                    if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT) {

                    } else if (attachData.getEvent() == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {

                    } else if (attachData.getEvent() == AddFriendNotify.Event.RECV_REJECT_ADD_FRIEND) {

                    } else if (attachData.getEvent() == AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST) {

                    }
                }
            }
        }
    };
    /**
     * 系统消息未读数观察者
     */
    private Observer<Integer> sysMsgUnreadCountChangedObserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer unreadCount) {
            // The listener is null before bindObserver and after ON_DESTROY, so events are dropped
            // then.
            if (mOnRecentContactChangeObserver == null) {
                return;
            }
            mOnRecentContactChangeObserver.observeUnreadCountChange(unreadCount);
        }
    };

    /**
     * Registering with the owner's lifecycle replays ON_CREATE if the owner has already passed it,
     * so the SDK observers are still registered.
     */
    private NimContactObserver(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().addObserver(new MyObserver());
    }

    public static void deleteRecentContact(RecentContact recent) {
        NIMClient.getService(MsgService.class).deleteRecentContact(recent);
    }

    public static void deleteRecentContact2(String contactId, SessionTypeEnum sessionType) {
        NIMClient.getService(MsgService.class).deleteRecentContact2(contactId, sessionType);
    }

    public static List<String> getFriendAccounts() {
        return NIMClient.getService(FriendService.class).getFriendAccounts();
    }

    public static void getUserInfoList(List<String> accounts) {
        NIMClient.getService(UserService.class).getUserInfoList(accounts);
    }

    public static NimContactObserver newInstance(LifecycleOwner lifecycleOwner) {
        return new NimContactObserver(lifecycleOwner);
    }

    private final Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            // Same null guard as the unread observer: no listener means the event is dropped.
            if (mOnRecentContactChangeObserver == null) {
                return;
            }
            mOnRecentContactChangeObserver.observeRecentContact(recentContacts);
        }
    };

    private final Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            if (mOnRecentContactChangeObserver == null) {
                return;
            }
            mOnRecentContactChangeObserver.observeRecentContactDeleted(recentContact);
        }
    };

    private void observeRecentContact(boolean observer) {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        //观察最近联系人列表
        service.observeRecentContact(recentContactObserver, observer);
        //观察会话删除
        service.observeRecentContactDeleted(recentContactDeletedObserver, observer);
    }

    private void observeUnreadCountChange(boolean observer) {
        // The same field instance is passed on register and unregister, so the SDK can match the
        // two calls.
        NIMClient.getService(SystemMessageObserver.class).observeUnreadCountChange(sysMsgUnreadCountChangedObserver, observer);
    }

    public static void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer) {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(observer, false);
    }

    /**
     * The result arrives asynchronously through the given callback, not as a return value.
     */
    public static void queryRecentContacts(RequestCallbackWrapper<List<RecentContact>> requestCallbackWrapper) {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(requestCallbackWrapper);
    }

    /**
     * 观察和注册 系统消息
     */
    private void registerSystemObserver(boolean observer) {
        // true registers the system-message observer, false removes it.
        NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, observer);
    }

    public static void updateRecent(RecentContact recent) {
        NIMClient.getService(MsgService.class).updateRecent(recent);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void bindObserver(OnRecentContactChangeObserver observer) {
        mOnRecentContactChangeObserver = observer;
    }

    public interface OnRecentContactChangeObserver {
        /**
         * 观察最近联系人变化
         */
        void observeRecentContact(List<RecentContact> recentContactList);

        /**
         * 观察会话删除
         */
        void observeRecentContactDeleted(RecentContact recentContact);

        /**
         * 观察未读数变化
         */
        void observeUnreadCountChange(int unreadCount);
    }

    /**
     * Only ON_CREATE and ON_DESTROY do work. ON_RESUME and ON_PAUSE are empty hooks.
     */
    public class MyObserver implements LifecycleObserver {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            observeRecentContact(true);
            registerSystemObserver(true);
            observeUnreadCountChange(true);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {

        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // The listener is cleared before unregistering, so any event delivered meanwhile stops
            // at the null checks.
            mOnRecentContactChangeObserver = null;

            observeRecentContact(false);
            observeUnreadCountChange(false);
            registerSystemObserver(false);
        }
    }
}
