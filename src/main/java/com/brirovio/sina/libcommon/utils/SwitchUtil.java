/*
 * Holds remote feature switches as a lazily created singleton and answers on/off, text and bitrate
 * queries from them. refresh first loads the last downloaded switch JSON from an ACache, then
 * downloads a fresh copy. It publishes each parsed Switchs on the default EventBus and tells
 * registered SwitchListener objects when the download ends, whether it succeeded or failed. Each
 * boolean getter caches its decoded value in an int field, and refresh resets those fields so that
 * later calls re-read the shared static data. Integer values are picked by entry id and filtered
 * by the app version and user area captured in refresh; a second request sets realVersionOk from a
 * time window.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.SignedLoginInfo;
import com.brirovio.sina.libcommon.zhiboentity.Switchs;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.zalveren.library.commonlibrary.utils_kotlin.UserSessionKt;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SwitchUtil {

    /**
     * Cached switch values for the getters: -1 means decode on the next call, and 1 means on.
     * These fields start at 0, so before the first refresh every getter that checks them returns
     * false (and getBitrate returns 800) without reading any switch data.
     */
    private int insideSg, oneOnOneChat, showHourList, zhuboShenqing, checkPhoneBind,
            bitrateIn, bitrateOut;
    /**
     * Handle of the latest switch download. It is reassigned on each refresh and never cleared, so
     * every later refresh cancels through it and drops switchData before reloading from cache.
     */
    private String requestHandle;
    /**
     * Changed only through setLocationAbandoned; while true, isTabOfficialShow returns false
     * whatever the switch says.
     */
    private boolean locationAbandoned;
    private int fishEnter, fishMsg, duobaoVisible, adVisible, gameVisible, tabGameShow, tabOfficialShow, customerServiceShow, signInHome, signInMine,
            bannerShow, xunFeiShow, yuLanShow, sinaShowShow, reportImageShow, yybIdErrorVisible, guizuDanmuAll, yybControl,
            settingAuthStatus, defaultSwitch, filterWhiteList, touristControl, domainSwitching,
            familyAdmin, anchorAdmin, smallGame;
    /**
     * Entry ids matched against each entry's getI() value by getSwitchInt and getSwitchString.
     */
    public static final String IS_SHOW_ZHUBO_SHENQING_KEY = "IS_SHOW_ZHUBO_SHENQING";
    public static final String IS_CHECK_PHONE_BIND_KEY = "IS_CHECK_PHONE_BIND";
    public static final String PAY_LEVEL_LIMIT_KEY = "PAY_LEVEL_LIMIT";
    public static final String BITRATE_IN_KEY_1 = "BITRATE_IN";
    public static final String BITRATE_IN_KEY_2 = "BITRATE_IN";

    /**
     * Starts true and changes only when the realver callback delivers its parsed result.
     */
    private boolean realVersionOk = true;
    /**
     * refresh appends "?" plus the current epoch milliseconds to each of these URLs, so every
     * request URL differs.
     */
    private static final String SWITCH_ANDROID_URL = "https://live.example/list/json/switch_android.json";
    private static final String REALVER_URL = "https://live.example/list/json/realver.json";
    private static final String REALVER_ABROAD_URL = "https://live.example/list/json/realver_abroad.json";
    /**
     * Copy-on-write list, so notification loops iterate over a snapshot. A listener may add or
     * remove listeners while being notified without disturbing the loop in progress.
     */
    private CopyOnWriteArrayList<SwitchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Becomes true only after a download whose body Gson parsed without throwing, and false after
     * a failed request. Together with lastRequestTime it throttles refresh.
     */
    private boolean initSuccess = false;
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile SwitchUtil instance;
    /**
     * Epoch seconds of the last successful download; only onSuc sets it.
     */
    private long lastRequestTime = 0;
    /**
     * Created from the first context passed to refresh that gets past the throttle; holds the raw
     * switch JSON under SWITCH_DATA_KEY.
     */
    private ACache switchCache;
    /**
     * Static and shared by all readers. It is null before any load, and again after a refresh
     * cancels a request when the cache is empty; until data arrives, every getter falls back to
     * its default.
     */
    private static Switchs switchData;
    private static final String SWITCH_DATA_KEY = "SWITCH_DATA_S";
    /**
     * Captured on each refresh that passes the throttle and used by getSwitchInt. When this or
     * appVersion is empty, the area or version filter is skipped.
     */
    private String userArea;
    private String appVersion;
    /**
     * Recomputed at the very start of refresh, even when the throttle returns early. It forces
     * isTouristControl and isShowHourList to false and picks the bitrate field and default in
     * getBitrate.
     */
    private boolean abroad;

    public static final String FISH_ENTER_KEY = "FISH_ENTER";
    public static final String FISH_MSG_KEY = "FISH_MSG";
    public static final String DUOBAO_VISABLE_KEY = "DUOBAO_VISABLE";
    public static final String AD_VISABLE_KEY = "AD_VISABLE";
    public static final String GAME_ISSHOWEX_KEY = "GAME_ISSHOWEX";
    public static final String TABGAME_ISSHOWEX_KEY = "TABGAME_ISSHOWEX";
    public static final String TABOFFICIAL_ISSHOWEX_KEY = "TABOFFICIAL_ISSHOWEX";
    public static final String CUSTOMER_SERVICE_INFO_KEY = "CUSTOMER_SERVICE_INFO";
    public static final String SIGN_IN_HOME_KEY = "SIGN_IN_HOME";
    public static final String SIGN_IN_MINE_KEY = "SIGN_IN_MINE";
    public static final String BANNER_SHOW_KEY = "BANNER_SHOW";
    public static final String XUNFEI_ISSHOW_KEY = "XUNFEI_ISSHOW";
    public static final String USER_SENDMSG_TIME_KEY = "USER_SENDMSG_TIME";
    public static final String YULAN_ISSHOW_KEY = "YULAN_ISSHOW";
    public static final String SINASHOW_ISSHOW_KEY = "SINASHOW_ISSHOW";
    public static final String SHOW_REPORTIMAGE_KEY = "SHOW_REPORTIMAGE";
    public static final String YYB_ID_ERROR_VISIABLE_KEY = "YYB_ID_ERROR_VISIABLE";
    public static final String GUIZU_DANMU_ALL_KEY = "GUIZU_DANMU_ALL";
    public static final String COM_CHAOMOSHOW_LIVE_KEY = "COM_CHAOMOSHOW_LIVE";
    public static final String COM_FENGBO_LIVE_KEY = "COM_FENGBO_LIVE";
    public static final String COM_SINASHOW_LIVE_KEY = "COM_SINASHOW_LIVE";
    public static final String COM_ZHIFU_LIVE_KEY = "COM_ZHIFU_LIVE";
    public static final String YYBCONTROL_KEY = "YYBCONTROL";
    public static final String SETTING_AUTH_STATUS_KEY = "SETTING_AUTH_STATUS";
    public static final String TOURIST_CONTROL_FOR_ANDROID_KEY = "TOURIST_CONTROL_FOR_ANDROID";
    public static final String DOMAIN_NAME_SWITCHING_ANDROID_KEY = "DOMAIN_NAME_SWITCHING_ANDROID";
    public static final String DEFAULT_SWITCH_KEY = "";
    public static final String FILTER_WHITE_LIST_KEY = "FILTER_WHITE_LIST";
    public static final String FAMILY_ADMIN_ANDROID_KEY = "FAMILY_ADMIN_ANDROID";
    public static final String ANCHOR_ADMIN_ANDROID_KEY = "ANCHOR_ADMIN_ANDROID";
    public static final String SHOW_SMALL_GAME_KEY = "SHOW_SMALL_GAME";
    public static final String INSIDE_SG_KEY = "INSIDE_SG";
    public static final String SHOW_ONE_ON_ONE_CHAT_KEY = "SHOW_ONE_ON_ONE_CHAT";
    public static final String WHEAT_LEVEL_LIMIT_KEY = "WHEAT_LEVEL_LIMIT";
    public static final String SHOW_HOUR_LIST_KEY = "SHOW_HOUR_LIST";
    /**
     * Pattern shared by the boolean getters: the first call after refresh decodes the entry from
     * the switchs list with the given default, here 0, so a missing entry means off. The result
     * stays cached until the next refresh.
     */
    public boolean isReportImageShow() {
        if (reportImageShow == -1) {
            reportImageShow = getSwitchInt(SHOW_REPORTIMAGE_KEY, 0, true);
        }
        return reportImageShow == 1;
    }

    public boolean isSettingAuthStatus() {
        if (settingAuthStatus == -1) {
            settingAuthStatus = getSwitchInt(SETTING_AUTH_STATUS_KEY, 0, true);
        }
        return settingAuthStatus == 1;
    }

    /**
     * Reads the control list, unlike most getters, with default 1 so a missing entry means on.
     * getSignInHomeInfo reads the text of this same control entry.
     */
    public boolean isSignInHome() {
        if (signInHome == -1) {
            signInHome = getSwitchInt(SIGN_IN_HOME_KEY, 1, false);
        }
        return signInHome == 1;
    }

    public boolean isSignInMine() {
        if (signInMine == -1) {
            signInMine = getSwitchInt(SIGN_IN_MINE_KEY, 1, true);
        }
        return signInMine == 1;
    }

    /**
     * Decides whether the SIGN_IN_HOME control text marks the current user's login kind as signed.
     * Empty text, or text Gson maps to null, gives false.
     */
    public boolean isSignedIn() {
        int signType = AppKernelManager.localUser.getSignType();
        String signedCount = getSignInHomeInfo();
        AppLogger.logError("signedCount", signedCount);
        Gson gson = new Gson();
        // Gson returns null for a null or empty string, which the check below turns into false.
        // Malformed JSON throws from here to the caller, because nothing in this method catches
        // it.
        SignedLoginInfo loginInfo = gson.fromJson(signedCount, SignedLoginInfo.class);
        boolean signed = signedCount != null && signedCount != "";
        if (!signed || loginInfo == null) {
            return false;
        }
        // 0 mobile 1 新浪  2 微信  3 Q Q   4 微 博
        if (signType == 0) {
            return loginInfo.MOBILE == 1;
        } else if (signType == 1) {
            return loginInfo.SINASHOW == 1;
        } else if (signType == 2) {
            return loginInfo.WX == 1;
        } else if (signType == 3) {
            return loginInfo.QQ == 1;
        } else if (signType == 4) {
            return loginInfo.WEIBO == 1;
        }
        return false;
    }

    public boolean isSinaShowShow() {
        if (sinaShowShow == -1) {
            sinaShowShow = getSwitchInt(SINASHOW_ISSHOW_KEY, 1, true);
        }
        return sinaShowShow == 1;
    }

    public boolean isSmallGame() {
        if (smallGame == -1) {
            smallGame = getSwitchInt(SHOW_SMALL_GAME_KEY, 1, true);
        }
        return smallGame == 1;
    }

    public boolean isTabGameShow() {
        if (tabGameShow == -1) {
            tabGameShow = getSwitchInt(TABGAME_ISSHOWEX_KEY, 0, true);
        }
        return tabGameShow == 1;
    }

    public boolean isTabOfficialShow() {
        // Checked before the cache, so a true flag returns without touching tabOfficialShow.
        if (locationAbandoned) {
            return false;
        }
        if (tabOfficialShow == -1) {
            tabOfficialShow = getSwitchInt(TABOFFICIAL_ISSHOWEX_KEY, 1, true);
        }
        return tabOfficialShow == 1;
    }

    public boolean isXunFeiShow() {
        if (xunFeiShow == -1) {
            xunFeiShow = getSwitchInt(XUNFEI_ISSHOW_KEY, 1, true);
        }
        return xunFeiShow == 1;
    }

    public boolean isYybIdErrorVisible() {
        if (yybIdErrorVisible == -1) {
            yybIdErrorVisible = getSwitchInt(YYB_ID_ERROR_VISIABLE_KEY, 0, true);
        }
        return yybIdErrorVisible == 1;
    }

    public boolean isTouristControl() {
        // Abroad users always get false, and the cached value is neither read nor filled in that
        // case.
        if (abroad) {
            return false;
        }
        if (touristControl == -1) {
            touristControl = getSwitchInt(TOURIST_CONTROL_FOR_ANDROID_KEY, 1, true);
            AppLogger.logError("switchYouke", touristControl + "");
        }
        return touristControl == 1;
    }

    public boolean isYuLanShow() {
        if (yuLanShow == -1) {
            yuLanShow = getSwitchInt(YULAN_ISSHOW_KEY, 0, true);
        }
        return yuLanShow == 1;
    }

    public boolean isDomainSwitching() {
        if (domainSwitching == -1) {
            domainSwitching = getSwitchInt(DOMAIN_NAME_SWITCHING_ANDROID_KEY, 0, true);
        }
        return domainSwitching == 1;
    }

    public boolean isYybControl() {
        if (yybControl == -1) {
            yybControl = getSwitchInt(YYBCONTROL_KEY, 1, true);
        }
        return yybControl == 1;
    }

    /**
     * Text switches read the t field of the first control entry with this id, with no version or
     * area filtering. A null result means the entry is absent or no switch data is loaded yet.
     */
    public String getPayLevelLimit() {
        return getSwitchString(PAY_LEVEL_LIMIT_KEY, null);
    }

    public String getCustomerServiceInfo() {
        return getSwitchString(CUSTOMER_SERVICE_INFO_KEY, null);
    }

    public String getSignInHomeInfo() {
        return getSwitchString(SIGN_IN_HOME_KEY, "");
    }

    /**
     * The default is the text "5"; callers receive a string and do any parsing themselves.
     */
    public String getUserSendMsgTime() {
        return getSwitchString(USER_SENDMSG_TIME_KEY, "5");
    }

    public String getWheatLevelLimit() {
        return getSwitchString(WHEAT_LEVEL_LIMIT_KEY, null);
    }

    public boolean isRealVersionOk() {
        return realVersionOk;
    }

    public boolean isCheckPhoneBind() {
        if (checkPhoneBind == -1) {
            // Because the default is -1, an absent entry leaves the field at -1, so every call
            // scans the list again until an entry is found.
            checkPhoneBind = getSwitchInt(IS_CHECK_PHONE_BIND_KEY, -1, true);
        }
        return checkPhoneBind == 1;
    }

    public boolean isFilterWhiteList() {
        if (filterWhiteList == -1) {
            filterWhiteList = getSwitchInt(FILTER_WHITE_LIST_KEY, 0, true);
        }
        return filterWhiteList == 1;
    }

    public boolean isInsideSg() {
        // Off by default: a missing entry, or no switch data, reads as 0.
        if (insideSg == -1) {
            insideSg = getSwitchInt(INSIDE_SG_KEY, 0, true);
        }
        return insideSg == 1;
    }

    public boolean isLocationAbandoned() {
        return locationAbandoned;
    }

    public boolean isDefaultSwitch() {
        if (defaultSwitch == -1) {
            defaultSwitch = getSwitchInt(DEFAULT_SWITCH_KEY, 0, true);
        }
        return defaultSwitch == 1;
    }

    public boolean isAdVisible() {
        if (adVisible == -1) {
            adVisible = getSwitchInt(AD_VISABLE_KEY, 1, true);
        }
        return adVisible == 1;
    }

    public boolean isAnchorAdmin() {
        if (anchorAdmin == -1) {
            anchorAdmin = getSwitchInt(ANCHOR_ADMIN_ANDROID_KEY, 0, true);
        }
        return anchorAdmin == 1;
    }

    public boolean isZhuboShenqing() {
        if (zhuboShenqing == -1) {
            // Defaults to 1, so with no data loaded after a refresh this reports on.
            zhuboShenqing = getSwitchInt(IS_SHOW_ZHUBO_SHENQING_KEY, 1, true);
        }
        return zhuboShenqing == 1;
    }

    public boolean isBannerShow() {
        if (bannerShow == -1) {
            bannerShow = getSwitchInt(BANNER_SHOW_KEY, 1, true);
        }
        return bannerShow == 1;
    }

    public boolean isGuizuDanmuAll() {
        if (guizuDanmuAll == -1) {
            guizuDanmuAll = getSwitchInt(GUIZU_DANMU_ALL_KEY, 0, true);
        }
        return guizuDanmuAll == 1;
    }

    public boolean isCustomerServiceShow() {
        // Reads the control list with default 1. The same entry's text is what
        // getCustomerServiceInfo returns.
        if (customerServiceShow == -1) {
            customerServiceShow = getSwitchInt(CUSTOMER_SERVICE_INFO_KEY, 1, false);
        }
        return customerServiceShow == 1;
    }

    public boolean isDuobaoVisible() {
        if (duobaoVisible == -1) {
            duobaoVisible = getSwitchInt(DUOBAO_VISABLE_KEY, 1, true);
        }
        return duobaoVisible == 1;
    }

    @Override
    public String toString() {
        return "UtilSwitch{" +
                "mFishIsShowEnter=" + fishEnter +
                ", mFishIsShowMsg=" + fishMsg +
                ", mIsShowDuoBao=" + duobaoVisible +
                ", mIsShowAd=" + adVisible +
                ", mIsShowGame=" + gameVisible +
                ", mIsTabGameShow=" + tabGameShow +
                ", mIsShowTabOfficial=" + tabOfficialShow +
                ", mIsShowCustomerService=" + customerServiceShow +
                ", mIsShowSignInHome=" + signInHome +
                ", mIsShowSignInMine=" + signInMine +
                ", mIsShowBanner=" + bannerShow +
                ", mIsShowXunFei=" + xunFeiShow +
                ", mIsShowYuLan=" + yuLanShow +
                ", mIsShowSinaShow=" + sinaShowShow +
                ", mIsShowReportBtn=" + reportImageShow +
                ", mIsShowYYB_ID_ERROR=" + yybIdErrorVisible +
                ", mIsShowCheckGuizu=" + guizuDanmuAll +
                ", handler=" + requestHandle +
                ", isLocaltionAbbanden=" + locationAbandoned +
                ", listenerList=" + listeners +
                ", initSuccess=" + initSuccess +
                ", nLastRequest=" + lastRequestTime + "}";
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static SwitchUtil getInstance() {
        if (instance == null) {
            synchronized (SwitchUtil.class) {
                if (instance == null) {
                    instance = new SwitchUtil();
                }
            }
        }
        return instance;
    }

    public boolean isFamilyAdmin() {
        if (familyAdmin == -1) {
            familyAdmin = getSwitchInt(FAMILY_ADMIN_ANDROID_KEY, 0, true);
        }
        return familyAdmin == 1;
    }

    public boolean isFishEnter() {
        if (fishEnter == -1) {
            fishEnter = getSwitchInt(FISH_ENTER_KEY, 0, true);
        }
        return fishEnter == 1;
    }

    public boolean isFishMsg() {
        if (fishMsg == -1) {
            fishMsg = getSwitchInt(FISH_MSG_KEY, 0, true);
        }
        return fishMsg == 1;
    }

    public boolean isGameVisible() {
        if (gameVisible == -1) {
            gameVisible = getSwitchInt(GAME_ISSHOWEX_KEY, 1, true);
        }
        return gameVisible == 1;
    }

    public boolean isShowHourList() {
        // Abroad users never see the hour list, whatever the switch holds.
        if (abroad) {
            return false;
        }
        if (showHourList == -1) {
            showHourList = getSwitchInt(SHOW_HOUR_LIST_KEY, 0, true);
        }
        return showHourList == 1;
    }

    public boolean isOneOnOneChat() {
        if (oneOnOneChat == -1) {
            oneOnOneChat = getSwitchInt(SHOW_ONE_ON_ONE_CHAT_KEY, 1, true);
        }
        return oneOnOneChat == 1;
    }

    /**
     * Reads the four live keys from the control list with default 1, without caching. Any other
     * key gives false, and a null key throws NullPointerException from the string switch.
     */
    public boolean isLiveEnabled(String key) {
        boolean enabled = false;
        switch (key) {
            case COM_CHAOMOSHOW_LIVE_KEY:
                enabled = 1 == getSwitchInt(COM_CHAOMOSHOW_LIVE_KEY, 1, false);
                break;
            case COM_FENGBO_LIVE_KEY:
                enabled = 1 == getSwitchInt(COM_FENGBO_LIVE_KEY, 1, false);
                break;
            case COM_SINASHOW_LIVE_KEY:
                enabled = 1 == getSwitchInt(COM_SINASHOW_LIVE_KEY, 1, false);
                break;
            case COM_ZHIFU_LIVE_KEY:
                enabled = 1 == getSwitchInt(COM_ZHIFU_LIVE_KEY, 1, false);
                break;
        }
        return enabled;
    }

    public void refresh(Context context) {
        // Set before the throttle check, so even a throttled call updates the abroad state the
        // getters use.
        abroad = NetworkUtils.isOverseas(context);
        long now = System.currentTimeMillis() / 1000;
        // Example: after a success at second 1000, a call at second 1004 returns here because 4 <
        // 5, while a call at 1005 proceeds. Before the first success, or after a failure,
        // initSuccess is false and no call is throttled.
        if (initSuccess && now - lastRequestTime < 5) {
            return;
        }
        if (switchCache == null) {
            switchCache = ACache.get(context);
        }
        userArea = ServiceManager.getInstance().getPrimaryManager(context).getArea();
        appVersion = AppUtils.getVersionName(context);
        // Resetting every cached value to -1 makes each getter decode again from whatever
        // switchData holds next, either the cached copy or the downloaded one.
        fishEnter = -1;
        fishMsg = -1;
        duobaoVisible = -1;
        adVisible = -1;
        gameVisible = -1;
        tabGameShow = -1;
        tabOfficialShow = -1;
        customerServiceShow = -1;
        signInHome = -1;
        signInMine = -1;
        bannerShow = -1;
        xunFeiShow = -1;
        yuLanShow = -1;
        sinaShowShow = -1;
        reportImageShow = -1;
        yybIdErrorVisible = -1;
        guizuDanmuAll = -1;
        yybControl = -1;
        settingAuthStatus = -1;
        defaultSwitch = -1;
        filterWhiteList = -1;
        touristControl = -1;
        domainSwitching = -1;
        familyAdmin = -1;
        anchorAdmin = -1;
        smallGame = -1;
        insideSg = -1;
        oneOnOneChat = -1;
        showHourList = -1;
        zhuboShenqing = -1;
        checkPhoneBind = -1;
        bitrateIn = -1;
        bitrateOut = -1;
        AppLogger.logError("UtilSwitch", "toString():" + this.toString());
        // Cancels the previous download so its late response cannot overwrite newer data. Clearing
        // switchData means getters use defaults if the cache below is empty.
        if (requestHandle != null) {
            RequestBuilder2.create().cancel(requestHandle);
            switchData = null;
        }

        // 开关配置
        String switchData = switchCache.getAsString(SWITCH_DATA_KEY);
        // The local switchData shadows the static field here, which is why the writes below use
        // the SwitchUtil. qualifier.
        if (switchData != null) {
            try {
                SwitchUtil.switchData = JsonUtils.fromJson(switchData, Switchs.class);
                if (SwitchUtil.switchData != null) {
                    // Subscribers can receive two Switchs events per refresh: this cached copy
                    // now, and the downloaded copy when it arrives.
                    EventBus.getDefault().post(SwitchUtil.switchData);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The millisecond query string changes on each call, so every refresh produces a distinct
        // request URL.
        requestHandle = ZhiboContext.request(context, SWITCH_ANDROID_URL + "?" + System.currentTimeMillis(), null, false, new ZhiboContext.IUrlLisnter() {

                    @Override
                    public void onSuc(boolean rs, String data, String url) {
                        AppLogger.logError("UtilSwitch", "obj:" + data);
                        try {
                            // If parsing throws, switchData keeps its previous value, and
                            // initSuccess, lastRequestTime and the cache are left unchanged.
                            // Listeners are still notified below.
                            SwitchUtil.switchData = new Gson().fromJson(data, Switchs.class);
                            initSuccess = true;
                            lastRequestTime = System.currentTimeMillis() / 1000;
                            // The raw body is stored so the next refresh that passes the throttle
                            // can load it before its download completes.
                            switchCache.put(SWITCH_DATA_KEY, data);
                            if (SwitchUtil.switchData != null) {
                                EventBus.getDefault().post(SwitchUtil.switchData);
                            }
                        } catch (Exception e) {
                        }
                        // Listeners run on both success and failure, so onSwitchDataReady means
                        // the attempt finished. Check isInitSuccess to tell which.
                        synchronized (SwitchUtil.this) {
                            for (SwitchListener onDataGetedListener : listeners) {
                                onDataGetedListener.onSwitchDataReady();
                            }
                        }
                    }

                    @Override
                    public void onFailed(String err) {
                        // A failure leaves switchData, the cache and lastRequestTime as they were,
                        // and lifts the throttle for the next refresh.
                        initSuccess = false;
                        synchronized (SwitchUtil.this) {
                            for (SwitchListener onDataGetedListener : listeners) {
                                onDataGetedListener.onSwitchDataReady();
                            }
                        }
                    }
                });

        // Chooses the abroad or domestic time-window file with the same overseas check refresh
        // made at its start.
        String url = NetworkUtils.isOverseas(context) ? REALVER_ABROAD_URL : REALVER_URL;
        RequestBuilder2.create().setUrl(url + "?" + System.currentTimeMillis())
				.setCallback(new JsonCallback<Boolean>() {

            @Override
            public Boolean parse(String data) {
                try {
                    Switchs.AnchorSwitch realverJson = new Gson().fromJson(data, Switchs.AnchorSwitch.class);
                    // State 1 with all three dates present gives true only strictly inside the
                    // window: start 100, end 200 and now 150 give true, while now 200 gives false.
                    // State 1 with any date missing gives true, and any other state gives false.
                    if (!TextUtils.isEmpty(realverJson.getData().getState()) && Integer.valueOf(realverJson.getData().getState()) == 1) {
                        if (!TextUtils.isEmpty(realverJson.getData().getNowDt()) && !TextUtils.isEmpty(realverJson.getData().getEndDt())
                                && !TextUtils.isEmpty(realverJson.getData().getStartDt())) {
                            return Long.parseLong(realverJson.getData().getNowDt()) < Long.parseLong(realverJson.getData().getEndDt())
                                    && Long.parseLong(realverJson.getData().getNowDt()) > Long.parseLong(realverJson.getData().getStartDt());

                        }
                        return true;
                    } else {
                        return false;
                    }
                } catch (Exception e) {
                    // Any parse failure, such as non-numeric dates or a missing data object, ends
                    // here, and the method then reports true.
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onData(Boolean data) {
                AppLogger.logError("utilsss", "data=" + data);
                // Only this callback ever changes realVersionOk.
                realVersionOk = data;
            }
        }).execute();
    }

    public interface SwitchListener {

        void onSwitchDataReady();
    }

    /**
     * The list does not reject duplicates: adding the same listener twice gets it notified twice,
     * and removeListener takes out only one copy.
     */
    public void addListener(SwitchListener onDataGetedListener) {
        synchronized (this) {
            AppLogger.logError("listener", "add onDataGetedListener.hashCode() = " + onDataGetedListener.hashCode());
            listeners.add(onDataGetedListener);
        }
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Returns the text of the first control entry for one of the four live keys. Any other key, or
     * no loaded data, gives null.
     */
    public String getLiveValue(String key) {
        switch (key) {
            case COM_CHAOMOSHOW_LIVE_KEY:
                return getSwitchString(COM_CHAOMOSHOW_LIVE_KEY, null);
            case COM_FENGBO_LIVE_KEY:
                return getSwitchString(COM_FENGBO_LIVE_KEY, null);
            case COM_SINASHOW_LIVE_KEY:
                return getSwitchString(COM_SINASHOW_LIVE_KEY, null);
            case COM_ZHIFU_LIVE_KEY:
                return getSwitchString(COM_ZHIFU_LIVE_KEY, null);
        }
        return null;
    }

    /**
     * Scans every entry with id type in the chosen list. Each entry that passes both the version
     * and area filters overwrites the result, so a later entry overrides an earlier one.
     */
    private int getSwitchInt(String type, int defaultValue, boolean fromSwitchs) {
        int result = defaultValue;
        try {
            // With no data loaded, the caller's default comes back unchanged.
            if (switchData == null) {
                AppLogger.logDebug("UtilSwitch", "mSwitchs == null");
                return result;
            }
            // true selects the switchs list and false the control list. A null list throws inside
            // the try and yields the default.
            List<Switchs.SwitchsBean> list = fromSwitchs ? switchData.getSwitchs() : switchData.getControlSwitchs();
            // 同一开关出现多次时，最后一个符合条件的生效
            for (Switchs.SwitchsBean cs : list) {
                if (cs.getI().equals(type)) {
                    boolean matchVersion = true;
                    boolean matchArea = true;
                    // 判断版本号
                    String v = cs.getV();
                    String r = cs.getR();
                    String c = cs.getC();
                    // The value is parsed before filtering. A non-numeric o on any entry with this
                    // id ends the scan, keeping the result from earlier matches or the default.
                    int value = Integer.valueOf(cs.getO());
                    // Versions are compared part by part as numbers, so "2.3.1" is lower than
                    // "2.10.0". The version filter applies only when the app version, v and r are
                    // all present; any r other than 1, 2 or 3 matches every version.
                    if (!TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(v) && !TextUtils.isEmpty(r)) {
                        // r：1 不高于 v，2 等于 v，3 不低于 v
                        switch (r) {
                            case "1":
                                matchVersion = UserSessionKt.compareVersion(appVersion, v) <= 0;
                                break;
                            case "2":
                                matchVersion = UserSessionKt.compareVersion(appVersion, v) == 0;
                                break;
                            case "3":
                                matchVersion = UserSessionKt.compareVersion(appVersion, v) >= 0;
                                break;
                        }
                    }
                    // 判断区域
                    if (!TextUtils.isEmpty(c) && !TextUtils.isEmpty(userArea)) {
                        // Area example: c "BJ,SH" with userArea "SH" matches, but "sh" does not,
                        // because the comparison is exact. A c made only of commas splits to no
                        // parts and matches every area.
                        String[] zoons = c.split(",");
                        matchArea = zoons.length > 0 ? false : true;
                        for (String str : zoons) {
                            if (userArea.compareTo(str) == 0) {
                                matchArea = true;
                                break;
                            }
                        }
                    }
                    if (matchVersion && matchArea) {
                        result = value;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private String getSwitchString(String key, String defaultResult) {
        // Unlike getSwitchInt, the first entry with this key wins and no filters apply. A null
        // switchData throws inside the try, and the default is returned.
        String result = defaultResult;
        try {
            for (Switchs.SwitchsBean cs : switchData.getControlSwitchs()) {
                if (cs.getI().equals(key)) {
                    result = cs.getT();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only one occurrence is removed, matched by equals.
     */
    public void removeListener(SwitchListener onDataGetedListener) {
        synchronized (this) {
            if (listeners.contains(onDataGetedListener)) {
                AppLogger.logError("listener", "remove onDataGetedListener.hashCode() = " + onDataGetedListener.hashCode());
                listeners.remove(onDataGetedListener);
            }
        }
    }

    /**
     * Takes effect on the next isTabOfficialShow call with no refresh, since that check runs
     * before the cached value.
     */
    public void setLocationAbandoned(boolean abandoned) {
        locationAbandoned = abandoned;
    }

    /**
     * Abroad users get bitrateIn with default 900, everyone else bitrateOut with default 1200. The
     * result never falls below 800: a switch value of 600 returns 800, and 1000 returns 1000.
     */
    public int getBitrate() {
        int bitrate;
        if (abroad) {
            if (bitrateIn == -1) {
                bitrateIn = getSwitchInt(BITRATE_IN_KEY_1, 900, true);
            }
            bitrate = bitrateIn;
        } else {
            if (bitrateOut == -1) {
                bitrateOut = getSwitchInt(BITRATE_IN_KEY_2, 1200, true);
            }
            bitrate = bitrateOut;
        }
        return bitrate <= 800 ? 800 : bitrate;
    }
}
