package com.brirovio.sina.libcommon.logic;

import android.content.Context;

import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;
import com.zalveren.library.commonlibrary.utils.Md5Utils;

import org.json.JSONObject;

/**
 * The live module's view of the sign-in: whether the local user is a signed-in user (a visitor
 * has sign type -1, see WutaLiveSDK.initInfo).
 */
public class LoginManager {
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** True when there is no local user or it signed in as a visitor. */
    public boolean isSignTypeMissing() {
        return AppKernelManager.localUser == null || AppKernelManager.localUser.getSignType() == -1;
    }

    /** Told when the SMS code could not be sent, so the countdown can stop. */
    public interface VerifyFailedListener {
        void onFailed();
    }

    /** Sends an SMS code for binding the phone (code type 2). */
    public void verifyType2(String phone, Context context, VerifyFailedListener listener) {
        sendVerify(phone, "2", listener);
    }

    /** Sends an SMS code for the real-name check (code type 5). */
    public void verifyType5(String phone, Context context, VerifyFailedListener listener) {
        sendVerify(phone, "5", listener);
    }

    // login/sendVerify, signed md5(md5(last 7 of time) + md5(digits 5-8 of phone) + md5(ltype) + key)
    private void sendVerify(String phone, String ltype, final VerifyFailedListener listener) {
        String time = String.valueOf(System.currentTimeMillis());
        String sign = Md5Utils.md5(Md5Utils.md5(time.substring(time.length() - 7)) + Md5Utils.md5(phone.substring(4, 8))
                + Md5Utils.md5(ltype) + "YOUR_SIGN_SALT");
        RequestBuilder2.create().setUrl("https://api.example/login/sendVerify")
                .addParam("mobile", phone)
                .addParam("time", time)
                .addParam("ltype", ltype)
                .addParam("sign", sign)
                .setCallback(new JsonCallback<String>() {
                    @Override
                    public String parse(String s) {
                        return s;
                    }

                    @Override
                    public void onData(String s) {
                        try {
                            if (new JSONObject(s).optInt("code") != 1 && listener != null) {
                                listener.onFailed();
                            }
                        } catch (Exception e) {
                            if (listener != null) {
                                listener.onFailed();
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                }).execute();
    }
}
