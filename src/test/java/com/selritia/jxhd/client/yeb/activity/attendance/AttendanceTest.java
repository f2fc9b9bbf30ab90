/*
 * Checks the principal's attendance dashboards against the store. Expected arrivals come from
 * today's swipe rows with InOutType 1, matched to users of UserType 20. They are compared with the
 * counts, the not-arrived grid and its class filter. The leaving test reads its numbers off the
 * labels and the pie chart's data set, and the staff test uses fixed counts.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The principal's attendance dashboards: today's counts, a class's lists, who is on leave. */
public class AttendanceTest extends AppTest {

	@Test
	public void thePrincipalSeesTodaysCountsAndOpensTheNotArrivedPupilsOfAClass() throws Exception {
		String today = Tools.getLocalDate();
		// User ids that swiped in today; a pupil counts as arrived when their id is in this list,
		// and the rest are expected as not arrived.
		List<Object> arrived = server.store.where("swipe", r -> r.getIntValue("InOutType") == 1
				&& r.getString("SwingCardTime").startsWith(today)).stream().map(r -> r.get("UserId")).collect(Collectors.toList());
		List<JSONObject> pupils = server.store.where("user", r -> r.getIntValue("UserType") == 20);
		long in = pupils.stream().filter(p -> arrived.contains(p.get("UserId"))).count();
		login("13800000003", "principal");
		Activity dashboard = open(AttendanceStudentActivity.class, null);
		waitFor(() -> texts(dashboard.getWindow().getDecorView()).contains("到校人数:" + in));
		assertTrue(texts(dashboard.getWindow().getDecorView()).contains("未到校人数:" + (pupils.size() - in)));

		dashboard.findViewById(R.id.pieChart_arrive).performClick();
		// The chart click starts the next screen asynchronously, so the started intent is awaited
		// before next() takes it.
		waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
		Activity lists = next(dashboard);
		GridView grid = (GridView) lists.findViewById(R.id.gridview);
		// The grid holds one cell per pupil who has not arrived.
		waitFor(() -> grid.getChildCount() == pupils.size() - in);
		lists.findViewById(R.id.txt_img_left).performClick();
		PopupWindow classes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView rows = (ListView) classes.getContentView().findViewById(R.id.listview);
		// The class popup must list three rows; the third is clicked by its position.
		waitFor(() -> rows.getChildCount() == 3);
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		waitFor(() -> texts(lists.findViewById(R.id.txt_class_left)).contains("Rainbow Class") && grid.getChildCount() == 1);
		assertEquals("Wu Tong", texts(grid).get(0));
		// The one pupil left must really have no swipe-in today.
		assertTrue(!arrived.contains(server.store.find("user", "UserName", "Wu Tong").get("UserId")));
	}

	@Test
	public void theLeavingChartSplitsTheArrivedPupilsIntoNotLeftAndLeft() throws Exception {
		login("13800000003", "principal");
		Activity dashboard = open(AttendanceStudentActivity.class, null);
		TextView arrived = (TextView) dashboard.findViewById(R.id.txt_arrive), left = (TextView) dashboard.findViewById(R.id.txt_leave);
		waitFor(() -> left.getText().toString().matches("离校人数:\\d+"));
		// Both labels have five characters before the number, so substring(5) leaves the count to
		// parse.
		int in = Integer.parseInt(arrived.getText().toString().substring(5)), out = Integer.parseInt(left.getText().toString().substring(5));
		PieData leaving = ((PieChart) dashboard.findViewById(R.id.pieChart_leave)).getData();
		// The first slice must equal arrived minus left and the second left; the delta is 0
		// because both hold whole counts as floats.
		assertEquals(in - out, leaving.getDataSet().getYVals().get(0).getVal(), 0);
		assertEquals(out, leaving.getDataSet().getYVals().get(1).getVal(), 0);
	}

	@Test
	public void theStaffDashboardCountsTheStaffAndListsWhoIsOnLeave() throws Exception {
		login("13800000003", "principal");
		Activity dashboard = open(AttendanceTeacherActivity.class, null);
		// Staff counts are fixed numbers matching the store's rows rather than derived from them.
		waitFor(() -> texts(dashboard.getWindow().getDecorView()).contains("到校人数:2"));
		assertTrue(texts(dashboard.getWindow().getDecorView()).contains("未到校人数:1"));
		View badge = dashboard.findViewById(R.id.txt_holiday_count);
		assertEquals("1", texts(badge).get(0));
		dashboard.findViewById(R.id.img_holiday).performClick();
		Activity leave = next(dashboard);
		GridView who = (GridView) leave.findViewById(R.id.gridview);
		waitFor(() -> who.getChildCount() == 1);
		assertEquals("Wang Qiang", texts(who).get(0));
	}
}
