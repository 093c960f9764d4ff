/*
 * Builds and posts the room login request on the adapter's worker thread. It reads the local user
 * from AppKernelManager, records the bang flag on the adapter and URL-encodes the nickname. It
 * then either posts a user login request to EventBus or, when useUserLogin is false, hands off to
 * AvsAdapter.sendLoginRequest for the anchor login. qid and subqid go only into the user login,
 * and title goes only to the anchor path.
 */
package com.brirovio.sina.libcommon.logic;

import com.brirovio.sina.libcommon.crs.wuta.CrsUserLoginRQ;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.info.InfoLocalUser;
import com.brirovio.sina.libcommon.info.InfoRoomLocal;
import com.brirovio.sina.libcommon.info.UserLevelInfo;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;
import org.greenrobot.eventbus.EventBus;

import java.net.URLEncoder;

class EnterRoomTask extends ResultTask {
    final AvsAdapter adapter;
    /**
     * Chooses the branch in run; AvsAdapter.enterRoom fills it from its login argument, not its
     * first parameter.
     */
    final boolean useUserLogin;
    final int qid;
    final int subqid;
    final String title;

    EnterRoomTask(AvsAdapter adapter, boolean useUserLogin, int qid, int subqid, String title) {
        this.adapter = adapter;
        this.useUserLogin = useUserLogin;
        this.qid = qid;
        this.subqid = subqid;
        this.title = title;
    }

    @Override
    public void run() {
        InfoLocalUser userInfo = AppKernelManager.localUser;
        UserLevelInfo mUserLevelInfo = userInfo.getUserLevelInfo();
        int consume_base = 0;
        int consume_level = 0;
        int income_base = 0;
        int income_level = 0;
        // Each level value stays 0 when the user has no level info.
        if (mUserLevelInfo != null)
            consume_base = mUserLevelInfo.consumebase;
        if (mUserLevelInfo != null)
            consume_level = mUserLevelInfo.consumelevle;
        if (mUserLevelInfo != null) {
            income_base = mUserLevelInfo.incomebase;
        }
        if (mUserLevelInfo != null) {
            income_level = mUserLevelInfo.incomelevle;
        }
        // Single-argument URLEncoder.encode uses the platform default charset, turns spaces into
        // plus signs and throws on a null nickname.
        String mUserNick = URLEncoder.encode(userInfo
                .getApszNickName());// 用户昵称
        String city = userInfo.getMacCity();
        // Set to 1 when isBang, otherwise 0, before either branch, so it holds even if parsing
        // below throws.
        adapter.bangFlag = userInfo.isBang() ? 1 : 0;

        // infoRoom must be non-null in both branches, since each reads its ids.
        InfoRoomLocal infoRoom = userInfo.getInfoRoom();
        if (useUserLogin) {
            // Integer.parseInt throws NumberFormatException for a non-numeric height such as
            // "170cm", so nothing is posted in that case.
            int height = Integer.parseInt(userInfo.getHeight());
            EventBus.getDefault().post(
                    new CrsUserLoginRQ.Builder()
                            .aid(infoRoom.getAnchorId())
                            .uid(userInfo.getAiUserId())
                            .pid(Constant.PID)
                            .sex(userInfo.isMbSex() ? 1 : 2)
                            .pnum(userInfo.getAusPhotoNumber())
                            .roomid(infoRoom.getId()).token(userInfo.getToken())
                            .nick(mUserNick)
                            .cversion(Constant.clientVirsionCode)
                            .mac(ZhiboContext.getMac())
                            .qid(qid)
                            .age(userInfo.getAge())
                            .heigh(height)
                            .subqid(subqid)
                            .position(userInfo.getMacCity())
                            .salary(userInfo.getIncome())
                            .isRealName(userInfo.getIsRealName())
                            .build());
        } else {
            adapter.sendLoginRequest(userInfo,
                     mUserNick, infoRoom, title
            );
        }
    }

}
