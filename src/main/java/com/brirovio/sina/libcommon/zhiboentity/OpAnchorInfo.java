/*
 * Fetches one anchor's live info and hands it to a single ILoadAnchorListener. The class is its
 * own JSON callback: loadInfo sends the request with a fresh anonymous OpAnchorInfo as callback.
 * That callback parses the reply through the inherited parse and forwards it to the outer instance
 * only while that request is still the latest one. The outer onData or onError then calls the
 * listener once and drops it.
 */
package com.brirovio.sina.libcommon.zhiboentity;

import android.text.TextUtils;
import android.widget.Toast;

import cn.valratia.main.AppInitializer;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.JsonUtils;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.telnovia.live.entity.AnchorInfo;

import org.json.JSONObject;

public class OpAnchorInfo  extends JsonCallback<AnchorInfo> {

    /**
     * One-shot listener: it is cleared after a result or by release, so later replies reach
     * nobody.
     */
    private ILoadAnchorListener mILoadAnchorListener;

    /**
     * Token of the latest loadInfo call; an identity comparison against it discards replies from
     * superseded requests.
     */
    private Object mRequest;

    public void loadInfo(long anchorid, ILoadAnchorListener onLisnerLoad) {
        loadInfo(anchorid + "", onLisnerLoad);
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        if (mILoadAnchorListener != null) {
            mILoadAnchorListener.onError(msg);
        }
        mILoadAnchorListener = null;
    }

    public void release()
    {
        mILoadAnchorListener = null;
    }

    public void loadInfo(String anchorid, ILoadAnchorListener mILoadAnchorListener) {
        this.mILoadAnchorListener = mILoadAnchorListener;
        final Object request = new Object();
        mRequest = request;
        final OpAnchorInfo owner = this;
        RequestBuilder2.Params requestMap = new RequestBuilder2.Params();
        requestMap.add("anchorid", anchorid);
        String url = "https://anchor-api.example/cgi-bin/get_anchor_live_info.fcgi";
        requestMap.add("pid", ZhiboContext.PID);
        requestMap.add("token", AppKernelManager.localUser.getToken());
        // The timestamp is in milliseconds, unlike the seconds used in AnchorNewList.
        requestMap.add("timestamp", System.currentTimeMillis()+"");
        requestMap.add("user_id", AppKernelManager.localUser.getAiUserId()+"");
        RequestBuilder2.create()
                .setUrl(url)
                .setParams(requestMap)
                .setCallback(new OpAnchorInfo() {
                    @Override
                    public void onData(AnchorInfo data) {
                        // The anonymous callback has its own null listener, so results must be
                        // routed to owner for the caller's listener to hear them.
                        if (owner.mRequest == request) {
                            owner.onData(data);
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        if (owner.mRequest == request) {
                            owner.onError(msg);
                        }
                    }
                })
                .execute();
    }

    @Override
    public void onData(AnchorInfo data) {
        if (mILoadAnchorListener != null) {
            mILoadAnchorListener.onData(data);
        }
        mILoadAnchorListener = null;
    }

    @Override
    public AnchorInfo parse(String raw) {
        // An empty body gives null without a toast.
        if(TextUtils.isEmpty(raw))
            return null;
        try {
            JSONObject json = new JSONObject(raw);
            // Only ret 1 yields an AnchorInfo. ret 0 and any other value show a toast and return
            // null, and a reply without ret returns null silently.
            if(json.has("ret")) {
                int ret = json.optInt("ret");
                if(ret == 1) {
                    // A missing info key is parsed as an empty JSON object instead of failing.
                    AnchorInfo info = JsonUtils.fromJson(json.optString("info", "{}"), AnchorInfo.class);
                    return info;
                }else if(ret == 0){
                    Toast.makeText(AppInitializer.appContext, "房间已经下线", Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(AppInitializer.appContext, "获取房间信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
