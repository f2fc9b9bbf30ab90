/*
 * Forwards to SPUtil.getValue and SPUtil.setValue. The argument type picks the int or the long
 * overload at compile time.
 */
package com.selritia.jxhd.client.yeb.util;

/**
 * New-generation name for the int/long members of {@link SPUtil} (the current user's store).
 */
public class PreferenceUtil {
	public static int getInt(String key, int defaultValue) {
		return SPUtil.getValue(key, defaultValue);
	}

	public static void putInt(String key, int value) {
		SPUtil.setValue(key, value);
	}

	public static long getLong(String key, long defaultValue) {
		return SPUtil.getValue(key, defaultValue);
	}

	public static void putLong(String key, long value) {
		SPUtil.setValue(key, value);
	}
}
