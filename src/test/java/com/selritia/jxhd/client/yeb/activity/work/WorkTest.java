/*
 * Drives the homework screens end to end under Robolectric against the test server's store. Each
 * test logs a user in, opens a screen, clicks through it, then waits for the UI or checks the rows
 * the server stored. Logging in again between steps switches the acting user, so one test can pass
 * a homework from teacher to parent and back. The helpers at the end find the seeded homework's
 * list row, fetch a pupil's worktouser record for work 9501, and turn string resources into text.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.Screens;
import com.selritia.jxhd.client.yeb.util.SPUtil;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Homework: the teacher's list and publishing, the parent's list and check-off, the progress. */
public class WorkTest extends AppTest {

	@Test
	public void aTeacherPublishesHomeworkWithAPictureAParentMarksItDoneAndTheTeacherSeesTheProgress() throws Exception {
		login("13800000001", "teacher1");
		Activity list = open(WorkActivity.class, null);
		list.findViewById(R.id.iv_topbar_much).performClick();
		// The popup opened by the top bar button sits outside the activity's view tree, so it is
		// fetched from the application shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rl_addWork).performClick();
		Activity publish = next(list);
		// The subject field is filled in before any input; for teacher1 it reads Art.
		assertEquals("Art", ((EditText) publish.findViewById(R.id.et_work_subject)).getText().toString());
		((EditText) publish.findViewById(R.id.et_content)).setText("Paint a tree");
		publish.findViewById(R.id.btn_sure).performClick();
		publish.findViewById(R.id.btn_add_picture).performClick();
		// The picture chooser is a plain dialog, reached through the latest shown dialog rather
		// than the publish activity.
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		Screens.takePhoto(publish);
		Screens.submit(publish);
		waitFor(publish::isFinishing);
		JSONObject work = server.store.find("homework", "Content", "Paint a tree");
		assertEquals("101", work.getString("ClassIds"));
		// The taken photo must be stored as the first accessory with file type 2.
		assertEquals(2, work.getJSONArray("AccessoryList").getJSONObject(0).getIntValue("FileType"));

		login("13900000001", "parent1");
		Activity parent = open(WorkViewParentActivity.class, null);
		ListView lv = (ListView) parent.findViewById(R.id.listview);
		waitFor(() -> texts(lv).contains("Paint a tree"));
		// The list can hold other homework, so the loop scans children for the new title; the wait
		// above ensures some child contains it.
		int row = 0;
		while (!texts(lv.getChildAt(row)).contains("Paint a tree")) {
			row++;
		}
		lv.performItemClick(lv.getChildAt(row), row, row);
		Activity detail = next(parent);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Paint a tree"));
		assertEquals(1, ((ListView) detail.findViewById(R.id.listview)).getAdapter().getCount());
		detail.findViewById(R.id.btn_finish).performClick();
		waitFor(() -> texts(detail.findViewById(R.id.ll_parent)).contains("Chen Xiaoyu: Done"));
		List<JSONObject> rows = server.store.where("worktouser", "WorkId", work.get("WorkId"));
		// Exactly one of this homework's pupil rows must have State 1 after the parent's
		// check-off.
		assertEquals(1, rows.stream().filter(r -> r.getIntValue("State") == 1).count());

		login("13800000001", "teacher1");
		Activity progress = open(WorkProgressTeacherActivity.class, null);
		ListView plv = (ListView) progress.findViewById(R.id.listview);
		// Progress reads done/total, for example "1/2" when the homework reached two pupils, so
		// the total comes from the stored rows.
		waitFor(() -> texts(plv).contains("1/" + rows.size()));
		assertTrue(texts(plv).contains("Art: Paint a tree"));
	}

	@Test
	public void publishingNeedsTheTeachersSubjectsAndAText() throws Exception {
		// Counted first so the last assert proves neither rejected submit stored a homework.
		int works = server.store.rows("homework").size();
		// The principal teaches no subject, so submitting must stop at the no_courses toast.
		login("13800000003", "principal");
		Screens.submit(open(HomeworkPublishActivity.class, null));
		waitFor(() -> text(R.string.no_courses).equals(ShadowToast.getTextOfLatestToast()));
		login("13800000001", "teacher1");
		Screens.submit(open(HomeworkPublishActivity.class, null));
		waitFor(() -> text(R.string.please_input_work_content).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(works, server.store.rows("homework").size());
	}

	@Test
	public void newHomeworkTakesASubjectTaughtInTheClassNotInAClassWhoseIdHoldsItsId() throws Exception {
		// "1010,1020" contains "101" only as a substring, so subject 9011 must not be picked for
		// class 101, and the prefill falls to Language.
		server.store.find("subject", "SubjectId", 9011).put("ClassIds", "1010,1020");
		login("13800000001", "teacher1");
		SPUtil.setValue("defualtSubjectId", ""); // no subject kept from an earlier homework
		Activity publish = open(HomeworkPublishActivity.class, null);
		assertEquals("Language", ((EditText) publish.findViewById(R.id.et_work_subject)).getText().toString());
	}

	@Test
	public void aTeacherTicksAPupilDoneAndScoresOnlyPupilsWhoAreDone() throws Exception {
		login("13800000001", "teacher1");
		Activity list = open(WorkActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listview);
		waitFor(() -> row(lv) != null);
		row(lv).findViewById(R.id.ll_right).performClick();
		Activity check = next(list);
		ListView pupils = (ListView) check.findViewById(R.id.listview);
		waitFor(() -> pupils.getChildCount() == 2);
		((CheckBox) pupils.getChildAt(0).findViewById(R.id.cb_done)).setChecked(true);
		waitFor(() -> texts(pupils.getChildAt(0)).contains("Done"));
		// Ticking the box alone must write State 1 for pupil 3001.
		assertEquals(1, pupil(3001).getIntValue("State"));

		row(lv).findViewById(R.id.ll_content).performClick();
		Activity grade = next(list);
		ListView students = (ListView) grade.findViewById(R.id.lv_students);
		waitFor(() -> students.getChildCount() == 2);
		// Taking the latest dialog first lets the next assert show that clicking the second pupil,
		// who is not done, opens no score dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		students.performItemClick(students.getChildAt(1), 1, 1);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		students.performItemClick(students.getChildAt(0), 0, 0);
		// Item 1 of the score dialog is B; scoring then moves State from 1 to 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> texts(students).contains("Scored B"));
		assertEquals("B", pupil(3001).getString("Score"));
		assertEquals(2, pupil(3001).getIntValue("State"));
	}

	/** The seeded homework's row in the teacher's list. */
	private static View row(ListView lv) {
		// Matches the content view holding the seeded title, then climbs two parents to the list
		// row so its ll_right and ll_content views can be reached.
		List<View> rows = Screens.find(lv, v -> v.getId() == R.id.ll_content
				&& texts(v).toString().contains("Draw your family"));
		// Null while the list has not loaded, which lets the caller's wait poll it.
		return rows.isEmpty() ? null : (View) rows.get(0).getParent().getParent();
	}

	private static JSONObject pupil(long studentId) {
		// get(0) throws if work 9501 has no record for this pupil.
		return server.store.where("worktouser", r -> r.getIntValue("WorkId") == 9501 && r.getLongValue("StudentId") == studentId).get(0);
	}

	/**
	 * Resolves a resource id against the app, so toasts are compared with the app's own text.
	 */
	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
