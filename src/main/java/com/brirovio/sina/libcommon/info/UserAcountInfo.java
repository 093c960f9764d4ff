package com.brirovio.sina.libcommon.info;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;

import org.json.JSONObject;

/**
 * The local user's account: the virtual-currency balance, as the room server last reported it
 * (balance messages). It starts at "0" (no recharge).
 */
public class UserAcountInfo {
    private String totalVirtualRemain = "0";
    /** The game-currency balance; nothing recharges it, so it stays "0". */
    private String totalGameRemain = "0";

    public String getTotalVirtualRemain() {
        return totalVirtualRemain;
    }

    public void setTotalVirtualRemain(String totalVirtualRemain) {
        this.totalVirtualRemain = totalVirtualRemain;
    }

    /**
     * The balance as last known; with refresh, it is asked for again and then (on the main
     * thread, answered or not) the callback runs.
     */
    public String getTotalVitualRemain(Context context, final Runnable callback, boolean refresh) {
        if (refresh) {
            load(callback);
        }
        return totalVirtualRemain;
    }

    /** The game-currency balance as known; no service reports it, so there is nothing to ask again. */
    public String getTotalGameRemain(Context context, final Runnable callback, boolean refresh) {
        return totalGameRemain;
    }

    /** Asks the backend's coin/index for the balance ({code, data: coins}) and keeps it. */
    public void loadUserAcount(Context context) {
        load(null);
    }

    private void load(final Runnable then) {
        RequestBuilder2.create().setUrl("https://api.example/coin/index").post()
                .addParam("user_id", String.valueOf(AppKernelManager.localUser.getAiUserId()))
                .addParam("token", AppKernelManager.localUser.getToken())
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String s) {
                        return s;
                    }

                    @Override
                    public void onData(String s) {
                        try {
                            totalVirtualRemain = String.valueOf(new JSONObject(s).optLong("data"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (then != null) {
                            then.run();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (then != null) {
                            then.run();
                        }
                    }
                }).execute();
    }

    public void clear() {
        totalVirtualRemain = "0";
    }
}
