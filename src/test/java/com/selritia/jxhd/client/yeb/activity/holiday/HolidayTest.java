/*
 * Covers leave requests, from a parent's application on the calendar to what the teacher and the
 * principal see. The parent picks today, chooses the morning and gives a reason, and the test
 * checks the stored leave row. The teacher's calendar must then mark the day and open the class
 * detail, and the principal's attendance dashboard must list the child as on leave. The finally
 * block removes the row again, so the leave does not stay for other tests. The second test shows
 * that applying is refused without a chosen day and with a day in an earlier month.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.attendance.AttendanceStudentActivity;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.customview.calendar.CalendarView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Leave: a parent applies on the calendar; the teacher's calendar and who is on leave today show it. */
public class HolidayTest extends AppTest {

	@Test
	public void aParentAppliesForLeaveTodayAndTheTeacherAndThePrincipalSeeIt() throws Exception {
		// The same date string is matched against the calendar cells and the stored LeaveDate, so
		// both must use this format.
		String today = Tools.getLocalDate();
		login("13900000001", "parent1");
		HolidayActivity calendar = open(HolidayActivity.class, null);
		GridView days = (GridView) calendar.findViewById(R.id.gridview);
		waitFor(() -> days.getChildCount() > 0);
		// Selecting the day on the calendar is required, since applying without one is refused.
		tap(days, today);
		calendar.findViewById(R.id.btn_apply).performClick();
		Activity form = next(calendar);
		assertTrue(texts(form.getWindow().getDecorView()).contains(today));
		// The morning option is what stores LeaveTime 1.
		form.findViewById(R.id.txt_morning).performClick();
		((EditText) form.findViewById(R.id.edit_content)).setText("Dentist");
		form.findViewById(R.id.btn_send).performClick();
		waitFor(() -> form.isFinishing() && ShadowToast.showedToast("提交成功！"));
		// The rows are captured before any assert, so the finally block can remove them even if an
		// assert fails.
		List<JSONObject> added = server.store.where("leave", r -> r.getIntValue("UserId") == 3001 && today.equals(r.get("LeaveDate")));
		try {
			assertEquals(1, added.size());
			assertEquals("Dentist", added.get(0).getString("Reason"));
			assertEquals(1, added.get(0).getIntValue("LeaveTime"));

			login("13800000001", "teacher1");
			HolidayActivity classCalendar = open(HolidayActivity.class, null);
			GridView classDays = (GridView) classCalendar.findViewById(R.id.gridview);
			// The month shows at once; its leave days are marked once loaded.
			waitFor(() -> ((List<?>) ReflectionHelpers.getField(classCalendar, "leaveDates")).contains(today));
			tap(classDays, today);
			Activity detail = next(classCalendar);
			// For the teacher, tapping a day opens the class's leave detail instead of the
			// application form.
			assertTrue(detail instanceof HolidayTeacherDetaiActivity);
			waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Dentist"));
			assertTrue(texts(detail.getWindow().getDecorView()).contains("Chen Xiaoyu"));

			login("13800000003", "principal");
			Activity dashboard = open(AttendanceStudentActivity.class, null);
			// The leave count is shown only once the dashboard has loaded, so the holiday icon is
			// tapped after it appears.
			waitFor(() -> texts(dashboard.findViewById(R.id.txt_holiday_count)).size() > 0);
			dashboard.findViewById(R.id.img_holiday).performClick();
			Activity onLeave = next(dashboard);
			GridView who = (GridView) onLeave.findViewById(R.id.gridview);
			waitFor(() -> texts(who).contains("Chen Xiaoyu"));
		} finally {
			// The added rows are removed whatever the asserts did, so the store holds no leave
			// from this test.
			server.store.rows("leave").removeAll(added);
		}
	}

	@Test
	public void aParentMustPickTodayOrALaterDayBeforeApplying() throws Exception {
		login("13900000001", "parent1");
		HolidayActivity calendar = open(HolidayActivity.class, null);
		GridView days = (GridView) calendar.findViewById(R.id.gridview);
		waitFor(() -> days.getChildCount() > 0);
		calendar.findViewById(R.id.btn_apply).performClick();
		waitFor(() -> ShadowToast.showedToast("请先在日历上选择请假日期"));
		// The toast record is cleared, so the second wait needs a new refusal and not the first
		// one.
		ShadowToast.reset();
		String shown = ((CalendarView) days.getAdapter()).getShowMonth();
		calendar.findViewById(R.id.btn_prev).performClick();
		// Switching months reloads the adapter, so the wait compares the shown month with the one
		// saved before the tap.
		waitFor(() -> !((CalendarView) days.getAdapter()).getShowMonth().equals(shown));
		// The month's first day cell is in a month before this one, so it is a past day and cannot
		// be used for leave.
		int first = ((CalendarView) days.getAdapter()).getStartPositon();
		days.performItemClick(null, first, first);
		calendar.findViewById(R.id.btn_apply).performClick();
		waitFor(() -> ShadowToast.showedToast("请先在日历上选择请假日期"));
	}

	/** Taps the day's cell on the calendar. */
	private static void tap(GridView days, String date) {
		CalendarView month = (CalendarView) days.getAdapter();
		// The cells are searched through the adapter, so the match uses each cell's date string
		// and not its view.
		for (int i = 0; i < month.getCount(); i++) {
			if (month.getItem(i).equals(date)) {
				days.performItemClick(null, i, i);
				return;
			}
		}
		// The date is not in the shown month, and the error message carries that date.
		throw new AssertionError(date);
	}
}
