/*
 * Reports install, app-open, logout and first-login events by building a query URL and handing it
 * to RequestBuilder2. getInstance stores the application context in a static field that every
 * track method reads, and because the constructor is private, an instance can only exist after
 * that assignment. Each track method assembles the same core parameters: device model, encrypted
 * channel blob, device id, PID, SDK version, time and app version. It appends country and language
 * codes on overseas networks, logs the URL and sends it. Any exception is caught and logged, so
 * callers never see a failure.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginTrackUtils {

    private static LoginTrackUtils instance;

    /**
     * Overwritten on every getInstance call, so the most recent caller's application context is
     * used by all later track calls.
     */
    private static Context appContext;

    /**
     * Shared formatter for the time parameter; the space and colons in its output are later
     * URL-encoded to + and %3A.
     */
    public static DateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");
    private static final String TAG = "FengBoTrackUtils";

    /**
     * Reduces a user code to five characters. An exact 9-character string of four letters or
     * underscores followed by five digits loses its prefix, e.g. abcd12345 gives 12345. Anything
     * else keeps its last five characters, e.g. xy1234567 gives 34567. Non-matching input shorter
     * than five characters throws StringIndexOutOfBoundsException, and null throws
     * NullPointerException from the matcher.
     */
    public static String extractCode(String userCode) {
        String newCode;

        Pattern bPattern = Pattern.compile("^[a-zA-Z_]{4}[0-9]{5}");

        Matcher matcher = bPattern.matcher(userCode);

        // matches() requires the whole string to fit the pattern, so a valid prefix followed by
        // extra characters falls to the else branch.
        if (matcher != null && matcher.matches()) {
            // 去掉前四位
            newCode = userCode.substring(4);
        } else {
            // 截后5位
            newCode = userCode.substring(userCode.length() - 5,
                    userCode.length());
        }
        return newCode;
    }

    /**
     * Refreshes the static context before returning the shared instance, so any instance's track
     * methods find appContext already set.
     */
    public static LoginTrackUtils getInstance(Context context) {
        appContext = context.getApplicationContext();
        if (instance == null)
            instance = new LoginTrackUtils();
        return instance;
    }

    private LoginTrackUtils() {

    }

    // 登出
    public void trackLogout() {
        // Builds the same URL as trackOpen but with type=logout and the local user's id appended,
        // and encrypts with appContext rather than a caller-supplied context.
        String loginTrackUrl = null;
        try {
            String curTime = dateFormat.format(new Date());
            String channel = ServiceManager.getInstance()
                    .getPrimaryManager(appContext).getChannel();
            // ctype=2 is part of the plaintext that gets encrypted; trackFirstLogin uses
            // channeltype=2 here instead.
            String mValue = "qid=" + channel + "&sqid=0&ctype=2";
            // The cipher output is URL-encoded twice, so a + becomes %2B and then %252B; the
            // receiving side has to decode twice to recover it.
            String m = URLEncoder.encode(URLEncoder.encode(CipherUtils.encrypt(
                    appContext, mValue)));
            loginTrackUrl = "https://api.livestream.example/userinfo/stat/client.html?equipment="
                    + AppPaths.deviceModel
                    + "&m="
                    + m
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.PID
                    + "&pversion="
                    + AppPaths.sdkVersion
                    + "&time="
                    + URLEncoder.encode(curTime)
                    + "&type=logout&version="
                    + AppUtils.getVersionName(appContext)
                    + "&user_id=" + AppKernelManager.localUser.getAiUserId();
            // Only on overseas networks are the country_code and language_code parameters
            // appended.
            if (NetworkUtils.isOverseas(appContext))
                loginTrackUrl += "&country_code="
                        + MultiLanguageUtil.getInstance()
                        .resolveCountryCode() + "&language_code="
                        + MultiLanguageUtil.getInstance()
                        .getLanguageTag();
            // The full URL, including the encrypted blob and user id, is written to the log before
            // sending.
            AppLogger.logError("fengBoLoginTrack", "loginTrackUrl="
                    + loginTrackUrl);
            RequestBuilder2.create().setUrl(loginTrackUrl).execute();
        } catch (Exception e) {
            // Any exception while building or sending ends up here and is only logged, so the
            // event is dropped without the caller knowing.
            AppLogger.logDebug(TAG, e.toString());
        }
    }

    // 打开app
    public void trackOpen(Context context) {
        // Uses the passed context for encryption and the overseas check, but appContext for the
        // channel and version name.
        String loginTrackUrl = null;
        try {
            String curTime = dateFormat.format(new Date());
            String channel = ServiceManager.getInstance()
                    .getPrimaryManager(appContext).getChannel();
            String mValue = "qid=" + channel + "&sqid=0&ctype=2";
            String m = URLEncoder.encode(URLEncoder.encode(CipherUtils.encrypt(
                    context, mValue)));
            loginTrackUrl = "https://api.livestream.example/userinfo/stat/client.html?equipment="
                    + AppPaths.deviceModel
                    + "&m="
                    + m
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.PID
                    + "&pversion="
                    + AppPaths.sdkVersion
                    + "&time="
                    + URLEncoder.encode(curTime)
                    + "&type=open&version="
                    + AppUtils.getVersionName(appContext);
            if (NetworkUtils.isOverseas(context))
                loginTrackUrl += "&country_code="
                        + MultiLanguageUtil.getInstance()
                        .resolveCountryCode() + "&language_code="
                        + MultiLanguageUtil.getInstance()
                        .getLanguageTag();
            AppLogger.logError("fengBoLoginTrack", "loginTrackUrl="
                    + loginTrackUrl);
            RequestBuilder2.create().setUrl(loginTrackUrl).execute();
        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.toString());
        }
    }

    /**
     * Install report; it differs from trackOpen only in type=install and in which device id goes
     * into mac_code.
     */
    public void trackInstall() {
        String loginTrackUrl = null;
        try {
            String curTime = dateFormat.format(new Date());
            String channel = ServiceManager.getInstance()
                    .getPrimaryManager(appContext).getChannel();
            String mValue = "qid=" + channel + "&sqid=0&ctype=2";
            String m = URLEncoder.encode(URLEncoder.encode(CipherUtils.encrypt(
                    appContext, mValue)));

            String deviceId;
            // Channels 25003 and 28003 send ConversionTracker's device hash in mac_code; all other
            // channels send the MAC from ZhiboContext.
            if (isSpecialChannel()) {
                deviceId = ConversionTracker.computeDeviceHash(appContext);
            } else {
                deviceId = ZhiboContext.getMac();
            }

            loginTrackUrl = "https://api.livestream.example/userinfo/stat/client.html?equipment="
                    + AppPaths.deviceModel
                    + "&m="
                    + m
                    + "&mac_code="
                    + deviceId
                    + "&pid="
                    + Constant.PID
                    + "&pversion="
                    + AppPaths.sdkVersion
                    + "&time="
                    + URLEncoder.encode(curTime)
                    + "&type=install&version="
                    + AppUtils.getVersionName(appContext);
            if (NetworkUtils.isOverseas(appContext))
                loginTrackUrl += "&country_code="
                        + MultiLanguageUtil.getInstance()
                        .resolveCountryCode() + "&language_code="
                        + MultiLanguageUtil.getInstance()
                        .getLanguageTag();
            AppLogger.logError("fengBoLoginTrack", "loginTrackUrl="
                    + loginTrackUrl);
            RequestBuilder2.create().setUrl(loginTrackUrl).execute();
        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.toString());
        }
    }

    // channels that report a device hash instead of the MAC address on install
    private boolean isSpecialChannel() {
        // A null channel throws NullPointerException here; inside trackInstall that lands in its
        // catch, so no install event is sent.
        String channel = ServiceManager.getInstance()
                .getPrimaryManager(appContext).getChannel();
        if (channel.compareTo("25003") == 0 || channel.compareTo("28003") == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sends to firstlogin.html with time fixed at 0 and the given uid appended, instead of the
     * formatted timestamp the other events carry.
     */
    public void trackFirstLogin(Context context, String uid) {
        String loginTrackUrl = null;
        try {
            dateFormat.format(new Date());
            String channel = ServiceManager.getInstance()
                    .getPrimaryManager(appContext).getChannel();
            String mValue = "qid=" + channel + "&sqid=0&channeltype=2";
            String m = URLEncoder.encode(URLEncoder.encode(CipherUtils.encrypt(
                    context, mValue)));
            loginTrackUrl = "https://api.livestream.example/userinfo/stat/firstlogin.html?equipment="
                    + AppPaths.deviceModel
                    + "&m="
                    + m
                    + "&mac_code="
                    + ZhiboContext.getMac()
                    + "&pid="
                    + Constant.PID
                    + "&pversion="
                    + AppPaths.sdkVersion
                    + "&time=0&uid="
                    + uid
                    + "&version="
                    + AppUtils.getVersionName(appContext);
            if (NetworkUtils.isOverseas(context))
                loginTrackUrl += "&country_code="
                        + MultiLanguageUtil.getInstance()
                        .resolveCountryCode() + "&language_code="
                        + MultiLanguageUtil.getInstance()
                        .getLanguageTag();
            AppLogger
                    .logError("fengBoLoginTrack", "loginTrackUrl=" + loginTrackUrl);
            RequestBuilder2.create().setUrl(loginTrackUrl).execute();
        } catch (Exception e) {
            AppLogger.logDebug(TAG, e.toString());
        }

    }
}
