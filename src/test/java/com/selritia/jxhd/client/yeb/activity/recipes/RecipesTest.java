/*
 * Tests the recipe screens: the daily and weekly grids, the older weekday editor and the text
 * menu. A test signs in as a principal, teacher or parent, edits through the UI, and reads the
 * dish and carte rows in server.store. loadedGrid and editText find views by walking the window
 * with Screens.find. Days are numbered 1 for Monday to 7 for Sunday, matching the DayOfWeek of
 * stored dishes; the assertions show MealType 2 for lunch and 3 for the snack.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.Screens;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.carte.CarteActivity;
import com.selritia.jxhd.client.yeb.datamodel.recipes.Recipes;
import com.selritia.jxhd.client.yeb.service.BaseService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recipes: the daily and weekly tabs, the older week table and the text menu (carte). */
public class RecipesTest extends AppTest {

	/** Today as the recipe screens count it: 1 = Monday .. 7 = Sunday. */
	private static int today() {
		// Calendar counts Sunday as 1 through Saturday as 7, so subtracting one gives Monday 1 but
		// Sunday 0, which becomes 7; Tuesday gives 3 - 1 = 2.
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return d == 0 ? 7 : d;
	}

	@Test
	public void thePrincipalAddsADishToTodaysLunchAndAParentSeesItDailyAndWeekly() throws Exception {
		login("13800000003", "principal");
		Activity daily = open(NewRecipseDailyActivity.class, null);
		GridView grid = loadedGrid(daily);
		daily.findViewById(R.id.iv_topbar_submit).performClick();
		// After the top-bar tap the grid shows at least six cells; the sixth is a lunch slot, as
		// the stored MealType 2 below confirms.
		waitFor(() -> grid.getChildCount() >= 6);
		grid.getChildAt(5).findViewById(R.id.img).performClick();
		// The latest dialog is the dish editor opened by the cell's image.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_food_name)).setText("Fish soup");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("添加成功"));
		JSONObject dish = server.store.find("dish", "Name", "Fish soup");
		// The dish is saved on today's weekday.
		assertEquals(today(), dish.getIntValue("DayOfWeek"));
		assertEquals(2, dish.getIntValue("MealType"));

		login("13900000001", "parent1");
		GridView parentGrid = loadedGrid(open(NewRecipseDailyActivity.class, null));
		waitFor(() -> texts(parentGrid).contains("Fish soup"));
		GridView weekGrid = loadedGrid(open(NewRecipesWeekActivity.class, null));
		waitFor(() -> weekGrid.getChildCount() > 0);
		// The week grid has seven cells per row and lunch is its second row, so day d is cell 7 +
		// d - 1; on Wednesday that is 7 + 3 - 1 = 9.
		String lunch = texts(weekGrid.getChildAt(7 + today() - 1)).get(0);
		assertTrue(lunch, lunch.contains("Fish soup"));
	}

