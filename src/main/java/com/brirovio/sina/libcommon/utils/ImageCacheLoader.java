/*
 * Caches images under the app cache folder IMGNO1, naming each file by the upper-case MD5 hex of
 * its URL. loadImage hands a local path to a SuccessCallback. It uses a non-empty cached file at
 * once, or else downloads through RequestBuilder2, with LoadCallback substituting a default head
 * image for empty or failed downloads. displayImage instead shows a blurred copy named key + "br":
 * it tries that file, then the plain file, which DecodeTask blurs in the background, and finally
 * downloads to a .tmp file that is renamed and blurred. Views and the loader are held through weak
 * references so pending work does not keep them alive.
 */
package com.brirovio.sina.libcommon.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brirovio.sina.libcommon.R;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片缓存加载器
 */
public class ImageCacheLoader {
    /**
     * 缓存图片存放的目录
     */
    private String cachePath;
    /**
     * Overwritten by each loadImage call; while it is null, pending downloads deliver no result.
     */
    private SuccessCallback callback;
    /**
     * Application context from the latest loadImage call; LoadCallback uses it to prepare the
     * default head image.
     */
    private Context appContext;

    /**
     * 以url的MD5值作为下载的文件名
     *
     * @param url
     * @param callbackAdapter
     */
    public void loadImage(Context context, String url, SuccessCallback callbackAdapter) {
        String fileName = getCacheKey(context, url);
        appContext = context.getApplicationContext();
        callback = callbackAdapter;
        String cacheFile = getCacheDirPath(context) + "/" + fileName;
        File cache = new File(cacheFile);
        // A zero-length cache file counts as missing and is downloaded again.
        if (cache.exists() && cache.length() != 0) {
            // A cache hit calls back synchronously on the caller's thread.
            callbackAdapter.onSuc(cacheFile);
            return;
        }

        //下载图片
        LoadCallback loadCallback = new LoadCallback(new WeakReference<>(this));
        // The adapter is held strongly here; the loader's callback field only decides whether it
        // gets called.
        loadCallback.target = callbackAdapter;
        RequestBuilder2.create().download(url, getCacheDirPath(context), fileName, loadCallback);
    }

    /**
     * 生成url的MD5值
     *
     * @param url
     * @return MD5
     */
    private static String getCacheKey(Context context, String url) {
        return getCacheKeyWithSuffix(context, url, false);
    }

    /**
     * 生成url的MD5值加上一个后缀
     *
     * @param url
     * @param background
     * @return MD5 + "br"
     */
    private static String getCacheKeyWithSuffix(Context context, String url, boolean background) {
        String suffix = background ? "br" : "";
        // For key K the blurred copy is named K + "br", the same name displayFromFile builds by
        // appending "br" to the source path.
        return Md5Util.md5Hex(url.getBytes()).toUpperCase() + suffix;
    }

    /**
     * 生成用于存放缓存图片的目录
     *
     * @return cachePath
     */
    private String getCacheDirPath(Context context) {
        if (cachePath == null) {
            // Example: <cacheDir>/IMGNO1, created on first use.
            cachePath = context.getCacheDir() + "/IMGNO1";
            File file = new File(cachePath);
            if (file.exists()) {
                return cachePath;
            } else {
                file.mkdirs();
            }
        }
        return cachePath;
    }

    /**
     * 显示模糊处理后的图片
     *
     * @param context
     * @param imgUrl
     * @param dst     显示到image上
     */
    public void displayImage(Context context, String imgUrl, ImageView dst) {
        // 已缓存的模糊背景图path
        String imgPath = getCacheDirPath(context) + "/" + getCacheKeyWithSuffix(context, imgUrl, true);
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            setBitmapFromFile(dst, imgFile);
            return;
        }

        // 已缓存的普通图path
        String imgPathSrc = getCacheDirPath(context) + "/" + getCacheKey(context, imgUrl);
        // Downloads are saved as key + ".tmp", so an unfinished file never matches this plain-key
        // check.
        imgFile = new File(imgPathSrc);
        if (imgFile.exists()) {
            displayFromFile(imgPathSrc, dst);
            return;
        }

