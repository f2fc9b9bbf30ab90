/*
 * Robolectric tests of a parent's vaccine plan. The first test checks that each row on screen
 * matches the child's seeded records. The second checks that the detail, catalogue and add form
 * refuse bad actions and leave the store unchanged. Both sign in as parent1, and the child's
 * records are those with UserId 3001.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Vaccines: a child's plan, and what the plan's screens refuse. */
public class VaccineTest extends AppTest {

	@Test
	public void aParentSeesTheChildsVaccines() throws Exception {
		List<JSONObject> records = server.store.where("vaccine_record", "UserId", 3001);
		// Records are sorted by InjectionTime as strings; row i on screen is then compared with
		// record i, so the screen is expected to use the same order.
		records.sort((a, b) -> a.getString("InjectionTime").compareTo(b.getString("InjectionTime")));
		login("13900000001", "parent1");
		Activity plan = open(VaccinePersonActivity.class, null);
		ListView rows = (ListView) plan.findViewById(R.id.listview);
		// Waiting for as many rows as there are records ensures every row is laid out before the
		// comparison.
		waitFor(() -> rows.getChildCount() == records.size());
		for (int i = 0; i < records.size(); i++) {
			List<String> row = texts(rows.getChildAt(i));
			JSONObject r = records.get(i);
			assertEquals(r.getString("Name"), row.get(0));
			// The expected text joins Months and InjectionTime with two spaces.
			assertTrue(row.contains(r.getString("Months") + "  " + r.getString("InjectionTime")));
			assertTrue(row.contains(r.getBooleanValue("IsInjection") ? "已接种" : "未接种"));
		}
	}

	@Test
	public void aFutureDoseCannotBeMarkedAndTheFormRefusesAMissingNameOrDateOrAnAddedVaccine() throws Exception {
		login("13900000001", "parent1");
		Activity plan = open(VaccinePersonActivity.class, null);
		ListView rows = (ListView) plan.findViewById(R.id.listview);
		waitFor(() -> rows.getChildCount() > 0);
		// The last laid-out row is expected to be the Japanese encephalitis dose, record 8304,
		// which is not yet due; after the tap, that record must still be uninjected.
		int last = rows.getChildCount() - 1;
		shadowOf(rows).performItemClick(last);
		Activity detail = next(plan);
		assertEquals("Japanese encephalitis", texts(detail.findViewById(R.id.txt_title)).get(0));
		detail.findViewById(R.id.txt_state).performClick();
		waitFor(() -> ShadowToast.showedToast("未到接种时间,不能修改疫苗状态"));
		assertFalse(server.store.find("vaccine_record", "Id", 8304).getBooleanValue("IsInjection"));

		plan.findViewById(R.id.iv_topbar_write).performClick();
		Activity catalogue = next(plan);
		ListView vaccines = (ListView) catalogue.findViewById(R.id.listview);
		waitFor(() -> vaccines.getChildCount() > 1);
		// Catalogue item 1 is a vaccine the child already has, so tapping it only toasts; item 0
		// opens the add form.
		assertEquals("BCG", texts(vaccines.getChildAt(1)).get(0));
		shadowOf(vaccines).performItemClick(1);
		waitFor(() -> ShadowToast.showedToast("该疫苗已经添加!"));
		shadowOf(vaccines).performItemClick(0);
		Activity form = next(catalogue);
		// The record count is taken before submitting, so the final check proves that neither
		// refused submit stored a row.
		int before = server.store.rows("vaccine_record").size();
		form.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("疫苗名称不能为空"));
		((EditText) form.findViewById(R.id.edt_name)).setText("Flu");
		form.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(() -> ShadowToast.showedToast("请填写接种日期"));
		assertEquals(before, server.store.rows("vaccine_record").size());
	}
}
