/*
 * Follows a medicine request through three roles. A parent fills the apply form for today, the
 * teacher finds the request by tapping today in the calendar, and the principal reads the pupil's
 * history. The new request is matched in the store by user and today's date, and it is removed in
 * finally so other tests see the rows unchanged. The other tests cover a second request on the
 * same day, a form without a medicine name, and a detail opened for a day with no request.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.customview.calendar.CalendarView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Medicine requests: a parent asks, the teacher sees the day's list, the principal the history. */
public class MedicineTest extends AppTest {

	@Test
	public void aParentAsksForAMedicineTheTeacherSeesItAndThePrincipalItsHistory() throws Exception {
		// Today as the app formats it. It is used both to find the form's date text and to match
		// MedicationTime.
		String today = Tools.getLocalDate();
		login("13900000001", "parent1");
		Activity form = apply();
		assertTrue(texts(form.getWindow().getDecorView()).contains(today));
		((EditText) form.findViewById(R.id.edt_pathogen)).setText("Cold");
		((EditText) form.findViewById(R.id.edt_drugname)).setText("Syrup, 5 ml");
		((EditText) form.findViewById(R.id.edt_remark)).setText("After lunch");
		form.findViewById(R.id.btn_send).performClick();
		waitFor(() -> form.isFinishing() && "提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		// These are the rows for that user dated today. Exactly one must exist, so an earlier
		// request left for today would make this test fail.
		List<JSONObject> added = server.store.where("medicine", r -> r.getIntValue("UserId") == 3001 && today.equals(r.get("MedicationTime")));
		try {
			assertEquals(1, added.size());
			assertEquals("Syrup, 5 ml", added.get(0).getString("DrugName"));

			login("13800000001", "teacher1");
			MedicineActivity calendar = open(MedicineActivity.class, null);
			ViewFlipper flipper = (ViewFlipper) calendar.findViewById(R.id.flipper);
			waitFor(() -> flipper.getChildCount() > 0);
			// Robolectric's ViewFlipper keeps the month it is given hidden, so the day is tapped by position.
			GridView days = (GridView) flipper.getChildAt(0);
			CalendarView month = (CalendarView) days.getAdapter();
			// getStartPositon and getEndPosition bound the current month's cells. Every cell whose
			// date ends with today is clicked, which starts that day's detail.
			for (int i = month.getStartPositon(); i <= month.getEndPosition(); i++) {
				if (month.getDateByClickItem(i).endsWith(today)) {
					days.performItemClick(null, i, i);
				}
			}
			Activity detail = next(calendar);
			waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Syrup, 5 ml"));
			assertTrue(texts(detail.getWindow().getDecorView()).contains("Chen Xiaoyu"));

			login("13800000003", "principal");
			// The principal's screen starts another screen straight away, so next is taken of it
			// directly.
			Activity doses = next(open(MedicineMasterActivity.class, null));
			GridView pupils = (GridView) doses.findViewById(R.id.gridview);
			waitFor(() -> texts(pupils).contains("Chen Xiaoyu"));
			int at = 0;
			// The wait above guarantees that some drawn cell shows the name, so the scan stops on
			// that cell.
			while (!texts(pupils.getChildAt(at)).contains("Chen Xiaoyu")) {
				at++;
			}
			pupils.performItemClick(pupils.getChildAt(at), at, at);
			Activity history = next(doses);
			waitFor(() -> texts(history.getWindow().getDecorView()).contains("Syrup, 5 ml"));
			// The history also lists a dose kept in the fixture, so it holds more than today's
			// request.
			assertTrue(texts(history.getWindow().getDecorView()).contains("Cold granules, half a sachet"));
		} finally {
			server.store.rows("medicine").removeAll(added);
		}
	}

	@Test
	public void aSecondRequestForTheDayOrOneWithoutAMedicineIsRefused() throws Exception {
		// The count is taken before both attempts, because neither may add a medicine row.
		int before = server.store.rows("medicine").size();
		login("13900000003", "parent3");
		MedicineActivity calendar = open(MedicineActivity.class, null);
		waitFor(() -> ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildCount() > 0);
		// For this parent the store already holds today's request, so apply is refused with a
		// toast.
		calendar.findViewById(R.id.btn_apply).performClick();
		waitFor(() -> ShadowToast.showedToast("今天的提醒已经有啦!"));

		login("13900000001", "parent1");
		Activity form = apply();
		((EditText) form.findViewById(R.id.edt_pathogen)).setText("Cold");
		form.findViewById(R.id.btn_send).performClick();
		// "提交失败！" and the server's reason share the app's one long toast: either may show last.
		waitFor(() -> Arrays.asList("提交失败！", "The medicine's name is missing").contains(ShadowToast.getTextOfLatestToast()));
		assertFalse(form.isFinishing());
		assertEquals(before, server.store.rows("medicine").size());
	}

	@Test
	public void aDayWithoutARequestShowsAFailureInsteadOfADetail() throws Exception {
		login("13900000001", "parent1");
		Bundle extras = new Bundle();
		// A date with no request. Loading its detail shows the load failure toast.
		extras.putString("ymd", "2001-01-01");
		open(MedicineParentDetailActivity.class, extras);
		waitFor(() -> ShadowToast.showedToast("加载失败！"));
	}

	/** The parent's calendar, then its apply form for today. */
	private static Activity apply() {
		// The apply button is tapped only after the calendar has built a month in its flipper.
		MedicineActivity calendar = open(MedicineActivity.class, null);
		waitFor(() -> ((ViewFlipper) calendar.findViewById(R.id.flipper)).getChildCount() > 0);
		calendar.findViewById(R.id.btn_apply).performClick();
		return next(calendar);
	}
}
