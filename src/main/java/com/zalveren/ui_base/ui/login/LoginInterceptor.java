/*
 * ARouter interceptor with priority 8 that runs on each navigation. A route whose extra value is
 * -200 is halted while LoginManager reports no login. Every other route, and a -200 route with a
 * logged-in user, goes straight on through onContinue.
 */
package com.zalveren.ui_base.ui.login;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.zalveren.library.commonlibrary.bean.event.NeedLoginEvent;
import com.zalveren.library.commonlibrary.utils.AppActivityStack;
import com.zalveren.library.commonlibrary.utils.LoginManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 拦截登录
 */
@Interceptor(name = "拦截登录", priority = 8)
public class LoginInterceptor implements IInterceptor {
    @Override
    public void init(Context context) {

    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        int extra = postcard.getExtra();

        Bundle extras = postcard.getExtras();

        if (-200 == extra && !LoginManager.getInstance().isLoggedIn()) {

            Activity activity = AppActivityStack.getInstance().getTopActivity();
            // The popup needs a support FragmentManager, so if the top activity is not a
            // FragmentActivity, or is null, no popup appears, but the event is still posted and
            // the navigation is still interrupted.
            if (activity instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) activity;
                LoginManager.getInstance().showLoginPopup(fragmentActivity.getSupportFragmentManager());
            }

            NeedLoginEvent loginEvent = new NeedLoginEvent(path);
            loginEvent.setExtraData(extras);
            // The event is posted sticky, so a subscriber that registers after this point still
            // receives the blocked path and its extras.
            EventBus.getDefault().postSticky(loginEvent);
            // Interrupting ends the interceptor chain, so the target is not opened and the
            // navigation caller gets this exception.
            callback.onInterrupt(new RuntimeException("需要登录"));
        } else
            callback.onContinue(postcard);
    }
}
