/*
 * Drives the growth-file screens end to end against the test server from AppTest, checking both
 * the views and the rows in server.store. Each test signs in with login, opens a screen through
 * open or the child helper, and waits with waitFor for asynchronous loads before checking toasts
 * and stored rows. A screen started from another is picked up with next, and results are handed
 * back by hand with receiveResult. The assertions rely on fixed seed data: the user ids, item ids
 * and names already in the store.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.BrokenLineChartView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Growth file: rating a child's week, height and weight, the remark items manager, the dashboards. */
public class GrowthTest extends AppTest {

	/**
	 * The ISO date of this week's Monday in yyyy-MM-dd form, fixed once when the class loads;
	 * remark and message rows are matched against it through their week field.
	 */
	private static final String WEEK = LocalDate.now().with(DayOfWeek.MONDAY).toString();

	@Test
	public void aTeacherRatesAChildAndTheParentSeesTheWeeksFile() throws Exception {
		// Index 1 of teacher1's class list is the child stored as user 3003, whose rows the checks
		// below read.
		Activity file = child("13800000001", "teacher1", 1);
		waitFor(() -> texts(file.getWindow().getDecorView()).containsAll(Arrays.asList("Zhou Le", "Meals")));
		// One row view per remark item; row 0 is checked as item 13501 below, and row 5 is the one
		// given the template message.
		ViewGroup items = (ViewGroup) file.findViewById(R.id.ll_school_comment);
		((RatingBar) items.getChildAt(0).findViewById(R.id.ratingbar_item)).setRating(1);
		((EditText) items.getChildAt(0).findViewById(R.id.edit_content)).setText("Left the carrots");
		View last = items.getChildAt(5);
		Thread.sleep(1600);
		// The template icon on the last row opens the remark template list for a result.
		last.findViewById(R.id.iv_pingyuku).performClick();
		Activity templates = next(file);
		ListView list = (ListView) templates.findViewById(R.id.listview);
		// Before any search the template list holds five entries.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		((EditText) templates.findViewById(R.id.et_serchContact)).setText("singing");
		// A search with no match shows the empty notice.
		assertEquals(View.VISIBLE, templates.findViewById(R.id.ll_search_not_data).getVisibility());
		((EditText) templates.findViewById(R.id.et_serchContact)).setText("nap");
		// The search narrows the adapter to one template; the row view is waited for separately
		// because the list lays it out later.
		assertEquals(1, list.getAdapter().getCount());
		waitFor(() -> list.getChildCount() == 1);
		list.getChildAt(0).performClick();
		// Hands the template screen's result to the file screen, which puts the chosen text into
		// the last row's message field.
		shadowOf(file).receiveResult(shadowOf(file).getNextStartedActivityForResult().intent, shadowOf(templates).getResultCode(),
				shadowOf(templates).getResultIntent());
		assertEquals("Fell asleep quickly and rested well.", ((EditText) last.findViewById(R.id.edit_liuyan)).getText().toString());
		Thread.sleep(1600);
		last.findViewById(R.id.rl_submit).performClick();
		// The stored rows are checked only after the submit success toast.
		waitFor(() -> ShadowToast.showedToast("提交点评成功！"));
		JSONObject meals = remark(3003, 13501);
		assertEquals(1, meals.getIntValue("rating"));
		// The remark text reaches the store URL-encoded in UTF-8, so the expected value is the
		// encoded form of the typed text.
		assertEquals(URLEncoder.encode("Left the carrots", "utf-8"), meals.getString("remark"));
		assertEquals(2, remark(3003, 13502).getIntValue("rating"));
		assertEquals(URLEncoder.encode("Fell asleep quickly and rested well.", "utf-8"), server.store.where("growthMessage",
				r -> r.getIntValue("userId") == 3003 && WEEK.equals(r.getString("week"))).get(0).getString("message"));

		// The same child's parent now opens the week in read-only form.
		login("13900000003", "parent3");
		Activity parent = open(PersonStatisticsActivity.class, null);
		ViewGroup seen = (ViewGroup) parent.findViewById(R.id.ll_school_comment);
		waitFor(() -> texts(seen).contains("Left the carrots"));
		List<String> shown = texts(seen);
		// The label that follows each item name must match the stored rating; the whole list is
		// printed if it fails.
		assertEquals(shown.toString(), "加油哦", shown.get(shown.indexOf("Meals") + 1));
		assertEquals("有进步", shown.get(shown.indexOf("Nap") + 1));
		assertTrue(shown.contains("Fell asleep quickly and rested well."));
		// The stars are carried over too: one star on the first row.
		assertEquals(1f, ((RatingBar) seen.getChildAt(0).findViewById(R.id.ratingbar_item_p)).getRating(), 0);
		waitFor(() -> texts(parent.getWindow().getDecorView()).contains("Zhou Le"));
		// No Submit text appears anywhere on the parent's screen.
		assertFalse(texts(parent.getWindow().getDecorView()).contains("Submit"));
		parent.findViewById(R.id.iv_arrow_right).performClick();
		// From the current week the forward arrow is refused with a toast instead of moving.
		waitFor(() -> ShadowToast.showedToast("不能选择未来时间!"));
		parent.findViewById(R.id.iv_arrow_left).performClick();
		// The previous week holds no remark for this child, so the pending label replaces the
		// rating labels.
		waitFor(() -> texts(seen).contains("待点评") && !texts(seen).contains("加油哦"));
		parent.findViewById(R.id.tv_shengzhangguancha).performClick();
		waitFor(() -> parent.findViewById(R.id.iv_shengao_edit) != null);
		// On the curve page the height edit icon exists but stays invisible for a parent.
		assertEquals(View.INVISIBLE, parent.findViewById(R.id.iv_shengao_edit).getVisibility());
	}

