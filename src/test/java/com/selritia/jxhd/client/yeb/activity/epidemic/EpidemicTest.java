/*
 * Drives the epidemic notice screens against the stub server, from a principal's new notice to a
 * parent reading it. The principal writes a notice through EpidemicAddActivity; the test checks
 * the stored row, then hands the add screen's result to the list so that the list shows the new
 * title. A parent then opens the same list, finds the new notice beside a seeded one and opens its
 * detail. Last, the test counts the system message rows stored for receiver 2002 that point at the
 * new notice.
 */
package com.selritia.jxhd.client.yeb.activity.epidemic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.MessagingTest;
import com.selritia.jxhd.client.yeb.activity.news.NoticeDetailActivity;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;

import org.junit.Test;

/** Epidemic notices: the principal publishes, everyone reads. */
public class EpidemicTest extends MessagingTest {

	@Test
	public void anEpidemicNoticeShowsInItsListAndDetail() throws Exception {
		as("13800000003", "principal");
		EpidemicActivity list = open(EpidemicActivity.class, null);
		// The write icon on the top bar starts the add screen, which next() picks up as the
		// activity the list started.
		tap(list, R.id.iv_topbar_write);
		EpidemicAddActivity add = next(list);
		((NLEditText) add.findViewById(R.id.etTitle)).setText("Chickenpox in the Rainbow class");
		((NLEditText) add.findViewById(R.id.etContent)).setText("Watch for spots and fever.");
		((NLEditText) add.findViewById(R.id.etPublishOrg)).setText("School nurse");
		tap(add, R.id.iv_topbar_submit);
		waitFor(add::isFinishing);
		JSONObject notice = server.store.find("notice", "Title", "Chickenpox in the Rainbow class");
		// The notice row is found by its title, and the test pins the type value that the add
		// screen stores for it.
		assertEquals(11, notice.getIntValue("NoticeType"));
		// Robolectric does not deliver activity results by itself, so the finished add screen's
		// result code is passed to the list by hand, with the intent that started it. The wait
		// below relies on the list reacting to that result.
		shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), null);
		waitFor(() -> texts(rows(list)).contains("Chickenpox in the Rainbow class"));

		as("13900000002", "parent2");
		EpidemicActivity parents = open(EpidemicActivity.class, null);
		// A parent gets no write icon, so only the principal's path can publish.
		assertEquals(View.GONE, parents.findViewById(R.id.iv_topbar_write).getVisibility());
		ListView rows = rows(parents);
		waitFor(() -> texts(rows).contains("Chickenpox in the Rainbow class"));
		assertTrue(texts(rows).contains("Hand, foot and mouth disease prevention"));
		// The new notice's row position is not fixed, so every laid-out row is searched and the
		// tap goes to that row's ll_main view.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains("Chickenpox in the Rainbow class")) {
				rows.getChildAt(i).findViewById(R.id.ll_main).performClick();
			}
		}
		NoticeDetailActivity detail = next(parents);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("School nurse"));
		assertTrue(texts(detail.getWindow().getDecorView()).contains("Chickenpox in the Rainbow class"));
		// Exactly one matching system message must exist, which also proves that the send did not
		// duplicate it.
		assertEquals(1, server.store.where("sysmsg", r -> r.getIntValue("ReceiverId") == 2002
				&& "pandemicNotice".equals(r.getString("MsgKey")) && notice.get("NoticeId").equals(r.get("RelationId"))).size());
	}

	private static ListView rows(Activity screen) {
		// The list is taken as the ViewPager's first child, so the cast fails if the first page is
		// not a ListView.
		return (ListView) ((ViewPager) screen.findViewById(R.id.vPager)).getChildAt(0);
	}
}
