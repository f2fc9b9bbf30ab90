package com.selritia.jxhd.client.yeb.activity.recipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.carte.CarteActivity;

import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Recipes: the daily and weekly tabs, the older week table and the text menu (carte). */
public class RecipesTest extends AppTest {

	/** Today as the recipe screens count it: 1 = Monday .. 7 = Sunday. */
	private static int today() {
		int d = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
		return d == 0 ? 7 : d;
	}

	@Test
	public void thePrincipalAddsADishToTodaysLunchAndAParentSeesItDailyAndWeekly() throws Exception {
		login("13800000003", "principal");
		Activity daily = open(NewRecipseDailyActivity.class, null);
		GridView grid = loadedGrid(daily);
		daily.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> grid.getChildCount() >= 6);
		grid.getChildAt(5).findViewById(R.id.img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_food_name)).setText("Fish soup");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject dish = server.store.find("dish", "Name", "Fish soup");
		assertEquals(today(), dish.getIntValue("DayOfWeek"));
		assertEquals(2, dish.getIntValue("MealType"));

		login("13900000001", "parent1");
		GridView parentGrid = loadedGrid(open(NewRecipseDailyActivity.class, null));
		waitFor(() -> texts(parentGrid).contains("Fish soup"));
		GridView weekGrid = loadedGrid(open(NewRecipesWeekActivity.class, null));
		waitFor(() -> weekGrid.getChildCount() > 0);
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
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		takePhoto(daily);
		((EditText) dialog.findViewById(R.id.edit_food_name)).setText("Pear");
		dialog.findViewById(R.id.btn_yes).performClick();
		waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject dish = server.store.find("dish", "Name", "Pear");
		assertTrue(dish.getString("Url").startsWith(server.base + "/files/"));

		login("13900000001", "parent1");
		GridView parentGrid = loadedGrid(open(NewRecipseDailyActivity.class, null));
		waitFor(() -> parentGrid.getChildCount() >= 9);
		ImageView photo = (ImageView) parentGrid.getChildAt(8).findViewById(R.id.img);
		assertEquals("Pear", texts(parentGrid.getChildAt(8)).get(0));
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void aTeacherChangesTheMenuTextOfAWeekday() throws Exception {
		login("13800000001", "teacher1");
		Activity list = open(CarteActivity.class, null);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		waitFor(() -> texts(lv).contains("星期二"));
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent started = shadowOf(list).peekNextStartedActivity();
		Activity edit = next(list);
		EditText lunch = (EditText) edit.findViewById(R.id.et_lunch);
		assertEquals(server.store.find("carte", "DayOfWeek", 2).getString("Lunch"), lunch.getText().toString());
		lunch.setText("Dumplings");
		edit.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(edit::isFinishing);
		assertEquals("Dumplings", server.store.find("carte", "DayOfWeek", 2).getString("Lunch"));
		shadowOf(list).receiveResult(started, Activity.RESULT_OK, null);
		waitFor(() -> texts(lv).contains("中餐:Dumplings"));
	}

	/** Answers the camera the app opened with a picture, and the crop screen after it with OK. */
	public static void takePhoto(Activity screen) throws Exception {
		Intent camera = shadowOf(screen).getNextStartedActivity();
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream f = new FileOutputStream(out.getPath())) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
	}

	/** The grid of the page that has loaded its dishes. */
	static GridView loadedGrid(Activity screen) {
		GridView[] found = new GridView[1];
		waitFor(() -> (found[0] = grid(screen.getWindow().getDecorView())) != null);
		return found[0];
	}

	private static GridView grid(View v) {
		if (v instanceof GridView && ((GridView) v).getAdapter() != null && ((GridView) v).getAdapter().getCount() > 0) {
			return (GridView) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				GridView g = grid(((ViewGroup) v).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
