/*
 * Handles JPush broadcasts in three cases. A custom message fetches a new-message map from
 * PanelService and shows a notification that opens JPushActivity. A received notification
 * refreshes the panel's message count and forwards the push extras to NLRefreshCacheReceiver to
 * drop stale cached data. An opened notification starts JPushActivity with those extras.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yeb.activity.system.JPushActivity;
import com.selritia.jxhd.client.yeb.activity.system.SchoolActivity3;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.HashMap;

public class NLJPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Tools.printBundle(bundle);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			HashMap<String, String> msgMap = new PanelService().getNewMsgMap();
			// An empty map is the server saying not to show one (push switched off, nothing new).
			if (msgMap != null && !msgMap.isEmpty())
				NotificationManagerUtils.showMessageNotification(context, msgMap, getIntent(context).putExtras(bundle));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			refreshPanelMsgNumber(context);
			refreshCache(context, bundle);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Intent mIntent = getIntent(context);
			// The push extras are passed along (also on the notification shown above) so the
			// activity can tell which notification was opened.
			mIntent.putExtras(bundle);
			context.startActivity(mIntent);
		}
	}
	private static  Intent getIntent(Context context){
		Intent mIntent = new Intent(context, JPushActivity.class);
		// NEW_TASK is required to start an activity from a receiver's context; CLEAR_TOP brings an
		// existing JPushActivity in the task forward and closes the activities above it.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return mIntent;
	}
	
	private void refreshPanelMsgNumber(Context context) {
		try {
			// Refreshes only while some activity is open and a user is logged in; errors are
			// logged so the cache refresh that follows still runs.
			if (ApplicationUtils.activities.size() > 0 && UserInfoService.UserInfo != null) {
				SchoolActivity3.refreshPanel(context,1);
			}
		} catch (Exception e) {
			Tools.printStackTrace("NLJPushReceiver", e);
		}
	}
	
	private void refreshCache(Context context, Bundle bundle) {
		// Explicit intent to NLRefreshCacheReceiver carrying the push extras, whose JSON names the
		// cache to clear.
		Intent mIntent = new Intent();
		mIntent.setClass(context, NLRefreshCacheReceiver.class);
		mIntent.putExtras(bundle);
		context.sendBroadcast(mIntent);
	}
	
}
