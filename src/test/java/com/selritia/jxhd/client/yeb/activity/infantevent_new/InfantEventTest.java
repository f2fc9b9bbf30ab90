/*
 * Exercises the newer week schedule, which lives in a single InfantEventActivity. In edit mode a
 * teacher picks Tuesday's first slot, creates a common course and places it; a parent then sees it
 * read-only. Each schedule is built through a Robolectric ActivityController kept in shown, so the
 * previous one is torn down before the next opens and again after every test. The save button
 * serves as edit, save and confirm, and it ignores taps that come too close together, so every
 * press goes through tap.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The newer week schedule: a teacher adds a course and puts it in the week; what the form refuses. */
public class InfantEventTest extends AppTest {
	/**
	 * Tuesday of the current week. It is the date in the store key of the slot that openCourseForm
	 * picks.
	 */
	static final LocalDate TUESDAY = LocalDate.now().with(DayOfWeek.MONDAY).plusDays(1);
	/**
	 * The controller of the schedule opened last, or null once it has been closed.
	 */
	private ActivityController<InfantEventActivity> shown;

	@Test
	public void aTeacherAddsACourseToTheWeekAndTheParentsSeeIt() throws Exception {
		login("13800000001", "teacher1");
		InfantEventActivity schedule = openCourseForm();
		((EditText) schedule.findViewById(R.id.et_name)).setText("Clay play");
		// Saving the form creates a course tag that appears among the common courses. Its
		// SchoolClassId ties it to the teacher's class.
		tap(schedule.saveButton);
		ViewGroup common = (ViewGroup) schedule.findViewById(R.id.flow_common);
		waitFor(() -> texts(common).contains("Clay play"));
		JSONObject clay = server.store.find("scheduleTag", "Name", "Clay play");
		assertEquals("1-101", clay.getString("SchoolClassId"));
		// The new tag is selected, and the two saves that follow place it. The success toast is
		// awaited before the store is read.
		common.getChildAt(texts(common).indexOf("Clay play")).performClick();
		tap(schedule.saveButton);
		tap(schedule.saveButton);
		waitFor(() -> ShadowToast.showedToast("排课成功"));
		// The slot is stored under a key made of the class, Tuesday's date and slot 1, and its Ids
		// hold the tag's id.
		assertEquals(clay.getString("TagId"), server.store.find("scheduleDay", "Key", "1-101/" + TUESDAY + "/1").getString("Ids"));
		waitFor(() -> tuesday(schedule).contains("Clay play"));

		login("13900000001", "parent1");
		InfantEventActivity parents = openSchedule();
		waitFor(() -> tuesday(parents).contains("Clay play"));
		// For a parent the save button is hidden, so the schedule cannot be edited.
		assertEquals(View.GONE, parents.saveButton.getVisibility());
	}

	@Test
	public void aCourseNameOfOneOrOfMoreThanTenCharactersIsRefused() throws Exception {
		login("13800000001", "teacher1");
		InfantEventActivity schedule = openCourseForm();
		// The tag count is taken before both names, because neither refused name may store a tag.
		int tags = server.store.rows("scheduleTag").size();
		((EditText) schedule.findViewById(R.id.et_name)).setText("A");
		tap(schedule.saveButton);
		waitFor(() -> ShadowToast.showedToast("课程名不能少于两个字符，请重新输入"));
		((EditText) schedule.findViewById(R.id.et_name)).setText("Eleven chars");
		tap(schedule.saveButton);
		waitFor(() -> ShadowToast.showedToast("课程名不能超过十个字符"));
		assertEquals(tags, server.store.rows("scheduleTag").size());
	}

	/** Opens the schedule as the menu does; the one opened before is closed (closing resets the schedule's state). */
	private InfantEventActivity openSchedule() {
		close();
		// setup takes the activity through create, start and resume and makes it visible, as
		// opening it from the menu would.
		shown = Robolectric.buildActivity(InfantEventActivity.class).setup();
		return shown.get();
	}

	@After
	public void close() {
		if (shown != null) {
			// The activity is paused, stopped and destroyed in the order Android uses. When
			// nothing is open this is skipped, and shown is cleared either way.
			shown.pause().stop().destroy();
		}
		shown = null;
	}

	/** Opens the schedule, edits it, picks Tuesday morning and opens the form for a new course. */
	private InfantEventActivity openCourseForm() throws Exception {
		InfantEventActivity schedule = openSchedule();
		// The test waits for a loaded course so that the schedule rows exist before a slot is
		// clicked.
		waitFor(() -> texts(schedule.findViewById(R.id.id_content)).contains("Painting"));
		tap(schedule.saveButton);
		((ViewGroup) ((ViewGroup) schedule.findViewById(R.id.ll_schedule)).getChildAt(2)).getChildAt(1).performClick();
		// The add-common button, and after it the name field, appear only once the preceding click
		// has built them, so each one is waited for.
		waitFor(() -> schedule.findViewById(R.id.tv_add_common) != null);
		schedule.findViewById(R.id.tv_add_common).performClick();
		waitFor(() -> schedule.findViewById(R.id.et_name) != null);
		return schedule;
	}

	/** The texts of Tuesday's row of the schedule shown. */
	private static List<String> tuesday(InfantEventActivity schedule) {
		View row = ((ViewGroup) schedule.findViewById(R.id.ll_schedule)).getChildAt(2);
		// Before the schedule is drawn the row may not exist yet. Returning an empty list lets
		// waitFor keep polling instead of failing on null.
		return row == null ? java.util.Collections.<String>emptyList() : texts(row);
	}

	/** Taps a top-bar button, which ignores a tap within 1.5 s of the last one. */
	private static void tap(View button) throws InterruptedException {
		// 1600 ms is longer than the 1.5 s lockout, so every tap counts even right after the
		// previous one; the cost is that each tap slows the test down.
		Thread.sleep(1600);
		button.performClick();
	}
}
