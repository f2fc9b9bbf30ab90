/*
 * Drives the home-contact screens end to end in Robolectric against the stub server's store. A
 * teacher fills and submits an evaluation form, a parent opens it from the list, checks it and
 * replies, and the teacher then reads the reply from the history list. Each step opens or follows
 * the next activity with the AppTest helpers (login, open, next, click, waitFor). Every check is
 * made either on the shown views or on the row the server stored. The two shorter tests cover the
 * refusals: a blank remark, an evaluation the server rejects, an empty reply and a detail opened
 * without an evaluation id.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home contact: a teacher evaluates a pupil with ranks; the parent reads it and replies. */
public class HomeContactTest extends AppTest {

	/**
	 * These are all the rating bars on the evaluation form. The test sets every one to 4 and then
	 * lowers the meal bar to 2, so the stored DietRank is the only rank that differs from the
	 * others.
	 */
	private static final int[] RANKS = { R.id.rb_friendtogether, R.id.rb_personalsanitation, R.id.rb_labour,
			R.id.rb_beoutonduty, R.id.rb_meal, R.id.rb_sleep, R.id.rb_politeness, R.id.rb_discipline };

	@Test
	public void aTeacherEvaluatesAPupilAndTheParentReadsAndReplies() throws Exception {
		login("13800000001", "teacher1");
		Activity pupils = open(TeachHomeContactActivity.class, null);
		// Tapping the pupil's row starts that pupil's evaluation history, and next returns
		// whatever activity the given one started. The top-bar evaluate button on the history then
		// starts the form in the same way.
		Activity history = next(click((ListView) pupils.findViewById(R.id.lv_evaluate), "Chen Xiaoyu"));
		history.findViewById(R.id.iv_topbar_evaluate).performClick();
		Activity form = next(history);
		for (int id : RANKS) {
			((RatingBar) form.findViewById(id)).setRating(4);
		}
		((RatingBar) form.findViewById(R.id.rb_meal)).setRating(2);
		// The test expects clicking the month field to store TimeSpanType 2 and to make the
		// parent's cycle label show the month text checked below.
		form.findViewById(R.id.txt_month).performClick();
		((EditText) form.findViewById(R.id.et_remark)).setText("Tried every new dish this month.");
		form.findViewById(R.id.img_submit).performClick();
		// Submission is asynchronous, and the form finishes itself only after the server accepts
		// it. The toast and the stored row are therefore read only once that has happened.
		waitFor(form::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// The row is found by its remark, the one value unique to this run. The same JSONObject is
		// read again after the parent's reply, so the reply has to update this stored row in
		// place.
		JSONObject saved = server.store.find("homecontact", "TeacherComments", "Tried every new dish this month.");
		// 3001 is the childid passed for the same pupil further down. The row is therefore keyed
		// by the pupil, not by the teacher who logged in.
		assertEquals(3001, saved.getIntValue("UserId"));
		assertEquals(2, saved.getIntValue("TimeSpanType"));
		assertEquals(2, saved.getIntValue("DietRank"));
		assertEquals(4, saved.getIntValue("DisciplineRank"));

		login("13900000001", "parent1");
		Activity list = open(HomeContactListActivity.class, null);
		Activity detail = next(click((ListView) list.findViewById(R.id.homecontact_lv_evaluation_list), "Tried every new dish this month."));
		TextView teacherText = (TextView) detail.findViewById(R.id.homecontact_tv_teacher_evaluation);
		waitFor(() -> teacherText.getText().length() > 0);
		assertEquals("Tried every new dish this month.", teacherText.getText().toString());
		assertEquals("月", ((TextView) detail.findViewById(R.id.homecontact_tv_cycle)).getText().toString());
		// homecontact_rbar_5 is expected to carry the meal rank of 2 that was set on the form.
		assertEquals(2f, ((RatingBar) detail.findViewById(R.id.homecontact_rbar_5)).getRating(), 0);
		detail.findViewById(R.id.homecontact_btn_reply).performClick();
		Activity reply = next(detail);
		((EditText) reply.findViewById(R.id.homecontact_edit_reply_content)).setText("She asks for seconds at home too.");
		reply.findViewById(R.id.homecontact_btn_reply_send).performClick();
		waitFor(reply::isFinishing);
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		assertEquals("She asks for seconds at home too.", saved.getString("ParentsComments"));
		// Robolectric delivers no activity result by itself, so the reply's intent and result code
		// are handed to the detail by hand. The detail then shows the parent's part and hides its
		// reply button.
		shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), null);
		waitFor(() -> detail.findViewById(R.id.homecontact_ll_parent_evaluation).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.homecontact_btn_reply).getVisibility());

		login("13800000001", "teacher1");
		// The teacher's first look at this list is served from the cache for two hours; the
		// More page's "clear cache" makes the list come from the server again.
		CacheDataHttp.clearCacheData(null);
		// The history is opened directly with the same extras the pupil list would pass to it.
		Bundle extras = new Bundle();
		extras.putString("childname", "Chen Xiaoyu");
		extras.putLong("childid", 3001);
		history = open(TeachEvaluateActivity.class, extras);
		ListView evaluations = (ListView) history.findViewById(R.id.lv_overall_appraisal);
		waitFor(() -> evaluations.getChildCount() > 0);
		// img_show on the first row is expected to be visible once the evaluation carries a parent
		// reply, as this one now does.
		assertEquals(View.VISIBLE, evaluations.getChildAt(0).findViewById(R.id.img_show).getVisibility());
		evaluations.performItemClick(evaluations.getChildAt(0), 0, 0);
		Activity read = next(history);
		TextView parentText = (TextView) read.findViewById(R.id.txt_patriarchreply);
		waitFor(() -> parentText.getText().length() > 0);
		assertEquals("She asks for seconds at home too.", parentText.getText().toString());
	}

	@Test
	public void aTeachersEvaluationNeedsARemarkAndSaysWhenTheServerRefusesIt() throws Exception {
		login("13800000001", "teacher1");
		// The row count is taken before both attempts, because neither the blank submission nor
		// the refused one may add a homecontact row.
		int rows = server.store.rows("homecontact").size();
		Bundle extras = new Bundle();
		extras.putString("childname", "Zhou Le");
		// The form gets only a child name here. With a real remark the submit reaches the server,
		// which refuses it in this setup, so the test awaits the failure toast and expects no new
		// row.
		Activity form = open(TeacherAssessActivity.class, extras);
		((EditText) form.findViewById(R.id.et_remark)).setText("   ");
		form.findViewById(R.id.img_submit).performClick();
		// A remark of only spaces counts as empty. The refusal toast is raised without a request,
		// so it is asserted at once without waiting.
		assertEquals("请输入评语！", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.et_remark)).setText("Lines up calmly now.");
		form.findViewById(R.id.img_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("提交失败,请检查网络后重新提交！"));
		assertEquals(rows, server.store.rows("homecontact").size());
	}

	@Test
	public void aParentsReplyNeedsTextAndADetailNeedsAnEvaluation() throws Exception {
		login("13900000003", "parent3");
		Bundle extras = new Bundle();
		// CommentTime and EvaluationId are the extras the reply screen reads. The stored row for
		// 6303 starts with an empty ParentsComments.
		extras.putString("CommentTime", "2025-06-01 15:30:00");
		extras.putLong("EvaluationId", 6303);
		Activity reply = open(ParentReplyActivity.class, extras);
		reply.findViewById(R.id.homecontact_btn_reply_send).performClick();
		waitFor(() -> ShadowToast.showedToast("请填写回复内容"));
		// After the empty send, the stored reply is still the empty string, which shows that
		// nothing changed it.
		assertEquals("", server.store.find("homecontact", "EvaluationId", 6303).getString("ParentsComments"));

		// The same extras without EvaluationId make the detail screen fail: it shows its error
		// toast and finishes itself.
		extras.remove("EvaluationId");
		Activity detail = open(HomeContactDetailActivity.class, extras);
		waitFor(() -> ShadowToast.showedToast("出错了，请重试"));
		assertTrue(detail.isFinishing());
	}
}
