/*
 * Tests the newer main panel as a teacher: its menu pages, unread badges, tab switching and
 * teardown during a load. Before each test the transfer service is registered, so binding to it
 * returns the binder of a real set-up service. Expected menu entries come from the store's menu
 * rows, filtered by menu and by ScreenIndex, and the badges are compared with unread sysmsg rows.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The newer main panel (SchoolActivity5): its menu pages with badges, and its tabs. */
public class NewPanelTest extends AppTest {

	/** The panel binds the transfer service; Android hands it the service's own binder. */
	@Before
	public void serviceBinds() {
		Application app = RuntimeEnvironment.getApplication();
		// From here on, any bind with this intent connects to the given component and binder.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, TransferService.class),
				new ComponentName(app, TransferService.class), Robolectric.setupService(TransferService.class).onBind(null));
	}

	@Test
	public void aTeacherSeesTheMenuWithBadgesAndATapOpensTheScreen() throws Exception {
		JSONObject reminder = server.store.find("sysmsg", "MessageId", 13081);
		reminder.put("IsNew", true); // a parent's medicine reminder the teacher has not read
		login("13800000001", "teacher1");
		SchoolActivity5 panel = open(SchoolActivity5.class, null);
		GridView top = (GridView) panel.findViewById(R.id.gridview);
		// The first page holds every teacher menu row whose ScreenIndex is neither 2 nor 3, in
		// store order; here there are four.
		List<JSONObject> first = menu(r -> r.getIntValue("ScreenIndex") != 2 && r.getIntValue("ScreenIndex") != 3);
		waitFor(() -> top.getChildCount() == 4);
		for (int i = 0; i < 4; i++) {
			final int at = i;
			String key = first.get(i).getString("MsgKey");
			assertEquals(first.get(i).getString("AppName"), texts(top.getChildAt(i)).get(0));
			// A cell's badge must show exactly when user 1001 has an unread message with that
			// row's MsgKey.
			boolean unread = !server.store.where("sysmsg", r -> r.getIntValue("ReceiverId") == 1001 && key.equals(r.get("MsgKey"))
					&& r.getBooleanValue("IsNew")).isEmpty();
			waitFor(() -> (top.getChildAt(at).findViewById(R.id.tv_new_msg).getVisibility() == View.VISIBLE) == unread);
		}
		List<String> second = new ArrayList<String>();
		for (JSONObject r : menu(r -> r.getIntValue("ScreenIndex") == 2)) {
			second.add(r.getString("AppName"));
		}
		// All of the second screen's entries appear inside the panel's pager.
		waitFor(() -> texts(panel.findViewById(R.id.vp_panel)).containsAll(second));

		int medicine = texts(top).indexOf("Medicine");
		// Tapping the cell starts the class named in the row's CompCLS and marks the reminder
		// read.
		top.performItemClick(top.getChildAt(medicine), medicine, medicine);
		assertEquals(server.store.find("menu", "AppId", "daiyao").getString("CompCLS"),
				shadowOf(panel).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> !reminder.getBooleanValue("IsNew"));
	}

	@Test
	public void leavingThePanelWhileItsThirdScreenLoadsEndsCleanly() throws Exception {
		login("13800000001", "teacher1");
		ActivityController<SchoolActivity5> panel = Robolectric.buildActivity(SchoolActivity5.class).setup();
		panel.get().findViewById(R.id.relativelayout1).performClick();
		// Runs the tab's fragment transaction now, so its load starts before teardown.
		panel.get().getSupportFragmentManager().executePendingTransactions();
		Thread.sleep(500); // the menu is loaded by then, its page not yet shown
		panel.pause().stop().destroy();
		// Runs whatever is still queued on the main thread after destroy; the test passes if
		// nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theTabsShowTheThirdScreenAndWhoIsSignedIn() throws Exception {
		login("13800000001", "teacher1");
		SchoolActivity5 panel = open(SchoolActivity5.class, null);
		panel.findViewById(R.id.relativelayout1).performClick();
		List<String> third = new ArrayList<String>();
		for (JSONObject r : menu(r -> r.getIntValue("ScreenIndex") == 3)) {
			third.add(r.getString("AppName"));
		}
		View content = panel.findViewById(R.id.id_content);
		waitFor(() -> texts(content).containsAll(third));
		panel.findViewById(R.id.relativelayout2).performClick();
		// The second tab shows the signed-in user's name and no longer the third screen's entries.
		waitFor(() -> texts(content).contains("Li Na"));
		assertFalse(texts(content).containsAll(third));
	}

	/** The teacher's menu rows of the main menu, in the server's order. */
	private static List<JSONObject> menu(java.util.function.Predicate<JSONObject> which) {
		// Rows for user type 40 that have no Parent key, in store order.
		return server.store.where("menu", r -> r.getJSONArray("UserTypes").contains(40) && !r.containsKey("Parent") && which.test(r));
	}
}
