/*
 * Drives the card-swipe screens as a teacher and as a parent against the test server, then checks
 * both what the screens show and the rows the server's store holds afterwards. Each test logs in
 * first, opens a screen, and waits on list children or toasts because loading happens
 * asynchronously. next(...) is used to reach the screen that a tap has started. The search
 * screen's result is fed back by hand through receiveResult, since Robolectric does not deliver
 * activity results on its own.
 */
package com.selritia.jxhd.client.yeb.activity.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.message.SmsActivity;
import com.selritia.jxhd.client.yeb.activity.message.SmsCommonActivity;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card swipes: the teacher's class day, a pupil's records and the attendance SMS. */
public class CardTest extends AppTest {

	@Test
	public void aTeacherSeesAPupilsSwipesAndTextsTheParentsOfAPupilNotArrived() throws Exception {
		login("13800000001", "teacher1");
		CardDailyActivity day = open(CardDailyActivity.class, null);
		ListView pupils = (ListView) day.findViewById(R.id.listview);
		// The day list must hold exactly two pupils for this class, and the wait also gives the
		// asynchronous load time to fill the rows.
		waitFor(() -> pupils.getChildCount() == 2);
		assertEquals("Chen Xiaoyu", texts(pupils.getChildAt(0)).get(0));
		// Keeps the five characters from index 11 of swipe 7001's stored time, the hour and minute
		// part that the row shows after its in-school label.
		String in = server.store.find("swipe", "SwipeId", 7001).getString("SwingCardTime").substring(11, 16);
		assertEquals("进校 " + in, texts(pupils.getChildAt(0)).get(1));
		assertEquals(1, texts(pupils.getChildAt(1)).size()); // Zhou Le: no swipe today

		// Tapping the first pupil opens that pupil's daily records.
		shadowOf(pupils).performItemClick(0);
		Activity records = next(day);
		ListView days = (ListView) records.findViewById(R.id.listview);
		waitFor(() -> days.getChildCount() >= 2);
		// The newest day comes first: its heading is today's date formatted by parseTime, and the
		// following row lists a leave-school time.
		assertEquals(CardDailyActivity.parseTime(Tools.getLocalDate()), texts(days.getChildAt(0)).get(0));
		assertTrue(texts(days.getChildAt(1)).contains("离校 16:32"));

		// The send icon on the second row, the pupil without a swipe, offers three message types,
		// and the first leads to a confirm dialog naming that pupil.
		pupils.getChildAt(1).findViewById(R.id.im_send_msg).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> types.getChildCount() == 3);
		types.performItemClick(types.getChildAt(0), 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(texts(confirm.getWindow().getDecorView()).contains("Zhou Le"));
		confirm.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("发送成功！"));
		// Takes the last matching sysmsg row so that an older message to receiver 2003 cannot
		// satisfy the check.
		List<JSONObject> sms = server.store.where("sysmsg", r -> r.getIntValue("ReceiverId") == 2003 && "sms".equals(r.get("MsgKey")));
		assertEquals("Zhou Le has not arrived at school this morning.", sms.get(sms.size() - 1).getString("Content"));
	}

	@Test
	public void aCustomSmsAboutAPupilReachesTheParents() throws Exception {
		login("13800000001", "teacher1");
		CardDailyActivity day = open(CardDailyActivity.class, null);
		ListView pupils = (ListView) day.findViewById(R.id.listview);
		waitFor(() -> pupils.getChildCount() == 2);
		pupils.getChildAt(1).findViewById(R.id.im_send_msg).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> types.getChildCount() == 3);
		// Choosing the third type opens the free-text SMS screen instead of a confirm dialog.
		types.performItemClick(types.getChildAt(2), 2, 2);
		SmsCommonActivity write = next(day);
		((EditText) write.findViewById(R.id.et_sms_content)).setText("Zhou Le has a cough today.");
		// TbSubmit is called directly, so the top bar's double-tap guard plays no part, and the
		// wait ends when the screen finishes.
		write.TbSubmit();
		waitFor(write::isFinishing);
		// The newest sms row must address receiver 2003 only.
		JSONObject sent = server.store.rows("sms").get(server.store.rows("sms").size() - 1);
		assertEquals("[2003]", sent.getString("ReceiverIds"));

		// Logged in as the receiving parent, the inbox must show the same content the server
		// stored.
		login("13900000003", "parent3");
		SmsActivity inbox = open(SmsActivity.class, null);
		waitFor(() -> texts(inbox.getWindow().getDecorView()).contains(sent.getString("SmsContent")));
	}

	@Test
	public void aPupilsRecordsNarrowToTheSearchedDaysAndAReversedRangeIsRefused() throws Exception {
		login("13900000001", "parent1");
		Activity records = open(CardDailyStudentActivity.class, null);
		ListView days = (ListView) records.findViewById(R.id.listview);
		waitFor(() -> days.getChildCount() >= 2);
		records.findViewById(R.id.iv_topbar_write).performClick();
		// Peeking keeps the search intent so it can be passed to receiveResult later, while next()
		// opens the search screen itself.
		Intent started = shadowOf(records).peekNextStartedActivity();
		CardDailySearchActivity search = (CardDailySearchActivity) next(records);
		String yesterday = Tools.getSpecifiedDayBefore(Tools.getLocalDate(), "yyyy-MM-dd", 1);
		((EditText) search.findViewById(R.id.et_card_timeFrom)).setText(Tools.getLocalDate());
		((EditText) search.findViewById(R.id.et_card_timeTo)).setText(yesterday);
		// From today to yesterday is a reversed range, so the screen shows an error toast and
		// stays open.
		pastDoubleClick();
		search.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("结束时间不能比开始时间早"));
		assertFalse(search.isFinishing());

		((EditText) search.findViewById(R.id.et_card_timeFrom)).setText(yesterday);
		// With both ends set to yesterday the range is valid, and the search screen finishes at
		// once.
		pastDoubleClick();
		search.findViewById(R.id.iv_topbar_submit).performClick();
		assertTrue(search.isFinishing());
		// The result is handed to the records screen, which then lists only yesterday's row.
		shadowOf(records).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		waitFor(() -> days.getChildCount() == 1);
		assertEquals(CardDailyActivity.parseTime(yesterday), texts(days.getChildAt(0)).get(0));
	}

	/** The top bar ignores a tap within 1.5 s of the last one. */
	private static void pastDoubleClick() throws InterruptedException {
		// 1600 ms clears the 1.5 s window with 100 ms to spare.
		Thread.sleep(1600);
	}
}
