/*
 * Looks up the logged-in user's real-name verification status over HTTP and reports the outcome
 * through AuthCallback: onSuccess with the server's state, onFailure with a message, or close when
 * no lookup is made. checkAuthentication reads a settings switch before querying. checkValidPeriod
 * first fetches a JSON period from a static file and queries only when that file's state is "1"
 * and its current value lies strictly inside the period. If the period bounds are blank it also
 * queries. The user id and token for every query come from the static AppKernelManager.localUser.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

import org.json.JSONException;
import org.json.JSONObject;

public class RealNameAuth {
    private static final String TAG = "AuthenticateUtil";

    /**
     * 查询用户实名认证状态
     */
    public static void checkAuthentication(final Context context, final AuthCallback callback) {
        // When the switch is off, close is called and no request is sent.
        if (SwitchUtil.getInstance().isSettingAuthStatus()) {
            queryAuthState(context, callback);
        } else {
            callback.close();
        }
    }

    public static void queryAuthState(Context context, final AuthCallback callback) {
        // The URL needs the user's id and token, so without a local user the query ends here with
        // an empty failure message.
        if (AppKernelManager.localUser == null && callback != null) {
            callback.onFailure("");
            return;
        }
        String urlBase = null;
        // The overseas endpoint uses a different path and adds country and language codes. Both
        // variants send the same user id as user_id and as suid.
        if (NetworkUtils.isOverseas(context)) {
            urlBase = String.format("https://api.broadcast.example/news/getinfo/getrealver.html?user_id=%s&suid=%s&token=%s&reg_mac=%s&country_code=%s&language_code=%s",
                    AppKernelManager.localUser.getAiUserId(),
                    AppKernelManager.localUser.getAiUserId(),
                    AppKernelManager.localUser.getToken(),
                    ZhiboContext.getMac(), MultiLanguageUtil.getInstance().resolveCountryCode(), MultiLanguageUtil.getInstance().getLanguageTag());
        } else {
            urlBase = String.format("https://api.broadcast.example/userinfo/getinfo/getrealver.html?user_id=%s&suid=%s&token=%s&reg_mac=%s",
                    AppKernelManager.localUser.getAiUserId(),
                    AppKernelManager.localUser.getAiUserId(),
                    AppKernelManager.localUser.getToken(),
                    ZhiboContext.getMac());
        }
        // the base url already carries a query string, so the cache buster is appended as another parameter
        String url = urlBase + "&a=" + Math.random();
        RequestBuilder2.create()
                .setUrl(url)
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String str) {
                        return str;
                    }

                    @Override
                    public void onError(String errorMsg) {
                        callback.onFailure(errorMsg);
                    }

                    @Override
                    public void onData(String data) {
                        AppLogger.logError(TAG, data);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            // Success is the string "1" in code. The state value is handed to the
                            // callback as is, without interpretation. Any other code passes the
                            // server's msg field to onFailure.
                            if (jsonObject.getString("code").equals("1")) {
                                String state = jsonObject.getString("state");
                                callback.onSuccess(state);
                            } else {
                                callback.onFailure(jsonObject.get("msg").toString());
                            }
                        } catch (Exception exp) {
                            // Because Exception is caught, malformed JSON and a missing code,
                            // state or msg key all end up as onFailure with the exception's
                            // message.
                            exp.printStackTrace();
                            callback.onFailure(exp.getMessage());
                        }
                    }
                }).execute();
    }

    /**
     * 检查实名认证是否在有效期内，在有效期内则查询认证状态
     */
    private static void checkValidPeriod(final AuthCallback callback, final Context context) {
        RequestBuilder2.create()
                .setUrl("https://static.broadcast.example/list/json/realver.json?a=" + Math.random())
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String str) {
                        return str;
                    }

                    @Override
                    public void onError(String msg) {
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onData(String data) {
                        AppLogger.logError(TAG, data);
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                // The period fields are read from the nested data object. All four
                                // are needed, or getString throws a JSONException.
                                Object object = new JSONObject(data).get("data");
                                String startDt = ((JSONObject) object).getString("startDt");
                                String endDt = ((JSONObject) object).getString("endDt");
                                String nowDt = ((JSONObject) object).getString("nowDt");
                                String state = ((JSONObject) object).getString("state");
                                if (state.equals("1")) {
                                    if (!TextUtils.isEmpty(startDt) && !TextUtils.isEmpty(endDt)) {
                                        // The bounds are parsed as integers and compared strictly.
                                        // For example, with start 20 and end 30, a now of 25
                                        // queries the status, while a now of 20 or 30 calls close.
                                        if (Integer.valueOf(nowDt) > Integer.valueOf(startDt) && Integer.valueOf(endDt) > Integer.valueOf(nowDt)) {
                                            queryAuthState(context, callback);
                                        } else {
                                            callback.close();
                                        }
                                    } else {
                                        // A blank start or end is treated as an unbounded period,
                                        // so the status is always queried.
                                        queryAuthState(context, callback);
                                    }
                                } else {
                                    // Any state other than "1" means the check is switched off
                                    // remotely, so close is reported instead of a failure.
                                    callback.close();
                                }
                            } catch (JSONException exp) {
                                exp.printStackTrace();
                                callback.onFailure(exp.getMessage());
                            }
                        } else {
                            // An empty response body counts as a failure rather than as a closed
                            // check.
                            callback.onFailure("data error！");
                        }
                    }
                }).execute();
    }


    /**
     * close tells the caller that no verification lookup happened, which is kept separate from
     * onFailure, where a lookup was attempted and went wrong.
     */
    public static interface AuthCallback {
        void onSuccess(String authState);

        void onFailure(String errorMsg);

        void close();
    }

}
