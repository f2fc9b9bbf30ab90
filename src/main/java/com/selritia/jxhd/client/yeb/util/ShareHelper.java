/*
 * Builds a plain-text ACTION_SEND intent and starts it through a chooser titled with the share
 * title.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares a title, text and link through the system share chooser.
 */
public class ShareHelper {
	private Activity activity;

	public ShareHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * @param url         link to share
	 * @param title       subject
	 * @param content     text put before the link
	 * @param imageUrl    preview image; a text share carries none
	 * @param packageName only this app is offered; null lets the user choose
	 */
	public void share(String url, String title, String content, String imageUrl, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The link follows the content after one space, so the receiving app gets a single text.
		intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
		// A null package leaves the intent open to every app that handles text.
		intent.setPackage(packageName);
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
