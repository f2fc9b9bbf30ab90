/*
 * Feeds BaseService raw reply strings to check how it judges a server result by its ResultState.
 * checkValid either returns the parsed object, or shows one toast and throws UnCatchException.
 * isAddSuccess needs both state 1 and a true Success flag.
 */
package com.selritia.jxhd.client.yeb.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selritia.jxhd.client.yeb.AppRunner;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppRunner.class)
public class BaseServiceTest {

	@Test
	public void aReplyIsAcceptedOnlyWithState1AndOtherwiseTheUserIsToldWhy() throws Exception {
		BaseService service = new BaseService();
		assertEquals(7, service.checkValid("{\"ResultState\":1,\"Count\":7}").getInt("Count"));
		// Each pair is a reply and the toast it must produce. 101 always gives the logout text,
		// even with a Name. 102 and 204 show the server's Name when present, and 102 without a
		// Name falls back to the load-error text. 999 gives the unknown text and 7 the network
		// error.
		String[][] cases = { { "{\"ResultState\":101,\"Name\":\"x\"}", text(R.string.STATE_LOGOUT) },
				{ "{\"ResultState\":102,\"Name\":\"Class is full\"}", "Class is full" },
				{ "{\"ResultState\":102}", text(R.string.STATE_LOAD_DATA_ERROR) },
				{ "{\"ResultState\":204,\"Name\":\"Too late\"}", "Too late" },
				{ "{\"ResultState\":999}", text(R.string.STATE_UNKNOW) },
				{ "{\"ResultState\":7}", text(R.string.NETWORK_ERROR) } };
		for (String[] c : cases) {
			try {
				service.checkValid(c[0]);
				fail(c[0]);
			} catch (UnCatchException e) {
				// already told: handleException adds nothing
				service.handleException(e);
			}
			// Toasts are posted to the main looper, so it is drained before the latest one is
			// read.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(c[0], c[1], ShadowToast.getTextOfLatestToast());
			// Exactly one toast per case shows that checkValid alone produced it; the reset that
			// follows keeps each count to its own case.
			assertEquals(c[0], 1, ShadowToast.shownToastCount());
			ShadowToast.reset();
		}
	}

	@Test
	public void aWriteSucceedsOnlyWithState1AndSuccess() throws Exception {
		BaseService service = new BaseService();
		assertTrue(service.isAddSuccess(new JSONObject("{\"ResultState\":1,\"Success\":true}")));
		assertFalse(service.isAddSuccess(new JSONObject("{\"ResultState\":1,\"Success\":false}")));
		// A missing Success counts as a failure, as does a null reply below.
		assertFalse(service.isAddSuccess(new JSONObject("{\"ResultState\":1}")));
		assertFalse(service.isAddSuccess(new JSONObject("{\"ResultState\":102,\"Success\":true}")));
		assertFalse(service.isAddSuccess(null));
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
