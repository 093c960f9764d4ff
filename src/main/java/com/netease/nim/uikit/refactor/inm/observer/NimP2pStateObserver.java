/*
 * Keeps a one-to-one chat's title and subtitle in step with user info, friend and blacklist
 * changes, and online state. The LifecycleOwner given to newInstance drives subscription: the UI
 * kit observers are registered on ON_CREATE and unregistered on ON_DESTROY. Every callback reads
 * the session id from, and writes text back to, the OnChatChangeObserver set by bindObserver. That
 * observer must be bound before initChatFriendBuddyInfo or any event, or getSessionId throws a
 * NullPointerException. initChatFriendBuddyInfo fills both texts once, and later changes arrive
 * through the three kit observers.
 */
package com.netease.nim.uikit.refactor.inm.observer;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.main.OnlineStateChangeObserver;
import com.netease.nim.uikit.api.model.user.UserInfoObserver;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.List;
import java.util.Set;

public class NimP2pStateObserver {

    //==============================成员变量========================================================
    private OnChatChangeObserver mOnChatChangeObserver;
    /**
     * True between the owner's ON_RESUME and ON_PAUSE, false otherwise and before the first
     * resume.
     */
    private boolean isResume;


    //==============================构造观察者类========================================================
    private NimP2pStateObserver(LifecycleOwner lifecycleOwner) {
        // androidx brings a newly added observer up to the owner's current state, so if the owner
        // is already created, onCreate runs here and registers the kit observers at once.
        lifecycleOwner.getLifecycle().addObserver(new MyObserver());
    }

    private void displayOnlineState() {
        // When the kit has online state turned off, the subtitle is left as it was rather than
        // cleared.
        if (!NimUIKitImpl.enableOnlineState()) {
            return;
        }

        // The content provider maps the peer account to a short status string, which becomes the
        // subtitle.
        setSubTitle(NimUIKitImpl.getOnlineStateContentProvider().getSimpleDisplay(getSessionId()));
    }

    private String getSessionId() {
        return mOnChatChangeObserver.getSessionId();
    }

    public static NimP2pStateObserver newInstance(LifecycleOwner lifecycleOwner) {
        return new NimP2pStateObserver(lifecycleOwner);
    }


    /**
     * Passing true subscribes and false unsubscribes; the same field instances are used both times
     * so removal matches the earlier registration.
     */
    private void registerObservers(boolean register) {
        NimUIKit.getUserInfoObservable().registerObserver(userInfoObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
         // The online-state listener is touched only when the feature is on, and this is checked
         // again at destroy time.
         if (NimUIKit.enableOnlineState()) {
            NimUIKit.getOnlineStateChangeObservable().registerOnlineStateChangeListeners(onlineStateChangeObserver, register);
        }
    }

    private void requestBuddyInfo() {
        // The title is the display name UserInfoHelper resolves for the peer account as a P2P
        // session.
        setTitle(UserInfoHelper.getUserTitleName(getSessionId(), SessionTypeEnum.P2P));

    }

    private void setSubTitle(String subTitle) {
        mOnChatChangeObserver.setSubTitle(subTitle);
    }

    private void setTitle(String title) {
        // Forwards to the interface method as it is spelled, seTitle.
        mOnChatChangeObserver.seTitle(title);
    }

    /**
     * ***************************************观察者事件**********************************************
     */
    private UserInfoObserver userInfoObserver = new UserInfoObserver() {
        @Override
        public void onUserInfoChanged(List<String> accounts) {
            // Events come in batches of changed accounts, and only a batch holding the current
            // peer matters; for example, ["a","b"] with session "c" returns without touching the
            // title.
            if (!accounts.contains(getSessionId())) {
                return;
            }

            requestBuddyInfo();
        }
    };

    /**
     * All four callbacks ignore the account list and recompute the peer's title, so any friend or
     * blacklist change refreshes it.
     */
    private ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(getSessionId(), SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(getSessionId(), SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(getSessionId(), SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(getSessionId(), SessionTypeEnum.P2P));
        }
    };

    /**
     * Like the user-info observer, this filters on the peer account, here from a Set, before
     * refreshing the subtitle.
     */
    private OnlineStateChangeObserver onlineStateChangeObserver = new OnlineStateChangeObserver() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // 更新 toolbar
            if (!accounts.contains(getSessionId())) {
                return;
            }
            displayOnlineState();
        }
    };
    //==============================公共方法===================================================

    public void bindObserver(OnChatChangeObserver observer) {
        // Replaces any earlier target; later events and lookups use the new one.
        mOnChatChangeObserver = observer;
    }

    public void initChatFriendBuddyInfo() {
        // Title first, then subtitle; the subtitle step is skipped when online state is disabled.
        requestBuddyInfo();
        displayOnlineState();
    }



    /**
     * ***************************************观察者接口**********************************************
     */
    public interface OnChatChangeObserver {
        /**
         * The peer account, used both to filter change events and to look up title and online
         * text.
         */
        String getSessionId();
        void onGetP2PChatUserInfo(String displayName, boolean isBuddy);
        void showCommandMessage(String message);
        void setSubTitle(String subTitle);
        void seTitle(String title);
    }

    //===========================绑定生命周期观察者========================================
    public class MyObserver implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        public void onCreate() {
            // Subscribe when the owner is created so events are received for its whole life.
            registerObservers(true);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        public void onResume() {
            isResume = true;
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        public void onPause() {
            isResume = false;
        }


        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        public void onDestroy() {
            // Unsubscribe on destroy so the kit observables stop calling into this object.
            registerObservers(false);
        }



    }
}
