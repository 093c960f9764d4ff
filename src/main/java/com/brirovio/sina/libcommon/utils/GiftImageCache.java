/*
 * Manages gift images under AppPaths.giftCacheDir. It builds local names and paths from gift ids
 * or zip-URL hashes, shows thumbnails and GIFs from disk or downloads them first, and derives a
 * PNG cover from a cached GIF. Downloads go through RequestBuilder2. downloadFile tracks running
 * downloads in pendingDownloads so one file name is not requested twice; downloadFileThen keeps no
 * such record and reacts only to success. Both return without using the network when the target
 * file already exists.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.info.ZhiboGift;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import android.widget.ImageView;

public class GiftImageCache {
    public static final String pngFileSuffix = "_a_t.png";
    public static final String gifFileSuffix = "_a_p.gif";
    public static final String zipFileSuffix = "_a_p.zip";
    public static final String defaultHeadName = "default_zb_head";
    public static final String infoFileName = "Info.json";

    // file name -> url of downloads still running
    static Map<String, String> pendingDownloads = new HashMap<>();

    /**
     * For example, hash "ab12" gives "ab12_a_p.zip"; zipFilePath puts the cache directory in front
     * of the same name.
     */
    public static String zipFileName(String md5OfZipFileUrl) {
        return md5OfZipFileUrl + zipFileSuffix;
    }

    public static String gifFilePath(int giftId) {
        return AppPaths.giftCacheDir + "/" + giftId + gifFileSuffix;
    }

    public static String gifFileName(int giftId) {
        return giftId + gifFileSuffix;
    }

    /**
     * Returns the cached PNG cover if one exists. Otherwise it reads the cached GIF and decodes
     * its first frame, using GiftBitmapLoader when readFlag returns 0 and BitmapFactory otherwise.
     * It then writes the frame out as the PNG, so the next call takes the fast path. Returns null
     * when neither file exists or reading fails.
     */
    public static Bitmap loadGiftBitmap(int giftId) {
        String path = GiftImageCache.pngFilePath(giftId);
        File pngFile = new File(path);
        if (pngFile.exists()) {
            return BitmapFactory.decodeFile(path);
        }

        String gifPath = GiftImageCache.gifFilePath(giftId);
        GiftBitmapLoader gifLoader = new GiftBitmapLoader();
        File gifFile = new File(gifPath);
        if (gifFile.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(gifFile);
                int flag = gifLoader.readFlag(in);
                boolean gifLibrarySucceed = (flag == 0);
                in.close();

                Bitmap cover = null;
                if (gifLibrarySucceed) {
                    cover = gifLoader.decodeFirstFrame();
                } else {
                    cover = BitmapFactory.decodeFile(gifPath);
                }
                if (cover != null) {
                    // If writeBitmap throws, control jumps to the IOException catch and the method
                    // returns null instead of the decoded cover.
                    writeBitmap(cover, path);
                }
                return cover;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    public static String pngFileName(int giftId) {
        return giftId + pngFileSuffix;
    }

    /**
     * Creates the res subdirectory if needed and copies the default head drawable into it as a
     * PNG. The path is returned even if the drawable could not be decoded.
     */
    public static String prepareDefaultHead(Context context) {
        String resDir = AppPaths.giftCacheDir + "/res/";
        File dirFile = new File(resDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String path = resDir + defaultHeadName;
        saveResourceToFile(context, R.drawable.ic_user_headimg_default, path);
        return path;
    }

    public static String zipFilePath(String md5OfZipFileUrl) {
        return AppPaths.giftCacheDir + "/" + md5OfZipFileUrl + zipFileSuffix;
    }

    public static String resFilePath(String resFileName) {
        return AppPaths.giftCacheDir + "/res/" + resFileName;
    }

    /**
     * Returns true when the PNG was shown from disk at once. False means a download was started
     * and the view is set from its callback after success; nothing happens on failure. The URL is
     * urlPrefix + id + "_a_t.png", e.g. prefix "P" and id 7 give "P7_a_t.png".
     */
    public static boolean showGiftThumb(final ImageView giftImageView, int giftId, String urlPrefix) {
        final String path = pngFilePath(giftId);
        File file = new File(path);
        if (file.exists()) {
            giftImageView.setImageURI(Uri.fromFile(file));
            return true;
        } else {
            String url = urlPrefix + giftId + pngFileSuffix;
            downloadFileThen(url, pngFileName(giftId), new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    giftImageView.setImageURI(Uri.fromFile(file));
                }
            });
            return false;
        }
    }

    /**
     * Never overwrites: an existing file counts as success. Returns false only when the drawable
     * cannot be decoded; saveBitmap's own result is not checked.
     */
    public static boolean saveResourceToFile(Context context, int drawableResId, String filePath) {
        boolean result = true;
        File fp = new File(filePath);
        if (!fp.exists()) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), drawableResId);
            if (bmp != null) {
                saveBitmap(filePath, bmp);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Passes DownloadListener results on to GiftDownloadCallback and removes its file name from
     * pendingDownloads on either outcome, so a failed download can be tried again. onSuc receives
     * the file key, which is the zip file name, not the save path.
     */
    private static class GiftDownloadListener implements DownloadListener {
        GiftDownloadCallback callback;
        String fileKey;

        public GiftDownloadListener(GiftDownloadCallback callback, String fileKey) {
            this.callback = callback;
            this.fileKey = fileKey;
        }

        @Override
        public void onSuccess(String savePath) {
            pendingDownloads.remove(fileKey);
            AppLogger.logDebug("big", " down suc:" + savePath);
            if (callback != null) {
                AppLogger.logDebug("big", " 1 down suc:" + savePath);
                callback.onSuc(this.fileKey);
            }
        }

        @Override
        public void onError() {
            pendingDownloads.remove(fileKey);
            if (callback != null) {
                callback.onFailed();
            }
        }

        @Override
        public void onProgress(float f) {

        }
    }

    /**
     * Prefetches both the PNG thumbnail and the GIF for a gift, using gift_image as the URL prefix
     * and the id-based local names.
     */
    public static void cacheGiftImages(ZhiboGift gift, GiftDownloadCallback callback) {
        downloadFileThen(gift.getGift_image() + gift.getGift_id() + pngFileSuffix, pngFileName(gift.getGift_id()), null);
        downloadFileThen(gift.getGift_image() + gift.getGift_id() + gifFileSuffix, gifFileName(gift.getGift_id()), null);
    }

    /**
     * Only NO1 or big gifts get a zip. Its local name comes from the URL hash gurlMD5, so a
     * changed URL yields a new file. If the zip is already on disk, the callback fires at once
     * with that name.
     */
    public static void downloadBigGift(ZhiboGift gift, GiftDownloadCallback callback) {
        if (gift.isNO1Gift() || gift.isBigGift()) {
            String zipFileName = zipFileName(gift.getGurlMD5());
            downloadFile(gift.getGurl(), zipFileName, new GiftDownloadListener(callback, zipFileName));
        }
    }

    /**
     * Deletes any existing file first and then writes a PNG; PNG is lossless, so the quality value
     * 90 has no effect. Returns false if the file cannot be opened or written.
     */
    public static boolean saveBitmap(String filePath, Bitmap bmp) {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            } finally {
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static String pngFilePath(int giftId) {
        return AppPaths.giftCacheDir + "/" + giftId + pngFileSuffix;
    }

    /**
     * Same contract as showGiftThumb, using the GIF path, file name and suffix.
     */
    public static boolean showGiftGif(final ImageView giftImageView, int giftId, String urlPrefix) {
        final String path = gifFilePath(giftId);
        File file = new File(path);
        if (file.exists()) {
            giftImageView.setImageURI(Uri.fromFile(file));
            return true;
        } else {
            String url = urlPrefix + giftId + gifFileSuffix;
            downloadFileThen(url, gifFileName(giftId), new Runnable() {
                @Override
                public void run() {
                    File file = new File(path);
                    giftImageView.setImageURI(Uri.fromFile(file));
                }
            });
            return false;
        }
    }

    /**
     * The order of checks matters. An existing file goes straight to onSuccess with its absolute
     * path. A name that is already pending is dropped silently, and this listener is never called.
     * Only after both checks is the name recorded and the download started.
     */
    public static void downloadFile(String url, String filename, DownloadListener listener) {
        String path = AppPaths.giftCacheDir + "/" + filename;
        File file = new File(path);
        if (file.exists()) {
            if (listener != null) {
                listener.onSuccess(file.getAbsolutePath());
            }
            return;
        }
        if (pendingDownloads.containsKey(filename)) {
            return;
        }
        pendingDownloads.put(filename, url);

        RequestBuilder2.create().download(url, AppPaths.giftCacheDir, filename, listener);
    }

    /**
     * Runs callback on success or when the file already exists; errors and progress are ignored.
     * Nothing is recorded in pendingDownloads, so repeated calls for a missing file start repeated
     * downloads.
     */
    public static void downloadFileThen(String downloadUrl, String localName, final Runnable callback) {
        String path = AppPaths.giftCacheDir + "/" + localName;
        File file = new File(path);
        if (file.exists()) {
            if (callback != null) {
                callback.run();
            }
            return;
        }
        RequestBuilder2.create().download(downloadUrl, AppPaths.giftCacheDir, localName, new DownloadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(String savePath) {
                if (callback != null) {
                    callback.run();
                }
            }
        });
    }

    /**
     * Creates the file if needed and writes a full-quality PNG. An IOException from createNewFile
     * reaches the caller; exceptions from opening, flushing or closing the stream are printed and
     * not rethrown.
     */
    public static void writeBitmap(Bitmap bitmap, String path) throws IOException {
        AppLogger.logError("GiftUtil", path);
        File file = new File(path);
        file.createNewFile();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        try {
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuc receives the zip file name (hash plus "_a_p.zip"), not a full path.
     */
    public interface GiftDownloadCallback {
        void onFailed();

        void onSuc(String zipFileName);
    }

}
