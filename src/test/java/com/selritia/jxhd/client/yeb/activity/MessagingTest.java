/*
 * Base of the messaging tests. as signs in through AppTest.login and then starts the reply cache
 * for that user. tap zeroes the static double-tap guard before each click, so back-to-back taps
 * all count without waiting.
 */
package com.selritia.jxhd.client.yeb.activity;

import android.app.Activity;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.util.Tools;

import org.robolectric.util.ReflectionHelpers;

/** Base of the SMS, notice, epidemic, information and blog tests. */
public abstract class MessagingTest extends AppTest {

	/** Signs in and, as the app does after a sign-in, starts the reply cache of that user. */
	protected static void as(String account, String password) throws Exception {
		login(account, password);
		CacheDataHttp.initCacheData();
	}

	/** Taps a top bar button (its double-tap guard counts real time). */
	protected static void tap(Activity screen, int button) {
		ReflectionHelpers.setStaticField(Tools.class, "lastClickTime", 0L);
		screen.findViewById(button).performClick();
	}
}
