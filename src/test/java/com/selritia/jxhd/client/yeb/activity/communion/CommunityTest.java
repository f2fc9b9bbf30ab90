/*
 * Walks the community screens as different parents and teachers: joining and leaving groups,
 * posting topics and replies, the three channel pages and the topic square. Each step acts through
 * the UI, waits for the asynchronous result, then checks both the screen and the rows in the
 * server store, such as channelmember, topic, post and topiccollect. Helpers at the end open a
 * group by its id, open a topic by its title, tap the issue button past the double-tap guard and
 * test membership.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.communication.CommunicationActivity;
import com.selritia.jxhd.client.yeb.activity.childreading.ChildreadingActivity;
import com.selritia.jxhd.client.yeb.activity.eventplaza.EventplazaActivity;
import com.selritia.jxhd.client.yeb.activity.eventplaza.EventplazaGroupActivity;
import com.selritia.jxhd.client.yeb.activity.expertsadvice.ExpertsadviceActivity;
import com.selritia.stub.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Community: groups, their topics and replies, the channel pages and the topic square. */
public class CommunityTest extends AppTest {

	@Test
	public void aParentJoinsARecommendedGroupAndIsAmongItsMembers() throws Exception {
		login("13900000002", "parent2");
		Activity groups = open(EventplazaGroupActivity.class, null);
		ListView list = (ListView) groups.findViewById(R.id.listView);
		// The button shows the join label before joining; after confirming, the same row's button
		// flips to the leave label, so the row is looked up afresh on each check.
		Button join = (Button) awaitRow(list, "Picture book swap").findViewById(R.id.btn_join);
		assertEquals("加入", join.getText().toString());
		join.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "退出".equals(((Button) row(list, "Picture book swap").findViewById(R.id.btn_join)).getText().toString()));
		assertEquals("操作成功！", ShadowToast.getTextOfLatestToast());
		// The store now has a membership row for user 2002 in channel 6003.
		assertTrue(member(6003, 2002));

