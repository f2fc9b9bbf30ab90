/*
 * Thin static helpers for the newer screens. Almost every method forwards to one Tools method
 * under another name, so the behaviour and its rules live in Tools. Several methods are exact
 * duplicates, such as handleError, handle and handleException, or dpToPx and dipToPx. Only
 * isApkUrl, runIfAllowed, generateId and getSchoolId hold logic of their own.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.UUID;

/**
 * 新版页面使用的常用方法，多数转给Tools
 */
public class ErrorHandler {

	public static void handleError(Context context, Exception e) {
		// Logs at error level, tagged with the context's simple class name. Device info is
		// appended once onServerConnected has run.
		Tools.printStackTrace(context, e);
	}

	public static void handle(Context context, Exception e) {
		Tools.printStackTrace(context, e);
	}

	public static void handleException(Context context, Exception e) {
		Tools.printStackTrace(context, e);
	}

	public static void log(String msg) {
		Tools.debugLog(msg);
	}

	public static void log(String tag, Exception e) {
		Tools.printStackTrace(tag, e);
	}

	public static int dpToPx(float dp) {
		// Rounds to the nearest pixel using the application's display density.
		return Tools.dip2px(dp);
	}

	public static int dipToPx(float dp) {
		return Tools.dip2px(dp);
	}

	public static void hideView(View view) {
		Tools.setGone(view);
	}

	public static void showView(View view) {
		Tools.setVisible(view);
	}

	public static void showBadge(TextView badge) {
		// Only makes the badge visible and leaves its text as it is.
		Tools.setVisible(badge);
	}

	public static void hideSoftInput(Activity activity) {
		Tools.hideSoftInput(activity);
	}

	public static void hideKeyboard(Activity activity) {
		Tools.hideSoftInput(activity);
	}

	public static boolean isFastClick(int interval) {
		// Shares one last-click time with every other caller of Tools.isFastDoubleClick.
		return Tools.isFastDoubleClick(interval);
	}

	public static boolean hasEmpty(NLEditText[] editTexts) {
		// Stops at the first empty field and shows that field's hint as its error.
		return Tools.isEmptyShowHint(editTexts);
	}

	public static void watchTextChange(Runnable afterChanged, EditText[] editTexts) {
		Tools.addClearToEditText(afterChanged, editTexts);
	}

	public static void showConfirmDialog(Context context, Runnable onOk, Runnable onCancel, HashMap<String, String> map) {
		Tools.confiremDialog(context, onOk, onCancel, map);
	}

	public static void showConfirmDialog(Context context, Runnable onOk, Runnable onCancel) {
		// Without a map, this shows the fixed delete-confirmation title.
		Tools.deleteConfiremDialog(context, onOk, onCancel);
	}

	public static void showConfirm(Activity activity, Runnable onOk, Runnable onCancel, HashMap<String, String> map) {
		Tools.confiremDialog(activity, onOk, onCancel, map);
	}

	public static void showConfirm(Activity activity, Runnable onOk, Runnable onCancel) {
		Tools.deleteConfiremDialog(activity, onOk, onCancel);
	}

	public static Dialog buildConfirmDialog(Activity activity, Runnable onOk, Runnable onCancel) {
		// Returns the dialog without showing it, so the caller must call show().
		return Tools.getDialog(activity, onOk, onCancel);
	}

	public static Dialog createConfirmDialog(Context context, int layoutResId, Runnable onOk, Runnable onCancel) {
		return Tools.getDialog(context, layoutResId, onOk, onCancel);
	}

	public static boolean isNetworkAvailable(Activity activity) {
		// When offline, this also shows the network settings dialog before returning false.
		return Tools.isNetworkAvailableAndshowSetNetworkDialog(activity);
	}

	public static void handleLoadError() {
		// Shows a long toast when offline and returns nothing to the caller.
		Tools.isNetworkAvailableAndshowMsg();
	}

	public static void onServerConnected() {
		// Fills the device suffix that later error logs carry.
		Tools.collectDeviceInfo();
	}

	public static void configureWebView(WebView webView) {
		Tools.setZoomControlGone(webView);
	}

	public static void setupWebView(WebView webView) {
		Tools.setZoomControlGone(webView);
	}

	public static void bindProgressBar(WebView webView, ProgressBar progressBar) {
		Tools.addProgressChangedListener(webView, progressBar);
	}

	public static File createImageFile() {
		return Tools.getBlankImageFile();
	}

	public static String getPathFromUri(Activity activity, Uri uri) {
		// Returns null when the content lookup finds nothing.
		return Tools.getFilePathByUri(uri);
	}

	public static String today() {
		return Tools.getLocalDate();
	}

	public static boolean isNotEmpty(String text) {
		return !TextUtils.isEmpty(text);
	}

	/**
	 * 地址（去掉参数后）以.apk结尾
	 */
	public static boolean isApkUrl(String url) {
		// Drops everything from the first ? onward and compares case-insensitively. a.APK?v=2
		// matches, a.apk.zip does not, and null returns false.
		return url != null && url.split("\\?")[0].toLowerCase(Locale.US).endsWith(".apk");
	}

	/**
	 * 有网络时执行action，否则弹出网络设置框并执行onDenied（可为null）
	 */
	public static void runIfAllowed(Activity activity, Runnable action, Runnable onDenied) {
		// When offline, the settings dialog opens and onDenied runs at once, without waiting for
		// the user's choice. action must not be null.
		if (Tools.isNetworkAvailableAndshowSetNetworkDialog(activity)) {
			action.run();
		} else if (onDenied != null) {
			onDenied.run();
		}
	}

	/**
	 * 一次提交的唯一标识
	 */
	public static String generateId() {
		// Random UUID text, 36 characters including the hyphens.
		return UUID.randomUUID().toString();
	}

	/**
	 * 当前学校id的文本
	 */
	public static String getSchoolId() {
		// The id is read on each call, so the result follows the current session value.
		return String.valueOf(AppSession.currentSchoolId);
	}
}
