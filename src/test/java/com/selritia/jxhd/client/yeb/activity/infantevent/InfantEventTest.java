/*
 * Checks the older weekday timetable grid. A teacher switches it into editing, adds an event in an
 * empty cell and deletes one, and the grid reloads from the stub server. Each day is a layout such
 * as daily1 whose children are the lesson cells. Every change is verified both on those cells and
 * on the curriculum rows in the store.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Infant events (the class's weekday timetable of activities). */
public class InfantEventTest extends AppTest {

	@Test
	public void aTeacherAddsAnEventAndItShowsInTheTimetable() throws Exception {
		login("13800000001", "teacher1");
		Activity grid = open(InfantEventActivity.class, null);
		ViewGroup monday = (ViewGroup) grid.findViewById(R.id.daily1);
		// The first Monday cell is expected to show the course stored under LessonTimeId 9301 + 8.
		// Waiting for all 8 cells as well avoids reading a column that is only half built.
		String first = server.store.find("curriculum", "LessonTimeId", 9301 + 8).getString("CourseName");
		waitFor(() -> monday.getChildCount() == 8 && texts(monday.getChildAt(0)).contains(first));
		// The top-bar submit button switches the grid into editing. In that mode, tapping a cell
		// starts the add screen and delete icons appear.
		grid.findViewById(R.id.iv_topbar_submit).performClick();
		monday.getChildAt(2).performClick();
		// The started intent is kept so that its result can be handed back later; Robolectric
		// delivers none by itself.
		Intent started = shadowOf(grid).peekNextStartedActivity();
		Activity add = next(grid);
		((EditText) add.findViewById(R.id.event_name)).setText("Puppet show");
		((EditText) add.findViewById(R.id.event_teacher)).setText("Li Na");
		add.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(add::isFinishing);
		JSONObject c = server.store.find("curriculum", "CourseName", "Puppet show");
		// The cell at index 2 of the daily1 column is stored as DayOfWeek 2 and LessonTimeNo 3,
		// with the teacher's class id.
		assertEquals(2, c.getIntValue("DayOfWeek"));
		assertEquals(3, c.getIntValue("LessonTimeNo"));
		assertEquals(101, c.getIntValue("ClassId"));
		// Result code 10 with an empty intent makes the grid reload, after which the new name
		// shows in that same cell.
		shadowOf(grid).receiveResult(started, 10, new Intent());
		waitFor(() -> texts(monday.getChildAt(2)).contains("Puppet show"));
	}

	@Test
	public void anEventNeedsANameAndATeacherDeletesOne() throws Exception {
		login("13800000001", "teacher1");
		Bundle cell = new Bundle();
		// x 0 and y 2 identify the cell as the grid would pass it. Submitting with no name gives
		// the refusal toast at once.
		cell.putInt("x", 0);
		cell.putInt("y", 2);
		Activity add = open(InfantAddEvent.class, cell);
		add.findViewById(R.id.iv_topbar_submit).performClick();
		assertEquals("您还没有编辑事件！", ShadowToast.getTextOfLatestToast());

		Activity grid = open(InfantEventActivity.class, null);
		ViewGroup monday = (ViewGroup) grid.findViewById(R.id.daily1);
		String second = server.store.find("curriculum", "CurriculumId", 9410).getString("CourseName");
		waitFor(() -> monday.getChildCount() == 8 && texts(monday.getChildAt(1)).contains(second));
		grid.findViewById(R.id.iv_topbar_submit).performClick();
		monday.getChildAt(1).findViewById(R.id.img_del).performClick();
		// Confirming the dialog deletes the event on the server. The cell then empties, and the
		// row with that CurriculumId is gone from the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> texts(monday.getChildAt(1)).isEmpty());
		assertNull(server.store.find("curriculum", "CurriculumId", 9410));
	}
}
