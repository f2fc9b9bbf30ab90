/*
 * Checks the picture book catalog and reader as a parent, against the stored book rows.
 * tapTheLittleBear signs in, waits for the catalog grid and taps its first book. It gives back the
 * catalog, so each test takes the started reader either with next or from the started intent.
 * Reader text is matched through texts on the window's decor view.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Picture books: a catalog's books and a book's pages. */
public class PictureBookTest extends AppTest {

	@Test
	public void aPictureBookOpensAtItsFirstPage() throws Exception {
		// The stored row of the first book; its play count is read again after the reader opens.
		JSONObject book = server.store.find("pbBook", "resourcesId", 12001);
		int plays = book.getIntValue("playCount");
		PictureDetailActivity detail = next(tapTheLittleBear());
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("Little bear wakes up hungry."));
		// The page counter shows page 1 of 4.
		assertTrue(texts(screen).contains("1/4"));
		// Opening the book adds exactly one play to the stored row.
		assertEquals(plays + 1, book.getIntValue("playCount"));
	}

	@Test
	public void aBookOpenOnItsTabsIsShownAgainAfterTheScreenIsRecreated() throws Exception {
		// The reader is built from the started intent through a controller so it can be recreated.
		ActivityController<PictureDetailActivity> detail = Robolectric.buildActivity(PictureDetailActivity.class,
				shadowOf(tapTheLittleBear()).getNextStartedActivity()).setup();
		waitFor(() -> texts(detail.get().getWindow().getDecorView()).contains("Little bear wakes up hungry."));
		detail.get().findViewById(R.id.radioButton1).performClick();
		detail.get().findViewById(R.id.radioButton2).performClick();
		// The second tab shows the book's description text.
		waitFor(() -> texts(detail.get().getWindow().getDecorView()).contains("Little bear is hungry and goes out to find honey."));

		// After recreation the reader shows the first page text again.
		detail.recreate();
		View screen = detail.get().getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("Little bear wakes up hungry."));
	}

	/** Signs in as a parent and taps the catalog's first book; gives the catalog screen. */
	private static PictureAreaActivity tapTheLittleBear() throws Exception {
		login("13900000001", "parent1");
		PictureAreaActivity area = open(PictureAreaActivity.class, null);
		GridView books = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		waitFor(() -> texts(books).contains("The little bear"));
		// Taps the first book, the one whose title was waited for.
		books.performItemClick(books.getChildAt(0), 0, 0);
		return area;
	}

	@Test
	public void eachCatalogTabShowsItsOwnBooks() throws Exception {
		login("13900000001", "parent1");
		PictureAreaActivity area = open(PictureAreaActivity.class, null);
		GridView books = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		waitFor(() -> texts(books).contains("The little bear"));
		ViewGroup tabs = (ViewGroup) area.findViewById(R.id.horizontal_menu_bar);
		// Exactly two catalog tabs, in this order.
		assertEquals(java.util.Arrays.asList("Animals", "Family"), texts(tabs));
		tabs.getChildAt(1).performClick();
		// The grid is looked up again after the tab change.
		GridView family = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		// The second tab's books replace the first tab's.
		waitFor(() -> texts(family).contains("Grandma's garden") && !texts(family).contains("The little bear"));
	}
}
