/*
 * Builds signed HTTP requests about following, fans and reporting for the signed-in user, and
 * hands the parsed results back through callbacks, a toast or the default EventBus. Each request
 * method reads the user id and token from AppKernelManager.localUser and the device MAC from
 * ZhiboContext. It joins them with a fixed method string, the target id and a timestamp, and sends
 * the MD5 of that string as the sign parameter next to the same values, so the server can
 * recompute it. Most methods put everything in the query string and go through
 * ZhiboContext.request; reportUser, queryFollowWuta and addFollowWuta build named parameters with
 * RequestBuilder2.
 */
package cn.valratia.zhiboutil;

import android.content.Context;

import cn.valratia.main.AppInitializer;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.Md5Util;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.ServiceManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.chat.ChatInputController;
import com.telnovia.live.eventbus.EventFollow;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; every member is static. The request methods read
 * AppKernelManager.localUser, so it must be set before they are called.
 */
public class FollowApi {
    /**
     * Follows or unfollows likeId: flag true sends type=f and false sends type=c, because the char
     * is appended straight onto the formatted URL. The sign is built from user id, "add_follow",
     * likeId, version, token, MAC and time, in that order. On success the callback gets a
     * one-element array holding ret. On failure, or when the body has no integer "ret", it is not
     * called at all.
     */
    public static void addFollow(final Context context, long likeId, final boolean flag, final ZhiboContext.ICallBack callback) {
        // The same seconds value goes into both the sign and the timestamp parameter; if they
        // differed, the server's recomputed sign would not match.
        long time = System.currentTimeMillis() / 1000; // in second

        String sign = Md5Util.md5HexOfString(getAiUserId()
                + "add_follow"
                + likeId
                + getVersionName()
                + getToken()
                + getMacAddress()
                + time
        );
        // The hex digest is lowercased before it is placed in the URL.
        sign = sign.toLowerCase();
        // The two %d slots take the local user id and the target id; the rest of the query is
        // added by concatenation after the formatted prefix.
        String strUrl = String.format(
                "https://external.fengbolive.com:2080/cgi-bin/add_follow.fcgi?isJump=1&user_id=%d&uid=%d&type=",
                AppKernelManager.localUser.getAiUserId(), likeId
        ) +
                (flag ? 'f' : 'c') +
                "&reg_mac=" + ZhiboContext.getMac() +
                "&token=" + AppKernelManager.localUser.getToken() +
                "&pid=" + ZhiboContext.PID +
                "&version=" + getVersionName() +
                "&timestamp=" + time +
                "&sign=" + sign                     // sign
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag();

        RequestBuilder2.Params params = new RequestBuilder2.Params();
        ZhiboContext.request(context, strUrl, params, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                AppLogger.logError("FollowingUser suc", "isSuc=" + isSuc + "/obj=" + data);
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // getInt throws when "ret" is missing or not a number, so the catch below
                        // skips the callback.
                        int ret = object.getInt("ret");

                        callback.OnCallback(new Object[]{ret});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {
                AppLogger.logError("FollowingUser fail", e);
            }
        });
    }

    /**
     * Asks whether the local user (a) follows likeId (b). The sign order differs from addFollow:
     * user id, "is_follow", likeId, version, time, token, MAC. The callback receives an array of
     * ret and con.
     */
    public static void isUserFollowed(Context context, long likeId, final ZhiboContext.ICallBack callback) {
        long time = System.currentTimeMillis() / 1000; // in second
        String strUrl = String.format("https://external.fengbolive.com:2080/cgi-bin/is_follow.fcgi?isJump=1&a=%d&b=%d", getAiUserId(), likeId);

        String sign = Md5Util.md5HexOfString(getAiUserId()
                + "is_follow"
                + likeId
                + getVersionName()
                + time
                + getToken()
                + getMacAddress());

        strUrl = strUrl + "&reg_mac=" + ZhiboContext.getMac() +
                "&token=" + AppKernelManager.localUser.getToken() +
                "&version=" + getVersionName() +
                "&pid=" + ZhiboContext.PID +
                "&timestamp=" + time +
                "&sign=" + sign                     // sign
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag();

        RequestBuilder2.Params params = new RequestBuilder2.Params();
        ZhiboContext.request(context, strUrl, params, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                AppLogger.logError("IsUserFollowed suc", data);
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int ret = object.getInt("ret");
                        // optInt gives con as 0 when the field is absent, so only a missing "ret"
                        // stops the callback.
                        int con = object.optInt("con", 0);

                        callback.OnCallback(new Object[]{ret, con});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {
                AppLogger.logError("IsUserFollowed fail", e);
            }
        });
    }

    /**
     * These accessors wrap the shared user and device values. getVersionName uses the
     * application-wide context rather than any context a caller passed in.
     */
    private static String getVersionName() {
        return ZhiboContext.getVersion(AppInitializer.appContext);
    }

    private static long getAiUserId() {
        return AppKernelManager.localUser.getAiUserId();
    }

    private static String getToken() {
        return AppKernelManager.localUser.getToken();
    }

    private static String getMacAddress() {
        return ZhiboContext.getMac();
    }

    /**
     * Fetches how many users userId follows; the local user goes in uid and the target in dest_id.
     * The timestamp here is in milliseconds, unlike getFansNums, which uses seconds. The sign
     * joins user id, "get_follow_nums_wuta", app version, token, MAC and time. The version comes
     * from AppUtils.getAppVersion(context), not from ZhiboContext.getVersion.
     */
    public static void getFollowNums(Context context, long userId, final ZhiboContext.ICountListner listener) {
        long time = System.currentTimeMillis(); // in millis
        String strUrl = "https://external.aoruizhu.com/cgi-bin/get_follow_nums_wuta.fcgi?&uid=" + getAiUserId()
                + "&token=" + getToken()
                + "&version=" + AppUtils.getAppVersion(context)
                + "&reg_mac=" + ZhiboContext.getMac()
                + "&pid=" + ZhiboContext.PID
                + "&qid=" + ServiceManager.getInstance().getPrimaryManager(context).getChannel()
                + "&dest_id=" + userId
                + "&tstamp=" + time
                + "&sign=" + Md5Util.md5HexOfString(getAiUserId()
                + "get_follow_nums_wuta" + AppUtils.getAppVersion(context) + getToken() + ZhiboContext.getMac() + time)
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag()
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode();
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        // A random double is appended as an extra query segment, for example "&0.4172…", so
        // repeated calls produce distinct URLs. It is left out of the sign.
        ZhiboContext.request(context, strUrl + "&" + (Math.random()), params, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // optInt returns 0 when "follow_nums" is absent, so the listener cannot
                        // tell a missing field from zero follows.
                        int ret = object.optInt("follow_nums");
                        listener.onCallBack(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {

            }
        });
    }


    /**
     * Loads the personal-page follow list for likeId and reports only its size. Here the sign
     * leaves out the user id: it joins likeId, version, time in milliseconds, token,
     * "personal_page_follow" and MAC. The user id is still sent as user_id.
     */
    public static void requestPersonalPageFollow(Context context, long likeId, final ZhiboContext.ICallBack callback) {
        final String url = "https://external.fengbolive.com:2080/cgi-bin/personal_page_follow.fcgi?a=" + likeId;
        String time = System.currentTimeMillis() + "";
        String strUrl = url + "&" + "isJump=" + "1" + "&user_id=" + AppKernelManager.localUser.getAiUserId() + "&pid=" + ZhiboContext.PID +
                "&reg_mac=" + ZhiboContext.getMac() + "&token=" + AppKernelManager.localUser.getToken()
                + "&version=" + AppUtils.getAppVersion(context) + "&timestamp=" + time + "&sign=" + Md5Util.md5HexOfString(likeId
                + AppUtils.getAppVersion(context) + time + AppKernelManager.localUser.getToken() + "personal_page_follow" + ZhiboContext.getMac())
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag();
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        ZhiboContext.request(context, strUrl + "&" + (Math.random()), params, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int ret = object.getInt("ret");
                        // Only the number of entries in the "con" array is passed on. If con is
                        // missing or is not an array, getJSONArray throws and no callback is made.
                        int num = object.getJSONArray("con").length();
                        callback.OnCallback(new Object[]{ret, num});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {

            }
        });
    }

    /**
     * Same request shape as getFollowNums, but with the fans endpoint, the method string
     * "get_fans_nums_wuta", a timestamp in seconds and no random suffix. anchorId is sent as
     * dest_id.
     */
    public static void getFansNums(Context context, long anchorId, final ZhiboContext.ICountListner listener) {
        long time = System.currentTimeMillis() / 1000; // in second
        String strUrl = "https://external.aoruizhu.com/cgi-bin/get_fans_nums_wuta.fcgi?&uid=" + getAiUserId()
                + "&token=" + getToken()
                + "&version=" + AppUtils.getAppVersion(context)
                + "&reg_mac=" + ZhiboContext.getMac()
                + "&pid=" + ZhiboContext.PID
                + "&qid=" + ServiceManager.getInstance().getPrimaryManager(context).getChannel()
                + "&dest_id=" + anchorId
                + "&tstamp=" + time
                + "&sign=" + Md5Util.md5HexOfString(getAiUserId()
                + "get_fans_nums_wuta" + AppUtils.getAppVersion(context) + getToken() + ZhiboContext.getMac() + time)
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag()
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode();
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        ZhiboContext.request(context, strUrl, params, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        // A missing "fans_nums" field reaches the listener as 0.
                        int ret = object.optInt("fans_nums");

                        listener.onCallBack(ret);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {

            }
        });
    }

    /**
     * Requests the fans list of likeId and reports ret and the entry count, the same way as
     * requestPersonalPageFollow. It passes null instead of an empty Params object. Its sign is the
     * shortest in this class: user id, "get_fans_list", token and the millisecond time string.
     */
    public static void getFansList(Context context, long likeId, final ZhiboContext.ICallBack callback) {
        String time = System.currentTimeMillis() + "";
        String strUrl = "https://external.fengbolive.com:2080/cgi-bin/get_fans_list.fcgi?" + "&user_id=" + AppKernelManager.localUser.getAiUserId()
                + "&to_user_id=" + likeId + "&isJump=1" + "&token=" + AppKernelManager.localUser.getToken() + "&reg_mac=" + ZhiboContext.getMac() + "&time=" + time
                + "&sign=" + Md5Util.md5HexOfString(AppKernelManager.localUser.getAiUserId() + "get_fans_list"
                + AppKernelManager.localUser.getToken() + time)
                + "&regionCode=" + MultiLanguageUtil.getInstance().resolveCountryCode()
                + "&languageCode=" + MultiLanguageUtil.getInstance().getLanguageTag();
        ZhiboContext.request(context, strUrl, null, false, new ZhiboContext.IUrlLisnter() {
            @Override
            public void onSuc(boolean isSuc, String data, String trace) {
                if (isSuc) {
                    try {
                        JSONObject object = new JSONObject(data);
                        int ret = object.getInt("ret");
                        int num = object.getJSONArray("con").length();
                        callback.OnCallback(new Object[]{ret, num});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String e) {

            }
        });

    }

    /**
     * Posts a report about objectIdx with the free-text qdesc as form parameters. The sign is the
     * MD5 of user id, token and MAC only, with no timestamp. The user sees a success toast only
     * when the response code is 0; otherwise nothing is shown, and the method returns no result to
     * its caller.
     */
    public static void reportUser(String objectIdx, String qdesc) {

        String sign = Md5Util.md5HexOfString(AppKernelManager.localUser.getAiUserId()
                + AppKernelManager.localUser.getToken() + ZhiboContext.getMac());
        RequestBuilder2.create().setUrl("https://api.aoruizhu.com/report/index")
                .addParam("user_idx", "" + AppKernelManager.localUser.getAiUserId())
                .addParam("mac", ZhiboContext.getMac())
                .addParam("token", AppKernelManager.localUser.getToken())
                .addParam("object_idx", objectIdx)
                .addParam("type", "1")
                .addParam("object_id", "0")
                .addParam("qdesc", qdesc)
                .addParam("type", "1")
                .addParam("sign", sign)
                .post().setCallback(new JsonCallback<String>() {

            @Override
            public void onData(String data) {
                try {
                    JSONObject object = new JSONObject(data);

                    // The -1 default makes a response without "code" count as not successful, so
                    // no toast appears.
                    int code = object.optInt("code", -1);
                    if (code == 0) {
                        ViewUtils2.showShortToastRes(AppInitializer.appContext, R.string.livingmain_str_jubao_suc);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Logs the body and returns it unchanged, so onData works on the raw response text.
            @Override
            public String parse(String data) {
                AppLogger.logDebug("report", data);
                return data;
            }
        }).execute();
    }

    /**
     * Sends a chat message of type 2 to anchorId through the session manager. The message text is
     * the localized string R.string.guanzhu3, and the other fields are empty strings. Nothing in
     * the method waits for or checks the outcome.
     */
    public static void sendFollowMessage(ChatInputController inputMesData, long anchorId) {
        String qdesc = AppInitializer.appContext.getString(R.string.guanzhu3);
        LogicCenter.getInstance().getSessionManager().sendChatJson((byte) 2, new String(""), anchorId, "", qdesc);
    }

    /**
     * Checks follow state for anchorId and publishes the answer as an EventFollow instead of
     * returning it. The sign joins user id, "is_follow_wuta", anchorId, version, time in
     * milliseconds, token and MAC. Subscribers must listen on the default EventBus and filter by
     * type.
     */
    public static void queryFollowWuta(Context context, long anchorId) {
        RequestBuilder2.Params params = new RequestBuilder2.Params();
        // The channel id comes from the primary manager for this context and is sent as qid.
        String qid = ServiceManager.getInstance().getPrimaryManager(context).getChannel();
        long time = System.currentTimeMillis(); // in millis

        params.add("user_id", "" + AppKernelManager.localUser.getAiUserId());   // user id
        params.add("dest_uid", "" + anchorId);  // anchor id
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("pid", ZhiboContext.PID);
        params.add("qid", qid);
        params.add("tstamp", time + "");
        params.add("sign", Md5Util.md5HexOfString(AppKernelManager.localUser.getAiUserId()
                + "is_follow_wuta" + anchorId + ZhiboContext.getVersion(context) + time + AppKernelManager.localUser.getToken() + ZhiboContext.getMac()));

        RequestBuilder2.create().setUrl("https://external.aoruizhu.com/cgi-bin/is_follow_wuta.fcgi").addParams(params)
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String data) {
                        return data;
                    }

                    @Override
                    public void onData(String data) {
                        try {
                            // Any failure here, whether bad JSON or a mapping error, is caught
                            // below and no event is posted.
                            EventFollow event = JsonUtils.fromJson(data, EventFollow.class);
                            // Type 100 marks a query result; addFollowWuta posts 101 or 102, which
                            // lets subscribers tell the three apart.
                            event.setType(100);
                            EventBus.getDefault().post(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }

    /**
     * Adds or removes anchorId from the user's follow list through named parameters. The sign
     * places token and MAC before the time, unlike queryFollowWuta. For example, add false sends
     * op_type 2 and, on a parsable reply, posts an event of type 102.
     */
    public static void addFollowWuta(Context context, long anchorId, boolean add) {
        RequestBuilder2.Params params = new RequestBuilder2.Params();

        String qid = ServiceManager.getInstance().getPrimaryManager(context).getChannel();
        long time = System.currentTimeMillis(); // in millis
        params.add("op_type", "" + (add ? "1" : "2"));   // 1 添加 2 取消
        params.add("user_id", "" + AppKernelManager.localUser.getAiUserId());     // user id
        params.add("follow_uid", anchorId + "");    // anchor id
        params.add("token", AppKernelManager.localUser.getToken());
        params.add("version", ZhiboContext.getVersion(context));
        params.add("reg_mac", ZhiboContext.getMac());
        params.add("pid", ZhiboContext.PID);
        params.add("qid", qid);
        params.add("tstamp", time + "");
        // The user id, anchorId, version, token and MAC are read again here, so the sign has to
        // match the values added above.
        params.add("sign", Md5Util.md5HexOfString(AppKernelManager.localUser.getAiUserId()
                + "add_follow_wuta" + anchorId + ZhiboContext.getVersion(context) + AppKernelManager.localUser.getToken() + ZhiboContext.getMac() + time));

        RequestBuilder2.create().setUrl("https://external.aoruizhu.com/cgi-bin/add_follow_wuta.fcgi").addParams(params)
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String data) {
                        return data;
                    }

                    @Override
                    public void onData(String data) {
                        try {
                            EventFollow event = JsonUtils.fromJson(data, EventFollow.class);
                            // add is effectively final, so the anonymous callback can read it:
                            // true gives 101, false gives 102.
                            event.setType(add ? 101 : 102);
                            EventBus.getDefault().post(event);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).execute();
    }
}
