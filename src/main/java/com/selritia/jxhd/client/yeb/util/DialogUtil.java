/*
 * Forwards many alias names to Utils so that screens of both generations reach the same progress
 * dialog, toast, threading, activity-start and file helpers. Each forwarder adds nothing of its
 * own. The remaining methods stand alone: a static member list with a membership check for album
 * rights, a self-rescheduling handler post that signals the tab bar, a user-type gate that sends
 * the same signal, and integer axis labels for charts.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;

import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * New-generation name for {@link Utils} (progress dialog, toasts, threads, starters), plus the
 * album audit rights, the tab polling and the chart axis labels.
 */
public class DialogUtil {
	/** Members whose albums the current teacher may manage; null until loaded. */
	public static List<Member> permissions;

	public static void showToast(String msg) {
		Utils.showToast(msg);
	}

	public static void showToast(Context context, String msg) {
		Utils.showToast(context, msg);
	}

	public static void showToast(Context context, int resId) {
		Utils.showToast(context, resId);
	}

	public static void showToastText(Context context, String msg) {
		Utils.showToast(context, msg);
	}

	public static void showMessage(String msg) {
		Utils.showToast(msg);
	}

	public static void showMessage(Context context, String msg) {
		Utils.showToast(context, msg);
	}

	public static void showWarning(String msg) {
		Utils.showToast(msg);
	}

	public static void showLoading(Activity activity) {
		Utils.showProgressDialog(activity);
	}

	public static void showLoading(Activity activity, boolean cancelable) {
		Utils.showProgressDialog(activity, cancelable);
	}

	public static void showLoadingDialog(Activity activity) {
		Utils.showProgressDialog(activity);
	}

	public static void showLoadingDialog(Activity activity, boolean cancelable) {
		Utils.showProgressDialog(activity, cancelable);
	}

	public static void showProgress(Activity activity) {
		Utils.showProgressDialog(activity);
	}

	public static void showProgress(Activity activity, boolean cancelable) {
		Utils.showProgressDialog(activity, cancelable);
	}

	public static void showProgress(Activity activity, String title, String message) {
		Utils.showProgressDialog(activity, title, message);
	}

	public static void showProgressDialog(Activity activity, boolean cancelable) {
		Utils.showProgressDialog(activity, cancelable);
	}

	public static void showProgressDialog(Activity activity, int titleId, int messageId) {
		Utils.showProgressDialog(activity, titleId, messageId);
	}

	public static void showUploadProgress(Activity activity) {
		Utils.showSubmitProgressDialog(activity);
	}

	public static void dismissLoading() {
		Utils.dismissProgressDialog();
	}

	public static void hideLoading() {
		Utils.dismissProgressDialog();
	}

	public static void dismissProgress() {
		Utils.dismissProgressDialog();
	}

	public static void dismissProgressDialog() {
		Utils.dismissProgressDialog();
	}

	public static void dismissDialog() {
		Utils.dismissProgressDialog();
	}

	public static void dismiss() {
		Utils.dismissProgressDialog();
	}

	public static void runInBackground(Runnable r) {
		Utils.runOnThread(r);
	}

	public static void runAsync(Runnable r) {
		Utils.runOnThread(r);
	}

	public static void runOnThread(Runnable r) {
		Utils.runOnThread(r);
	}

	public static void runInThread(Runnable r) {
		Utils.runOnThread(r);
	}

	public static void runTask(Runnable r) {
		Utils.runOnThread(r);
	}

	/**
	 * The int delay is widened when passed on to Utils.runOnUiThread.
	 */
	public static void postDelayed(Runnable r, int delayMillis) {
		Utils.runOnUiThread(r, delayMillis);
	}

	public static void startActivity(Context context, Class<?> cls) {
		Utils.startActivity(context, cls);
	}

	public static void startActivity(Context context, Class<?> cls, Bundle extras) {
		Utils.startActivity(context, cls, extras);
	}

	public static void startActivityWithBundle(Context context, Class<?> cls, Bundle extras) {
		Utils.startActivity(context, cls, extras);
	}

	public static void openActivity(Context context, Class<?> cls, Bundle extras) {
		Utils.startActivity(context, cls, extras);
	}

	public static void openForResult(Activity activity, Class<?> cls, Bundle extras, int requestCode) {
		Utils.startActivityForResult(activity, cls, extras, requestCode);
	}

	public static void saveBitmap(String path, Bitmap bitmap) {
		Utils.saveBitmapToLocal(path, bitmap);
	}

	/** Downloads url into dir and returns the saved path ("" without an SD card). */
	public static String downloadImage(Activity activity, String url, String dir) {
		return Utils.saveFile(activity, url, dir);
	}

	/** True when userId is one of the members in the list. */
	public static boolean checkPermission(List<Member> members, long userId) {
		// members must not be null. permissions, for instance, stays null until it is loaded, so
		// callers check it first.
		for (Member member : members) {
			// Stops at the first member with a matching id, so duplicates in the list change
			// nothing.
			if (member.getId() == userId) return true;
		}
		return false;
	}

	/**
	 * Every intervalSeconds, while the activity is open, sends message 1 (put the tab bar back on
	 * the selected tab) to handler. config is not read.
	 */
	public static void startPolling(final int intervalSeconds, Object config, final Activity activity, final Handler handler) {
		// The first message goes out one interval after the call, not at once.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Checked before sending, so a finishing screen gets no further message and the
				// chain of reposts ends there.
				if (activity.isFinishing()) return;
				handler.sendEmptyMessage(1);
				// The 1000L factor makes the delay a long, so large intervals do not overflow int.
				// An interval of 0 reposts with no delay each time.
				handler.postDelayed(this, intervalSeconds * 1000L);
			}
		}, intervalSeconds * 1000L);
	}

	/**
	 * When the logged-in user is of userType, sends message 1 (put the tab bar back on the
	 * selected tab) to handler. state is not read.
	 */
	public static void checkForUserType(int userType, Object state, Activity activity, Handler handler) {
		// The null check makes this do nothing before a user is loaded.
		if (UserInfoService.UserInfo != null && UserInfoService.UserInfo.getUserType() == userType) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * Y axis labels from min in steps equal parts, the step rounded up to a whole number so the
	 * top label is at least max; e.g. (7, 0, 3) gives 0, 3, 6, 9.
	 */
	public static List<String> buildAxisLabels(int max, int min, int steps) {
		// (max - min + steps - 1) / steps is the range divided by steps, rounded up, with a floor
		// of 1. For example, max 7, min 0 and steps 3 give (7 + 2) / 3 = 3. When max is below min
		// the step is 1, and steps of 0 throws ArithmeticException.
		int step = Math.max(1, (max - min + steps - 1) / steps);
		List<String> labels = new ArrayList<>();
		// Produces steps + 1 labels, from min up to min + steps * step.
		for (int i = 0; i <= steps; i++) labels.add(String.valueOf(min + i * step));
		return labels;
	}

	public static List<String> getAxisLabels(int max, double min, double steps) {
		// The casts truncate toward zero, so min 2.9 becomes 2 and steps 3.7 becomes 3.
		return buildAxisLabels(max, (int) min, (int) steps);
	}
}
