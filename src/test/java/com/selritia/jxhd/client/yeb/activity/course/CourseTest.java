/*
 * Exercises the course-plan screens as teacher1: the month calendar and its marks, a day's lesson
 * list with drag reordering and courseware picking, the courseware library, the detail page, and
 * the player with its TV hand-off. Tests compare the screens against the coursePlan, courseware
 * and coursePlay rows of the server store, mostly for the Monday of the current week. Helpers at
 * the end build the expected lesson order from the store, drag rows with synthetic touch events,
 * and find calendar cells by their CalendarDay tag.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;

import java.sql.Date;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Course plans: the month, a day's lessons, the courseware library and playing a lesson. */
public class CourseTest extends AppTest {
	/**
	 * Monday of the current week, which can fall in the previous month; for example, when today is
	 * Wednesday the 2nd, Monday is the last day of the month before.
	 */
	static final LocalDate MONDAY = LocalDate.now().with(DayOfWeek.MONDAY);

	@Test
	public void aTeacherSeesTheClassDaysOfTheMonthMarkedFromTheServer() throws Exception {
		login("13800000001", "teacher1");
		CourseActivity month = open(CourseActivity.class, null);
		View calendar = month.findViewById(R.id.calendarView);
		// Steps the calendar back a month when Monday lies in the previous month, so Monday's
		// cells are on screen.
		if (!YearMonth.from(MONDAY).equals(YearMonth.now())) {
			month.findViewById(R.id.iv_previous).performClick();
		}
		int green = month.getResources().getColor(R.color.calendarview_green);
		int grey = month.getResources().getColor(R.color.calendarview_grey);
		waitFor(() -> mark(calendar, MONDAY) == green);
		YearMonth shown = YearMonth.from(MONDAY);
		// For every day of that month the mark is green when class 101 has a plan, grey when only
		// other classes do, and 0 when the day is unmarked.
		for (int d = 1; d <= shown.lengthOfMonth(); d++) {
			String date = shown.atDay(d).toString();
			boolean mine = !server.store.where("coursePlan", r -> date.equals(r.get("Date")) && r.getIntValue("ClassId") == 101).isEmpty();
			boolean other = !server.store.where("coursePlan", r -> date.equals(r.get("Date"))).isEmpty();
			assertEquals(date, mine ? green : other ? grey : 0, mark(calendar, shown.atDay(d)));
		}
		// Index 3 of getCompoundDrawables is the bottom drawable.
		assertNotNull("played on Monday: checked in", cell(calendar, MONDAY).getCompoundDrawables()[3]);
		TextView courseware = (TextView) month.findViewById(R.id.tv_time_total);
		// The total shows the number of courseware rows.
		waitFor(() -> courseware.getText().toString().equals(String.valueOf(server.store.rows("courseware").size())));

		// A marked day starts a screen with DATE set to Monday; Tuesday has no plan, so nothing
		// starts and a toast says so.
		cell(calendar, MONDAY).performClick();
		assertEquals(MONDAY.toString(), shadowOf(month).getNextStartedActivity().getStringExtra("DATE"));
		cell(calendar, MONDAY.plusDays(1)).performClick();
		assertNull(shadowOf(month).getNextStartedActivity());
		assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("No class on this day"));
	}

	@Test
	public void aTeacherDragsLessonsOfADayDownAndUpAndTheOrderHoldsOnReopening() throws Exception {
		login("13800000001", "teacher1");
		// before holds Monday's lessons in OrderBy order, say A, B, C.
		List<String> before = lessons(MONDAY);
		CourseWeekActivity week = openWeek(MONDAY);
		ListView list = (ListView) week.findViewById(R.id.dslvList);
		waitFor(() -> list.getChildCount() == before.size());
		// The write button shows the drag handles.
		tap(week.findViewById(R.id.iv_topbar_write));
		waitFor(() -> list.getChildAt(0).findViewById(R.id.iv_pick).getVisibility() == View.VISIBLE);
		// Dragging row 0 onto row 1 gives B, A, C, and dragging row 2 to the top then gives C, B,
		// A, which the save must store and a reopened screen must show.
		drag(list, 0, 1);
		waitFor(() -> before.get(1).equals(texts(list.getChildAt(0)).get(1)));
		drag(list, 2, 0);
		waitFor(() -> before.get(2).equals(texts(list.getChildAt(0)).get(1)));
		tap(week.findViewById(R.id.iv_topbar_submit));
		List<String> after = Arrays.asList(before.get(2), before.get(1), before.get(0));
		waitFor(() -> after.equals(lessons(MONDAY)));

		CourseWeekActivity again = openWeek(MONDAY);
		ListView reopened = (ListView) again.findViewById(R.id.dslvList);
		waitFor(() -> reopened.getChildCount() == after.size());
		for (int i = 0; i < after.size(); i++) {
			assertEquals(after.get(i), texts(reopened.getChildAt(i)).get(1));
		}
	}

	@Test
	public void aTeacherPicksCoursewareByDomainForALessonOfTheWeek() throws Exception {
		login("13800000001", "teacher1");
		LocalDate wednesday = MONDAY.plusDays(2);
		CourseWeekActivity week = openWeek(wednesday);
		ListView list = (ListView) week.findViewById(R.id.dslvList);
		waitFor(() -> list.getChildCount() == lessons(wednesday).size());
		tap(week.findViewById(R.id.iv_topbar_write));
		waitFor(() -> list.getChildAt(1).findViewById(R.id.iv_pick).getVisibility() == View.VISIBLE);
		list.getChildAt(1).findViewById(R.id.iv_pick).performClick();
		// Peeked so the request intent can be handed back together with the library's result.
		Intent asked = shadowOf(week).peekNextStartedActivityForResult().intent;
		CourseNewLibraryActivity library = next(week);
		ViewGroup domains = (ViewGroup) library.findViewById(R.id.id_all_course_type);
		waitFor(() -> texts(domains).contains("Health"));
		domains.getChildAt(texts(domains).indexOf("Health")).performClick();
		GridView grid = (GridView) library.findViewById(R.id.gridview);
		List<JSONObject> health = server.store.where("courseware", "CatalogId", 13001);
		// The grid holds exactly the courseware of catalog 13001.
		waitFor(() -> grid.getChildCount() == health.size());
		JSONObject song = server.store.find("courseware", "Name", "Morning exercise song");
		// Each grid cell yields two texts, so halving the name's text index gives its cell; for
		// example, text 4 is cell 2.
		int at = texts(grid).indexOf("Morning exercise song") / 2;
		grid.performItemClick(grid.getChildAt(at), at, at);
		waitFor(() -> grid.getChildAt(at).findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
		tap(library.findViewById(R.id.iv_topbar_submit));
		assertEquals(Activity.RESULT_OK, shadowOf(library).getResultCode());
		// The result is handed over by hand, and the row then names the song; saving stores its id
		// as VideoId and its name as Content of the second plan.
		shadowOf(week).receiveResult(asked, Activity.RESULT_OK, shadowOf(library).getResultIntent());
		waitFor(() -> texts(list.getChildAt(1)).contains("Morning exercise song"));
		tap(week.findViewById(R.id.iv_topbar_submit));
		waitFor(() -> plans(wednesday).get(1).getLongValue("VideoId") == song.getLongValue("CoursewareId"));
		assertEquals("Morning exercise song", plans(wednesday).get(1).getString("Content"));
	}

	@Test
	public void aTeacherOpensCoursewareFromTheLibraryAndPlaysIt() throws Exception {
		login("13800000001", "teacher1");
		CourseNewLibraryActivity library = open(CourseNewLibraryActivity.class, null);
		GridView grid = (GridView) library.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() > 0);
		// The header counts all courseware rows.
		assertEquals("课件库(" + server.store.rows("courseware").size() + "个)",
				((TextView) library.findViewById(R.id.tv_pathName)).getText().toString());
		JSONObject ware = server.store.find("courseware", "Name", texts(grid.getChildAt(0)).get(0));
		int plays = ware.getIntValue("PlayCount");
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		CourseDetailedActivity detail = next(library);
		waitFor(() -> ((ViewGroup) detail.findViewById(R.id.id_all_course_type)).getChildCount() > 0);
		List<String> shown = texts(detail.getWindow().getDecorView());
		// Before playing, the detail page shows every comma-separated tag, the content and the
		// play count.
		assertTrue(shown.containsAll(java.util.Arrays.asList(ware.getString("Tags").split(","))));
		assertTrue(shown.contains(ware.getString("Content")));
		assertTrue(shown.contains(String.valueOf(plays)));

		detail.findViewById(R.id.img_play).performClick();
		waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
		CourseVedioPlayActivity player = next(detail);
		// The player's VideoView is found by a depth-first search, and it must have been given the
		// stored VideoUrl and started.
		ShadowVideoView video = shadowOf((VideoView) find(player.getWindow().getDecorView(), v -> v instanceof VideoView));
		assertEquals(ware.getString("VideoUrl"), video.getVideoURIString());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		// Playing raises the stored play count by one and records a coursePlay row for class 101
		// dated today.
		waitFor(() -> ware.getIntValue("PlayCount") == plays + 1);
		assertFalse(server.store.where("coursePlay", r -> r.getIntValue("ClassId") == 101
				&& ware.get("CoursewareId").equals(r.get("CoursewareId")) && r.getString("PlayTime").startsWith(LocalDate.now().toString())).isEmpty());
	}

	@Test
	public void thePlayerHandsTheVideoToTheDlnaAppOrOffersToInstallIt() throws Exception {
		login("13800000001", "teacher1");
		Bundle extras = new Bundle();
		extras.putString("playURL", "http://127.0.0.1/lesson.mp4");
		CourseVedioPlayActivity player = open(CourseVedioPlayActivity.class, extras);
		// The push button is found by its label.
		View push = find(player.getWindow().getDecorView(), v -> v instanceof TextView && "推送到电视".equals(((TextView) v).getText().toString()));
		push.performClick();
		// Without the package installed, a dialog offers to install the component and no screen
		// starts.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("《yebdlna》组件安装"));
		assertNull(shadowOf(player).getNextStartedActivity());

		// Once a package is registered, the same tap starts an intent with the DevicesActivity
		// action, carrying playURL.
		PackageInfo dlna = new PackageInfo();
		dlna.packageName = "com.example.dlna";
		dlna.versionCode = 2;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(dlna);
		push.performClick();
		Intent started = shadowOf(player).getNextStartedActivity();
		assertEquals("com.selritia.yeb.client.activity.DevicesActivity", started.getAction());
		assertEquals("http://127.0.0.1/lesson.mp4", started.getStringExtra("playURL"));
	}

	@Test
	public void anEmptyDayShowsNoLessonsAndTheLibraryAsksForAChoice() throws Exception {
		login("13800000001", "teacher1");
		CourseWeekActivity week = openWeek(MONDAY);
		ListView list = (ListView) week.findViewById(R.id.dslvList);
		waitFor(() -> list.getChildCount() > 0);
		LocalDate free = MONDAY.plusDays(1);
		// Tuesday has no plans, so picking its cell empties the list.
		assertTrue(plans(free).isEmpty());
		cell(week.findViewById(R.id.calendarView), free).performClick();
		waitFor(() -> list.getAdapter().getCount() == 0);

		Bundle pick = new Bundle();
		pick.putBoolean("isShowSelect", true);
		pick.putString("date", YearMonth.now().toString());
		// Opened in select mode; submitting with nothing chosen gives a toast and leaves the
		// screen open.
		CourseNewLibraryActivity library = open(CourseNewLibraryActivity.class, pick);
		GridView grid = (GridView) library.findViewById(R.id.gridview);
		waitFor(() -> grid.getChildCount() > 0);
		tap(library.findViewById(R.id.iv_topbar_submit));
		assertEquals("请选择需要添加的课程~", ShadowToast.getTextOfLatestToast());
		assertFalse(library.isFinishing());
	}

	@Test
	public void playingCoursewareTheServerDoesNotKnowSaysSo() throws Exception {
		login("13800000001", "teacher1");
		Bundle extras = new Bundle();
		extras.putString("videoID", "13021");
		// Id 13021 loads its tags, which shows the screen works; the unknown id then gives an
		// incomplete-info toast, hides the preview, shows no tags, and play refuses with a toast
		// without starting a screen.
		CourseDetailedActivity known = open(CourseDetailedActivity.class, extras);
		waitFor(() -> ((ViewGroup) known.findViewById(R.id.id_all_course_type)).getChildCount() > 0);
		extras.putString("videoID", "99999");
		CourseDetailedActivity detail = open(CourseDetailedActivity.class, extras);
		waitFor(() -> ShadowToast.showedToast("课件信息不完整"));
		assertEquals(View.GONE, detail.findViewById(R.id.flayout_show).getVisibility());
		assertEquals(0, ((ViewGroup) detail.findViewById(R.id.id_all_course_type)).getChildCount());
		detail.findViewById(R.id.img_play).performClick();
		waitFor(() -> ShadowToast.showedToast("播放视频连接为空~"));
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/** Taps a top-bar button, which ignores a tap within 1.5 s of the last one. */
	private static void tap(View button) throws InterruptedException {
		// 1600 ms clears the 1.5 s window with 100 ms to spare.
		Thread.sleep(1600);
		button.performClick();
	}

	private static CourseWeekActivity openWeek(LocalDate day) {
		Bundle extras = new Bundle();
		extras.putString("DATE", day.toString());
		return open(CourseWeekActivity.class, extras);
	}

	/** The class's lessons of day as the server holds them between requests (a save replaces them all). */
	private static List<JSONObject> plans(LocalDate day) {
		// Reads while holding the store's monitor, and returns the rows in ascending OrderBy.
		synchronized (server.store) {
			List<JSONObject> rows = server.store.where("coursePlan", r -> r.getIntValue("ClassId") == 101 && day.toString().equals(r.get("Date")));
			rows.sort((a, b) -> a.getIntValue("OrderBy") - b.getIntValue("OrderBy"));
			return rows;
		}
	}

	private static List<String> lessons(LocalDate day) {
		List<String> names = new ArrayList<String>();
		for (JSONObject p : plans(day)) {
			names.add(p.getString("LessonName"));
		}
		return names;
	}

	/** Presses row from and lets it go over row to. */
	private static void drag(ListView list, int from, int to) {
		View a = list.getChildAt(from), b = list.getChildAt(to);
		// Touches the horizontal middle and moves between vertical centres; for example, rows 100
		// px tall at tops 0 and 100 give y values of 50, 100, 150 and 150.
		float x = a.getWidth() / 2f, y0 = a.getTop() + a.getHeight() / 2f, y1 = b.getTop() + b.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { y0, (y0 + y1) / 2, y1, y1 };
		for (int i = 0; i < actions.length; i++) {
			// All events share the down time t and are spaced 50 ms apart.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, ys[i], 0));
		}
	}

	private static TextView cell(View calendar, LocalDate day) {
		// Calendar cells are tagged with a CalendarDay, and the LocalDate goes through
		// java.sql.Date to build one.
		return (TextView) find(calendar, v -> CalendarDay.from(Date.valueOf(day)).equals(v.getTag()));
	}

	/** The colour of the patch the day is marked with, 0 when it is not marked. */
	private static int mark(View calendar, LocalDate day) {
		Drawable patch = cell(calendar, day).getBackground();
		// A GradientDrawable patch yields its default colour, and any other background counts as
		// unmarked.
		return patch instanceof GradientDrawable ? ((GradientDrawable) patch).getColor().getDefaultColor() : 0;
	}

	private static View find(View v, java.util.function.Predicate<View> which) {
		// Searches depth-first, testing each parent before its children, and returns the first
		// match or null.
		if (which.test(v)) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), which);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
