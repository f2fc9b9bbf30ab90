/*
 * Posts message notifications that use a custom layout, and keeps a static set of the ids it
 * posted so they can be cancelled later. showMessageNotification fills a RemoteViews layout from
 * the map's "title", "content" and "count" entries, attaches a one-shot PendingIntent and records
 * the id. makeId returns one more than the largest recorded id. clearNotification and
 * cancelNotification go through the application context; cancelAllNotification uses the context it
 * is given.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.selritia.jxhd.client.yeb.R;

import java.util.HashMap;
import java.util.HashSet;

public class NotificationManagerUtils {

	/**
	 * Holds only the ids posted through this class; the cancel methods remove entries from it.
	 */
	public static HashSet<Integer> notificationIdSet = new HashSet<Integer>();

	public static void showMessageNotification(Context context, HashMap<String, String> msgMap, Intent mIntent, int notificationId) {
		// 需要显示信息
		String title = msgMap.get("title");
		String content = msgMap.get("content");
		String count = msgMap.get("count");

		// 获取通知管理器对象
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建一个通知
		Notification notification = new Notification(R.drawable.app_logo, title, System.currentTimeMillis());
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = -1;
		// Auto-cancel removes the notification when the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// 创建通知的布局文件
		RemoteViews rViews = new RemoteViews(context.getPackageName(), R.layout.notify_msg_layout);
		// 设置布局文件中的TextView显示的内容
		rViews.setTextViewText(R.id.tv_title, title);
		rViews.setTextViewText(R.id.tv_content, content);
		// Shows the current local time reformatted to hours and minutes.
		rViews.setTextViewText(R.id.tv_time, Tools.formatDate(Tools.getLocalDateTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm"));
		// A null or empty count hides the new-message text view.
		if (TextUtils.isEmpty(count)) {
			rViews.setViewVisibility(R.id.tv_new_msg, View.GONE);
		} else {
			rViews.setTextViewText(R.id.tv_new_msg, count);
		}

		// 设置通知的自定义布局
		notification.contentView = rViews;
		// 点击跳转的界面
		PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, mIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentIntent = pendingIntent;
		// 发送通知
		manager.notify(notificationId, notification);

		notificationIdSet.add(notificationId);
	}

	/**
	 * Picks a fresh id with makeId, so no earlier notification is replaced.
	 */
	public static void showMessageNotification(Context context, HashMap<String, String> msgMap, Intent mIntent) {
		showMessageNotification(context, msgMap, mIntent, makeId());
	}

	public static void clearNotification() {
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Integer id : notificationIdSet) {
			updateNotificationManager.cancel(id);
		}
		notificationIdSet.clear();
	}

	public static void cancelNotification(int id) {
		// The int is boxed, so remove drops the matching Integer object.
		notificationIdSet.remove(id);
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotificationManager.cancel(id);
	}

	public static void cancelAllNotification(Context context) {
		try {
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			manager.cancelAll();
			notificationIdSet.clear();
		} catch (Exception e) {
			Tools.printStackTrace("NotificationManagerUtils", e);
		}
	}

	/**
	 * Starts from 1000 and returns one more than the largest id above it. An empty set gives 1001,
	 * {1001, 1005} gives 1006, and ids below 1000 never affect the result.
	 */
	public static int makeId() {
		int id = 1000;
		for (Integer vId : notificationIdSet) {
			if (vId > id)
				id = vId;
		}
		return id + 1;
	}

}
