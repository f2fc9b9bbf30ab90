/*
 * Robolectric tests of the temperature screens for three roles: a parent adding a reading, a class
 * teacher's counts and lists, and a principal's school-wide tiles. Screens are reached through the
 * panel or opened directly after login. Expected counts and values are read or derived from
 * server.store. The first test removes the rows it adds in a finally block, so its reading does
 * not stay in the store. The tile helper reads a label from the grid adapter by position, so it
 * also works for cells that are not laid out.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Temperature: a parent's reading, the class teacher's lists, the principal's counts. */
public class TemperatureTest extends AppTest {

	@Test
	public void aParentAddsAFeverAndTheTeacherSeesTheChildInTheHighFeverList() throws Exception {
		Activity panel = signIn("13900000001", "parent1");
		ViewGroup strip = (ViewGroup) panel.findViewById(R.id.llayout_container);
		// Waits for the strip to show the child's status before tapping its first cell, which
		// opens the parent's temperature screen.
		waitFor(() -> texts(strip).contains("体温:正常"));
		strip.getChildAt(0).performClick();
		Activity parent = next(panel);
		parent.findViewById(R.id.txt_add).performClick();
		Dialog add = ShadowDialog.getLatestDialog();
		((NumberPicker) add.findViewById(R.id.np_integer)).setValue(38);
		((NumberPicker) add.findViewById(R.id.np_decimal)).setValue(2);
		((TimePicker) add.findViewById(R.id.timePicker)).setCurrentHour(23); // after the gate's morning reading
		// Confirming sends the picked 38 and 2, which the store must then hold as 38.2, with a
		// check time in hour 23 of today.
		add.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(parent.getWindow().getDecorView()).contains("高烧"));
		assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
		// Rows are matched by user 3001 and by a CheckTime that starts with today's date plus "
		// 23:", so only the reading just added is caught.
		List<JSONObject> added = server.store.where("temperature", r -> r.getIntValue("UserId") == 3001
				&& r.getString("CheckTime").startsWith(Tools.getLocalDate() + " 23:"));
		// Everything after the insert runs inside try, so the finally block removes the added rows
		// even when an assertion fails.
		try {
			assertEquals(1, added.size());
			assertEquals(38.2, added.get(0).getDoubleValue("Temperature"), 0);

			Activity teacherPanel = signIn("13800000001", "teacher1");
			ViewGroup counts = (ViewGroup) teacherPanel.findViewById(R.id.llayout_container);
			// The teacher's panel must count one child in the high-fever slot before the overview
			// is opened.
			waitFor(() -> texts(counts.findViewById(R.id.txt_high)).contains("1人"));
			counts.getChildAt(0).performClick();
			Activity overview = next(teacherPanel);
			GridView tiles = (GridView) overview.findViewById(R.id.gridview);
			// The overview has six tiles; index 2 is the high-fever tile, and it must show a count
			// of one.
			waitFor(() -> tiles.getChildCount() == 6);
			assertEquals("高烧 (1)", texts(tiles.getChildAt(2)).get(0));
			tiles.performItemClick(tiles.getChildAt(2), 2, 2);
			Activity high = next(overview);
			GridView pupils = (GridView) high.findViewById(R.id.gridview);
			waitFor(() -> pupils.getChildCount() == 1);
			// The list must hold only the child with the reading just added, shown with its value.
			assertEquals("[Chen Xiaoyu, 38.2]", texts(pupils).toString());
		} finally {
			server.store.rows("temperature").removeAll(added);
		}
	}

	@Test
	public void theOverviewOpensBeforeTheMainPanelHasLoadedItsCounts() throws Exception {
		login("13800000001", "teacher1");
		// Clearing TemperatureService.numMap stands for the overview opening before the panel has
		// filled it, so the counts asserted below cannot come from values the panel left there.
		TemperatureService.numMap.clear();
		Activity overview = open(TeacherMainActivity.class, null);
		GridView tiles = (GridView) overview.findViewById(R.id.gridview);
		waitFor(() -> tiles.getChildCount() == 6);
		assertEquals("未检测(0)", texts(tiles.getChildAt(3)).get(0));
		assertEquals("请假(1)", texts(tiles.getChildAt(4)).get(0));
	}

	@Test
	public void thePrincipalSeesTheSchoolsCountsAndOpensTheHighFeverPupils() throws Exception {
		String today = Tools.getLocalDate();
		// For every user of UserType 20, takes today's readings, keeps the latest by comparing
		// CheckTime strings, and counts the users whose latest value is above 38. For example, a
		// pupil with 38.5 at 08:00 and 37.0 at 15:00 is not counted. Users with no reading today
		// drop out through isPresent.
		long fevers = server.store.where("user", u -> u.getIntValue("UserType") == 20).stream()
				.map(u -> server.store.where("temperature", r -> r.get("UserId").equals(u.get("UserId"))
						&& r.getString("CheckTime").startsWith(today)).stream()
						.max(Comparator.comparing((JSONObject r) -> r.getString("CheckTime"))))
				.filter(r -> r.isPresent() && r.get().getDoubleValue("Temperature") > 38).count();
		login("13800000003", "principal");
		Activity master = open(MasterMainActivity.class, null);
		GridView tiles = (GridView) master.findViewById(R.id.gridview);
		// Tile 6 is the abnormal tile; waiting for its exact text ties the screen to the derived
		// count.
		waitFor(() -> tile(tiles, 6).equals("异常(" + fevers + ")"));
		tiles.performItemClick(null, 6, 6);
		Activity list = next(master);
		GridView pupils = (GridView) list.findViewById(R.id.gridview);
		waitFor(() -> pupils.getChildCount() == fevers);
		assertTrue(texts(pupils).contains("Liu Tiantian"));

		// Tile 0 shows zero, and tapping it only toasts. Tile 8's label is stripped to its digits
		// to build the expected toast. Neither tap may start an activity.
		assertEquals("红眼(0)", tile(tiles, 0));
		tiles.performItemClick(null, 0, 0);
		waitFor(() -> ShadowToast.showedToast("红眼数据为0"));
		String unchecked = tile(tiles, 8);
		tiles.performItemClick(null, 8, 8);
		waitFor(() -> ("未检测数据为" + unchecked.replaceAll("\\D", "")).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(master).peekNextStartedActivity());
	}

	@Test
	public void theAllClassesFeverListShowsEachPupilsTemperature() throws Exception {
		// The expected text is seed row 8003's temperature in Java's double-to-String form,
		// because the list is searched for that exact string.
		String fever = String.valueOf(server.store.find("temperature", "Id", 8003).getDoubleValue("Temperature"));
		login("13800000003", "principal");
		Activity master = open(MasterMainActivity.class, null);
		GridView tiles = (GridView) master.findViewById(R.id.gridview);
		// Waits for a count of one or more without fixing the number.
		waitFor(() -> tile(tiles, 6).matches("异常\\([1-9]\\d*\\)"));
		tiles.performItemClick(null, 6, 6);
		GridView pupils = (GridView) next(master).findViewById(R.id.gridview);
		waitFor(() -> texts(pupils).contains("Liu Tiantian"));
		assertTrue(texts(pupils).toString(), texts(pupils).contains(fever));
	}

	@SuppressWarnings("unchecked")
	private static String tile(GridView tiles, int position) {
		return String.valueOf(((Map<String, Object>) tiles.getAdapter().getItem(position)).get("ItemText"));
	}
}
