/*
 * Sends an HTTP request asking whether the local user and another user are friends, and passes the
 * response to a caller-supplied JSON callback.
 */
package cn.valratia.zhiboui;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;

public class FriendCheckRequest {

    //是否为好友关系
    public void requestFriendCheck(long fid, JsonCallback jsonCallback) {
        // The identity and token come from the logged-in local user; tmt carries the current time
        // in milliseconds.
        RequestBuilder2.create()
                .setUrl("https://external.stream-service.example/cgi-bin/is_firend.fcgi")
                .addParam("uid", "" + AppKernelManager.localUser.getAiUserId())
                .addParam("token", AppKernelManager.localUser.getToken())
                .addParam("tmt", "" + System.currentTimeMillis())
                .addParam("fid", "" + fid)
                .setCallback(jsonCallback).execute();
    }
}
