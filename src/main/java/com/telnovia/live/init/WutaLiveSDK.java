/*
 * Prepares the live SDK and fills the shared local-user profile from data given by the host app.
 * initSDK runs its setup once per process, behind the static inited flag. The JSON overload of
 * initInfo first calls initSDK, then turns the info string into plain values for either a visitor
 * or a signed-in user. It passes those values to the long overload, which writes them into
 * AppKernelManager.localUser and the static ZhiboContext ids, starts the kernel, and stores the
 * MAC last. Any failure is caught and reported with a toast rather than thrown.
 */
package com.telnovia.live.init;

import android.content.Context;
import android.text.TextUtils;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.NetworkStateManager;
import com.brirovio.sina.libcommon.utils.ViewUtils2;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import com.telnovia.live.entity.UserInfo;
import com.telnovia.live.service.SDKConService;
import cn.valratia.main.AppInitializer;

import java.util.List;

import org.json.JSONObject;

public class WutaLiveSDK {

    /**
     * Set only on the last line of initSDK, so if an earlier step throws, the next call repeats
     * every step.
     */
    static boolean inited = false;

    /**
     * Copies parsed values into the shared local user, creating it if absent. uid, faceSeed and
     * pid pass through Long.valueOf or Integer.valueOf, so a null or non-numeric value throws
     * before the later fields are written. Only gender "1" makes setMbSex true.
     */
    public static void initInfo(Context context, String uid, String nickName, String userToken,
                         String birthday, String height, String gender, String province, String faceSeed,
                         int income, int isRole, int isOldman, int isVip, boolean isVisitor,
                         String pid, String qid, String sqid, List<UserInfo.ManagerInfo> managers,
                         int isRealName, int isRealHeadImg, String mac) {
        if (AppKernelManager.localUser == null) {
            AppKernelManager.localUser = new InfoLocalUser();
        }
        AppKernelManager.localUser.setAiUserId(Long.valueOf(uid));
        AppKernelManager.localUser.setToken(userToken);
        AppKernelManager.localUser.setApszNickName(nickName);
        AppKernelManager.localUser.setBirthdayDay(birthday);
        AppKernelManager.localUser.setHeight(height);
        AppKernelManager.localUser.setMbSex("1".equals(gender));
        AppKernelManager.localUser.setMacProvince(province);
        AppKernelManager.localUser.setAvator(Integer.valueOf(faceSeed));
        AppKernelManager.localUser.setAnchor(isRole == 7);//7表示主播
        AppKernelManager.localUser.setXiangqin(isOldman == 1);//1表示相亲
        AppKernelManager.localUser.setVip(1 == isVip);//1表示vip
        // A visitor is recorded as sign type -1 and a registered user as 0.
        AppKernelManager.localUser.setSignType(isVisitor ? -1 : 0);
        AppKernelManager.localUser.setIncome(income);
        // pid is stored twice: as an int in Constant.PID, and as the raw string in both
        // ZhiboContext.PID and ZhiboContext.CPID.
        Constant.PID = Integer.valueOf(pid);
        ZhiboContext.PID = pid;
        ZhiboContext.CPID = pid;
        ZhiboContext.QID = qid;
        ZhiboContext.SQID = sqid;
        AppKernelManager.localUser.setManage(managers);
        AppKernelManager.localUser.setIsRealName(isRealName);
        AppKernelManager.localUser.setRealHeadImg(isRealHeadImg == 1);
        //启动内核
        LogicCenter.startKernel(context);
        // Unlike every other value here, the MAC is set only after the kernel has started.
        ZhiboContext.setMac(mac);
    }

    public static void initSDK(Context context) {
        if (inited) {
            return;
        }
        // Reads the current network type once before registering for later changes.
        NetworkStateManager.getInstance().refreshNetworkType(context);
        NetworkStateManager.getInstance().registerReceiver(context);

        AppInitializer.initialize(context);
        MultiLanguageUtil.getInstance().applyLocale(context);
        SDKConService.startService(context);
        inited = true;
    }

    /**
     * Entry point taking info as JSON. For a visitor it reads visitor_id and visitor_token;
     * otherwise it expects an "info" field holding a serialized UserInfo, plus a top-level
     * userToken. Any value a branch does not set keeps its default: height and gender "0", empty
     * token and province, zero counters and null managers.
     */
    public static void initInfo(Context context, boolean isAnchor, boolean isVisitor, String info,
                                String pid, String qid, String sqid, String mac) {
        AppLogger.logDebug("WutaLiveSDK", "initInfo");
        try {
            // Passes the application context, so the receiver and service set up there hold that
            // context and not the caller's.
            initSDK(context.getApplicationContext());
            JSONObject json = new JSONObject(info);
            String userToken = "";
            String height = "0";
            String gender = "0";
            String province = "";

            String uid, nickName, birthday, faceSeed;
            List<UserInfo.ManagerInfo> managers = null;
            int income = 0;
            int isRole = 0;
            int isOldman = 0;
            int isVip = 0;
            int isRealName = 0;
            int isRealHeadImg = 0;
            if (isVisitor) {
                uid = json.optString("visitor_id");
                // The nickname is the localized visitor label followed by the id; for example, id
                // 12345 gives the label then 12345.
                nickName = context.getString(R.string.live_visitor) + uid;
                userToken = json.optString("visitor_token");
                birthday = "0";
                faceSeed = "0";
            } else {
                if (json.has("info")) {
                    UserInfo dataObj = JsonUtils.fromJson(json.optString("info"), UserInfo.class);
                    uid = dataObj.getBase().getUser_id();
                    nickName = dataObj.getBase().getNick_nm();
                    userToken = json.optString("userToken");
                    birthday = dataObj.getBase().getUser_birth();
                    height = dataObj.getBase().getHeight();
                    gender = dataObj.getBase().getGender();
                    province = dataObj.getBase().getUser_province();
                    faceSeed = dataObj.getBase().getFileseed();

                    isRole = dataObj.getIsRole();
                    isOldman = dataObj.getIsOldman();
                    isVip = dataObj.getVip();
                    // An empty or non-numeric income string throws here, which jumps to the catch
                    // below and skips the profile write entirely.
                    income = Integer.valueOf(dataObj.getBase().getIncome());
                    managers = dataObj.getManagerinfo();
                    // Counts as real-name only when the phone number has more than 10 characters:
                    // 11 characters give 1, while 10 characters or an empty value give 0.
                    isRealName = !TextUtils.isEmpty(dataObj.getPhonenumber()) && dataObj.getPhonenumber().length() > 10 ? 1 : 0;
                    isRealHeadImg = dataObj.getBase().getHasFigre();
                } else {
                    // A non-visitor without an info field still continues, using uid "0" and empty
                    // values, after showing a toast.
                    uid = "0";
                    nickName = "";
                    birthday = "0";
                    faceSeed = "0";
                    ViewUtils2.showLongToast(context, "SDK信息初始化失败");
                }
            }

            // Both branches end here with every local assigned, so the profile is written in one
            // place.
            initInfo(
                    context,
                    uid,
                    nickName,
                    userToken,
                    birthday,
                    height,
                    gender,
                    province,
                    faceSeed,
                    income,
                    isRole, isOldman, isVip, isVisitor, pid, qid, sqid,
                    managers,
                    isRealName, isRealHeadImg, mac);

        } catch (Exception e) {
            // Also catches failures from initSDK and the long overload; localUser fields written
            // before the failure keep their new values.
            e.printStackTrace();
            ViewUtils2.showLongToast(context, "SDK信息解析失败");
        }

    }
}
