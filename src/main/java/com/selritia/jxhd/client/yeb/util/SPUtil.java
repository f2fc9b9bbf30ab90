/*
 * Gives static access to key-value storage. Primitive and String values go to the current
 * SharedPreferences, which starts as ApplicationUtils.readSP, switches to a per-user file with
 * setUserSp and goes back with logoutSP. Serializable values skip preferences and are written as
 * files in the cache directory, prefixed with the logged-in user's id. The int-key overloads turn
 * a string resource id into the key text, and the Especial methods use one fixed file mirrored
 * through SPBackupUtils.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SPUtil {
	private static Application context = null;

	private static final String SP_Name = "ESPECIAL_SP";

	private static SharedPreferences sp = null;
	
	static {
		context = ApplicationUtils.getAppInstance();
		sp = ApplicationUtils.readSP;
	}

	public static void setUserSp(long userId) {
		// The user id is the prefs file name, so user 42 reads and writes the file "42".
		sp = context.getSharedPreferences(String.valueOf(userId), Context.MODE_PRIVATE);
	}
	
	public static void logoutSP() {
		sp = ApplicationUtils.readSP;
	}

	public static void setValue(String key, boolean value) {
		// commit writes to disk synchronously before returning.
		sp.edit().putBoolean(key, value).commit();
	}

	public static void setValue(int key, boolean value) {
		setValue(context.getString(key), value);
	}

	public static void setValue(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	public static void setValue(int key, float value) {
		setValue(context.getString(key), value);
	}

	public static void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public static void setValue(int key, int value) {
		setValue(context.getString(key), value);
	}

	public static void setValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public static void setValue(int key, long value) {
		setValue(context.getString(key), value);
	}

	public static void setValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}
	
	public static void setValue(String key, Serializable value) {
		try {
			if (value != null) {
				File cacheFile = new File(context.getCacheDir(), getSerializableKey(key));
				// Any old file is deleted before the new object is written. A null value does
				// nothing and leaves the old file in place.
				if (cacheFile.exists()) cacheFile.delete();

				ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(cacheFile));
				oos.writeObject(value);
				oos.flush();
				oos.close();
			}
		} catch (Exception e) {
			Log.e("SPUtil", e.getMessage(), e);
		}
	}

	public static void setValue(int key, String value) {
		setValue(context.getString(key), value);
	}

	public static boolean getValue(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public static boolean getValue(int key, boolean defaultValue) {
		return getValue(context.getString(key), defaultValue);
	}

	public static float getValue(String key, float defaultValue) {
		return sp.getFloat(key, defaultValue);
	}

	public static float getValue(int key, float defaultValue) {
		return getValue(context.getString(key), defaultValue);
	}

	public static int getValue(String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public static int getValue(int key, int defaultValue) {
		return getValue(context.getString(key), defaultValue);
	}

	public static long getValue(String key, long defaultValue) {
		return sp.getLong(key, defaultValue);
	}

	public static long getValue(int key, long defaultValue) {
		return getValue(context.getString(key), defaultValue);
	}

	public static String getValue(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public static String getValue(int key, String defaultValue) {
		return getValue(context.getString(key), defaultValue);
	}

	public static Serializable getValue(String key, Serializable defaultValue) {
		try {
			File cacheDir = ApplicationUtils.getAppInstance().getCacheDir();
			File cacheFile = new File(cacheDir,getSerializableKey(key));
			// With no file, or when reading fails (the error is logged), the caller's defaultValue
			// comes back unchanged.
			if (cacheFile.isFile() && cacheFile.exists()) {
				ObjectInputStream ois=new ObjectInputStream(new FileInputStream(cacheFile));
				defaultValue=(Serializable) ois.readObject();
			}
		} catch (Exception e) {
			Log.e("SPUtil", e.getMessage(), e);
		}
		return defaultValue;
	}
	
	private static String getSerializableKey(String key){
		// User 7 and key "x" give the file "7_x". With no user the name is just "x", so values
		// saved before and after login are separate files.
		if(UserInfoService.UserInfo != null) {
		  return UserInfoService.UserInfo.getUserId() + "_" + key;
	    }else{
		  return key;
	    }
	}

	public static void remove(String key) {
		sp.edit().remove(key).commit();
	}

	public static void clear() {
		// Clears only the prefs file currently selected, per user or default.
		sp.edit().clear().commit();
	}

	public static void setEspecialValue(String key, String value) {
		try {
			SharedPreferences mSharedPreferences = context.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			mSharedPreferences.edit().putString(key, value).commit();
			// Backs up after every write, so the backup follows the latest value.
			SPBackupUtils.doBackup(SP_Name);
		} catch (Exception e) {
			Tools.printStackTrace("SPUtil.setEspecialValue", e);
			ApplicationUtils.readSP.edit().putString(key, value).commit();
		}
	}
	
	public static String getEspecialValue(String key, String defaultValue) {
		String sSpecialValue = "";
		try {
			// Restores first, so a prefs file that was removed comes back from the backup before
			// the read.
			SPBackupUtils.doRestore(SP_Name);
			SharedPreferences mSharedPreferences = context.getSharedPreferences(SP_Name, Context.MODE_PRIVATE);
			sSpecialValue = mSharedPreferences.getString(key, defaultValue);
		} catch (Exception e) {
			Tools.printStackTrace("SPUtil.getEspecialValue", e);
			// When any step throws, the read falls back to the default prefs.
			sSpecialValue = ApplicationUtils.readSP.getString(key, defaultValue);
		}
		
		return sSpecialValue;
	}
	
}