	@Test
	public void aHeightAndWeightEnteredShowOnTheChildsCurve() throws Exception {
		// Index 1 of teacher2's class list is user 3004.
		Activity file = child("13800000002", "teacher2", 1);
		file.findViewById(R.id.tv_shengzhangguancha).performClick();
		waitFor(() -> file.findViewById(R.id.tv_shengao_value) != null);
		TextView height = (TextView) file.findViewById(R.id.tv_shengao_value);
		// The stored height before any edit is shown as 108.0.
		waitFor(() -> "108.0".equals(height.getText().toString()));
		// Opening the curve carries the last height and weight into this month.
		waitFor(() -> today(3004) != null && today(3004).getDoubleValue("weight") > 0);
		// enter taps the icon, fills the pop-up and confirms.
		enter(file, R.id.iv_shengao_edit, "112.4");
		waitFor(() -> "修改身高成功！".equals(ShadowToast.getTextOfLatestToast()) && "112.4".equals(height.getText().toString()));
		enter(file, R.id.iv_tizhong_edit, "19.6");
		TextView weight = (TextView) file.findViewById(R.id.tv_tizhong_value);
		waitFor(() -> "修改体重成功！".equals(ShadowToast.getTextOfLatestToast()) && "19.6".equals(weight.getText().toString()));
		// Today's measurement row holds the typed values exactly.
		JSONObject today = today(3004);
		assertEquals(112.4, today.getDoubleValue("height"), 0);
		assertEquals(19.6, today.getDoubleValue("weight"), 0);

		// A fresh screen loads the curve again from the store instead of reusing the edited one.
		Activity again = child("13800000002", "teacher2", 1);
		again.findViewById(R.id.tv_shengzhangguancha).performClick();
		View heights = again.findViewById(R.id.bc_height), weights = again.findViewById(R.id.bc_weight);
		waitFor(() -> !curve(heights, "values").isEmpty() && !curve(weights, "values").isEmpty());
		// Titles are month numbers followed by 月, so in March the last title is 3月.
		String month = LocalDate.now().getMonthValue() + "月";
		assertEquals(month, last(curve(heights, "titles")));
		// Curve values are rounded to whole numbers: 112.4 gives 112 and 19.6 gives 20, so they
		// are rounded, not cut off.
		assertEquals("112", last(curve(heights, "values")));
		assertEquals("20", last(curve(weights, "values")));
	}

