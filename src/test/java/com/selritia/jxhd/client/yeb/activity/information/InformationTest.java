/*
 * Tests the parenting feed against the stub server's infor and inforSave rows. The feed's first
 * page lists articles, a row opens a paged detail, and the detail's top-bar button toggles a save.
 * Saves are checked in the store through saved and on the button's drawable. Tests that change the
 * store put it back in a finally block, so the shared rows stay as the other tests expect.
 */
package com.selritia.jxhd.client.yeb.activity.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.stub.Store;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The parenting feed: articles, their detail and saving them. */
public class InformationTest extends MessagingTest {

	@Test
	public void theFeedOpensAnArticleAndSavesIt() throws Exception {
		as("13900000001", "parent1");
		InformationActivity feed = open(InformationActivity.class, null);
		// Page 0 of the ViewPager is the list of the first feed tab.
		ListView list = (ListView) ((ViewPager) feed.findViewById(R.id.vPager)).getChildAt(0);
		waitFor(() -> texts(list).contains("Healthy snacks"));
		// The first text in the list must be two two-digit groups joined by a hyphen.
		assertTrue(texts(list).get(0).matches("\\d\\d-\\d\\d"));
		row(list, "Healthy snacks").performClick();
		InformationDetailActivity detail = next(feed);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Healthy snacks"));
		ImageView save = (ImageView) detail.findViewById(R.id.iv_topbar_write);
		tap(detail, R.id.iv_topbar_write);
		// The save reaches the server before the icon changes to the saved drawable, so the two
		// are awaited one after the other.
		waitFor(() -> saved(5403, 2001) == 1);
		waitFor(() -> shadowOf(save.getDrawable()).getCreatedFromResId() == R.drawable.topbar_saved_btn);
	}

	@Test
	public void savingAgainCancelsAndAFailedSaveIsUndone() throws Exception {
		as("13900000002", "parent2");
		InformationActivity feed = open(InformationActivity.class, null);
		ListView list = (ListView) ((ViewPager) feed.findViewById(R.id.vPager)).getChildAt(0);
		waitFor(() -> texts(list).contains("Getting enough sleep"));
		row(list, "Getting enough sleep").performClick();
		InformationDetailActivity detail = next(feed);
		ImageView save = (ImageView) detail.findViewById(R.id.iv_topbar_write);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Getting enough sleep"));
		tap(detail, R.id.iv_topbar_write);
		waitFor(() -> saved(5401, 2002) == 1);
		// The button is disabled while its request runs, and a tap made before it is enabled again
		// would be lost.
		waitFor(save::isEnabled);
		tap(detail, R.id.iv_topbar_write);
		waitFor(() -> saved(5401, 2002) == 0);
		waitFor(() -> shadowOf(save.getDrawable()).getCreatedFromResId() == R.drawable.topbar_save_btn);

		// At this point the article is unsaved. Removing it from the store makes the next save
		// fail on the server, so the failure toast must show and no save row may remain. The
		// article is put back in finally.
		JSONObject article = server.store.find("infor", "InfoId", 5401);
		server.store.rows("infor").remove(article);
		try {
			waitFor(save::isEnabled);
			tap(detail, R.id.iv_topbar_write);
			waitFor(() -> ShadowToast.showedToast("操作失败"));
			assertEquals(0, saved(5401, 2002));
		} finally {
			server.store.rows("infor").add(article);
		}
	}

	/** Known slip: the feed gave the detail no type, so it could not page on past the feed's first page. */
	@Test
	public void theDetailPagesOnPastTheFeedsFirstPage() throws Exception {
		List<JSONObject> added = new ArrayList<JSONObject>();
		// The 100 extra articles share the feed's key and sort id. Together with the existing ones
		// they give the 106 pages the detail pager is expected to hold.
		for (int i = 0; i < 100; i++) {
			JSONObject r = new JSONObject();
			r.put("Key", "YouerInfo");
			r.put("SortId", 5511);
			r.put("Title", "Tip " + i);
			r.put("Summary", "");
			r.put("Content", "<p>Tip</p>");
			r.put("ImageUrl", "");
			// AddTime rises by one minute per article from 10:00. For example, i = 75 gives 10 +
			// 75 / 60 = 11 and 75 % 60 = 15, so 11:15:00. Every time is distinct, which makes the
			// newest-first order fixed.
			r.put("AddTime", String.format("2020-01-01 %02d:%02d:00", 10 + i / 60, i % 60));
			added.add(server.store.insert("infor", "InfoId", r));
		}
		try {
			as("13900000001", "parent1");
			InformationActivity feed = open(InformationActivity.class, null);
			ListView list = (ListView) ((ViewPager) feed.findViewById(R.id.vPager)).getChildAt(0);
			waitFor(() -> texts(list).contains("Healthy snacks"));
			// The detail is opened from a row other than the one waited for, and its pager is
			// expected to cover every article, not just the feed's first page.
			row(list, "Reading together every day").performClick();
			InformationDetailActivity detail = next(feed);
			ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
			assertEquals(106, pager.getAdapter().getCount());
			pager.setCurrentItem(100);
			// Item 100 of the pager is expected to show the title at index 100 when all rows are
			// sorted newest first by AddTime.
			String title = Store.newestFirst(server.store.rows("infor"), "AddTime").get(100).getString("Title");
			waitFor(() -> texts(pager).contains(title));
		} finally {
			// Only the rows this test inserted are removed.
			server.store.rows("infor").removeAll(added);
		}
	}

	/** The part of a feed row that shows the title. */
	private static View row(ListView list, String title) {
		// Each feed row holds several layouts, and some of them are hidden. The first visible part
		// showing the title is returned. Rows that are scrolled off screen are not children, so
		// they are never found.
		for (int i = 0; i < list.getChildCount(); i++) {
			for (int id : new int[] { R.id.ll_one, R.id.ll_top, R.id.ll_mid, R.id.ll_btm }) {
				View part = list.getChildAt(i).findViewById(id);
				if (part.getVisibility() == View.VISIBLE && texts(part).contains(title)) {
					return part;
				}
			}
		}
		throw new AssertionError(title + " is not listed");
	}

	/** How many saves of the article by the user the server holds. */
	private static int saved(long infoId, long userId) {
		// Counts the inforSave rows that match both ids. A second tap should bring this count back
		// to 0.
		return server.store.where("inforSave", r -> r.getLongValue("InfoId") == infoId && r.getLongValue("UserId") == userId).size();
	}
}
