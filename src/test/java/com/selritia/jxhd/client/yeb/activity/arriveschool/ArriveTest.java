/*
 * Checks a parent's pick-up week against the swipe rows stored for user 3001. The test computes
 * today and yesterday, opens the attendance hub and follows two activity starts from the student
 * entry. It then compares the times, labels and pick-up names on the week screen with the store.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.attendance.OldAttendanceActivity;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.List;

import org.junit.Test;

/** Pick-up: a parent's week, from the attendance hub. */
public class ArriveTest extends AppTest {

	@Test
	public void aParentSeesTheWeeksPickUps() throws Exception {
		String today = Tools.getLocalDate(), yesterday = Tools.getSpecifiedDayBefore(today, "yyyy-MM-dd", 1);
		List<JSONObject> swipes = server.store.where("swipe", r -> r.getIntValue("UserId") == 3001);
		login("13900000001", "parent1");
		Activity hub = open(OldAttendanceActivity.class, null);
		hub.findViewById(R.id.rl_student).performClick();
		// The student entry leads through an intermediate screen; the second started activity must
		// be the week view.
		Activity week = next(next(hub));
		assertTrue(week instanceof ArriveParentActivity);
		ListView days = (ListView) week.findViewById(R.id.listview);
		waitFor(() -> days.getChildCount() >= 2);
		// substring(11) skips the ten-character yyyy-MM-dd date and its separator, leaving only
		// the time.
		JSONObject in = swipes.stream().filter(r -> r.getString("SwingCardTime").startsWith(today)).findFirst().get();
		assertEquals(in.getString("SwingCardTime").substring(11), texts(week.findViewById(R.id.txt_in_time)).get(0));
		assertEquals("接送人:" + in.getString("PickUpUserName"), texts(week.findViewById(R.id.txt_in_name)).get(0));
		List<String> yesterdays = texts(days.getChildAt(1));
		assertEquals(yesterday, yesterdays.get(0));
		// Each of yesterday's swipes must show in the second row, labelled by InOutType: 1 takes
		// the first label, any other value the second.
		for (JSONObject r : swipes) {
			if (r.getString("SwingCardTime").startsWith(yesterday)) {
				assertTrue(yesterdays.contains((r.getIntValue("InOutType") == 1 ? "进校时间:" : "离校时间:") + r.getString("SwingCardTime").substring(11)));
			}
		}
	}
}
