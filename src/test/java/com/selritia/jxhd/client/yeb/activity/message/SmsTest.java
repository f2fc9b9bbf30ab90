/*
 * Drives the SMS screens as teacher and parent through MessagingTest's as. It covers class and
 * single-person sending through pickers, the inbox, sent and daily-performance lists, and the chat
 * with text, a photo and the record button. Pickers and sub-screens are started for a result, and
 * Robolectric does not deliver results, so returnTo and receiveResult pass each closed screen's
 * result back by hand. Sends are checked in the store's sms and chat rows, and the refusals must
 * leave both row counts unchanged.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** SMS: sending to classes and people, the inbox and sent lists, the chat. */
public class SmsTest extends MessagingTest {

	@Test
	public void aTeacherSendsAnSmsToAClassAndAParentOfItSeesItInTheInbox() throws Exception {
		as("13800000001", "teacher1");
		SmsActivity sms = open(SmsActivity.class, null);
		// The write menu's class row starts the class form. Its class field then starts the class
		// picker.
		SmsUnityActivity unity = write(sms, R.id.rl_unitySendMsg);
		field(unity, R.id.et_sms_class);
		Activity picker = next(unity);
		ListView classes = (ListView) picker.findViewById(R.id.class_list);
		waitFor(() -> classes.getChildCount() > 0);
		// Checking the first class and submitting sets the picker's result, and returnTo hands
		// that result to the form.
		classes.getChildAt(0).findViewById(R.id.cb_common_check).performClick();
		tap(picker, R.id.iv_topbar_submit);
		returnTo(unity, picker);
		((EditText) unity.findViewById(R.id.et_sms_content)).setText("Sports day is on Friday");
		tap(unity, R.id.iv_topbar_submit);
		waitFor(unity::isFinishing);
		// The stored content has the sender's signature appended after " -- ", so the row is found
		// by the full text.
		JSONObject sent = server.store.find("sms", "SmsContent", "Sports day is on Friday -- Li Na老师");
		assertEquals("CLASS", sent.getString("SendType"));
		// The class send stores the receivers the class resolves to as a JSON id list.
		assertEquals("[2001,2003]", sent.getString("ReceiverIds"));

		as("13900000001", "parent1");
		SmsActivity inbox = open(SmsActivity.class, null);
		waitFor(() -> texts(inbox.getWindow().getDecorView()).contains("Sports day is on Friday -- Li Na老师"));
		assertTrue(texts(inbox.getWindow().getDecorView()).contains("Li Na"));
	}

	@Test
	public void anSmsToAPickedParentShowsInTheSentList() throws Exception {
		as("13800000001", "teacher1");
		SmsActivity sms = open(SmsActivity.class, null);
		SmsCommonActivity common = write(sms, R.id.rl_sendMsg);
		field(common, R.id.et_sms_user);
		Activity picker = next(common);
		// The person field opens MyUserSelector, whose first page lists parents.
		assertTrue(picker instanceof MyUserSelector);
		ListView parents = (ListView) ((ViewPager) picker.findViewById(R.id.vPager)).getChildAt(0);
		waitFor(() -> parents.getChildCount() > 0);
		parents.getChildAt(0).findViewById(R.id.cb_common_check).performClick();
		tap(picker, R.id.iv_topbar_submit);
		returnTo(common, picker);
		((EditText) common.findViewById(R.id.et_sms_content)).setText("Please call me");
		tap(common, R.id.iv_topbar_submit);
		waitFor(common::isFinishing);
		// The sending screen's result brings the SMS home back with page 1, the sent page,
		// selected, where the new message shows.
		returnTo(sms, common);
		waitFor(() -> texts(sms.getWindow().getDecorView()).contains("Please call me -- Li Na老师"));
		JSONObject sent = server.store.find("sms", "SmsContent", "Please call me -- Li Na老师");
		assertEquals("COMMON", sent.getString("SendType"));
		assertEquals("Chen Mei", sent.getString("ReceiverList"));
		assertEquals(1, ((ViewPager) sms.findViewById(R.id.vPager)).getCurrentItem());
	}