        //下载图片
        RequestBuilder2.create().download(imgUrl, getCacheDirPath(context), getCacheKey(context, imgUrl) + ".tmp", new ImageDownloadCallback(new WeakReference<>(dst), context, new WeakReference<>(this)));
    }

    /**
     * 从指定本地文件路径获取图片，如果不存在模糊图片，会做一次图片处理
     *
     * @param path
     * @param dst
     */
    public static void displayFromFile(String path, ImageView dst) {
        // 已缓存的模糊背景图path
        String imgPath = path + "br";
        // DecodeTask receives the source path and then this target path, in that order.
        File imgFile = new File(imgPath);
        if (imgFile.exists()) {
            setBitmapFromFile(dst, imgFile);
            return;
        }

        // 模糊图片
        new DecodeTask(new WeakReference<>(dst)).execute(path, imgPath);
    }

    /**
     * Afterwards, LoadCallback skips its call, so no result is delivered.
     */
    public void clearCallback() {
        callback = null;
    }

    public interface SuccessCallback {
        void onSuc(String path);
    }

    /**
     * 从文件中获取图片，并设置到dst上
     *
     * @param dst
     * @param imgFile
     */
    private static void setBitmapFromFile(ImageView dst, File imgFile) {
        if (dst != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 stores 2 bytes per pixel and no alpha, half the memory of ARGB_8888; a
            // failed decode passes null and clears the view.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
            //普通图片只要设置就行了
            dst.setImageBitmap(bitmap);
        }
    }

    // 普通图片下载回调
    private static class ImageDownloadCallback implements DownloadListener {

        Context appContext;
        WeakReference<ImageView> imageRef;
        WeakReference<ImageCacheLoader> fileRef;

        public ImageDownloadCallback(WeakReference<ImageView> imageViewWeakReference, Context context, WeakReference<ImageCacheLoader> fileLoader) {
            imageRef = imageViewWeakReference;
            appContext = context.getApplicationContext();
            fileRef = fileLoader;
        }

        @Override
        public void onProgress(float progress) {

        }

        @Override
        public void onSuccess(String filePath) {
            File tmpFile = new File(filePath);
            // 去掉 ".tmp" 后缀
            String targetPath = filePath.substring(0, filePath.length() - 4);
            if (tmpFile.renameTo(new File(targetPath))) {
                // The view may already be gone; the blurred file is still written, and only the
                // display step checks for null.
                displayFromFile(targetPath, imageRef.get());
            }
        }

        @Override
        public void onError() {
            // 下载失败时显示默认头像
            if (fileRef.get() != null) {
                // The placeholder drawable is written into the cache as res_default_zb_head and
                // then blurred like a download; nothing happens if the loader was collected.
                String imgPathSrc = fileRef.get().getCacheDirPath(appContext) + "/res_default_zb_head";
                GiftImageCache.saveResourceToFile(appContext, R.drawable.wuta_img_placeholder, imgPathSrc);
                displayFromFile(imgPathSrc, imageRef.get());
            }
        }
    }

    /**
     * 后台生成模糊图片并显示
     */
    private static class DecodeTask extends AsyncTask<String, Void, String> {

        WeakReference<ImageView> imageRef;

        public DecodeTask(WeakReference<ImageView> imageViewWeakReference) {
            imageRef = imageViewWeakReference;
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // params[0] is the source file and params[1] is the blurred PNG to write; an
                // undecodable source returns "", which onPostExecute ignores.
                Bitmap bitmap = BitmapFactory.decodeFile(params[0]);

                Bitmap blur;
                if (bitmap == null) {
                    return "";
                }

                blur = ImageCacheUtil.fastBlur(bitmap, 4);
                ImageCacheUtil.saveBitmapPng(params[1], blur);

                // Both bitmaps are recycled once the PNG is saved; the view is then filled from
                // that file, not from these bitmaps.
                bitmap.recycle();
                blur.recycle();

                return params[1];
            } catch (Exception e) {
                return "";
            }
        }

        @Override
        protected void onPostExecute(String path) {
            // Runs on the main thread, where the ImageView may be touched.
            super.onPostExecute(path);

            if (TextUtils.isEmpty(path)) {
                return;
            }

            if (imageRef.get() != null) {
                setBitmapFromFile(imageRef.get(), new File(path));
            }
        }
    }

    // 某些情况下会返回默认图片
    private static class LoadCallback implements DownloadListener {

        WeakReference<ImageCacheLoader> cacheRef;
        SuccessCallback target;

        public LoadCallback(WeakReference<ImageCacheLoader> imageLoaderWeakReference) {
            cacheRef = imageLoaderWeakReference;
        }

        @Override
        public void onProgress(float progress) {
        }

        @Override
        public void onSuccess(String filePath) {
            try {
                // 如果返回的文件是空的，给一个默认头像
                if (new File(filePath).length() == 0) {
                    // Uses the context stored by the latest loadImage call.
                    filePath = GiftImageCache.prepareDefaultHead(cacheRef.get().appContext);
                }
                // If the loader was collected this throws, and if its callback was cleared the
                // call is skipped; either way the result is dropped.
                if (cacheRef.get().callback != null) {
                    target.onSuc(filePath);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onError() {
            try {
                // A failed download still reports success, with the default head path in place of
                // the image.
                String path = GiftImageCache.prepareDefaultHead(cacheRef.get().appContext);
                if (cacheRef.get().callback != null) {
                    target.onSuc(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
