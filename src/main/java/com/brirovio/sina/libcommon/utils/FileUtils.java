/*
 * Manages an app folder named by ROOT_FOLDER, placed on external storage when it is mounted and
 * under Constant.packagePath otherwise. Sub-folder constants start with a separator so they are
 * appended straight onto the root string. createDirectory and getFilePath build such folders and
 * put a .nomedia marker in each, while clearDirectory, deleteRecursively and the size helpers
 * remove or measure content. getDirSize sums into the shared static totalSize and then zeroes it,
 * and formatSize zeroes it too, so each sum must start from zero.
 */
package com.brirovio.sina.libcommon.utils;

import android.os.Environment;
import android.os.StatFs;

import com.brirovio.sina.libcommon.info.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {

    private final static String TAG = "UtilFile";
    /**
     * Running byte total filled by sumFileSize and read then zeroed by getDirSize; a sum only
     * starts clean if the previous one went through getDirSize or formatSize.
     */
    private static long totalSize;

    //默认文件夹前缀
    public static final String ROOT_FOLDER = "valraTia";
    // 图片
    public static final String PHOTO_DIR = "/photo";
    public static final String FACE_DIR = "/face";
    // 礼物
    public static final String GIFT_DIR = "/gift";
    public static final String VERIFY_DIR = "/verify";
    // 房间
    public static final String ROOM_DIR = "/room";
    // APK 包
    public static final String APK_DIR = "/apk";
    public static final String APP_DIR = "/app";
    // 热门
    public static final String HOT_USER_DIR = "/hotuser";
    public static final String SHARE_PIC_DIR = "/sharepic";
    public static final String PUBKEY_DIR = "/pubkey";
    public static final String STAGE_DIR = "/stage";
    public static final String ANCHOR_DIR = "/anchor";
    public static final String ANCHOR_DIR_ALT = "/anchor";
    public static final String SCREEN_IMAGE_DIR = "/ScreenImage";
    public static final String TEMP_PNG = "/temp.png";
    public static final String TEMP_BAK = "/temp.bak";
    // 拍照
    public static final String CAMERA_PNG = "/camera.png";
    // 举报
    public static final String JUBAO_DIR = "/jubao";

    public static final String LOG_FILE_NAME = "testlog295.txt";

    /**
     * 写文件
     *
     * @param filePath 相对根目录的文件名
     * @param content  写内容
     * @param append   是否为追加写
     * @return 是否写成功
     */
    public static boolean writeFile(String filePath, String content,
                                    boolean append) {
        if (content == null) {
            return false;
        }
        File txtFile;
        // Resolves against getRootPath, which does not create the root folder; if it is missing,
        // createNewFile throws, the trace is printed and canWrite below is false, so false is
        // returned.
        txtFile = new File(FileUtils.getRootPath(), filePath);
        if (!txtFile.exists()) {
            try {
                txtFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Empty content returns false even when the file was just created above.
        if (content.length() > 0) {
            try {
                if (txtFile.canWrite()) {
                    // append true adds to the end of the file; false truncates it first. getBytes
                    // uses the platform default charset.
                    FileOutputStream fos = new FileOutputStream(txtFile, append);
                    try {
                        fos.write(content.getBytes());
                        fos.flush();
                    } finally {
                        fos.close();
                    }
                    return true;
                }
            } catch (IOException e) {
                AppLogger.logError(TAG, "Could not write file " + e.getMessage());
            }
        }
        return false;
    }

    private static void createNoMediaFile(String path) {
        // A .nomedia file tells the Android media scanner to skip this folder; a failed create is
        // printed and ignored.
        String hideFile = path + File.separator + ".nomedia";
        File file = new File(hideFile);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean createDirectory(String filePath) {
        boolean success = true;

        if (filePath == null || filePath.equals("")) {
            return false;
        }
        // The relative path must start with a separator, as the *_DIR constants do, because it is
        // joined to the root by plain concatenation.
        filePath = FileUtils.getAvailableRootPath() + filePath;
        File file = new File(filePath);
        // An existing folder still has its .nomedia marker checked, so repeated calls return true.
        if (file.exists()) {
            createNoMediaFile(filePath);
            return success;
        } else {
            // mkdirs also creates missing parent folders; on failure no marker is written and
            // false is returned.
            if (file.mkdirs()) {
                createNoMediaFile(filePath);
                return success;
            } else {
                return false;
            }
        }
    }

    /**
     * 返回root目录
     *
     * @return 有SD卡返回SD卡上的目录，否则返回应用目录下的目录
     */
    private static String getRootPath() {
        if (isSdCardMounted()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath()
                    + File.separator + ROOT_FOLDER;
        } else {
            return Constant.packagePath + File.separator + ROOT_FOLDER;
        }
    }

    /**
     * 获得根目录
     *
     * @return 根目录不可用时返回null
     */
    public static String getAvailableRootPath() {
        // Creates the root folder if needed; null is returned only when that creation fails.
        if (ensureRootDir()) {
            return getRootPath();
        }
        return null;
    }

    /**
     * @return true如果存在SD卡
     */
    public static boolean isSdCardMounted() {
        String sdCardState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(sdCardState);

    }

    /**
     * 检测文件是否存在
     *
     * @param file
     * @return
     */
    public static boolean fileExists(String file) {
        try {
            // A null name makes the File constructor throw, and the catch turns that into false.
            File f = new File(file);
            if (f.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file 不允许传空值
     * @return
     */
    public static boolean deleteFile(String file) {
        boolean isDeleted = false;
        File f = new File(file);
        // Directories and missing paths are left alone and give false.
        if (f.exists() && f.isFile()) {
            isDeleted = f.delete();
        }
        return isDeleted;
    }

    /**
     * 获得文件路径
     *
     * @param dir
     * @return 不存在采取新建，并且返回文件路劲的
     */
    public static String getFilePath(String dir) {
        // Returns the same absolute path createDirectory built, e.g. getFilePath(PHOTO_DIR) gives
        // .../valraTia/photo, or null when it could not be made.
        if (createDirectory(dir)) {
            return getAvailableRootPath() + dir;
        }
        return null;
    }

    /**
     * 清空所需文件夹的内容
     */
    public static boolean createAllDirs() {
        //所需文件夹
        clearDirectory(APK_DIR);
        clearDirectory(PHOTO_DIR);
        clearDirectory(FACE_DIR);
        clearDirectory(GIFT_DIR);
        clearDirectory(VERIFY_DIR);
        // The folders are emptied, not created, and only the ROOM_DIR result is returned, so
        // failures in the five earlier folders go unreported.
        return clearDirectory(ROOM_DIR);
    }

    /**
     * 清空目录
     *
     * @param target 要清空的目录
     * @return boolean 删除操作是否成功
     */
    public static boolean clearDirectory(String target) {
        target = getAvailableRootPath() + target;
        File dir = new File(target);
        boolean result = true;

        if (dir.exists()) {
            // Only direct children are deleted; a non-empty sub-folder makes File.delete return
            // false.
            String[] children = dir.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    File f = new File(dir, children[i]);
                    if (f.exists()) {
                        // result is overwritten for each child, so it reflects only the last
                        // deletion: if a fails and then b succeeds, true is returned. A missing
                        // folder also returns true.
                        result = f.delete();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 获取SD卡可用空间大小（字节）
     *
     * @return
     */
    public static long getAvailableSize() {
        File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product does not overflow: 4096-byte blocks times
        // 1,000,000 free blocks gives 4,096,000,000 bytes.
        return availableBlocks * blockSize;
    }

    /**
     * 获取目录文件大小
     *
     * @param dir
     * @return
     */
    public static long getDirSize(File dir) throws Exception {
        // The sum accumulates into totalSize, which is read and then zeroed so the next call
        // starts from 0.
        sumFileSize(dir);
        long size = totalSize;
        totalSize = 0;
        return size;

    }

    /**
     * 累加目录下所有文件的大小
     *
     * @param file
     */
    private static void sumFileSize(File file) throws Exception {

        // file must be a readable directory; otherwise listFiles returns null and the loop throws
        // NullPointerException to the caller.
        File[] children = file.listFiles();
        // 如果下面还有文件
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory()) {
                sumFileSize(children[i]);
            } else {
                totalSize += children[i].length();
            }
        }

    }

    /**
     * 格式化单位
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        totalSize = 0;
        // '#.00' always prints two decimals. For example, 1536 bytes takes the KB branch and gives
        // 1536 / 1024 = '1.50KB', and 500 gives '500.00B'.
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased to '0.0MB'; negative values fall into the bytes branch.
        if (size == 0) {
            fileSizeString = "0.0MB";
        } else if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * Only files are removed; folders themselves remain, emptied of files at every depth, and a
     * folder named ACacheNotclear anywhere in the tree is skipped whole.
     */
    public static void deleteRecursively(File root) {
        if (!root.exists()) {
            return;
        }
        if (root.isFile()) {
            root.delete();
            return;
        }
        if (root.isDirectory()) {
            //不删除ACacheNotclear 目录
            if (root.getName().equals("ACacheNotclear")) {
                return;
            }
            File[] files = root.listFiles();
            if (files != null && files.length != 0) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
    }

    /**
     * Instance method that creates log.txt in /sdcard when external storage is mounted; any
     * failure is swallowed and nothing is written into the file.
     */
    public void createLogFile(String tag) {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }

        try {
            File file = new File("/sdcard/");
            File fOut = new File("/sdcard/" + "log.txt");

            if (!file.exists()) {
                file.mkdir();
            }
            if (!fOut.exists()) {
                fOut.createNewFile();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @return true如果存在根目录
     */
    private static boolean ensureRootDir() {
        String rootPath = getRootPath();
        if (rootPath == null) {
            return false;
        }
        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            return rootDir.mkdirs();
        }
        return true;
    }
}