		// Opened from its row, the group page already shows the leave label, and its member count
		// opens the member list, which must include the new member.
		list.performItemClick(row(list, "Picture book swap"), list.getPositionForView(row(list, "Picture book swap")), 0);
		Activity page = next(groups);
		assertEquals("退出", ((Button) page.findViewById(R.id.btn_join)).getText().toString());
		page.findViewById(R.id.btn_membercount).performClick();
		ListView members = (ListView) next(page).findViewById(R.id.listView);
		waitFor(() -> row(members, "Liu Yang") != null);
	}

	@Test
	public void aMemberPostsATopicAndRepliesAndAnotherMemberSeesBoth() throws Exception {
		login("13900000001", "parent1");
		Activity page = groupPage(6003);
		// The issue button is used twice: once on the group page to open the add screen, then on
		// the add screen to send.
		issue(page);
		Activity add = next(page);
		((EditText) add.findViewById(R.id.et_title)).setText("Swap day on Monday");
		((EditText) add.findViewById(R.id.et_content)).setText("Bring two books each.");
		issue(add);
		waitFor(add::isFinishing);
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		// The new topic is stored under group 6003.
		JSONObject topic = server.store.find("topic", "Title", "Swap day on Monday");
		assertEquals(6003L, topic.getLongValue("ChannelId"));

		// Reopens the group page to reach the new topic, then replies to it.
		Activity topicScreen = openTopic(groupPage(6003), "Swap day on Monday");
		reply(topicScreen, "Tuesday works too.");
		assertTrue(texts(topicScreen.findViewById(R.id.list)).contains("Tuesday works too."));

		// Another member sees the topic body, the reply and the poster's name.
		login("13800000001", "teacher1");
		List<String> seen = texts(openTopic(groupPage(6003), "Swap day on Monday").findViewById(R.id.list));
		assertTrue(seen.toString(), seen.contains("Bring two books each.") && seen.contains("Tuesday works too.")
				&& seen.contains("Chen Mei"));
	}

	@Test
	public void aMemberLeavesAGroup() throws Exception {
		login("13900000003", "parent3");
		Activity page = groupPage(6001);
		Button quit = (Button) page.findViewById(R.id.btn_join);
		assertEquals("退出", quit.getText().toString());
		// Leaving after the confirm dialog closes the page with result code 11; the membership row
		// goes but the channel row stays.
		quit.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(page::isFinishing);
		assertEquals(11, shadowOf(page).getResultCode());
		assertFalse(member(6001, 2003));
		assertNotNull(server.store.find("channel", "ChannelId", 6001));
	}

	@Test
	public void aChannelPageShowsItsGroupAndOpensATopic() throws Exception {
		login("13900000001", "parent1");
		Activity tips = open(CommunicationActivity.class, null);
		// Each channel page shows its own group name.
		assertTrue(texts(tips.findViewById(android.R.id.content)).contains("Parenting tips"));
		Activity reading = open(ChildreadingActivity.class, null);
		assertTrue(texts(reading.findViewById(android.R.id.content)).contains("Reading together"));
		Activity expert = open(ExpertsadviceActivity.class, null);
		assertTrue(texts(expert.findViewById(android.R.id.content)).contains("Expert Q&A"));
		Activity topic = openTopic(expert, "How much sleep does a five-year-old need?");
		List<String> seen = texts(topic.findViewById(R.id.list));
		assertTrue(seen.toString(), seen.contains("About 10 to 13 hours a day, naps included."));
	}

	@Test
	public void anEmptyReplyOrTopicGetsTheCodesMessage() throws Exception {
		login("13900000001", "parent1");
		Activity topic = openTopic(groupPage(6001), "Class picnic on Friday?");
		int posts = server.store.where("post", "TopicId", 6101).size();
		// An empty reply sets an error on the reply field instead of posting.
		topic.findViewById(R.id.communion_topic_detail_btn_comment).performClick();
		assertEquals("内容必填", ((EditText) topic.findViewById(R.id.communion_topic_detail_et_content)).getError().toString());

		Bundle channel = new Bundle();
		channel.putSerializable("channelId", 6001L);
		// The add screen is opened directly with the channelId extra, and content without a title
		// is refused with an error on the title field.
		Activity add = open(CommunionAddTopicActivity.class, channel);
		((EditText) add.findViewById(R.id.et_content)).setText("No title");
		issue(add);
		assertEquals("标题必填", ((EditText) add.findViewById(R.id.et_title)).getError().toString());
		assertFalse(add.isFinishing());
		// Neither refusal reaches the server: the post count for topic 6101 is unchanged and no
		// topic with that title exists.
		assertEquals(posts, server.store.where("post", "TopicId", 6101).size());
		assertNull(server.store.find("topic", "Title", "No title"));
	}

	@Test
	public void replyingToAnotherUsersTopicOnTheSquareCollectsItUnderMyParticipation() throws Exception {
		login("13800000002", "teacher2");
		Activity square = open(EventplazaActivity.class, null);
		ViewPager pager = (ViewPager) square.findViewById(R.id.vPager);
		// The square's pager holds several lists, and shown picks the one in view.
		waitFor(() -> row(shown(pager), "Zoo trip ideas") != null);
		// Tapping the row's main layout opens the topic.
		row(shown(pager), "Zoo trip ideas").findViewById(R.id.layout_main).performClick();
		Activity topic = next(square);
		waitFor(() -> ((ListView) topic.findViewById(R.id.list)).getChildCount() > 1);
		reply(topic, "The elephants, surely.");
		// Replying to another user's topic adds exactly one topiccollect row for topic 6105 and
		// user 1002.
		waitFor(() -> server.store.where("topiccollect", r -> Store.same(r.get("TopicId"), 6105) && Store.same(r.get("UserId"), 1002)).size() == 1);

		// The third tab turns the pager to page 2, where the topic must now appear.
		square.findViewById(R.id.radioButton2).performClick();
		waitFor(() -> pager.getCurrentItem() == 2 && row(shown(pager), "Zoo trip ideas") != null);

		// With the topic removed from the store, a further reply gets the failure toast and adds
		// no post.
		server.store.rows("topic").removeIf(r -> Store.same(r.get("TopicId"), 6105));
		int posts = server.store.rows("post").size();
		((EditText) topic.findViewById(R.id.communion_topic_detail_et_content)).setText("Still there?");
		topic.findViewById(R.id.communion_topic_detail_btn_comment).performClick();
		waitFor(() -> ShadowToast.showedToast("发布失败!"));
		assertEquals(posts, server.store.rows("post").size());
	}

	/** The list on the page the pager shows. */
	private static ListView shown(ViewPager pager) {
		// The page in view is the child whose left edge equals the pager's horizontal scroll; null
		// is returned when none matches.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return (ListView) pager.getChildAt(i);
			}
		}
		return null;
	}

	private static Activity groupPage(long channelId) {
		Activity groups = open(EventplazaGroupActivity.class, null);
		ListView list = (ListView) groups.findViewById(R.id.listView);
		// Looks up the group's name from its channel row, so callers pass only the id.
		String name = server.store.find("channel", "ChannelId", channelId).getString("Name");
		click(list, name);
		Activity page = next(groups);
		return page;
	}

	/** Opens the topic from a group or channel page's topic list. */
	private static Activity openTopic(Activity page, String title) {
		ListView list = (ListView) page.findViewById(R.id.listView);
		click(list, title);
		Activity topic = next(page);
		// Waits until the topic list holds more than one row before returning.
		waitFor(() -> ((ListView) topic.findViewById(R.id.list)).getChildCount() > 1);
		return topic;
	}

	/** Taps the top bar's issue button as a user does, not within 1.5 s of the last tap (dropped as a double tap). */
	private static void issue(Activity screen) throws InterruptedException {
		// 1600 ms clears the 1.5 s window with 100 ms to spare.
		Thread.sleep(1600);
		screen.findViewById(R.id.iv_topbar_issue).performClick();
	}

	private static void reply(Activity topic, String text) {
		((EditText) topic.findViewById(R.id.communion_topic_detail_et_content)).setText(text);
		topic.findViewById(R.id.communion_topic_detail_btn_comment).performClick();
		// Returns only once the reply text shows in the topic list.
		waitFor(() -> texts(topic.findViewById(R.id.list)).contains(text));
	}

	private static boolean member(long channelId, long userId) {
		// True when at least one channelmember row matches both ids, with the values compared
		// through Store.same.
		return !server.store.where("channelmember", r -> Store.same(r.get("ChannelId"), channelId)
				&& Store.same(r.get("UserId"), userId)).isEmpty();
	}
}
