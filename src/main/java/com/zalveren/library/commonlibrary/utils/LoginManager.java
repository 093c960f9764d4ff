/*
 * Keeps the login session as one LoginResultEntity, stored under "loginInfo" in a weak memory
 * cache backed by a disk cache. When both are empty, a visitor-only entity is built instead.
 * saveLoginInfo merges non-empty fields into the current entity, while cacheLoginInfo replaces it.
 * Both write to disk on a new thread, and a generation counter makes sure only the latest write
 * lands. visitorLogin fetches a visitor session and stores it through saveLoginInfo.
 * showLoginPopup allows one login dialog per FragmentManager.
 */
package com.zalveren.library.commonlibrary.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.zalveren.library.commonlibrary.AppProxy;
import com.zalveren.library.commonlibrary.Constants;
import com.zalveren.library.commonlibrary.popwindow.login.LoginPopupWindow;
import com.zalveren.library.commonlibrary.utils_kotlin.UserSessionKt;
import com.zalveren.library.http.ApiServiceFactory;
import com.zalveren.library.httplibrary.HttpResult;
import com.zalveren.library.model.LoginResultEntity;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class LoginManager implements Handler.Callback {
    private LoginPopupWindow currentPopup;
    /**
     * Read once when the class loads and replaced only by handleVisitorLogin. The fallback entity
     * built by getLoginInfo uses these values.
     */
    private static String tempId = UserSessionKt.getTempId();
    private static String tempToken = UserSessionKt.getTempToken();
    /**
     * Covers a popup whose show transaction has not run yet, when findFragmentByTag cannot find
     * it. The WHAT_REMOVE_WINDOW message removes the entry.
     */
    private final Map<FragmentManager, LoginPopupWindow> popups = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), this);
    private static final int WHAT_REMOVE_WINDOW = 0x2;
    /**
     * Each save or clear bumps diskGeneration under this lock. A background writer writes only if
     * its own number is still the current one.
     */
    private final Object diskLock = new Object();
    private long diskGeneration;

    /**
     * Moves the returned user id and token into the visitor fields and blanks the user fields.
     * Because saveLoginInfo skips empty values, any stored user id and token survive the merge.
     */
    private void handleVisitorLogin(LoginResultEntity data) {
        tempToken = data.getUserToken();
        tempId = data.getUser_id();
        data.setVisitor_token(data.getUserToken());
        data.setVisitor_id(data.getUser_id());
        data.setUser_id("");
        data.setUserToken("");
        saveLoginInfo(data);
    }


    /**
     * 静态内部类持有单例
     */
    static class LoginManagerHolder {
        static LoginManager instance = new LoginManager();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return LoginManagerHolder.instance;
    }


    public void showLoginPopup(FragmentManager manager) {
        if (manager.findFragmentByTag("loginPop") != null) {
            return;
        }
        LoginPopupWindow popup = popups.get(manager);
        if (popup != null) {
            return;
        }
        popup = LoginPopupWindow.newInstance();
        dismissLoginPopup();
        currentPopup = popup;
        popups.put(manager, popup);
        popup.show(manager, "loginPop");
        // Handled on the main looper after the work already queued there. Removing the map entry
        // leaves later calls to the tag lookup.
        handler.obtainMessage(WHAT_REMOVE_WINDOW, manager).sendToTarget();
    }

    /**
     * Runs on the io scheduler, and with no observeOn, onNext runs on that thread too. Only code 1
     * is stored; other codes and errors are dropped.
     */
    public void visitorLogin() {
        HashMap<String, String> map = new HashMap();
        map.put("time", TimeUtils.getCurrentTimestamp());
        map.put("mac", DeviceUtils.getMacAddress());
        map.put("cpid", "101");
        map.put("version", AppUtils.getVersionName());
        map.put("channel1", Constants.channel1);
        map.put("channel2", Constants.channel2);
        map.put("salt", "YOUR_API_SALT");
        ApiServiceFactory.getService().vistorLogin(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<HttpResult<LoginResultEntity>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull HttpResult<LoginResultEntity> result) {
                        if (result.getCode() == 1) {
                            handleVisitorLogin(result.getData());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Needs all five: a user id, a token, an info object with a base, and a base user id. Each
     * getLoginInfo call may reload from disk.
     */
    public boolean isLoggedIn() {
        return !EmptyUtils.isEmpty(getLoginInfo().getUser_id())
                && !EmptyUtils.isEmpty(getLoginInfo().getUserToken())
                && getLoginInfo().getInfo() != null
                && getLoginInfo().getInfo().getBase() != null
                && !EmptyUtils.isEmpty(getLoginInfo().getInfo().getBase().getUser_id());
    }

    public boolean isVisitor() {
        return !TextUtils.isEmpty(tempId) && tempId.equals(getLoginInfo().getVisitor_id());
    }


    /**
     * 当前登录情况下获取管理员等级，非管理员返回0
     */

    public static int getManagerLevel() {
        // Returns the first entry whose level is 220, 230 or 240, so levels [100, 230, 240] give
        // 230. Otherwise it returns 0.
        if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getLoginInfo().getInfo() != null) {
            List<LoginResultEntity.InfoBean.ManagerInfo> manager = LoginManager.getInstance().getLoginInfo().getInfo().getManagerinfo();
            if (manager != null) {
                for (LoginResultEntity.InfoBean.ManagerInfo m : manager) {
                    if (m.getLevel() == 220 || m.getLevel() == 230 || m.getLevel() == 240) {
                        return m.getLevel();
                    }
                }
            }
            return 0;

        }
        return 0;
    }

    public static boolean isManagerLevel220() {
        return getManagerLevel() == 220;
    }

    public static boolean isManagerLevel240() {
        return getManagerLevel() == 240;
    }

    /**
     * 清空登录信息
     */


    public void clearLoginInfo() {
        WeakCache.getInstance().remove("loginInfo");
        synchronized (diskLock) {
            // A save thread still waiting for diskLock then skips its write, so a save started
            // before the clear cannot restore the old info.
            diskGeneration++;
            DiskCache.remove("loginInfo");
        }
    }

    /**
     * Replaces the whole entity, whereas saveLoginInfo merges fields into the current one.
     */
    public void cacheLoginInfo(LoginResultEntity info) {
        WeakCache.getInstance().put("loginInfo", info);
        final long gen;
        synchronized (diskLock) {
            gen = ++diskGeneration;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (diskLock) {
                    // Example: saves take generations 5 and 6. If thread 5 gets the lock
                    // afterwards, 5 != 6 and it skips, so only the newest info reaches disk.
                    if (gen == diskGeneration) {
                        DiskCache.save("loginInfo", info);
                    }
                }
            }
        }.start();
    }

    /**
     * Each string field is copied only when non-empty, and info only when non-null, so a partial
     * result never clears stored fields.
     */
    public void saveLoginInfo(LoginResultEntity data) {
        if (data == null) {
            return;
        }
        LoginResultEntity loginInfo = getLoginInfo();
        if (!TextUtils.isEmpty(data.getYxtoken())) {
            loginInfo.setYxtoken(data.getYxtoken());
        }
        if (!TextUtils.isEmpty(data.getYx_user_id())) {
            loginInfo.setYx_user_id(data.getYx_user_id());
        }
        if (data.getInfo() != null) {
            loginInfo.setInfo(data.getInfo());

        }
        if (!TextUtils.isEmpty(data.getUser_id())) {
            loginInfo.setUser_id(data.getUser_id());
        }
        if (!TextUtils.isEmpty(data.getUserToken())) {
            loginInfo.setUserToken(data.getUserToken());
        }
        if (!TextUtils.isEmpty(data.getMobile())) {
            loginInfo.setMobile(data.getMobile());
        }
        if (!TextUtils.isEmpty(data.getEncryMobile())) {
            loginInfo.setEncryMobile(data.getEncryMobile());
        }
        if (!TextUtils.isEmpty(data.getVisitor_id())) {
            loginInfo.setVisitor_id(data.getVisitor_id());
        }
        if (!TextUtils.isEmpty(data.getVisitor_token())) {
            loginInfo.setVisitor_token(data.getVisitor_token());
        }
        WeakCache.getInstance().put("loginInfo", loginInfo);
        final long gen;
        synchronized (diskLock) {
            gen = ++diskGeneration;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                synchronized (diskLock) {
                    if (gen == diskGeneration) {
                        DiskCache.save("loginInfo", loginInfo);
                    }
                }
            }
        }.start();
        try {
            // Resolves the "/live/LiveApp" route, creates a new instance of that object's class
            // and calls updateSDKInfo with false. Any failure, such as an unresolved route, is
            // only printed.
            Class aClass = com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/live/LiveApp").navigation().getClass();
            Method upDataSDKInfo = aClass.getMethod("updateSDKInfo", Application.class, boolean.class);
            Object o = aClass.newInstance();
            upDataSDKInfo.invoke(o, AppProxy.getApp(), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    public LoginResultEntity getLoginInfo() {
        LoginResultEntity tempInfo = (LoginResultEntity) WeakCache.getInstance().get("loginInfo");
        if (tempInfo == null) {
            tempInfo = (LoginResultEntity) DiskCache.read("loginInfo");
            if (tempInfo != null) {
                WeakCache.getInstance().put("loginInfo", tempInfo);
            }
        }

        if (tempInfo == null) {
            tempInfo = new LoginResultEntity();
            tempInfo.setVisitor_id(tempId);
            tempInfo.setVisitor_token(tempToken);
            WeakCache.getInstance().put("loginInfo", tempInfo);
        }
        return tempInfo;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == WHAT_REMOVE_WINDOW) {
            FragmentManager manager = (FragmentManager) msg.obj;
            popups.remove(manager);
        }
        return true;
    }

    public void dismissLoginPopup() {
        // dismissAllowingStateLoss does not throw after the host has saved its state. The
        // reference is cleared either way.
        if (currentPopup != null && !currentPopup.isDetached()) {
            currentPopup.dismissAllowingStateLoss();
        }
        currentPopup = null;


    }
}
