/*
 * Clears and measures the app's cached and stored data. The clean* methods empty fixed private
 * folders, the SD-card cache folder or caller-given paths, all through deleteFilesByDirectory.
 * cleanApplicationData runs them all in order. cleanCache shows a progress dialog, clears the HTTP
 * cache, the file cache or both as its map asks, and closes the dialog after a fixed delay.
 * getCacheSizeMap reports the same two caches as formatted sizes, using getFolderSize for the file
 * side.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Context;

import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

public class CacheCleanUtils {
    /**
     * Map keys for cleanCache and getCacheSizeMap; cleanCache never reads ALL.
     */
    public static final int HTTP = 1;
    public static final int FILE = 2;
    public static final int ALL = 3;

    /**
     * Fetched once, when the class is first loaded; every method uses this same reference.
     */
    private static Context context = ApplicationUtils.getAppInstance();

    /**
     * 清除内部缓存 data/data/包名/cache
     */
    public static void cleanInternalCache() {
        deleteFilesByDirectory(context.getCacheDir(), false);
    }

    /**
     * 清除数据库 data/data/包名/databases
     */
    public static void cleanDatabases() {
        File file = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteFilesByDirectory(file, false);
    }

    /**
     * 清除sharePreference /data/data/包名/shared_prefs
     */
    public static void cleanSharedPreference() {
        File file = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteFilesByDirectory(file, false);
    }

    /**
     * 按名称清除数据库
     * 
     * @param dbName 数据库名称
     */
    public static void cleanDatabaseByName(String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 清除内部缓存文件 /data/data/项目包/files
     */
    public static void cleanFiles() {
        deleteFilesByDirectory(context.getFilesDir(), false);
    }

    /**
     * 清除SD卡上的缓存目录
     */
    public static void cleanExternalCache() {
        if (Tools.isExistSDCard()) {
            deleteFilesByDirectory(new File(Utils.sdcardCacheDir), false);
        }
    }

    /**
     * 清除本应用自定义的缓存目录
     * 
     * @param filePath 自定义目录路径
     */
    public static void cleanCustomCache(String filePath) {
        deleteFilesByDirectory(new File(filePath), false);
    }

    /**
     * 清除应用程序所有缓存数据
     * 
     * @param customFilePaths 自定义目录路径
     */
    public static void cleanApplicationData(String... customFilePaths) {
        cleanInternalCache();
        cleanExternalCache();
        cleanDatabases();
        cleanSharedPreference();
        cleanFiles();
        for (String customFilePath : customFilePaths) {
            cleanCustomCache(customFilePath);
        }
    }

    /**
     * 删除指定文件夹下所有文件
     * 
     * @param directory 文件夹
     * @param isDeletChildDirectory 是否递归删除子文件夹中的文件
     */
    private static void deleteFilesByDirectory(File directory, boolean isDeletChildDirectory) {
        // A null, missing or non-directory argument deletes nothing and only logs. With
        // isDeletChildDirectory false, as every caller passes, a non-empty subdirectory cannot be
        // deleted and is only logged. A failed item does not stop the loop.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                try {
                    if (isDeletChildDirectory && item.isDirectory())
                        deleteFilesByDirectory(item, true);
                    if (!item.delete())
                        throw new Exception();
                } catch (Exception e) {
                    Tools.debugLog(item.getAbsolutePath() + "文件删除失败！");
                }
            }
        } else {
            Tools.debugLog("目录不存在！");
        }
    }

    public static void cleanCache(final Activity activity, HashMap<Integer, Boolean> cleanType) {
        Utils.showProgressDialog(activity, "请稍候", "正在清理缓存数据……");
        // The toast and dismissal fire 1500 ms later whatever the cleaning below does; the
        // cleaning itself runs on the calling thread.
        Utils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ApplicationUtils.toastMakeTextLong("缓存清理完成！");
                Utils.dismissProgressDialog();
            }
        }, 1500);

        // cleanType must hold both HTTP and FILE: a missing key gives null, and unboxing null
        // throws NullPointerException.
        if (cleanType.get(HTTP)) {
            CacheDataHttp.clearCacheData(activity);
        }
        if (cleanType.get(FILE)) {
            cleanExternalCache();
            AsyncImageLoader.clear();
        }
    }

    public static HashMap<Integer, String> getCacheSizeMap() {
        HashMap<Integer, String> sizeMap = new HashMap<Integer, String>();
        // Preset to "0", so if a later step throws, entries not yet filled stay "0" and earlier
        // ones are kept. For example, a failure in getFolderSize leaves HTTP set while FILE and
        // ALL stay "0".
        sizeMap.put(HTTP, "0");
        sizeMap.put(FILE, "0");
        sizeMap.put(ALL, "0");

        try {
            // For example, a getCacheSize of 3 gives 3 × 8 × 1024 = 24576, which is doubled to
            // 49152 before formatting.
            long dataSize = CacheDataHttp.getCacheSize() * 8 * 1024;
            long cacheSize = 2 * dataSize;
            sizeMap.put(HTTP, Tools.formatFileSize(cacheSize));

            long fileSize = CacheCleanUtils.getFolderSize(new File(Utils.getCachePath()));
            sizeMap.put(FILE, Tools.formatFileSize(fileSize));

            sizeMap.put(ALL, Tools.formatFileSize(cacheSize + fileSize));

        } catch (Exception e) {
            Tools.printStackTrace("CacheCleanUtils", e);
        }
        return sizeMap;
    }

    public static long getFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // available() on a fresh stream is used as the file's size; a missing file gives 0.
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * 取得文件夹大小
     * 
     * @param f 文件夹或文件
     * @return 大小（字节）
     * @throws Exception
     */
    public static long getFolderSize(File f) throws Exception {
        long size = 0;
        if (f != null && f.exists()) {
            // Files inside a folder are measured with length() and nested folders recursively;
            // getFileSize is used only when f itself is a file. A null or missing f gives 0.
            if (f.isDirectory()) {
                File flist[] = f.listFiles();
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getFolderSize(flist[i]);
                    } else {
                        size = size + flist[i].length();
                    }
                }
            } else {
                size = getFileSize(f);
            }
        }
        return size;
    }

    /**
     * 计算文件夹或文件数量
     * 
     * @param f 文件夹
     * @return 文件数量
     */
    public static int getlist(File f) {
        int size = 0;
        if (f != null && f.exists()) {
            if (f.isFile()) {
                size = 1;
            } else {
                File flist[] = f.listFiles();
                size = flist.length;
                for (int i = 0; i < flist.length; i++) {
                    if (flist[i].isDirectory()) {
                        size = size + getlist(flist[i]);
                        // Only files are counted. Each subdirectory appears once in flist.length,
                        // then its own count is added and the directory itself is subtracted. For
                        // example, 2 files plus a subfolder holding 3 files gives 3 + 3 − 1 = 5,
                        // and an empty subfolder adds nothing.
                        size--;
                    }
                }
            }
        }
        return size;
    }
}
