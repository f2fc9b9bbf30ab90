/*
 * Copies a SharedPreferences XML file between the app's shared_prefs folder and the folder from
 * Utils.getBackupPath. doBackup copies prefs to the backup, and doRestore copies back only when
 * the prefs file is missing and a backup exists. Both need an SD card, and failures are logged,
 * not thrown.
 */
package com.selritia.jxhd.client.yeb.util;

import java.io.File;

public class SPBackupUtils {
	
	
	String SP_NAME="";

	public static void doBackup(String spName) {
		try {
			// A missing SD card is thrown and logged as an error, whereas doRestore just returns.
			if (!Tools.isExistSDCard()) throw new Exception();
			copyFile(getSP_Path(spName), getkBackupPath(spName));
		} catch (Exception e) {
			Tools.printStackTrace(SPBackupUtils.class.getSimpleName(), e);
		}
	}

	public static void doRestore(String spName) {
		try {
			if (!Tools.isExistSDCard()) return;
			if (isNeedToRestore(spName))
				copyFile(getkBackupPath(spName), getSP_Path(spName));
		} catch (Exception e) {
			Tools.printStackTrace(SPBackupUtils.class.getSimpleName(), e);
		}
	}

	public static boolean isNeedToRestore(String spName) {
		boolean isNeedToRestore = false;

		File file_SP = new File(getSP_Path(spName));
		// A restore is needed only when the prefs file is missing and the backup file exists.
		isNeedToRestore = !file_SP.exists();

		if (isNeedToRestore) {
			File file_SP_backup = new File(getkBackupPath(spName));
			isNeedToRestore = file_SP_backup.exists();
		}
		return isNeedToRestore;
	}

	private static boolean copyFile(String srcFile, String destFile) {
		boolean isSuccess = false;
		try {
			File file_src = new File(srcFile);
			File file_dest = new File(destFile);
			// Utils.copyFile is called with the destination first.
			Utils.copyFile(file_dest, file_src);
			isSuccess = true;
		} catch (Exception e) {
			isSuccess = false;
			Tools.printStackTrace(SPBackupUtils.class.getSimpleName(), e);
		}

		return isSuccess;
	}

	private static String getSP_Path(String spName) {
		StringBuffer sbSP_Path = new StringBuffer();
		// Builds the path from the package name: spName "ESPECIAL_SP" gives
		// /data/data/<package>/shared_prefs/ESPECIAL_SP.xml.
		sbSP_Path.append("/data/data/").append(ApplicationUtils.getAppInstance().getApplicationInfo().packageName).append("/shared_prefs/").append(spName).append(".xml");
		return sbSP_Path.toString();
	}

	private static String getkBackupPath(String spName) {
		StringBuffer sbkBackupPath = new StringBuffer();
		// Appended with no separator, so the backup path must already end with one.
		sbkBackupPath.append(Utils.getBackupPath()).append(spName).append(".xml");
		return sbkBackupPath.toString();
	}
}