	@Test
	public void aParentAndATeacherChatWithTextAndAPhoto() throws Exception {
		as("13900000001", "parent1");
		SmsDialogActity chat = chatWith("Li Na");
		// An existing message is awaited first so that the chat has finished loading before it
		// sends.
		waitFor(() -> texts(chat.getWindow().getDecorView()).contains("Thank you, we will be on time."));
		((EditText) chat.findViewById(R.id.et_content)).setText("Can we pick him up early?");
		chat.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> server.store.find("chat", "Content", "Can we pick him up early?") != null);
		chat.findViewById(R.id.btn_add_picture).performClick();
		// Choosing the album starts a picker for a result. The chat is then given the picked
		// file's Uri as that result's data.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_album).performClick();
		File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "leaf.png");
		// A blank 64 by 48 PNG is written to the app's files folder, so the returned Uri points at
		// a real image.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(photo)));
		// The chat then starts a second activity for a result. It is answered with RESULT_OK and
		// no data, after which the photo is sent.
		shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		// Photo messages are stored with AttrType 2. The test expects the stored name to end in
		// .jpg even though a PNG was picked.
		waitFor(() -> !server.store.where("chat", "AttrType", 2).isEmpty());
		JSONObject sent = server.store.where("chat", "AttrType", 2).get(0);
		assertEquals(1001, sent.getIntValue("ReceiverId"));
		assertTrue(sent.getString("MessageAttr").endsWith(".jpg"));

		as("13800000001", "teacher1");
		SmsDialogActity reply = chatWith("Chen Mei");
		ListView rows = (ListView) reply.findViewById(R.id.listview);
		waitFor(() -> texts(rows).contains("Can we pick him up early?"));
		// photoRow scrolls to the end first, so the newest photo is among the drawn children.
		waitFor(() -> photoRow(rows) != null);
		assertEquals(View.GONE, photoRow(rows).findViewById(R.id.iv_resend).getVisibility());
		((EditText) reply.findViewById(R.id.et_content)).setText("Yes, at three.");
		reply.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> server.store.find("chat", "Content", "Yes, at three.") != null);

		as("13900000001", "parent1");
		SmsDialogActity again = chatWith("Li Na");
		// The top-bar button on the chat is tapped before the teacher's reply is awaited in its
		// list.
		tap(again, R.id.iv_topbar_write);
		waitFor(() -> texts(again.findViewById(R.id.listview)).contains("Yes, at three."));
	}

	@Test
	public void onesOwnMessageNotYetReadShowsItsSendTimeAndNoResendIcon() throws Exception {
		as("13900000001", "parent1");
		ListView rows = (ListView) chatWith("Li Na").findViewById(R.id.listview);
		// awaitRow gives the row of the parent's own stored message 5303.
		View own = awaitRow(rows, "Thank you, we will be on time.");
		assertEquals(View.GONE, own.findViewById(R.id.iv_resend).getVisibility());
		// That row shows the stored SendTime formatted without seconds.
		assertTrue(texts(own).contains(Tools.formatDateNotSecond(server.store.find("chat", "MessageId", 5303).getString("SendTime"))));
	}

	@Test
	public void aConversationWithAnUnreadMessageShowsItsCount() throws Exception {
		as("13800000001", "teacher1");
		SmsActivity sms = open(SmsActivity.class, null);
		ListView inbox = (ListView) ((ViewPager) sms.findViewById(R.id.vPager)).getChildAt(0);
		View row = awaitRow(inbox, "Chen Mei");
		// The conversation with one unread message shows a badge reading 1.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_new_msg).getVisibility());
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_new_msg)).getText().toString());
	}

	/** Known slips: the sent tab read its rows as the wrong type, and the searched range was never sent. */
	@Test
	public void theDailyPerformanceSentTabListsItsOwnTypeAndTakesADateRange() throws Exception {
		as("13800000001", "teacher1");
		SmsDailyActivity daily = open(SmsDailyActivity.class, null);
		ListView sent = (ListView) ((ViewPager) daily.findViewById(R.id.vPager)).getChildAt(1);
		// click looks for the touchable whose text is exactly the tab title.
		click(daily, "发送列表");
		waitFor(() -> sent.getChildCount() > 0);
		// Text 0 of the sent list is skipped, and the remaining texts must be exactly the one sent
		// daily message.
		assertEquals(Arrays.asList("Chen Xiaoyu helped tidy the reading corner today. Well done!"),
				texts(sent).subList(1, texts(sent).size()));
		sent.performItemClick(sent.getChildAt(0), 0, 0);
		SmsDetailActivity detail = next(daily);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Chen Mei"));

		daily.findViewById(R.id.iv_topbar_more).performClick();
		// The more button opens a popup, and its search row starts the search screen.
		daily.mNLTopbar.popupWindow.getContentView().findViewById(R.id.rl_search).performClick();
		SmsSearchActivity search = next(daily);
		search.findViewById(R.id.et_type).performClick();
		ListView types = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		waitFor(() -> types.getChildCount() == 2);
		// The type dialog lists two types, and the second one is chosen.
		types.performItemClick(types.getChildAt(1), 1, 1);
		// Yesterday in yyyy-MM-dd form, 86,400,000 ms before now. It is used for both ends of the
		// range, and the sent list is then expected to hold nothing.
		String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
		((EditText) search.findViewById(R.id.et_sms_timeFrom)).setText(yesterday);
		((EditText) search.findViewById(R.id.et_sms_timeTo)).setText(yesterday);
		tap(search, R.id.iv_topbar_submit);
		returnTo(daily, search);
		// The search's result is passed back, and the sent list must then show only the empty
		// marker.
		waitFor(() -> texts(sent).equals(Arrays.asList("No data")));
	}

	@Test
	public void emptyMessagesAreRefusedWithTheCodesMessageAndNothingIsSent() throws Exception {
		as("13900000001", "parent1");
		int chats = server.store.rows("chat").size(), sms = server.store.rows("sms").size();
		SmsDialogActity chat = chatWith("Li Na");
		chat.findViewById(R.id.btn_sure).performClick();
		waitFor(() -> ShadowToast.showedToast("The text is empty."));
		// A down followed at once by an up on the record button is a recording too short to keep,
		// so it gives the failure toast and no message.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0);
		chat.findViewById(R.id.btn_press_record).dispatchTouchEvent(down);
		down.setAction(MotionEvent.ACTION_UP);
		chat.findViewById(R.id.btn_press_record).dispatchTouchEvent(down);
		waitFor(() -> ShadowToast.showedToast("时间太短,录音失败"));

		as("13800000001", "teacher1");
		SmsActivity home = open(SmsActivity.class, null);
		SmsCommonActivity common = write(home, R.id.rl_sendMsg);
		((EditText) common.findViewById(R.id.et_sms_content)).setText("No one to send to");
		tap(common, R.id.iv_topbar_submit);
		// A missing receiver is reported as an error on the field, not as a toast, and the screen
		// stays open.
		assertEquals("请选择接收人", ((NLEditText) common.findViewById(R.id.et_sms_user)).getEditText().getError().toString());
		SmsUnityActivity unity = write(home, R.id.rl_unitySendMsg);
		tap(unity, R.id.iv_topbar_submit);
		assertEquals("请选择接收班级", ((NLEditText) unity.findViewById(R.id.et_sms_class)).getEditText().getError().toString());
		waitFor(() -> true);
		assertEquals(chats, server.store.rows("chat").size());
		assertEquals(sms, server.store.rows("sms").size());
		assertTrue(!common.isFinishing() && !unity.isFinishing());
	}

	/** Taps the view that shows the text. */
	private static void click(Activity screen, String text) {
		// Only touchable views are searched. The first TextView whose text matches exactly is
		// clicked; if none matches, the test fails.
		for (View v : screen.getWindow().getDecorView().getTouchables()) {
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				return;
			}
		}
		throw new AssertionError(text + " is not on the screen");
	}

	/** The shown row with a received photo, or null. */
	private static View photoRow(ListView rows) {
		// Selecting the last item brings the newest rows into view. Rows that are off screen are
		// not children and cannot be found.
		rows.setSelection(rows.getAdapter().getCount() - 1);
		for (int i = 0; i < rows.getChildCount(); i++) {
			// A visible ll_left_image marks a photo received from the other side.
			if (rows.getChildAt(i).findViewById(R.id.ll_left_image).getVisibility() == View.VISIBLE) {
				return rows.getChildAt(i);
			}
		}
		return null;
	}

	/** Opens the conversation with the named user from the SMS inbox. */
	private static SmsDialogActity chatWith(String name) {
		SmsActivity sms = open(SmsActivity.class, null);
		ListView inbox = (ListView) ((ViewPager) sms.findViewById(R.id.vPager)).getChildAt(0);
		waitFor(() -> texts(inbox).contains(name));
		// Every row showing the name is clicked, and next returns the chat that this starts.
		for (int i = 0; i < inbox.getChildCount(); i++) {
			if (texts(inbox.getChildAt(i)).contains(name)) {
				inbox.performItemClick(inbox.getChildAt(i), i, i);
			}
		}
		return next(sms);
	}

	/** Opens the teacher's write menu and the screen its row starts. */
	private static <T extends Activity> T write(SmsActivity sms, int row) {
		tap(sms, R.id.iv_topbar_write);
		// The row id picks the screen to start, for example rl_sendMsg for one person or
		// rl_unitySendMsg for a class.
		sms.mNLTopbar.popupWindow.getContentView().findViewById(row).performClick();
		return next(sms);
	}

	/** Taps a form field that opens a picker. */
	private static void field(Activity screen, int field) {
		((NLEditText) screen.findViewById(field)).getEditText().performClick();
	}

	/** Gives the caller the result the closed screen set, as Android does. */
	private static void returnTo(Activity caller, Activity picked) {
		// peekNextStartedActivityForResult leaves the request in place. The caller receives the
		// result for the intent it started, with the code and data the closed screen set.
		shadowOf(caller).receiveResult(shadowOf(caller).peekNextStartedActivityForResult().intent,
				shadowOf(picked).getResultCode(), shadowOf(picked).getResultIntent());
	}
}
