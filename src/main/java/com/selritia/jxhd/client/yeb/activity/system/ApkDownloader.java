/*
 * Extends ItemClickListener for the newer panel. A tap on a non-empty item first clears that
 * item's message mark on SchoolActivity5's schoolPageFragment, keyed by appId, then runs the usual
 * per-type handling. The static download helper launches an installed app or falls back to
 * installApk.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ItemClickListener for the newer panel (SchoolActivity5): it also clears the badge of the menu
 * opened, and downloads and installs apps.
 */
public class ApkDownloader extends ItemClickListener {
	private final Activity activity;
	private final ArrayList<HashMap<String, Object>> list;

	public ApkDownloader(Activity activity, ArrayList<HashMap<String, Object>> list) {
		super(activity, list);
		this.activity = activity;
		this.list = list;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Empty maps act as blank cells and ignore taps.
		if (list.get(position).isEmpty())
			return;
		// Only when hosted by SchoolActivity5 with its page fragment created; other hosts go
		// straight to the base handling.
		if (activity instanceof SchoolActivity5 && ((SchoolActivity5) activity).schoolPageFragment != null)
			((SchoolActivity5) activity).schoolPageFragment.removeFunctionMsg("" + list.get(position).get("appId"));
		super.onItemClick(parent, view, position, id);
	}

	/** Starts the app of packageName when it is installed, else downloads url and installs it. */
	public static void download(Activity activity, String appName, String packageName, String url) {
		// A null or empty package name skips the launch lookup and goes straight to installing
		// from url.
		Intent intent = TextUtils.isEmpty(packageName) ? null : activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null)
			activity.startActivity(intent);
		else
			installApk(activity, appName, url);
	}
}
