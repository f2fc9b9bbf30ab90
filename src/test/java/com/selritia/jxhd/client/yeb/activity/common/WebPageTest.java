/*
 * Opens web-based screens from the second page of the main panel and checks what they load and how
 * the app store answers calls from its page. The HTML5 item must load its page with a request
 * token the server accepts. The app store's exec entry point is driven directly with the plug-in
 * name, action, callback id and JSON argument array a page would send. Replies are judged only by
 * their status prefix.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Test;

/** Web pages inside the app: an HTML5 menu item and the app store (Cordova). */
public class WebPageTest extends AppTest {

	@Test
	public void anHtml5MenuItemLoadsItsPageWithTheRequestToken() throws Exception {
		Activity panel = signIn("13800000001", "teacher1");
		Activity screen = openFromSecondPage(panel, "School website");
		assertTrue(screen instanceof WebviewActivity);
		WebView web = (WebView) screen.findViewById(R.id.wv_news_web);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// The loaded URL is the page address rewritten by server.url, followed by the platform
		// type and a request token.
		assertTrue(url, url.startsWith(server.url("http://203.0.113.16/jxpt_alpha/h5/school.html") + "?platformType=android&requestToken="));
		assertTrue(texts(screen.getWindow().getDecorView()).contains("School website"));
		// Fetching that URL checks the token on the server side, because the page greets the
		// signed-in teacher.
		String page = fetch(url);
		assertTrue(page, page.contains("Signed in as Li Na"));
	}

	@Test
	public void theAppStoreBackButtonClosesIt() throws Exception {
		Activity panel = signIn("13900000001", "parent1");
		Activity screen = openFromSecondPage(panel, "App store");
		assertTrue(screen instanceof AppStoreActivity);
		String url = shadowOf(((AppStoreActivity) screen).appView).getLastLoadedUrl();
		assertEquals(server.url("http://203.0.113.16/jxpt_alpha/h5/appstore.html"), url);
		// Captures the four quoted arguments of the first exec call written into the store page
		// and replays them through exec; the reply must be OK and the screen must close.
		Matcher call = Pattern.compile("exec\\('([^']*)','([^']*)','([^']*)','([^']*)'\\)").matcher(fetch(url));
		assertTrue(call.find());
		String reply = ((AppStoreActivity) screen).exec(call.group(1), call.group(2), call.group(3), call.group(4));
		assertTrue(reply, reply.startsWith(OK));
		assertTrue(screen.isFinishing());
	}

	/** What the page's plug-in calls answer: a local page only, and a message read once. */
	@Test
	public void thePluginCallsFollowTheirRules() throws Exception {
		login("13900000001", "parent1");
		android.os.Bundle extras = new android.os.Bundle();
		extras.putString("url", server.url("http://203.0.113.16/jxpt_alpha/h5/appstore.html"));
		AppStoreActivity store = open(AppStoreActivity.class, extras);
		// Only a local asset page is accepted: an outside address gets status 7, while an asset
		// address gets status 1 and is loaded.
		assertTrue(store.exec("PG_BackerPlugin", "goBackToLocalWeb", "1", "[\"http://example.org/\"]").startsWith(INVALID));
		assertTrue(store.exec("PG_BackerPlugin", "goBackToLocalWeb", "2", "[\"file:///android_asset/home.html\"]").startsWith(OK));
		assertEquals("file:///android_asset/home.html", shadowOf(store.appView).getLastLoadedUrl());
		// A message added under a key is returned once; a second read of that key, or an add
		// without a message, is refused.
		assertTrue(store.exec("PG_MessagePlugin", "addMessage", "3", "[\"m1\",\"hello\"]").startsWith(OK));
		assertTrue(store.exec("PG_MessagePlugin", "getMessage", "4", "[\"m1\"]").contains("\"message\":\"hello\""));
		assertTrue(store.exec("PG_MessagePlugin", "getMessage", "5", "[\"m1\"]").startsWith(INVALID));
		assertTrue(store.exec("PG_MessagePlugin", "addMessage", "6", "[\"m2\"]").startsWith(INVALID));
		assertFalse(store.isFinishing());
	}

	/**
	 * Reply prefixes are status 1 for success and status 7 for a refused call, compared with
	 * startsWith so the rest of the JSON may vary.
	 */
	private static final String OK = "{\"status\":1", INVALID = "{\"status\":7";

	/** Turns to the panel's second page and taps the item as a user does; opens the screen it starts. */
	@SuppressWarnings("unchecked")
	private static Activity openFromSecondPage(Activity panel, String name) {
		// Selecting the second radio button turns the panel pager to its second page.
		panel.findViewById(R.id.radioButton1).performClick();
		ViewGroup pages = (ViewGroup) panel.findViewById(R.id.vp_panel);
		for (int p = 0; p < pages.getChildCount(); p++) {
			if (pages.getChildAt(p) instanceof ListView) {
				ListView list = (ListView) pages.getChildAt(p);
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					// Panel adapters hold HashMaps whose ItemText is the shown label; a match is
					// clicked with a null view and the started screen is returned.
					if (name.equals(((HashMap<String, Object>) list.getAdapter().getItem(i)).get("ItemText"))) {
						list.performItemClick(null, i, i);
						return next(panel);
					}
				}
			}
		}
		// Reached only when no ListView page holds the label.
		throw new AssertionError(name + " is not on the panel's pages");
	}

	private static String fetch(String url) throws Exception {
		// Reads the whole body as UTF-8, and the stream closes even if reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return IOUtils.toString(in, StandardCharsets.UTF_8);
		}
	}
}
