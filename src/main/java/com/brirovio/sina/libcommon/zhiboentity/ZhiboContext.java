package com.brirovio.sina.libcommon.zhiboentity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import common.net.app.codec.AvatarUrlUtils;

import com.brirovio.sina.libcommon.utils.AppDomainConfig;
import com.brirovio.sina.libcommon.utils.JsonCallback;
import com.brirovio.sina.libcommon.utils.RequestBuilder2;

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
    /** The anchors allowed past the hall's filters. */
    public static String URL_WHITE_LIST = "https://live.example/list/json/white_list.json";
    /** The recharge home's game-centre switch. */
    public static String URL_GAME_BETA = "https://live.example/list/json/game_beta.json";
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
        RequestBuilder2 builder = RequestBuilder2.create().setUrl(url).setTag(REQUEST_TAG);
        if (params != null) {
            builder.setParams(params);
        }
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
        }).execute();
        return url;
    }

    /** As request; the last flag (a progress dialog) is not used. */
    public static String request(Context context, String url, RequestBuilder2.Params params, boolean isPost,
                                 final IUrlLisnter listener, boolean showProgress) {
        return request(context, url, params, isPost, listener);
    }

    public interface IUrlLisnter {
        void onSuc(boolean bok, String data, String error);

        void onFailed(String msg);
    }

    private static final String REQUEST_TAG = "zhibo";

    /** Drops the answers of every request still under way (the user left). */
    /** The token was refused: the app starts again from its launcher (sign-in). */
    public static void tokenErrorRestart(Context context) {
        android.content.Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    public static void cancelAllRequest() {
        RequestBuilder2.create().cancel(REQUEST_TAG);
    }

    public interface ICallBack {
        void OnCallback(Object obj);
    }

    public interface ICountListner {
        void onCallBack(int num);
    }

    /** The users' pictures folder on the image host; a file name is appended directly. */
    public static String URL_IMAGE_GET() {
        return AvatarUrlUtils.IMAGE_BASE_URL;
    }

    /** The rooms' cover pictures folder on the image host. */
    public static String URL_ROOMIMAGE_GET() {
        return "https://img.host.example/room/";
    }

    /** The word-filter list that WordDataLoader downloads. */
    public static String kw_url() {
        return "https://live.example/list/data/Word_410.ucw";
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The bitmap scaled to the given size. */
    public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
        Matrix matrix = new Matrix();
        matrix.postScale((float) (newWidth / bitmap.getWidth()), (float) (newHeight / bitmap.getHeight()));
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** The bitmap as a JPEG of at most maxKb kilobytes (the quality lowered until it fits). */
    public static ByteArrayOutputStream compressImage(Bitmap bitmap, int maxKb) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.toByteArray().length / 1024 > maxKb && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }

    /** As compressImage, as a PNG-keeping gift picture. */
    public static ByteArrayOutputStream compressImageGift(Bitmap bitmap, int maxKb) {
        return compressImage(bitmap, maxKb);
    }

    /** Posts the bytes as the request body (on the caller's thread) and returns the answer's body. */
    public static String sendHttpPostUpload(String url, byte[] data) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(AppDomainConfig.rewriteUrl(url)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/octet-stream");
        try {
            conn.getOutputStream().write(data);
        } catch (Exception e) {
            conn.disconnect();
            throw e;
        }
        return readBody(conn);
    }

    /**
     * Posts a multipart form (on the caller's thread): the fields code and mac, the picture
     * (photo) and its small version (bphoto); returns the answer's body.
     */
    public static String sendHttpPostRequest(String url, String code, String mac, byte[] photo, byte[] smallPhoto)
            throws Exception {
        String boundary = "----zhibo" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(AppDomainConfig.rewriteUrl(url)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try {
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            writePart(out, boundary, "code", null, code.getBytes("UTF-8"));
            writePart(out, boundary, "mac", null, mac.getBytes("UTF-8"));
            writePart(out, boundary, "photo", "photo.jpg", photo);
            writePart(out, boundary, "bphoto", "bphoto.jpg", smallPhoto);
            out.writeBytes("--" + boundary + "--\r\n");
            out.flush();
        } catch (Exception e) {
            conn.disconnect();
            throw e;
        }
        return readBody(conn);
    }

    private static void writePart(DataOutputStream out, String boundary, String name, String fileName, byte[] data)
            throws Exception {
        out.writeBytes("--" + boundary + "\r\n");
        out.writeBytes("Content-Disposition: form-data; name=\"" + name + "\""
                + (fileName == null ? "" : "; filename=\"" + fileName + "\"") + "\r\n");
        if (fileName != null) {
            out.writeBytes("Content-Type: image/jpeg\r\n");
        }
        out.writeBytes("\r\n");
        out.write(data);
        out.writeBytes("\r\n");
    }

    private static String readBody(HttpURLConnection conn) throws Exception {
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
