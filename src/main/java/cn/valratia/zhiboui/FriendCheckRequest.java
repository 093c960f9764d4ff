package cn.valratia.zhiboui;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.d2.JsonCallback;
import com.brirovio.sina.libcommon.utils.d2.RequestBuilder2;

import core.lib.http.params.RequestParams;

public class FriendCheckRequest {

    //是否为好友关系
    public void requestFriendCheck(long fid, JsonCallback jsonCallback) {
        RequestParams params = new RequestParams()
                .put("uid", "" + AppKernelManager.localUser.getAiUserId())
                .put("token", AppKernelManager.localUser.getToken())
                .put("tmt", "" + System.currentTimeMillis())
                .put("fid", "" + fid);
        RequestBuilder2.create()
                .setUrl("https://external.stream-service.example/cgi-bin/is_firend.fcgi")
                .addParams(params.build())
                .setCallback(jsonCallback).execute2();
    }
}
