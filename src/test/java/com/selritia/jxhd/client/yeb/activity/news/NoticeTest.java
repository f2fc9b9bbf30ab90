/*
 * Drives the notice screens end to end against the test server, checking both what the views show
 * and which rows the server's store holds. Each test signs in as a teacher, parent or principal
 * and walks from the notice centre or notice home to a list. From there it opens the add, detail
 * or comment screens. The helper list finds the list inside a screen's ViewPager, and
 * fromNoticeCentre opens a list from the centre's menu. Robolectric does not deliver activity
 * results by itself, so tests that add or delete pass the child's result code back to the list
 * before waiting for it to reload.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.jxhd.client.yeb.activity.notice.NoticeNewActivity;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.stub.Store;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Notices: publishing, reading, commenting, paging. */
public class NoticeTest extends MessagingTest {

	/** Also the known slip: the class list did not reload after an add (request 1, result 12). */
	@Test
	public void aTeacherPublishesAClassNoticeAndAParentReadsAndCommentsOnIt() throws Exception {
		as("13800000001", "teacher1");
		NoticeClassActivity notices = fromNoticeCentre("Class notices");
		ListView list = list(notices);
		// The seeded notice showing proves the list has loaded before the write icon is tapped.
		waitFor(() -> texts(list).contains("Bring a leaf to class"));
		tap(notices, R.id.iv_topbar_write);
		NoticeAddActivity add = next(notices);
		((NLEditText) add.findViewById(R.id.etTitle)).setText("Pyjama day");
		((NLEditText) add.findViewById(R.id.etContent)).setText("Children may come in pyjamas on Friday.");
		tap(add, R.id.iv_topbar_submit);
		// The add screen finishes only once the submit is accepted, so the store lookup below
		// finds the new row.
		waitFor(add::isFinishing);
		JSONObject notice = server.store.find("notice", "Title", "Pyjama day");
		// NoticeType 2 marks a class notice, while the school list below reads NoticeType 1.
		// ReferenceId 101 is the class that the hand-built notice in the delete test also uses.
		assertEquals(2, notice.getIntValue("NoticeType"));
		assertEquals(101, notice.getIntValue("ReferenceId"));
		// The add screen's result code is passed back against the intent that started it; without
		// this the list's onActivityResult never runs and the list does not reload.
		shadowOf(notices).receiveResult(shadowOf(notices).peekNextStartedActivityForResult().intent,
				shadowOf(add).getResultCode(), null);
		waitFor(() -> texts(list).contains("Pyjama day"));

		as("13900000001", "parent1");
		NoticeClassActivity parents = fromNoticeCentre("Class notices");
		ListView rows = list(parents);
		waitFor(() -> texts(rows).contains("Pyjama day"));
		assertEquals(View.GONE, parents.findViewById(R.id.iv_topbar_write).getVisibility());
		listed(rows, "Pyjama day").findViewById(R.id.ll_main).performClick();
		NoticeDetailActivity detail = next(parents);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Pyjama day"));
		detail.findViewById(R.id.iv_topbar_much).performClick();
		// For a parent, the overflow popup hides delete but the comment row stays usable.
		assertEquals(View.GONE, detail.mNLTopbar.popupWindow.getContentView().findViewById(R.id.rl_delete).getVisibility());
		detail.mNLTopbar.popupWindow.getContentView().findViewById(R.id.rl_comment).performClick();
		NoticeCommentActity comments = next(detail);
		comments.findViewById(R.id.btn_send).performClick();
		// Sending with an empty box must only toast and store nothing.
		waitFor(() -> ShadowToast.showedToast("The text is empty."));
		((EditText) comments.findViewById(R.id.et_word_content)).setText("We have pyjamas ready!");
		comments.findViewById(R.id.btn_send).performClick();
		ListView said = (ListView) comments.findViewById(R.id.lv_blog_leaveword);
		waitFor(() -> texts(said).contains("We have pyjamas ready!"));
		// The comment row shows the commenter's display name beside the text.
		assertTrue(texts(said).contains("Chen Mei"));
		// The stored comment is tied to the new notice through its NoticeId.
		assertEquals(notice.get("NoticeId"), server.store.find("noticeComment", "Content", "We have pyjamas ready!").get("NoticeId"));
	}

	@Test
	public void bothPhotosOfAClassNoticeShowToAParent() throws Exception {
		// Gives seed notice 5031 two image links on the test server before the parent opens it, so
		// its detail page must render both.
		server.store.find("notice", "NoticeId", 5031).put("Images", JSONArray.parseArray("[\"" + server.base
				+ "/leaf.png\",\"" + server.base + "/tree.png\"]"));
		as("13900000001", "parent1");
		NoticeClassActivity notices = fromNoticeCentre("Class notices");
		ListView rows = list(notices);
		waitFor(() -> texts(rows).contains("Bring a leaf to class"));
		listed(rows, "Bring a leaf to class").findViewById(R.id.ll_main).performClick();
		WebView page = (WebView) next(notices).findViewById(R.id.nl_webview);
		// The shadow records the last loadDataWithBaseURL call, and it is null until the page has
		// been filled.
		waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		// Splitting on "<img" yields one more piece than there are tags: "a<img b<img c" gives
		// three pieces, so two images.
		assertEquals(2, html.split("<img").length - 1);
		assertTrue(html.contains("src=\"" + server.base + "/leaf.png\"") && html.contains("src=\"" + server.base + "/tree.png\""));
	}

