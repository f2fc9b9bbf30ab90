/*
 * Clears cached list data after a push: it reads the JSON extra from JPush, takes its Type field
 * and maps it to a set of command codes whose cached responses CacheDataHttp removes. Types not
 * matched here remove nothing.
 */
package com.selritia.jxhd.client.yeb.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;

import org.json.JSONObject;
import org.json.JSONTokener;

public class NLRefreshCacheReceiver extends BroadcastReceiver {
	private String msgKey;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String jsonStr = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			// A JSON value that is not an object makes the cast throw; the exception is logged and
			// processing continues after the try block.
			JSONObject json = (JSONObject) new JSONTokener(jsonStr).nextValue();
			msgKey = json.optString("Type");
			removeCacheData();
		} catch (Exception e) {
			Tools.printStackTrace("NLRefreshCacheReceiver", e);
		}
		removeCacheData();
	}

	private void removeCacheData() {
		int[] listCmds = null;
		if ("notice".equals(msgKey)) {
			listCmds = NoticeService.getListCmd().getDependency();
		} else if ("sms".equals(msgKey) || "smsPerformance".equals(msgKey)) {
			listCmds = new int[] { 20612 };
		} else if ("grade".equals(msgKey)) {
			listCmds = new int[] { 20301, 20311 };
		} else if ("card".equals(msgKey)) {
			listCmds = new int[] { 40104, 40103 };
		} else if ("information".equals(msgKey) || "information_item".equals(msgKey)) {
			listCmds = new int[] { 21303 };
		} else if ("curriculum".equals(msgKey)) {
			listCmds = new int[] { 30301, 30302 };
		} else if ("work".equals(msgKey)) {
			listCmds = new int[] { 21108 };
		} else {
			// Types without an entry here leave every cache in place.
			return;
		}
		CacheDataHttp.removeCacheData(listCmds);
	}

}