	@Test
	public void aNewRemarkItemAddedShowsInTheManager() throws Exception {
		// manager leaves the items manager open on the principal's dashboard.
		Activity dashboard = manager();
		View manage = dashboard.findViewById(R.id.channel_manage_view);
		// The row count before the add proves that exactly one row is inserted.
		int before = server.store.rows("growthItem").size();
		dashboard.findViewById(R.id.rl_comment_item_add).performClick();
		Intent intent = shadowOf(dashboard).getNextStartedActivity();
		// A controller is used so the add screen can go through pause, stop and destroy once it
		// finishes.
		ActivityController<AddRemarkItemActivity> add = Robolectric.buildActivity(AddRemarkItemActivity.class, intent).setup();
		Thread.sleep(1600);
		add.get().findViewById(R.id.iv_topbar_submit).performClick();
		// An empty name is refused with a toast.
		waitFor(() -> ShadowToast.showedToast("点评项名称不能为空!"));
		((EditText) add.get().findViewById(R.id.et_item_name)).setText("Singing");
		Thread.sleep(1600);
		add.get().findViewById(R.id.iv_topbar_submit).performClick();
		// On success the add screen finishes itself.
		waitFor(() -> add.get().isFinishing());
		assertEquals("添加点评项成功!", ShadowToast.getTextOfLatestToast());
		// Takes the finished add screen through the rest of its lifecycle before the manager is
		// checked.
		add.pause().stop().destroy();
		waitFor(() -> texts(manage).contains("Singing"));
		assertEquals(before + 1, server.store.rows("growthItem").size());
		JSONObject item = server.store.find("growthItem", "name", "Singing");
		// New items are stored at layer 2 under enterprise 1.
		assertEquals(2, item.getIntValue("layer"));
		assertEquals(1, item.getIntValue("enterpriseId"));


		// Hidden by the principal, a fourth item wraps to the second row of the three-column grid.
		dashboard.findViewById(R.id.rl_item_edit).performClick();
		// shown is the grid of displayed items; its first child holds the Meals row.
		ViewGroup shown = (ViewGroup) manage.findViewById(R.id.gl_content);
		// In edit mode the Meals delete badge hides the item.
		row((ViewGroup) shown.getChildAt(0), "Meals").findViewById(R.id.iv_add_item_delete).performClick();
		GridLayout other = (GridLayout) manage.findViewById(R.id.gl_other);
		// A height above zero means the hidden grid has been laid out, so the positions compared
		// below are real.
		waitFor(() -> row(other, "Meals") != null && row(other, "Meals").getHeight() > 0);
		assertEquals(3, other.getColumnCount());
		// Meals sharing the first item's left edge puts it in column 0, and its larger top than
		// Singing puts it on a lower row: index 3 in three columns lands on row 3/3 = 1, column
		// 3%3 = 0.
		assertEquals(row(other, "Hand washing").getLeft(), row(other, "Meals").getLeft());
		assertTrue(row(other, "Meals").getTop() > row(other, "Singing").getTop());
		assertTrue(row(shown, "Meals") == null);
	}

	@Test
	public void aHiddenItemDeletedLeavesTheManagerAndOneAlreadyGoneStays() throws Exception {
		// Two extra hidden items, layer 2 and not system items, are inserted before the dashboard
		// loads.
		for (String name : new String[] { "Puzzles", "Painting" }) {
			JSONObject item = JSONObject.parseObject("{\"enterpriseId\":1,\"layer\":2,\"listorder\":9,\"isSystem\":false}");
			item.put("name", name);
			server.store.insert("growthItem", "id", item);
		}
		Activity dashboard = manager();
		ViewGroup other = (ViewGroup) dashboard.findViewById(R.id.gl_other);
		dashboard.findViewById(R.id.rl_item_edit).performClick();
		row(other, "Puzzles").findViewById(R.id.iv_add_item_delete).performClick();
		// Deleting a hidden item removes it from the grid and from the store.
		waitFor(() -> "删除点评项成功!".equals(ShadowToast.getTextOfLatestToast()) && row(other, "Puzzles") == null);
		assertEquals(null, server.store.find("growthItem", "name", "Puzzles"));

		// Painting is removed from the store directly while the screen still shows it.
		server.store.delete("growthItem", "name", "Painting");
		row(other, "Painting").findViewById(R.id.iv_add_item_delete).performClick();
		// The failed delete shows an error toast and leaves the row in place.
		waitFor(() -> ShadowToast.showedToast("删除点评项失败!"));
		assertTrue(row(other, "Painting") != null);
	}

	@Test
	public void theClassAndSchoolDashboardCountsComeFromTheStoredRemarks() throws Exception {
		login("13800000003", "principal");
		Activity dashboard = open(GrowthFileActivity.class, null);
		ListView list = (ListView) dashboard.findViewById(R.id.listview);
		// This week both children of class 101 are rated; last week only Chen Xiaoyu was.
		waitFor(() -> texts(list).contains("未点评:0人"));
		// From the current week the forward arrow is refused with a toast.
		dashboard.findViewById(R.id.iv_arrow_right).performClick();
		waitFor(() -> ShadowToast.showedToast("不能选择未来时间!"));
		dashboard.findViewById(R.id.iv_arrow_left).performClick();
		waitFor(() -> texts(list).contains("未点评:1人"));
		// The no-data row stays hidden because the list has entries.
		assertEquals(View.GONE, list.findViewById(R.id.rl_nodata_rl).getVisibility());

		dashboard.findViewById(R.id.tv_className_new).performClick();
		// Picking the first entry of the class dialog switches from the class list to the school
		// view.
		AlertDialog classes = (AlertDialog) ShadowDialog.getLatestDialog();
		classes.getListView().performItemClick(null, 0, 0);
		View school = dashboard.findViewById(R.id.sv_school);
		// Last week the school's other three children had no remarks.
		waitFor(() -> school.getVisibility() == View.VISIBLE && texts(school).contains("未点评:3人"));
		// The class list is hidden while the school view shows.
		assertEquals(View.GONE, list.getVisibility());
		// The week label starts with the shown week's Monday as yyyy.MM.dd: the Monday of the week
		// seven days back, with its dashes turned to dots.
		assertEquals(LocalDate.now().minusDays(7).with(DayOfWeek.MONDAY).toString().replace('-', '.'),
				((TextView) dashboard.findViewById(R.id.tv_date_yz)).getText().toString().substring(0, 10));
	}

