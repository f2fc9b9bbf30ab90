// Stand-in for the JPush SDK's JPushInterface: keeps the alias/tags and push state it is given,
// and deliver() sends a push to the app as the SDK's broadcast would (so util.NLJPushReceiver runs).
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	public static String alias;
	public static Set<String> tags = new LinkedHashSet<String>();
	public static boolean inited, stopped;
	public static int latestNotificationNumber;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Only sets a flag; the SDK's init starts its push service.
	 */
	public static void init(Context context) {
		inited = true;
	}

	public static void setLatestNotificationNumber(Context context, int max) {
		latestNotificationNumber = max;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static Set<String> filterValidTags(Set<String> in) {
		Set<String> out = new LinkedHashSet<String>();
		if (in != null)
			for (String t : in)
				if (t != null && t.matches("[\\w\\u4e00-\\u9fa5]{1,40}")) out.add(t);
		return out;
	}

	public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
		setAliasAndTags(context, alias, tags, null);
	}

	/**
	 * Always reports code 0 at once on the calling thread, unlike the SDK, which registers with
	 * its server and calls back later, possibly with an error code.
	 */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		JPushInterface.alias = alias;
		JPushInterface.tags = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<String>(tags);
		if (callback != null) callback.gotResult(0, alias, tags);
	}

	public static void clearAllNotifications(Context context) {
		android.app.NotificationManager nm = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (nm != null) nm.cancelAll();
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void reportNotificationOpened(Context context, String msgId) {
	}

	/** Delivers a push: action is one of the ACTION_* values, extraJson the server's EXTRA_EXTRA. */
	public static void deliver(Context context, String action, String extraJson) {
		if (stopped) return;
		Intent i = new Intent(action);
		i.setPackage(context.getPackageName());
		i.putExtra(EXTRA_EXTRA, extraJson);
		context.sendBroadcast(i);
	}
}
