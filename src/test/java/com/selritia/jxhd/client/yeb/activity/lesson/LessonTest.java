/*
 * Checks that the teacher's lesson list shows today's courses in slot order. The expected names
 * are built from the store's curriculum rows for user 1001 and today's Calendar weekday.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;

/** Lessons: a teacher's lessons of a day. */
public class LessonTest extends AppTest {

	@Test
	public void aTeacherSeesTodaysLessons() throws Exception {
		login("13800000001", "teacher1");
		Activity screen = open(LessonTimeListActivity.class, null);
		ListView lv = (ListView) screen.findViewById(R.id.lesson_lt_lv);
		List<JSONObject> today = server.store.where("curriculum", r -> r.getIntValue("UserId") == 1001
				&& r.getIntValue("DayOfWeek") == Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
		today.sort(Comparator.comparing(r -> r.getIntValue("LessonTimeNo")));
		List<String> names = new ArrayList<String>();
		for (JSONObject r : today) {
			names.add(r.getString("CourseName"));
		}
		// The test waits for the adapter and for at least as many drawn rows as expected. On a day
		// without lessons, both lists are empty and equal.
		waitFor(() -> lv.getAdapter() != null && lv.getChildCount() >= today.size());
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < today.size(); i++) {
			// Text 1 of each row is the course name.
			shown.add(texts(lv.getChildAt(i)).get(1));
		}
		assertEquals(names, shown);
	}
}
