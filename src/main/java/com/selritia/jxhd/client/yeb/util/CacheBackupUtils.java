/*
 * Copies the app's databases and shared_prefs folders between its private data directory and a
 * backup folder on external storage, in either direction. Each public method starts a background
 * thread and returns at once. That thread checks for an SD card, builds source and target paths
 * from the package name, and passes each pair to copyDir, which wraps Utils.copyFolder. No result
 * ever reaches the caller: a missing card and copy failures are only logged.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.File;

public class CacheBackupUtils {

    public static void doBackup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Tools.isExistSDCard()) {
                        String backupPath = Utils.getBackupPath();
                        String APP_PATH = "/data/data/" + ApplicationUtils.getAppInstance().getApplicationInfo().packageName;
                        String SHARED_PREFS = APP_PATH + "/shared_prefs";
                        String DATABASES = APP_PATH + "/databases";

                        // Backup targets are the folder from Utils.getBackupPath() plus "database"
                        // and "shared_prefs".
                        String BACKUP_DATABASES = backupPath + "database";
                        String BACKUP_SHARED_PREFS = backupPath + "shared_prefs";

                        // copyDir catches its own failure, so a failed database copy still lets
                        // the shared_prefs copy run.
                        copyDir(DATABASES, BACKUP_DATABASES);
                        copyDir(SHARED_PREFS, BACKUP_SHARED_PREFS);
                    } else {
                        // Thrown so that a missing card reaches the same log call as any other
                        // failure.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e("CacheBackupUtils", e.getMessage(), e);
                }
            }
        }).start();
    }

    public static void doRestore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Tools.isExistSDCard()) {
                        ApplicationInfo appInfo = ApplicationUtils.getAppInstance().getApplicationInfo();
                        String APP_PATH = "/data/data/" + appInfo.packageName;
                        String SHARED_PREFS = APP_PATH + "/shared_prefs";
                        String DATABASES = APP_PATH + "/databases";

                        // Restore reads from backup/database and backup/shared_prefs under
                        // Utils.sdcardCacheDir and copies into the private folders.
                        String BACKUP_DATABASES = Utils.sdcardCacheDir + "backup/database";
                        String BACKUP_SHARED_PREFS = Utils.sdcardCacheDir + "backup/shared_prefs";

                        copyDir(BACKUP_DATABASES, DATABASES);
                        copyDir(BACKUP_SHARED_PREFS, SHARED_PREFS);
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e("CacheBackupUtils", e.getMessage(), e);
                }
            }
        }).start();
    }

    /**
     * 拷贝文件夹中的文件
     * 
     * @param srcPath 源文件夹路径
     * @param dstPath 目标文件夹路径
     * @return 是否拷贝成功
     */
    private static boolean copyDir(String srcPath, String dstPath) {
        boolean flag = false;
        try {
            // The flag becomes true only if copyFolder returns without throwing.
            Utils.copyFolder(new File(srcPath), new File(dstPath));
            flag = true;
        } catch (Exception e) {
            Log.e("CacheBackupUtils", e.getMessage(), e);
        }
        return flag;
    }
}
