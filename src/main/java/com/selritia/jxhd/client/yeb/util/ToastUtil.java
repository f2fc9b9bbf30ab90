/*
 * Forwards to ApplicationUtils. show and showToast show the same short toast and showLong shows
 * the long one. getContext returns the application instance.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.Context;

/**
 * New-generation name for the toast and screen members of {@link ApplicationUtils}.
 */
public class ToastUtil {
	public static void show(String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showToast(String msg) {
		ApplicationUtils.toastMakeText(msg);
	}

	public static void showLong(String msg) {
		ApplicationUtils.toastMakeTextLong(msg);
	}

	public static Context getContext() {
		return ApplicationUtils.getAppInstance();
	}

	public static int getScreenWidth() {
		return ApplicationUtils.getScreenWidth();
	}
}