	@Test
	public void aClosedDashboardStopsListeningForRemarks() throws Exception {
		login("13800000003", "principal");
		// Built through a controller so it can be destroyed.
		ActivityController<GrowthFileActivity> dashboard = Robolectric.buildActivity(GrowthFileActivity.class).setup();
		ListView list = (ListView) dashboard.get().findViewById(R.id.listview);
		waitFor(() -> texts(list).contains("未点评:0人"));
		dashboard.pause().stop().destroy();
		// No receiver still registered may belong to the activity or any of its nested classes,
		// whose names start with the outer class name followed by $.
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertFalse(registered.getBroadcastReceiver().getClass().getName().startsWith(GrowthFileActivity.class.getName()));
		}
	}

	/** Signs in and opens the child at index of the class list on the dashboard, as a tap does. */
	private static Activity child(String account, String password, int index) throws Exception {
		login(account, password);
		Activity dashboard = open(GrowthFileActivity.class, null);
		ListView list = (ListView) dashboard.findViewById(R.id.listview);
		// The adapter must hold a row at the header count plus index, and the tap uses the same
		// offset: with one header and index 1, at least three entries and a tap at position 2.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + index);
		list.performItemClick(null, list.getHeaderViewsCount() + index, 0);
		// Gives the screen the tap started.
		return next(dashboard);
	}

	/** The principal's dashboard with the remark items manager open. */
	private static Activity manager() throws Exception {
		login("13800000003", "principal");
		Activity dashboard = open(GrowthFileActivity.class, null);
		View manage = dashboard.findViewById(R.id.channel_manage_view);
		ViewGroup grades = (ViewGroup) manage.findViewById(R.id.gl_to_grade), shown = (ViewGroup) manage.findViewById(R.id.gl_content);
		// Three grade rows and at least one shown item mean the manager has loaded.
		waitFor(() -> grades.getChildCount() == 3 && shown.getChildCount() > 0);
		Thread.sleep(1600);
		// The top-bar button opens the manager view.
		dashboard.findViewById(R.id.iv_topbar_submit).performClick();
		assertEquals(View.VISIBLE, manage.getVisibility());
		return dashboard;
	}

	/**
	 * The child's row for one item in this week; if none exists, get(0) throws and the test fails.
	 */
	private static JSONObject remark(int child, int item) {
		return server.store.where("growthRemark", r -> r.getIntValue("userId") == child && r.getIntValue("itemId") == item
				&& WEEK.equals(r.getString("week"))).get(0);
	}

	/**
	 * The child's measurement row dated today, or null when there is none.
	 */
	private static JSONObject today(int child) {
		List<JSONObject> rows = server.store.where("growthMeasure", r -> r.getIntValue("userId") == child
				&& LocalDate.now().toString().equals(r.getString("date")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Taps the edit icon, types the value in the pop-up and confirms it. */
	private static void enter(Activity file, int icon, String value) throws Exception {
		file.findViewById(icon).performClick();
		// The value pop-up is the latest one opened in the application.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.et_value)).setText(value);
		popup.getContentView().findViewById(R.id.btn_yes).performClick();
	}

	/** The months ("titles") or values the curve was given to draw. */
	@SuppressWarnings("unchecked")
	private static List<String> curve(View chart, String field) {
		try {
			// Reads the chart's private list field by reflection; a reflection failure becomes an
			// AssertionError, so it shows as a test failure.
			Field f = BrokenLineChartView.class.getDeclaredField(field);
			f.setAccessible(true);
			return (List<String>) f.get(chart);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static String last(List<String> list) {
		// Throws on an empty list; callers wait for a non-empty list first.
		return list.get(list.size() - 1);
	}
}
