/*
 * Static helpers that reach the application through MyApp's singleton, handlers and activity list.
 * Toasts and service messages are posted to MyApp handlers rather than shown directly. The default
 * preferences are opened once by init(). The shared open-activity list is used to find the front
 * screen and to finish every screen before a restart, a return to login or an exit.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;

import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.system.LoginActivity_1;
import com.selritia.jxhd.client.yeb.activity.system.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static front of the application object {@link MyApp}.
 */
public class ApplicationUtils {
	/** Open activities, oldest first; the Base*Activity classes add and remove themselves. */
	public static List<Activity> activities = MyApp.activities;
	/** The app's default preferences; also SPUtil's store while no user is logged in. */
	public static SharedPreferences readSP;

	public static void init(Application app) {
		// Must run before readSP is read; until then the field is null.
		readSP = PreferenceManager.getDefaultSharedPreferences(app);
	}

	public static Application getAppInstance() {
		return MyApp.getInstance_3();
	}

	/** Hands a service message (toast, relogin, network settings) to MyApp.handler. */
	public static void handlerMessage(Message msg) {
		MyApp.handler.sendMessage(msg);
	}

	public static void handlerMessage(int what) {
		MyApp.handler.sendEmptyMessage(what);
	}

	public static void toastMakeText(String msg) {
		toast(msg);
	}

	public static void toastMakeText(int resId) {
		toast(resId);
	}

	private static void toast(Object textOrResId) {
		MyApp app = MyApp.getInstance_3();
		// Posting to handlerToast lets any thread ask for a toast. The message object is either a
		// String or a boxed Integer resource id.
		app.handlerToast.sendMessage(app.handlerToast.obtainMessage(MyApp.SHOW_TOAST, textOrResId));
	}

	public static void toastMakeTextLong(String msg) {
		MyApp.toastMakeTextLong(msg);
	}

	public static void toastMakeTextLong(int resId) {
		MyApp.toastMakeTextLong(resId);
	}

	public static void showNLToast(String msg) {
		toastMakeText(msg);
	}

	public static int getScreenWidth() {
		return MyApp.getInstance_3().screenWidth;
	}

	public static int getScreenHeight() {
		return MyApp.getInstance_3().screenHeight;
	}

	/** Height of the activity's visible window area. */
	public static int getWindowHeight(Activity activity) {
		Rect frame = new Rect();
		// The visible frame leaves out system decorations such as the status bar and an open soft
		// keyboard, so the height shrinks while the keyboard shows.
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.height();
	}

	/** The front activity, or null when none is open. */
	public static Activity getCurrentActivity() {
		// The empty check comes first, so MyApp.getCurrentActivity is only asked when at least one
		// activity is listed.
		return activities.isEmpty() ? null : MyApp.getCurrentActivity();
	}

	public static boolean isSDK4_0_More() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	public static void vibrate() {
		MyApp.vibrate();
	}

	/** Remembers the screen to reopen when the main panel reloads. */
	public static void saveLastActivity(Class<?> cls) {
		// Stores the class name under "lastActivity", overwriting any earlier screen.
		SPUtil.setValue("lastActivity", cls.getName());
	}

	/**
	 * After the process was killed (no user in memory): restarts the app at its launcher screen,
	 * clearing the task.
	 */
	public static void beKilledReturnMainPanel() {
		// Iterates a copy because finishing activities can remove them from the shared list during
		// the loop.
		for (Activity activity : new ArrayList<>(activities)) activity.finish();
		Intent intent = new Intent(getAppInstance(), MainActivity.class);
		// NEW_TASK is required to start from the application context, and CLEAR_TASK drops any
		// screen still in the task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		getAppInstance().startActivity(intent);
	}

	/**
	 * After delayMillis closes the progress dialog and every screen and opens the login screen
	 * with extras (e.g. "account" and "password" of the account to switch to; may be null).
	 */
	public static void returnLogin(long delayMillis, final Bundle extras) {
		Utils.runOnUiThread(() -> {
			Utils.dismissProgressDialog();
			for (Activity activity : new ArrayList<>(activities)) activity.finish();
			// Started from the application instance because every activity has just been asked to
			// finish.
			Utils.startActivity(getAppInstance(), LoginActivity_1.class, extras);
		}, delayMillis);
	}

	/** Closes every screen and ends the process. */
	public static void exit() {
		for (Activity activity : new ArrayList<>(activities)) activity.finish();
		// Ends the process at once, so all static state, including the session in UserInfoService,
		// is lost and the next start begins afresh.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
