/*
 * Robolectric tests of the app's start path: splash, sign-in, the phone-card check, automatic
 * sign-in and the main panel's menu grid. Each test drives real activities against the fake server
 * from AppTest. Expected values are computed from server.store rather than written as literals, so
 * a change to the seed data keeps the assertions in step. The two helpers read the panel's
 * GridView: position searches every adapter item for a menu label, and badge looks up a message
 * key among the cells that are actually laid out and returns that cell's new-message text.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, login, platform, main panel and its menu. */
public class StartTest extends AppTest {

	@Test
	public void aParentSignsInAndSeesTheMenuAndBadgesFromTheServer() {
		// Counts the seeded unread sms rows for receiver 2001 before signing in, because the badge
		// checked at the end must show exactly this number; for example, three matching rows give
		// "(3)" followed by the suffix.
		long unread = server.store.where("sysmsg", r -> Integer.valueOf(2001).equals(r.get("ReceiverId"))
				&& "sms".equals(r.get("MsgKey")) && r.getBooleanValue("IsNew")).size();
		Activity panel = signIn("13900000001", "parent1");
		assertTrue(panel instanceof SchoolActivity3);
		GridView grid = (GridView) panel.findViewById(R.id.gridview);
		// Both conditions are awaited, because the cells can exist while the badge text is still
		// empty.
		waitFor(() -> grid.getChildCount() > 0 && badge(grid, "sms").length() > 0);
		assertTrue(texts(panel.getWindow().getDecorView()).contains("Chen Xiaoyu"));
		// The expected menu size is derived from the store: items whose UserTypes include 60, that
		// have no Parent key and that are not on ScreenIndex 2 or 3. Adding a seed item for type
		// 60 on another index therefore changes the count.
		assertEquals(server.store.where("menu", r -> r.getJSONArray("UserTypes").contains(60)
				&& !r.containsKey("Parent") && r.getIntValue("ScreenIndex") != 2 && r.getIntValue("ScreenIndex") != 3).size(),
				grid.getAdapter().getCount());
		assertEquals("(" + unread + ")条提醒", badge(grid, "sms"));
	}

	@Test
	public void aWrongPasswordIsRefused() {
		// A failed sign-in leaves the user on LoginActivity_1 and reports the failure only through
		// a toast.
		Activity screen = signIn("13900000001", "wrong");
		assertTrue(screen instanceof LoginActivity_1);
		assertEquals("Wrong account or password", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAccountWithThePhoneCardCheckEntersTheTextedCodeOnceAndGoesOnToThePanel() {
		// This account is sent to the card-check screen instead of the panel.
		Activity check = signIn("18900000004", "parent4");
		assertTrue(check instanceof ValidateTelecomCardActivity);
		// Exactly one text must have gone to this number; replaceAll strips every non-digit from
		// its content, and what remains is typed in as the code.
		List<JSONObject> texted = server.store.where("smsout", "Mobile", "18900000004");
		assertEquals(1, texted.size());
		((EditText) check.findViewById(R.id.et_validate)).setText(texted.get(0).getString("Content").replaceAll("\\D", ""));
		((ValidateTelecomCardActivity) check).TbSubmit();
		waitFor(check::isFinishing);
		// Results are not passed between these activities automatically. The test therefore takes
		// the newest SwitchPlatActivity from ApplicationUtils.activities (reduce keeps the last
		// one) and hands it the check screen's result code itself.
		Activity platforms = ApplicationUtils.activities.stream().filter(a -> a instanceof SwitchPlatActivity).reduce((a, b) -> b).get();
		shadowOf(platforms).receiveResult(new Intent(platforms, ValidateTelecomCardActivity.class), shadowOf(check).getResultCode(), null);
		waitFor(() -> shadowOf(platforms).peekNextStartedActivity() != null);
		assertTrue(next(platforms) instanceof SchoolActivity3);
		// A second sign-in with the same account goes straight to the panel, which shows that the
		// check is asked for only once.
		assertTrue(signIn("18900000004", "parent4") instanceof SchoolActivity3);
	}

	@Test
	public void theSavedUserIsSignedInAgainAtTheNextStart() {
		// On the first start there is no saved user, so the splash leads to login and a dialog;
		// accepting the dialog and finishing login clears the way for the sign-in below.
		Activity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		Activity login = next(first);
		Dialog terms = ShadowDialog.getLatestDialog();
		terms.findViewById(R.id.btn_yes).performClick();
		login.finish();
		signIn("13800000001", "teacher1").finish();

		// A fresh splash must skip login and start SchoolActivity3 directly, with the
		// autoLoginFromMainActivity extra set to true.
		Activity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent started = shadowOf(splash).getNextStartedActivity();
		assertEquals(SchoolActivity3.class.getName(), started.getComponent().getClassName());
		assertTrue(started.getBooleanExtra("autoLoginFromMainActivity", false));
	}

	@Test
	public void tappingAMenuItemOpensTheScreenItNames() {
		Activity panel = signIn("13900000001", "parent1");
		GridView grid = (GridView) panel.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() > 0);
		// The position comes from the adapter by label, and the started component must equal the
		// menu row's CompCLS; the absence of a toast shows the tap was not refused.
		int position = position(grid, "Medicine");
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent started = shadowOf(panel).getNextStartedActivity();
		JSONObject item = server.store.find("menu", "AppName", "Medicine");
		assertEquals(item.getString("CompCLS"), started.getComponent().getClassName());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@SuppressWarnings("unchecked")
	private static int position(GridView grid, String text) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((HashMap<String, Object>) grid.getAdapter().getItem(i)).get("ItemText"))) {
				return i;
			}
		}
		throw new AssertionError(text + " is not in the menu");
	}

	@SuppressWarnings("unchecked")
	private static String badge(GridView grid, String msgKey) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (msgKey.equals(((HashMap<String, Object>) grid.getAdapter().getItem(i)).get("msgKey"))) {
				View cell = grid.getChildAt(i);
				return ((android.widget.TextView) cell.findViewById(R.id.tv_new_msg)).getText().toString();
			}
		}
		throw new AssertionError(msgKey + " is not on the first page");
	}
}
