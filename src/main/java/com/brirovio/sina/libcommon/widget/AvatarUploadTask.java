/*
 * Uploads two encoded avatar images over HTTP and parses the JSON reply with Gson. It runs on the
 * background thread that PhotoDialog.uploadAvatar starts. When the reply code is "1", it stores
 * the returned photo number on the local user, syncs the user, and posts an AvatarPostRunnable so
 * the view shows the new bitmap. Every failure is only logged.
 */
package com.brirovio.sina.libcommon.widget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.sina.libcommon.logic.LogicCenter;
import com.brirovio.sina.libcommon.mananger.AppKernelManager;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.zhiboentity.TouImageInfo;
import com.brirovio.sina.libcommon.zhiboentity.ZhiboContext;

class AvatarUploadTask implements Runnable {
    final String url;
    final String code;
    final byte[] photobyte;
    private final byte[] bjpeg;
    private final PhotoDialog photoDialog;
    final ImageView view;
    final Bitmap bitmap;

    AvatarUploadTask(PhotoDialog photoDialog, String url, String code, byte[] photobyte, byte[] bjpeg,ImageView view,Bitmap bitmap) {
        this.photoDialog = photoDialog;
        this.url = url;
        this.code = code;
        this.photobyte = photobyte;
        this.bjpeg = bjpeg;
        this.view=view;
        this.bitmap=bitmap;
    }

    @Override
    public void run() {
        try {
            // This blocking call is the reason the task runs off the main thread. photobyte is the
            // 720 by 720 copy and bjpeg the small blurred copy, as built by uploadAvatar.
            String result = ZhiboContext.sendHttpPostRequest(url, code, ZhiboContext.getMac(), photobyte, bjpeg);

            TouImageInfo touInfo = new Gson().fromJson(result, TouImageInfo.class);
            // Gson returns null for a null reply, and a reply without code leaves code null. The
            // resulting exception is caught and logged by the generic handler below.
            if (touInfo.code.equals("1")) {
                // Integer.valueOf throws on a non-numeric photo_num, which also ends in the
                // generic log.
                AppKernelManager.localUser.setAusPhotoNumber(Integer.valueOf(touInfo.data.photo_num));
                LogicCenter.syncUserToBin();
                // The view is touched only through post because Android views may be changed only
                // on their UI thread.
                view.post(new AvatarPostRunnable(AvatarUploadTask.this));
            } else {
               AppLogger.logError("OnleFragment", result);
            }

        } catch (JsonSyntaxException e) {
            AppLogger.logDebug("URL_data_error", e.getMessage().toString());
        } catch (Exception e) {
            AppLogger.logError("OnleFragment", e.toString());
        }
    }
}
