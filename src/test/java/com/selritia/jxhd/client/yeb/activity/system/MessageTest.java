/*
 * Robolectric tests of the message centre and push notifications. Each test signs in, adds its own
 * sysmsg rows with message(), opens MessageActivity or MessageDetailActivity, and checks order,
 * paging, deletion and what a tapped row opens. Pushes are injected with JPushInterface.deliver,
 * and the notifications they cause are read from the shadow NotificationManager. Their content
 * intents are then replayed into JPushActivity. Added rows carry a Test flag so the @After method
 * can strip them from the shared store, and LATER dates them a day ahead so they sort above the
 * seed messages.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The message centre (the timeline and the newer list) and push notifications. */
public class MessageTest extends AppTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shared by the push tests, which cancel all notifications before each delivery so the next
	 * one seen is the push's.
	 */
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A day ahead: the test's messages are newer than any the seed dates today. */
	private static final long LATER = System.currentTimeMillis() + 86400000L;

	@After
	public void dropAddedMessages() {
		// Only rows that message() flagged are removed; seed rows whose fields a test changed stay
		// as changed.
		server.store.rows("sysmsg").removeIf(r -> r.getBooleanValue("Test"));
	}

	@Test
	public void theMessageCentreListsNewestFirstAndPages() {
		signIn("13900000003", "parent3");
		for (int i = 0; i < 25; i++) {
			// Messages are one minute apart after LATER, so Note 24 (LATER plus 25 minutes) is the
			// newest.
			message(2003, "notice", "Note " + i, LATER + (i + 1) * 60000L);
		}
		// The total includes this user's seed messages as well as the 25 added.
		int total = server.store.where("sysmsg", "ReceiverId", 2003).size();
		Activity centre = open(MessageDetailActivity.class, null);
		ListView list = (ListView) centre.findViewById(R.id.listview);
		// The first page holds 20 rows.
		waitFor(() -> list.getAdapter() != null && rows(list).size() == 20);
		assertEquals("Li Na : Note 24", ((TextView) firstRow(list).findViewById(R.id.tv_content)).getText().toString());
		// Selecting row 19, the last of the first page, makes the list load further pages until
		// all rows are there.
		list.setSelection(19);
		waitFor(() -> rows(list).size() == total);
		List<SysMsg> rows = rows(list);
		for (int i = 1; i < rows.size(); i++) {
			// Each row is no newer than the row above it, across page boundaries too.
			assertTrue(rows.get(i - 1).addTime.compareTo(rows.get(i).addTime) >= 0);
		}
	}

	@Test
	public void aNoticeMessageOpensItsDetail() {
		signIn("13900000001", "parent1");
		JSONObject message = server.store.find("sysmsg", "MessageId", 5804);
		JSONObject notice = server.store.find("notice", "NoticeId", message.get("RelationId"));
		// Dates the seed message a day ahead, so it sits at the top of the timeline when shownRow
		// looks for it.
		message.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(LATER)));
		Activity centre = open(MessageActivity.class, null);
		shownRow((ListView) centre.findViewById(R.id.listview), "Li Na : " + message.getString("Content"))
				.findViewById(R.id.ll_msg_item).performClick();
		Activity detail = next(centre);
		assertTrue(detail instanceof NoticeDetailActivity);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains(notice.getString("Title")));
	}

	@Test
	public void anSmsMessageOpensTheChatWithItsSender() {
		signIn("13900000001", "parent1");
		message(2001, "sms", "Lunch box forgotten", LATER);
		Activity centre = open(MessageActivity.class, null);
		shownRow((ListView) centre.findViewById(R.id.listview), "Li Na : Lunch box forgotten")
				.findViewById(R.id.ll_msg_item).performClick();
		Intent chat = shadowOf(centre).getNextStartedActivity();
		// The chat is opened for the adder of the message, user 1001, not for the receiver.
		assertEquals("1001", ((SysMsg) chat.getSerializableExtra("item")).userId);
	}

	@Test
	public void aPushShowsANotificationThatOpensTheMessageAndMarksItRead() throws Exception {
		// Signs in as the teacher so the message is created through MessageService under that
		// account.
		login("13800000001", "teacher1");
		SysMsg sms = new SysMsg();
		sms.msgKey = "sms";
		sms.content = "Please bring a coat tomorrow";
		sms.relationId = "2001";
		// updateSysMsg returns true once the server has stored the row.
		assertTrue(new MessageService().updateSysMsg(sms));
		JSONObject message = server.store.where("sysmsg", r -> sms.content.equals(r.getString("Content"))).get(0);
		message.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(LATER)));
		// Then signs in as the receiving parent, who gets the push.
		signIn("13900000001", "parent1");
		notifications.cancelAll();
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"MessageId\":\"" + message.get("MessageId") + "\",\"Type\":\"sms\"}");
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		// The notification's ticker is the message title.
		assertEquals(message.getString("Title"), String.valueOf(shown.tickerText));
		Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
		Activity push = Robolectric.buildActivity(JPushActivity.class, tap).setup().get();
		// JPushActivity finishes at once and only forwards to the message centre.
		assertTrue(push.isFinishing());
		// Opening from the notification marks the message read on the server.
		waitFor(() -> !server.store.find("sysmsg", "MessageId", message.get("MessageId")).getBooleanValue("IsNew"));
		Activity centre = next(push);
		assertTrue(centre instanceof MessageActivity);
		shownRow((ListView) centre.findViewById(R.id.listview), "Li Na : " + sms.content);
	}

	@Test
	public void aPushTappedWithTheAppClosedOpensTheTimelineAndMarksItRead() {
		signIn("13900000001", "parent1");
		JSONObject message = message(2001, "sms", "Sports day on Friday", LATER);
		notifications.cancelAll();
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED,
				"{\"MessageId\":\"" + message.get("MessageId") + "\",\"Type\":\"sms\"}");
		waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
		Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
		// Closed: no screen is open and no user is in memory, as in a new process.
		ApplicationUtils.activities.clear();
		// Clearing the screen list and the user in memory forces the push path to start from
		// scratch.
		UserInfoService.UserInfo = null;

		// From a closed app the tap goes through the panel first, and the panel then opens the
		// message centre.
		Activity panel = next(Robolectric.buildActivity(JPushActivity.class, tap).setup().get());
		Activity centre = next(panel);
		assertTrue(centre instanceof MessageActivity);
		shownRow((ListView) centre.findViewById(R.id.listview), "Li Na : Sports day on Friday");
		waitFor(() -> !message.getBooleanValue("IsNew"));
	}

	@Test
	public void aSecondPushNotificationOpensItsOwnMessage() {
		signIn("13900000001", "parent1");
		JSONObject first = message(2001, "sms", "Swimming on Monday", LATER);
		JSONObject second = message(2001, "sms", "Library books due", LATER + 60000L);
		notifications.cancelAll();
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"MessageId\":\"" + first.get("MessageId") + "\",\"Type\":\"sms\"}");
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
		Notification one = shadowOf(notifications).getAllNotifications().get(0);
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"MessageId\":\"" + second.get("MessageId") + "\",\"Type\":\"sms\"}");
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 2);
		// Two notifications are shown, so the second push did not replace the first; the one not
		// equal to the first is taken.
		Notification two = shadowOf(notifications).getAllNotifications().stream().filter(n -> n != one).findFirst().get();
		Robolectric.buildActivity(JPushActivity.class, shadowOf(two.contentIntent).getSavedIntent()).setup();
		waitFor(() -> !second.getBooleanValue("IsNew"));
		// The first message stays unread, so each notification carries its own message id.
		assertTrue(first.getBooleanValue("IsNew"));
	}

	@Test
	public void deletingAMessageRemovesIt() {
		signIn("13900000002", "parent2");
		message(2002, "notice", "Old news", LATER);
		// One second older, so this becomes the first row once the newer one is deleted.
		String id = message(2002, "notice", "Older news", LATER - 1000).getString("MessageId");
		Activity centre = open(MessageDetailActivity.class, null);
		ListView list = (ListView) centre.findViewById(R.id.listview);
		waitFor(() -> list.getAdapter() != null && !rows(list).isEmpty());
		int count = rows(list).size();
		firstRow(list).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> rows(list).size() == count - 1);
		assertEquals("Older news", rows(list).get(0).content);
		// The server's row count for this user drops by one as well.
		assertEquals(count - 1, server.store.where("sysmsg", "ReceiverId", 2002).size());

		// Deleted meanwhile on the server (another phone): the app says it failed.
		server.store.delete("sysmsg", "MessageId", id);
		firstRow(list).findViewById(R.id.btn_delete).performClick();
		waitFor(() -> ShadowToast.showedToast("删除失败"));
	}

	@Test
	public void aMessageOfAnUnknownTypeOpensNothing() {
		signIn("13900000002", "parent2");
		// The homeContact type is unknown to the timeline, so a tap only shows a toast.
		message(2002, "homeContact", "A new evaluation", System.currentTimeMillis());
		Activity centre = open(MessageActivity.class, null);
		shownRow((ListView) centre.findViewById(R.id.listview), "Li Na : A new evaluation").findViewById(R.id.ll_msg_item).performClick();
		waitFor(() -> ShadowToast.showedToast("未知的消息类型[homeContact],打开消息失败!"));
		assertNull(shadowOf(centre).getNextStartedActivity());
	}

	/** The More page's push switch: switched off, a push shows no notification; on again, it does. */
	@Test
	public void pushesSwitchedOffShowNoNotification() {
		Activity panel = signIn("13900000002", "parent2");
		panel.findViewById(R.id.img_setting).performClick();
		CompoundButton push = (CompoundButton) next(panel).findViewById(R.id.sb_msg_push);
		push.performClick();
		// Waits for the switch to be enabled again as well, so the request has completed.
		waitFor(() -> push.isEnabled() && !server.store.find("user", "UserId", 2002).getBooleanValue("AcceptPush"));
		notifications.cancelAll();
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"Type\":\"notice\"}");
		waitFor(() -> true);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		push.performClick();
		waitFor(() -> server.store.find("user", "UserId", 2002).getBooleanValue("AcceptPush"));
		JPushInterface.deliver(app, JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"Type\":\"notice\"}");
		// One notification after the switch is turned back on.
		waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1);
	}

	/** A message from Li Na as the server makes it when a user posts (dropped after the test). */
	private static JSONObject message(long receiver, String msgKey, String content, long time) {
		JSONObject m = new JSONObject();
		m.put("ReceiverId", receiver);
		m.put("MsgKey", msgKey);
		m.put("Title", content);
		m.put("Content", content);
		// Every added message is from user 1001, which the rows show as the sender and the chat
		// test expects.
		m.put("AdderId", 1001);
		m.put("AdderName", "Li Na");
		m.put("IsNew", true);
		// The relation id is the same for every added row.
		m.put("RelationId", 5031);
		m.put("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time)));
		m.put("Test", true);
		// The store assigns MessageId and returns the row, and the tests read its id and IsNew
		// from it.
		return server.store.insert("sysmsg", "MessageId", m);
	}

	private static List<SysMsg> rows(ListView list) {
		// Reads the adapter's loaded page data, so this only works for lists inside a
		// MessageDetailActivity; any other context throws ClassCastException.
		return ((MessageDetailActivity) list.getContext()).adapter.listHelper.getPageData().getList();
	}

	private static View firstRow(ListView list) {
		// Skips header views, so the index points at the first message row.
		return list.getChildAt(list.getHeaderViewsCount());
	}

	/** The timeline's row that shows text, once loaded. */
	private static View shownRow(ListView list, String text) {
		// Waits for the first rows to appear before listed searches them for the text.
		waitFor(() -> list.getChildCount() > 0);
		return listed(list, text);
	}
}
