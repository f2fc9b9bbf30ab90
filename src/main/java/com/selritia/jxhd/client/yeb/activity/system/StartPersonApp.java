/*
 * Handles a tap on an app notification and then finishes at once. It cancels the notification when
 * noticeId is positive, launches the app named by CompPKG if a launch intent exists, and otherwise
 * asks UpdateService to download and install it from downLoadUrl.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

public class StartPersonApp extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		
		// A missing noticeId reads as 0, and in that case nothing is cancelled.
		int noticeId = bundle.getInt("noticeId");
		NotificationManager updateNotificationManager = (NotificationManager) ApplicationUtils
				.getAppInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		if(noticeId > 0)
			updateNotificationManager.cancel(noticeId);
		
		startPersonalActivity(bundle.getString("CompPKG"),
				bundle.getString("noticeContent"),
				bundle.getString("downLoadUrl"),
				noticeId+100);
		finish();
	}
	
	private void startPersonalActivity(String PackageName, String appName, String downLoadUrl, int serviceId) {
		// The offset is applied on top of the one added by the caller. For example, noticeId 5
		// gives serviceId 105 and notificationId 205.
		int notificationId = serviceId + 100;
		PackageManager pm = ApplicationUtils.getAppInstance().getPackageManager();
		// A null launch intent is treated as meaning the package is not installed.
		Intent intent = pm.getLaunchIntentForPackage(PackageName);
		if (intent != null) {
			// 如果程序已经安装
			ApplicationUtils.getAppInstance().startActivity(intent);
		} else {
			// 如果程序未安装
			UpdateService us = new UpdateService(ApplicationUtils.getCurrentActivity());
			us.installOtherApk(appName, downLoadUrl, notificationId);
		}
	}
	
}
