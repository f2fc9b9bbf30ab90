/*
 * Checks the picture book screens as a parent. The area screen lists books in a grid under a row
 * of catalog tabs. Tapping a book opens it at page one and raises that book's stored playCount by
 * one. Tapping another tab swaps the grid's books for that catalog's.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import org.junit.Test;

/** Picture books: a catalog's books and a book's pages. */
public class PictureBookTest extends AppTest {

	@Test
	public void aPictureBookOpensAtItsFirstPage() throws Exception {
		login("13900000001", "parent1");
		JSONObject book = server.store.find("pbBook", "resourcesId", 12001);
		// playCount is read before opening, so the check can expect exactly one more play.
		int plays = book.getIntValue("playCount");
		PictureAreaActivity area = open(PictureAreaActivity.class, null);
		GridView books = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		waitFor(() -> texts(books).contains("The little bear"));
		books.performItemClick(books.getChildAt(0), 0, 0);
		PictureDetailActivity detail = next(area);
		View screen = detail.getWindow().getDecorView();
		waitFor(() -> texts(screen).contains("Little bear wakes up hungry."));
		// The page counter shows the first of four pages.
		assertTrue(texts(screen).contains("1/4"));
		assertEquals(plays + 1, book.getIntValue("playCount"));
	}

	@Test
	public void eachCatalogTabShowsItsOwnBooks() throws Exception {
		login("13900000001", "parent1");
		PictureAreaActivity area = open(PictureAreaActivity.class, null);
		GridView books = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		waitFor(() -> texts(books).contains("The little bear"));
		ViewGroup tabs = (ViewGroup) area.findViewById(R.id.horizontal_menu_bar);
		assertEquals(java.util.Arrays.asList("Animals", "Family"), texts(tabs));
		tabs.getChildAt(1).performClick();
		// The grid is looked up again after the tab tap rather than reusing the earlier one.
		GridView family = (GridView) area.findViewById(R.id.vPager).findViewById(R.id.gridview);
		// Requiring the first tab's book to be gone shows the grid replaced its contents rather
		// than adding to them.
		waitFor(() -> texts(family).contains("Grandma's garden") && !texts(family).contains("The little bear"));
	}
}
