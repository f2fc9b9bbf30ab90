/*
 * Tests ListViewHelper and GridViewHelper against the Rows activity, which serves numbered rows
 * page by page and records every page number requested. The helpers call getPageData to fill the
 * view and setItemView to bind each row. They add pages when the list is scrolled to its end and
 * show the no-data view only for a successful empty result. Rows is also the page source for
 * PageDataSerializableTest.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The paged list and grid as screens use them, on a screen that serves numbered rows. */
public class ListViewHelperTest extends AppTest {

	/** A screen whose rows are "row 0" .. "row total-1"; broken makes every page an error page. */
	public static class Rows extends FragmentActivity implements GridViewListener, PageDataSerializable.LoadMordDataListener {
		/**
		 * Number of rows the screen serves; tests set it before binding or refreshing.
		 */
		public int total = 25;
		public boolean broken;
		/**
		 * Every page number requested, in order, so tests can check that no page is fetched twice.
		 */
		public final List<Integer> asked = new ArrayList<Integer>();
		/**
		 * Every row served so far, in request order. setItemView indexes it by position, so
		 * positions match the view only while each page is served once and in order.
		 */
		private final List<String> shown = new ArrayList<String>();

		public PageData getPageData(int pageSize, int pageNum) {
			asked.add(pageNum);
			PageData<String> page = new PageData<String>();
			// Page N of size S holds rows (N-1)*S to min(total, N*S)-1; for example size 10, page
			// 3, total 25 gives rows 20 to 24. A broken page is empty, flagged isError and reports
			// 0 records.
			page.isError = broken;
			for (int i = (pageNum - 1) * pageSize; !broken && i < Math.min(total, pageNum * pageSize); i++)
				page.getList().add("row " + i);
			page.setRecordCount(broken ? 0 : total);
			// Pages and item views may be produced on different threads, so shown is guarded on
			// both sides.
			synchronized (shown) {
				shown.addAll(page.getList());
			}
			return page;
		}

		/**
		 * Delegates, so that loads by PageDataSerializable are counted in asked like the helper's
		 * own.
		 */
		public PageData loadMordData(int pageSize, int pageNum) {
			return getPageData(pageSize, pageNum);
		}

		public void setItemView(View convertView, int position) {
			synchronized (shown) {
				((TextView) convertView).setText(shown.get(position));
			}
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	@Test
	public void aListShowsPage1AndLoadsTheNextPagesAtItsEnd() {
		Rows screen = Robolectric.buildActivity(Rows.class).setup().get();
		ListView list = new ListView(screen);
		screen.setContentView(list);
		ListViewHelper helper = new ListViewHelper(screen, android.R.layout.simple_list_item_1, list, screen);
		helper.setPageSize(10);
		// Page 1 loads asynchronously, so the test waits for the first child before reading it.
		helper.bindData();
		waitFor(() -> list.getChildCount() > 0);
		assertEquals("row 0", ((TextView) list.getChildAt(0)).getText());
		assertEquals(10, helper.getPageData().getList().size());

		// Selecting the last row triggers the next page, and each round waits for the list to
		// grow; 25 rows at 10 per page take pages 2 and 3.
		while (helper.getPageData().getList().size() < 25) {
			list.setSelection(list.getCount() - 1);
			int had = helper.getPageData().getList().size();
			waitFor(() -> helper.getPageData().getList().size() > had);
		}
		list.setSelection(list.getCount() - 1);
		waitFor(() -> "row 24".equals(((TextView) list.getChildAt(list.getChildCount() - 1)).getText()));
		// Three pages, each requested once.
		assertEquals(Arrays.asList(1, 2, 3), screen.asked);
	}

	@Test
	public void anEmptyListShowsNoDataButAFailedOneDoesNot() {
		Rows screen = Robolectric.buildActivity(Rows.class).setup().get();
		ListView list = new ListView(screen);
		screen.setContentView(list);
		ListViewHelper helper = new ListViewHelper(screen, android.R.layout.simple_list_item_1, list, screen);
		screen.total = 0;
		helper.bindData();
		// An empty successful page shows the no-data text as a single footer.
		waitFor(() -> list.getFooterViewsCount() == 1);
		assertTrue(texts(list).contains(screen.getString(R.string.core_lists_no_data)));

		screen.broken = true;
		helper.refreshData();
		// After the failed refresh the footer is removed and the list stays empty, so a failure is
		// not shown as no data.
		waitFor(() -> screen.asked.size() == 2 && list.getFooterViewsCount() == 0);
		assertEquals(0, list.getCount());
	}

	@Test
	public void anEmptyGridIsReplacedByNoDataInItsContainer() {
		Rows screen = Robolectric.buildActivity(Rows.class).setup().get();
		FrameLayout box = new FrameLayout(screen);
		GridView grid = new GridView(screen);
		box.addView(grid);
		screen.setContentView(box);
		GridViewHelper helper = new GridViewHelper(screen, android.R.layout.simple_list_item_1, grid, screen);
		// With setShowNoData the grid itself is hidden and the no-data text is placed in its
		// parent container.
		helper.setShowNoData(true);
		screen.total = 0;
		helper.bindData();
		waitFor(() -> grid.getVisibility() == View.GONE);
		assertTrue(texts(box).contains(screen.getString(R.string.core_lists_no_data)));

		screen.total = 3;
		// Refreshing with rows brings the grid back with one child per row, and the no-data text
		// leaves the container.
		helper.refresh();
		waitFor(() -> grid.getChildCount() == 3);
		assertEquals(Arrays.asList("row 0", "row 1", "row 2"), texts(box));
	}
}