	@Test
	public void aDishPhotoThePrincipalUploadsShowsInAParentsDailyView() throws Exception {
		login("13800000003", "principal");
		Activity daily = open(NewRecipseDailyActivity.class, null);
		GridView grid = loadedGrid(daily);
		daily.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> grid.getChildCount() >= 9);
		grid.getChildAt(8).findViewById(R.id.img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_add_photo).performClick();
		// The photo source dialog opens above the dish dialog; the camera entry is taken and
		// Screens.takePhoto supplies the picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		Screens.takePhoto(daily);
		((EditText) dialog.findViewById(R.id.edit_food_name)).setText("Pear");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("添加成功"));
		JSONObject dish = server.store.find("dish", "Name", "Pear");
		// The uploaded photo is stored as a URL under the test server's files path.
		assertTrue(dish.getString("Url").startsWith(server.base + "/files/"));

		login("13900000001", "parent1");
		GridView parentGrid = loadedGrid(open(NewRecipseDailyActivity.class, null));
		waitFor(() -> parentGrid.getChildCount() >= 9);
		ImageView photo = (ImageView) parentGrid.getChildAt(8).findViewById(R.id.img);
		assertEquals("Pear", texts(parentGrid.getChildAt(8)).get(0));
		// The photo counts as loaded once the image view holds a bitmap.
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aTeacherChangesTheMenuTextOfAWeekday() throws Exception {
		login("13800000001", "teacher1");
		Activity list = open(CarteActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> texts(lv).contains("星期二"));
		// Row 1 is Tuesday, stored as DayOfWeek 2.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// Peeking keeps the intent queued for next and keeps a copy for receiveResult.
		Intent started = shadowOf(list).peekNextStartedActivity();
		Activity edit = next(list);
		EditText lunch = (EditText) edit.findViewById(R.id.et_lunch);
		// The editor opens with the stored lunch text.
		assertEquals(server.store.find("carte", "DayOfWeek", 2).getString("Lunch"), lunch.getText().toString());
		lunch.setText("Dumplings");
		Screens.submit(edit);
		waitFor(edit::isFinishing);
		assertEquals("Dumplings", server.store.find("carte", "DayOfWeek", 2).getString("Lunch"));
		// Handing RESULT_OK back to the list makes it show the new lunch.
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> texts(lv).contains("中餐:Dumplings"));
	}

	@Test
	public void parentsReadTheMenuTextButCannotEditIt() throws Exception {
		login("13900000001", "parent1");
		Activity list = open(CarteActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> texts(lv).contains("星期二"));
		// For parents the edit arrow is gone, and the tap starts nothing.
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.iv_right_div).getVisibility());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aTeacherRenamesALunchDishAndFillsEmptyLunchAndSnackSlotsInTheOlderWeekdayEditorAndAParentSeesThem() throws Exception {
		login("13800000001", "teacher1");
		Activity editor = open(RecipesDaliyActivity1.class, null);
		// Each day loads on its own thread and the pages are built when Friday's arrives, so the
		// test waits for every day before switching to edit mode, which rebuilds the pages.
		waitFor(() -> !Arrays.asList(MyApp.getInstance_3().recipeIds).contains(null)
				&& !Screens.find(editor.getWindow().getDecorView(), v -> v.getId() == R.id.et_name).isEmpty());
		editor.findViewById(R.id.iv_topbar_submit).performClick();
		// The lunch field showing Rice; its ancestor four levels up holds the day's slot columns.
		EditText rice = editText(editor.getWindow().getDecorView(), "Rice");
		rice.setText("Fried rice");
		// The third slot of each meal is empty: its column's second row is lunch, its third the snack.
		ViewGroup third = (ViewGroup) ((View) rice.getParent().getParent().getParent().getParent()).findViewById(R.id.daily3);
		((EditText) third.getChildAt(1).findViewById(R.id.et_name)).setText("Soup");
		((EditText) third.getChildAt(2).findViewById(R.id.et_name)).setText("Pear");
		// The second top-bar tap saves the edits.
		editor.findViewById(R.id.iv_topbar_submit).performClick();
		// The wait ends once the Pear row exists; the other dishes are then checked too.
		waitFor(() -> server.store.find("dish", "Name", "Pear") != null);
		for (String name : new String[] { "Fried rice", "Soup", "Pear" }) {
			// All three dishes are saved on Tuesday.
			assertEquals(2, server.store.find("dish", "Name", name).getIntValue("DayOfWeek"));
		}
		assertEquals(2, server.store.find("dish", "Name", "Soup").getIntValue("MealType"));
		assertEquals(3, server.store.find("dish", "Name", "Pear").getIntValue("MealType"));

		login("13900000001", "parent1");
		Activity week = open(RecipesWeekActivity.class, null);
		ViewGroup tuesday = (ViewGroup) week.findViewById(R.id.daily2);
		// Tuesday's column has three rows once loaded; row 1 lists lunch in slot order and row 2
		// the snack.
		waitFor(() -> tuesday.getChildCount() == 3);
		assertEquals(Arrays.asList("Fried rice", "Tomato and egg", "Soup"), texts(tuesday.getChildAt(1)));
		assertTrue(texts(tuesday.getChildAt(2)).contains("Pear"));
	}

	@Test
	public void theDailyEditorRefusesADishWithoutNameDeletesADishAndIsHiddenFromParents() throws Exception {
		login("13800000003", "principal");
		Activity daily = open(NewRecipseDailyActivity.class, null);
		loadedGrid(daily);
		// Switches the daily screen to Wednesday.
		daily.findViewById(R.id.tv_day3).performClick();
		JSONObject dish = server.store.where("dish", r -> r.getIntValue("DayOfWeek") == 3 && r.getIntValue("MealType") == 1).get(0);
		// Waits until a grid's first dish is Wednesday's MealType 1 dish, matched by PhotoId, so
		// the grid found is the one for day 3.
		GridView grid = loadedGrid(daily, a -> ((Recipes) a.getItem(0)).PhotoId == dish.getLongValue("PhotoId"));
		daily.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> grid.getChildAt(2) != null);
		grid.getChildAt(2).findViewById(R.id.img).performClick();
		// Confirming an empty cell is refused with a toast asking for a name; cancel then closes
		// the dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ShadowToast.showedToast("...请填写菜名..."));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();
		// Deletes the first dish and confirms.
		grid.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
		waitFor(() -> ((TextView) grid.getChildAt(0).findViewById(R.id.tv_food_name)).getText().length() == 0);
		// The dish row is gone from the store.
		assertNull(server.store.find("dish", "PhotoId", dish.get("PhotoId")));

		login("13900000001", "parent1");
		Activity parent = open(NewRecipseDailyActivity.class, null);
		// Parents get no edit button.
		assertEquals(View.INVISIBLE, parent.findViewById(R.id.iv_topbar_submit).getVisibility());
	}

	@Test
	public void aDayThatFailsToLoadShowsNoDishesAndTriesAgainWhenVisitedAgain() throws Exception {
		login("13800000003", "principal");
		// With the session ended and the stored password changed, loading the recipes fails.
		server.logout(BaseService.stateCode);
		server.store.find("user", "UserId", 1003).put("Password", "elsewhere");
		Activity daily = open(NewRecipseDailyActivity.class, null);
		waitFor(() -> ShadowToast.showedToast("获取食谱失败"));
		ViewPager days = (ViewPager) daily.findViewById(R.id.vPager);
		int today = days.getCurrentItem();
		// Clearing the toasts means the second wait needs a fresh failure toast.
		ShadowToast.reset();
		// Moves to a neighbouring page that exists, page 1 from page 0 and page n - 1 otherwise,
		// then back, which loads the day again.
		days.setCurrentItem(today == 0 ? 1 : today - 1);
		days.setCurrentItem(today);
		waitFor(() -> ShadowToast.showedToast("获取食谱失败"));
	}

	@Test
	public void theDishScreensShowTheirDaysAgainAfterBeingRecreated() throws Exception {
		login("13800000003", "principal");
		// Each dish screen must show a loaded grid again after it is recreated.
		for (Class<? extends Activity> screen : Arrays.asList(NewRecipseDailyActivity.class, JJJRecipseDailyActivity.class)) {
			ActivityController<? extends Activity> dishes = Robolectric.buildActivity(screen).setup();
			loadedGrid(dishes.get());
			dishes.recreate();
			loadedGrid(dishes.get());
		}
	}

	/** The grid of a page that has loaded its dishes. */
	static GridView loadedGrid(Activity screen) {
		return loadedGrid(screen, a -> true);
	}

	static GridView loadedGrid(Activity screen, Predicate<ListAdapter> test) {
		// addAll returns true only when something matched, so the wait ends on the first pass that
		// finds a loaded grid passing test, and the first match in tree order is returned.
		List<View> found = new ArrayList<View>();
		waitFor(() -> found.addAll(Screens.find(screen.getWindow().getDecorView(), v -> v instanceof GridView
				&& ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0
				&& test.test(((GridView) v).getAdapter()))));
		return (GridView) found.get(0);
	}

	static EditText editText(View root, String text) {
		// The first EditText whose text equals the given text; throws if there is none.
		return (EditText) Screens.find(root, v -> v instanceof EditText && text.equals(((EditText) v).getText().toString())).get(0);
	}
}
