/*
 * Sets up process-wide services when the application starts. initialize stores the application
 * context in a static field that other classes read, then sets up language, logging, crash
 * handling and app data. It then configures the image loader and creates the cache directories,
 * and starts the image helper last. initialize must run before configureImageLoader because the
 * loader configuration reads appContext, which stays null until then.
 */
package cn.valratia.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

import cn.valratia.activity.custom.CrashHandler;

import com.ksy.statlibrary.log.LogClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirovio.sina.libcommon.R;
import com.brirovio.sina.libcommon.bin.InitBin;
import com.brirovio.sina.libcommon.info.Constant;
import com.brirovio.sina.libcommon.utils.AppLogger;
import com.brirovio.sina.libcommon.utils.AppPaths;
import com.brirovio.sina.libcommon.utils.AppUtils;
import com.brirovio.sina.libcommon.utils.FrescoHelper;
import com.brirovio.sina.libcommon.utils.MultiLanguageUtil;
import com.brirovio.sina.libcommon.utils.SafeHttpDownloader;
import com.brirovio.sina.libcommon.videohelper.FaceBeautifier;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * Application 生命周期初始化工具。
 */
public class AppInitializer {

    /**
     * Holds the application context rather than the context passed in, so the static reference
     * does not keep an Activity alive. Other classes, such as the fragments, read it directly.
     */
    public static Context appContext;

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
        MultiLanguageUtil.getInstance().init(context);
        // The FaceBeautifier instance is created on its own thread so startup is not blocked.
        // Nothing later in initialize waits for it to finish.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FaceBeautifier.getInstance(appContext);
            }
        }).start();
        // 通过反射清空 LogClient 持有的 mContext
        try {
            // The field is looked up by name on the singleton's class. Each reflection failure is
            // only printed, so initialization carries on whether or not the field was cleared.
            Field localField = Class.forName("com.ksy.statlibrary.log.LogClient").getDeclaredField("mContext");
            LogClient localLogClient = LogClient.getInstance();
            localField.setAccessible(true);
            localField.set(localLogClient, null);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        } catch (NoSuchFieldException nsfe) {
            nsfe.printStackTrace();
        } catch (IllegalAccessException iae) {
            iae.printStackTrace();
        }
        AppLogger.initDebugFlag(context);
        CrashHandler.getInstance().init(context);
        // 获取客户端版本号
        Constant.clientVirsionCode = AppUtils.getVersionCode(context);
        // Runs after the crash handler and version code are set, so both are ready when app data
        // is initialized.
        InitBin.initApp(context);
        // 配置UIL参数
        configureImageLoader();
        // 创建应用所需文件夹
        createAppDirectories(context);
        FrescoHelper.initialize(context, "wuta");
    }

    /**
     * Returns false for every activity; the argument is not read.
     */
    public static boolean checkActivityEnabled(Activity activity) {
        return false;
    }

    public void attachApplication(Application application) {
    }

    /**
     * 初始化UIL(Universal Image Loader)
     */
    public static void configureImageLoader() {
        // The memory cache gets one twentieth of the maximum heap; for example, a 256 MB heap
        // gives about 12.8 MB. LIFO order loads the most recently requested image first. The
        // downloader receives 5,000 and 30,000 ms.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .threadPoolSize(6)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 20)))
                .diskCacheSize(100 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCacheFileCount(400)
                .diskCache(createDiskCache())
                .defaultDisplayImageOptions(buildDisplayOptions())
                .imageDownloader(new SafeHttpDownloader(appContext, 5 * 1000, 30 * 1000))
                .build();
        // Installs the configuration into the library's singleton ImageLoader, which image
        // requests elsewhere use.
        ImageLoader.getInstance().init(config);

    }

    /**
     * Builds an LRU disk cache in the user-head cache directory with no reserve directory and file
     * names taken from URL hash codes. Its limits of 100 MB and 400 files match the builder values
     * above. It returns null if the cache cannot be opened.
     */
    private static DiskCache createDiskCache() {
        try {
            return new LruDiskCache(new File(AppPaths.userHeadCacheDir), null,
                    new HashCodeFileNameGenerator(), 100 * 1024 * 1024, 400);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createAppDirectories(Context context) {
        // getExternalFilesDir can return null when external storage is unavailable. The
        // NullPointerException from getAbsolutePath is then caught, and the internal path stays as
        // the second root.
        File filesDir = context.getFilesDir();
        File secondDir = context.getExternalFilesDir(null);
        String secondDirectoryPath = filesDir.getAbsolutePath();
        try {
            secondDirectoryPath = secondDir.getAbsolutePath();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The roots must be set before the paths below are read, because each cache directory path
        // is taken from AppPaths afterwards.
        AppPaths.setRootDir(filesDir.getAbsolutePath(), secondDirectoryPath);

        // Each directory is created with any missing parents only when absent. The result of
        // mkdirs is ignored, so a failed creation is not reported.
        File fileVoice = new File(AppPaths.musicCacheDir);
        if (!fileVoice.exists()) {
            fileVoice.mkdirs();
        }
        File fileLrc = new File(AppPaths.lrcCacheDir);
        if (!fileLrc.exists()) {
            fileLrc.mkdirs();
        }

        File fileMusicInfo = new File(AppPaths.musicDbCacheDir);
        if (!fileMusicInfo.exists()) {
            fileMusicInfo.mkdirs();
        }
        File gift = new File(AppPaths.giftCacheDir);
        if (!gift.exists()) {
            gift.mkdirs();
        }
        File gift1v1 = new File(AppPaths.giftCache1v1Dir);
        if (!gift1v1.exists()) {
            gift1v1.mkdirs();
        }
        File giftres = new File(AppPaths.giftResDir);
        if (!giftres.exists()) {
            giftres.mkdirs();
        }
        File dataFile = new File(AppPaths.dataDir);
        if (!dataFile.exists()) {
            dataFile.mkdirs();
        }
        File gameFile = new File(AppPaths.gameDir);
        if (!gameFile.exists()) {
            gameFile.mkdirs();
        }
        File crashDir = new File(AppPaths.crashDir);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        File levelIconDir = new File(AppPaths.levelIconDir);
        if (!levelIconDir.exists()) {
            levelIconDir.mkdirs();
        }
    }

    /**
     * 配置Options
     *
     * @return 默认的图片显示配置
     */
    private static DisplayImageOptions buildDisplayOptions() {
        // The same default head image is shown while loading and on failure. These requests skip
        // the memory cache and use only the disk cache. RGB_565 takes 2 bytes per pixel instead of
        // 4, so a 100x100 image needs 20,000 bytes. Loading waits 150 ms, and each image then
        // fades in over 350 ms.
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_user_headimg_default)
                .showImageOnFail(R.drawable.ic_user_headimg_default)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(150)
                .considerExifParams(false)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(350))
                .build();
        return displayOptions;
    }
}
