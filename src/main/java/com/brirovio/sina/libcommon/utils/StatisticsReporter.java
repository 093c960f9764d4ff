/*
 * Sends share and device-state events to a fixed statistics endpoint through ZhiboContext.request,
 * each as one "log" parameter made of a prefix plus a hand-built JSON string. Share reports choose
 * the "devoverseashr" or "devshr" prefix by NetworkUtils.isOverseas and add country and language
 * codes when overseas. Device reports always use "devbas" and also add the codes when overseas.
 * The public reportShareType methods differ only in the share type number they pass, and responses
 * are only logged.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;

import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsReporter {

    /**
     * Created when the class loads; cancelTimer stops it permanently, because a cancelled Timer
     * cannot be reused.
     */
    private static Timer reportTimer = new Timer();

    public static void cancelTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
        }
    }

    public static void reportShareTypeOne(Context context, long uid,long anchorId) {
        reportShareOfType(context, uid,anchorId, TYPE_ONE);
    }

    public static void reportShareTypeTwo(Context context, long uid,long anchorId) {
        reportShareOfType(context, uid,anchorId, TYPE_TWO);
    }

    /**
     * Sends the same type 2 as reportShareTypeTwo, just as reportShareTypeOneB sends the same type
     * 1 as reportShareTypeOne.
     */
    public static void reportShareTypeTwoB(Context context, long uid,long anchorId) {
        reportShareOfType(context, uid,anchorId, TYPE_TWO);
    }

    public static void reportShareTypeThree(Context context, long uid,long anchorId) {
        // Types 3 and 11 are passed as literals; only 0, 1 and 2 have named constants.
        reportShareOfType(context, uid,anchorId, 3);
    }

    public static void reportShareTypeOneB(Context context, long uid,long anchorId) {
        reportShareOfType(context, uid,anchorId, TYPE_ONE);
    }


    public static void reportShareTypeZero(Context context, long uid,long anchorId) {
        reportShareOfType(context, uid,anchorId, TYPE_ZERO);
    }

    public static void reportShareTypeEleven(Context context, long uid, long anchorId) {
        reportShareOfType(context, uid,anchorId, 11);
    }

    /**
     * Example: overseas, uid 5, anchor 9 and type 1 send log "devoverseashr:{"ts":<seconds>,
     * "uid":5, "anchorid":9,"sharetype":1,"pid":<PID>}" along with the country and language codes.
     */
    private static void reportShareOfType(Context context, final long uid, final long anchorId,
                                          final int state) {
        RequestBuilder2.Params params = new RequestBuilder2.Params();

        if (NetworkUtils.isOverseas(context)) {
            params.add("log",
                    String.format("devoverseashr:%s",
                            buildShareJson(uid,anchorId, state)));
            params.add("country_code", MultiLanguageUtil.getInstance().getCountryOrDefault());
            params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
        } else {
            params.add("log",
                    String.format("devshr:%s",
                            buildShareJson(uid,anchorId, state)));
        }
        // The JSON is built again for this log line, always with the domestic prefix, so the ts
        // here may differ from the one sent.
        AppLogger.logError("UserReport", String.format("devshr:%s",
                buildShareJson(uid,anchorId, state)));
        ZhiboContext.request(context, "http://stats.example:2080/cgi-bin/statistics.fcgi", params, true,
                new ZhiboContext.IUrlLisnter() {
                    @Override
                    public void onSuc(boolean isSuc, String type,
                                      String serialNo) {
                        AppLogger.logError("UserReport",
                                "report success type: " + type);
                    }

                    @Override
                    public void onFailed(String failedReason) {

                    }
                }, false);
    }

    /**
     * ts is in Unix seconds. pid is inserted with %s and no quotes, as the string form of
     * ZhiboContext.PID.
     */
    private static String buildShareJson(long uid, long anchorId,
                                         int state) {
        return String.format("{\"ts\":%d, \"uid\":%d, \"anchorid\":%d,\"sharetype\":%d,\"pid\":%s}",
                System.currentTimeMillis() / 1000, uid, anchorId,state, ZhiboContext.PID);
    }

    public static final int TYPE_ZERO = 0;
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;

    /**
     * Any exception while building or sending, such as one caused by a missing local user, is
     * caught and dropped, so callers never see a failure.
     */
    public static void reportDeviceState(Context context, final int state) {
        try {
            RequestBuilder2.Params params = new RequestBuilder2.Params();
            params.add("log",
                    String.format("devbas:%s", formatDeviceStateLog(state)));
            if (NetworkUtils.isOverseas(context)) {
                params.add("country_code", MultiLanguageUtil.getInstance().getCountryOrDefault());
                params.add("language_code", MultiLanguageUtil.getInstance().getLanguageTag());
            }
            AppLogger.logError("UserReport",
                    String.format("devbas:%s", formatDeviceStateLog(state)));
            ZhiboContext.request(context, "http://stats.example:2080/cgi-bin/statistics.fcgi", params, true,
                    new ZhiboContext.IUrlLisnter() {
                        @Override
                        public void onSuc(boolean isSuc, String type,
                                          String serialNo) {
                            AppLogger.logError("UserReport",
                                    "report success type: " + state);
                        }

                        @Override
                        public void onFailed(String failedReason) {

                        }
                    }, false);
        } catch (Exception e) {
        }
    }

    /**
     * room is always 0 and ts is in Unix seconds; uid is read from the local user at call time.
     * pid uses %d, so String.format throws unless Constant.PID is an integral type.
     */
    private static String formatDeviceStateLog(int state) {
        return String
                .format("{\"uid\":%d, \"state\":%d, \"ts\":%d,  \"room\":%d, \"pid\":%d}",
                        AppKernelManager.localUser.getAiUserId(), state,
                        System.currentTimeMillis() / 1000, 0, Constant.PID);
    }

    /**
     * Builds the same ts, state and uid fields with org.json and returns an empty string if a put
     * fails.
     */
    private static String buildDeviceStateJson(int stateCode) {
        String object = "";
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("ts", System.currentTimeMillis() / 1000);
            jObject.put("state", stateCode);
            jObject.put("uid", AppKernelManager.localUser.getAiUserId());
            object = jObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
