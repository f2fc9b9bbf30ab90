/*
 * Holds mutable static settings shared across the album modules; none is final, so any code may
 * reassign them while the app runs.
 */
package com.selritia.jxhd.client.yeb.activity.app;

import android.text.TextUtils;

/**
 * Static settings of the newer modules (album web API and panel), beside Global.
 */
public class AppConfig {
	/** Application ids the album web API is called with. */
	public static long schoolId = 1, appId = 1, dbId = 1, albumDbId = 1, ALBUM_GLOBAL_DVID = 1;
	public static String appKey = "album";
	/** Prefix of the school logo cache keys. */
	public static String cachePrefix = "schoolLogo";
	/** Channel build: the panel does not connect to the school server. */
	public static boolean isChannelMode = false;

	/** True while no school server is chosen. */
	public static boolean isOfflineMode() {
		// Null and empty Global.WebServerPath both count as offline, since TextUtils.isEmpty
		// treats them alike.
		return TextUtils.isEmpty(Global.WebServerPath);
	}
}
