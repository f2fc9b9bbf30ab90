package com.selritia.jxhd.client.yeb.activity.work;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.AppTest;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.recipes.RecipesTest;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Homework: the teacher's list and publishing, the parent's list and check-off, the progress. */
public class WorkTest extends AppTest {

	@Test
	public void aTeacherPublishesHomeworkWithAPictureAParentMarksItDoneAndTheTeacherSeesTheProgress() throws Exception {
		login("13800000001", "teacher1");
		Activity list = open(WorkActivity.class, null);
		list.findViewById(R.id.iv_topbar_much).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.rl_addWork).performClick();
		Activity publish = next(list);
		assertEquals("Art", ((EditText) publish.findViewById(R.id.et_work_subject)).getText().toString());
		((EditText) publish.findViewById(R.id.et_content)).setText("Paint a tree");
		publish.findViewById(R.id.btn_sure).performClick();
		publish.findViewById(R.id.btn_add_picture).performClick();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.ll_camera).performClick();
		RecipesTest.takePhoto(publish);
		publish.findViewById(R.id.iv_topbar_submit).performClick();
		waitFor(publish::isFinishing);
		JSONObject work = server.store.find("homework", "Content", "Paint a tree");
		assertEquals("101", work.getString("ClassIds"));
		assertEquals(2, work.getJSONArray("AccessoryList").getJSONObject(0).getIntValue("FileType"));

		login("13900000001", "parent1");
		Activity parent = open(WorkViewParentActivity.class, null);
		ListView lv = (ListView) parent.findViewById(R.id.listview);
		waitFor(() -> texts(lv).contains("Paint a tree"));
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity detail = next(parent);
		waitFor(() -> texts(detail.getWindow().getDecorView()).contains("Paint a tree"));
		detail.findViewById(R.id.btn_finish).performClick();
		waitFor(() -> texts(detail.findViewById(R.id.ll_parent)).contains("Chen Xiaoyu: Done"));
		List<JSONObject> rows = server.store.where("worktouser", "WorkId", work.get("WorkId"));
		assertEquals(1, rows.stream().filter(r -> r.getIntValue("State") == 1).count());

		login("13800000001", "teacher1");
		Activity progress = open(WorkProgressTeacherActivity.class, null);
		ListView plv = (ListView) progress.findViewById(R.id.listview);
		waitFor(() -> texts(plv).contains("1/" + rows.size()));
		assertTrue(texts(plv).contains("Art: Paint a tree"));
	}
}