	@Test
	public void theSchoolNoticeListPages() throws Exception {
		as("13900000002", "parent2");
		NoticeActivity home = open(NoticeActivity.class, null);
		home.findViewById(R.id.rl_school).performClick();
		NoticeSchoolActivity school = next(home);
		ListView list = list(school);
		// Lists every school notice (NoticeType 1) newest first by AddTime, the order the list and
		// pager are checked against.
		List<JSONObject> all = Store.newestFirst(server.store.where("notice", "NoticeType", 1), "AddTime");
		assertTrue(all.size() > 20);
		waitFor(() -> texts(list).contains(all.get(0).getString("Title")));
		listed(list, all.get(0).getString("Title")).findViewById(R.id.ll_main).performClick();
		NoticeDetailActivity detail = next(school);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
		// Jumps the detail pager straight to the last, oldest notice.
		pager.setCurrentItem(all.size() - 1);
		waitFor(() -> texts(pager).contains(all.get(all.size() - 1).getString("Title")));
		// Each pass scrolls to the bottom, which can bring in more rows, until the oldest title is
		// listed.
		waitFor(() -> {
			list.setSelection(list.getAdapter().getCount() - 1);
			return texts(list).contains(all.get(all.size() - 1).getString("Title"));
		});
	}

	@Test
	public void publishingWithAnEmptyFieldGetsTheCodesMessage() throws Exception {
		as("13800000003", "principal");
		int notices = server.store.rows("notice").size();
		NoticeSchoolActivity school = fromNoticeCentre("School notices");
		tap(school, R.id.iv_topbar_write);
		NoticeAddActivity add = next(school);
		// When the principal writes from the school list, the type field comes already filled.
		assertEquals("学校公告", ((NLEditText) add.findViewById(R.id.etType)).getText());
		((NLEditText) add.findViewById(R.id.etContent)).setText("No title yet");
		tap(add, R.id.iv_topbar_submit);
		// A missing title sets the field's name as the error on its inner EditText and stops the
		// submit.
		assertEquals("Title", ((NLEditText) add.findViewById(R.id.etTitle)).getEditText().getError().toString());
		((NLEditText) add.findViewById(R.id.etTitle)).setText("Open day");
		((NLEditText) add.findViewById(R.id.etContent)).setText("");
		tap(add, R.id.iv_topbar_submit);
		assertEquals("Content", ((NLEditText) add.findViewById(R.id.etContent)).getEditText().getError().toString());
		waitFor(() -> true);
		// Nothing was stored and the add screen stays open.
		assertEquals(notices, server.store.rows("notice").size());
		assertTrue(!add.isFinishing());
	}

	@Test
	public void theClassMasterDeletesANoticeAndTheListDropsIt() throws Exception {
		// Builds a class notice for class 101 with the fields a stored notice carries and inserts
		// it under a new NoticeId.
		JSONObject lost = new JSONObject();
		lost.put("NoticeType", 2);
		lost.put("ReferenceId", 101);
		lost.put("ReferenceName", "Sunflower Class");
		lost.put("Title", "Lost mitten");
		lost.put("Content", "<p>A red mitten was found.</p>");
		lost.put("PublishOrg", "");
		lost.put("AdderId", 1001);
		lost.put("Adder", "Li Na");
		lost.put("AddTime", "2020-01-01 08:00:00");
		lost.put("Images", new JSONArray());
		server.store.insert("notice", "NoticeId", lost);
		as("13800000001", "teacher1");
		NoticeClassActivity notices = fromNoticeCentre("Class notices");
		ListView list = list(notices);
		// The new row may sit below the rows shown first, so each pass scrolls to the last item
		// until it appears.
		waitFor(() -> {
			list.setSelection(list.getAdapter().getCount() - 1);
			return texts(list).contains("Lost mitten");
		});
		listed(list, "Lost mitten").findViewById(R.id.ll_main).performClick();
		NoticeDetailActivity detail = next(notices);
		detail.findViewById(R.id.iv_topbar_much).performClick();
		detail.mNLTopbar.popupWindow.getContentView().findViewById(R.id.rl_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(detail::isFinishing);
		assertEquals(null, server.store.find("notice", "Title", "Lost mitten"));
		// As in the publish test, the detail screen's result is handed back so the list reloads.
		shadowOf(notices).receiveResult(shadowOf(notices).peekNextStartedActivityForResult().intent,
				shadowOf(detail).getResultCode(), null);
		// Also requiring the seed notice shows the list reloaded with rows rather than going
		// blank.
		waitFor(() -> !texts(list).contains("Lost mitten") && texts(list).contains("Bring a leaf to class"));
	}

	private static ListView list(Activity screen) {
		// The list is the first child of the screen's vPager; any other layout fails here with a
		// ClassCastException.
		return (ListView) ((ViewPager) screen.findViewById(R.id.vPager)).getChildAt(0);
	}

	/** Opens the notice centre (menu "noticeNew") and the screen its row names. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T fromNoticeCentre(String row) {
		NoticeNewActivity centre = open(NoticeNewActivity.class, null);
		ListView menu = list(centre);
		waitFor(() -> texts(menu).contains(row));
		// The click uses the row's index in texts(menu), which matches the child index only while
		// each menu row yields exactly one text.
		int i = texts(menu).indexOf(row);
		menu.performItemClick(menu.getChildAt(i), i, i);
		// The cast is unchecked, so a caller that names the wrong screen type fails with a
		// ClassCastException at its assignment.
		return (T) next(centre);
	}
}
