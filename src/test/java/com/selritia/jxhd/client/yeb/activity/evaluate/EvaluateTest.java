/*
 * Exercises evaluations through the menu entry, which finishes at once and hands the user on to
 * the teacher's or the parent's screen, depending on who signed in. In the first test a teacher
 * picks a pupil, two items and a radio option, and the test checks the stored Comment, UserId and
 * Type. The parent then sees that evaluation, a praise percentage and, after switching period, all
 * three rows. The second test shows that an empty submission leaves the evaluation table
 * unchanged, and then writes a comment through the history screen instead.
 */
package com.selritia.jxhd.client.yeb.activity.evaluate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.stub.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Evaluate: a teacher marks a pupil's day; the parent reads the teacher's evaluations by period. */
public class EvaluateTest extends AppTest {

	@Test
	public void aTeacherEvaluatesAPupilAndTheParentSeesTheTeachersEvaluations() throws Exception {
		login("13800000001", "teacher1");
		// Tapping the pupil's cell in the teacher's grid starts the add screen, which next()
		// returns.
		Activity add = next(click((AbsListView) entry().findViewById(R.id.gridview), "Chen Xiaoyu"));
		AbsListView items = (AbsListView) add.findViewById(R.id.gridview);
		click(items, "纪律");
		click(items, "合作");
		add.findViewById(R.id.radioButton1).performClick();
		add.findViewById(R.id.txt_add).performClick();
		waitFor(add::isFinishing);
		assertEquals("点评成功！", ShadowToast.getTextOfLatestToast());
		// The stored Comment must equal this exact text, made from the chosen radio option and the
		// two picked items. The parent's list later shows the same two parts separated by a tab.
		JSONObject saved = server.store.find("evaluation", "Comment", "Try harder,Discipline Teamwork");
		// UserId is the tapped pupil, and Type records the radio option chosen.
		assertEquals(3001, saved.getIntValue("UserId"));
		assertEquals(2, saved.getIntValue("Type"));

		login("13900000001", "parent1");
		Activity mine = entry();
		ListView list = (ListView) mine.findViewById(R.id.listview);
		waitFor(() -> texts(list).contains("Try harder\tDiscipline Teamwork"));
		// For an AddTime of the form yyyy-MM-dd HH:mm:ss, characters 11 to 15 are the HH:mm part,
		// which the row shows beside the teacher's name.
		assertTrue(texts(list).contains(saved.getString("AddTime").substring(11, 16) + "\tLi Na"));
		assertTrue(((TextView) mine.findViewById(R.id.txt_percentage)).getText().toString().endsWith("% 赞"));
		// The default period hides at least one of the three evaluations. Only the 全部 choice below
		// brings the count up to three.
		assertTrue(list.getAdapter().getCount() < 3);

		mine.findViewById(R.id.txt_time).performClick();
		ListView periods = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.listview);
		click(periods, "全部");
		waitFor(() -> list.getAdapter().getCount() == 3);
		// ListView only builds views for rows on screen, so the third row is scrolled into place
		// before its text can be found.
		list.setSelection(2);
		waitFor(() -> texts(list).contains("Try harder\tSleep"));
		assertEquals("全部", ((TextView) mine.findViewById(R.id.txt_time)).getText().toString());
	}

	@Test
	public void anEmptyEvaluationIsRefusedAndTheHistoryTakesAWrittenOne() throws Exception {
		login("13800000001", "teacher1");
		// The row count is taken first, so the assert after the refused submit proves that nothing
		// was written.
		int rows = server.store.rows("evaluation").size();
		Activity add = next(click((AbsListView) entry().findViewById(R.id.gridview), "Zhou Le"));
		add.findViewById(R.id.txt_add).performClick();
		waitFor(() -> ShadowToast.showedToast("点评内容不能为空!"));
		assertEquals(rows, server.store.rows("evaluation").size());

		add.findViewById(R.id.txt_history).performClick();
		Activity history = next(add);
		assertEquals(View.VISIBLE, history.findViewById(R.id.rlayout_comment).getVisibility());
		history.findViewById(R.id.btn_send).performClick();
		waitFor(() -> ShadowToast.showedToast("点评不能为空"));
		((EditText) history.findViewById(R.id.edit_comment)).setText("Shared his crayons today.");
		history.findViewById(R.id.btn_send).performClick();
		waitFor(history::isFinishing);
		assertEquals("点评成功！", ShadowToast.getTextOfLatestToast());
		List<JSONObject> saved = server.store.where("evaluation", r -> "Shared his crayons today.".equals(r.getString("Comment")));
		// The history comment is stored against the pupil tapped at the start of this test.
		assertTrue(Store.same(saved.get(0).get("UserId"), 3003));
	}

	/** Opens the menu's entry screen, which hands the user on to the teacher's or the parent's screen. */
	private static Activity entry() {
		Activity router = open(EvaluateActivity.class, null);
		// The entry screen must finish itself as it starts the next one; next() then returns that
		// started screen.
		assertTrue(router.isFinishing());
		return next(router);
	}
}
