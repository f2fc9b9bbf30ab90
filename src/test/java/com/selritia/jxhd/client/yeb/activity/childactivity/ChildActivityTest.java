/*
 * Checks that each of the seven weekday pages of the child-activity screen lists class 101's
 * curriculum for that day in lesson order. The expected rows are read straight from the server
 * store. The pages come from the screen's private listViews field, and each page's rows are built
 * from its adapter, so rows that are off screen are checked too.
 */
package com.selritia.jxhd.client.yeb.activity.childactivity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Child activities: the week of a class's activities. */
public class ChildActivityTest extends AppTest {

	@Test
	public void aParentSeesTheClassWeek() throws Exception {
		login("13900000001", "parent1");
		ChildActivityMain screen = open(ChildActivityMain.class, null);
		List<View> pages = ReflectionHelpers.getField(screen, "listViews");
		waitFor(() -> ((ListView) pages.get(6).findViewById(R.id.listview)).getAdapter() != null);
		for (int page = 0; page < 7; page++) {
			// Maps the page to the store's DayOfWeek: pages 0 to 5 give days 2 to 7 and page 6
			// gives day 1, so page 0 is day 2 and the store's day 1 comes last.
			int day = page == 6 ? 1 : page + 2;
			List<JSONObject> rows = server.store.where("curriculum", r -> r.getIntValue("ClassId") == 101
					&& r.getIntValue("DayOfWeek") == day);
			// Sorted by LessonTimeNo to match the order the page shows.
			rows.sort(Comparator.comparing(r -> r.getIntValue("LessonTimeNo")));
			ListView lv = (ListView) pages.get(page).findViewById(R.id.listview);
			ListAdapter adapter = lv.getAdapter();
			List<String> expected = new ArrayList<String>(), shown = new ArrayList<String>();
			for (int i = 0; i < rows.size(); i++) {
				expected.add(rows.get(i).getString("CourseName"));
			}
			for (int i = 0; i < adapter.getCount(); i++) {
				// getView with no recycled view builds each row from the adapter, including rows
				// not laid out on screen.
				shown.add(texts(adapter.getView(i, null, lv)).get(0));
			}
			assertEquals(expected, shown);
		}
	}
}
