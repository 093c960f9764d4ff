package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.brirovio.sina.libcommon.utils.d2.JsonCallback;
import com.brirovio.sina.libcommon.utils.d2.RequestBuilder2;

/**
 * The live module's request context: the product, channel and sub-channel ids and the device's
 * mac that go with every request, the client version, and the form request that answers an
 * IUrlLisnter.
 */
public class ZhiboContext {
    public static String PID = "";
    public static String CPID = "";
    public static String QID = "";
    public static String SQID = "";
    private static String mac = "";

    public static String getMac() {
        return mac;
    }

    public static void setMac(String mac) {
        ZhiboContext.mac = mac == null ? "" : mac;
    }

    /** The app's version name, or "" when the package can't be read. */
    public static String getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the form (POST or GET) and answers the listener with the body: onSuc(true, body, "")
     * when one came, onFailed(error) otherwise. Returns the url as the request's handle.
     */
    public static String request(Context context, String url, RequestBuilder2.Params params, boolean isPost,
                                 final IUrlLisnter listener) {
        RequestBuilder2 builder = RequestBuilder2.create().setUrl(url).setParams(params);
        if (isPost) {
            builder.post();
        }
        builder.setCallback(new JsonCallback<String>() {
            @Override
            public String parse(String s) {
                return s;
            }

            @Override
            public void onData(String s) {
                if (listener != null) {
                    listener.onSuc(true, s, "");
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onFailed(error);
                }
            }
        }).execute2();
        return url;
    }

    public interface IUrlLisnter {
        void onSuc(boolean bok, String data, String error);

        void onFailed(String msg);
    }
}
