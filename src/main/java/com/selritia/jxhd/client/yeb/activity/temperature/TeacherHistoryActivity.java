/*
 * Shows one day's temperature counts for a class. A four-cell summary grid is read from the shared
 * static TemperatureService.numMap, and a paged per-child grid is driven by ChildGridViewListener
 * for the type passed in the intent. onCreate builds both right away from whatever numMap already
 * holds. Picking a date in the top bar reloads numMap on a worker thread for that date and the
 * current class's department, and on success the handler rebuilds both grids on the main thread.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.YMDPickerUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TeacherHistoryActivity extends BaseActivity {
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	Activity activity;
	SimpleAdapter mAdapter;
	String type;
	String title;
	
	TemperatureService tService= new TemperatureService();
	private GridViewHelper gridViewHelper;
	private ChildGridViewListener gridViewListener;
	
	/**
	 * Built on the main thread, so message 1 from initData's worker runs initView where views may
	 * be touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				initView();
			}

		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_teacher_history);
		activity = this;
		initIntent();
		initTobBar();
		initView();
	}

	private void initIntent() {
		// The "type" extra sets both the top-bar title and the type given to the per-child grid
		// listener.
		type = getIntent().getStringExtra("type");
		title = TeacherMainActivity.getTitleByType(type);
	}

	private void initTobBar() {

		mNLTopbar.setTitle(title);
		mNLTopbar.setBackgroundColor(getResources().getColor(
				R.color.topbar_bg_b));
		final TextView txt_topbar = (TextView) findViewById(R.id.txt_topbar);
		txt_topbar.setVisibility(View.VISIBLE);
		// The top bar starts by showing today's date. It changes to a picked date only when the
		// date dialog is confirmed.
		txt_topbar.setText(Tools.getLocalDate());
		mNLTopbar.setSubmitListener(R.drawable.btn_tb_date,
				new NLTopbar.OnSubmitListener() {
					public void TbSubmit() {

						final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(
								activity,null);

						Dialog mDialog = Tools.getDialog(activity,
								R.layout.pop_confirem_date, new Runnable() {
									public void run() {
										// Runs when the dialog is confirmed. The picked date
										// replaces the top-bar text, and the counts are reloaded
										// for the current class's department.
										String date = startDatePickerUtils
												.dateChange().trim();
										txt_topbar.setText(date);
										initData(date,UserInfoService.CurrentClass.getDepartmentId());
									}
								}, null);

						LinearLayout ll_content = (LinearLayout) mDialog
								.findViewById(R.id.ll_content);
						ll_content.addView(startDatePickerUtils
								.crateDateTimePicker());
						((TextView) mDialog.findViewById(R.id.tv_title))
								.setText("请选择日期");
						mDialog.show();
					}

				});
	}
	private void initData(final String date,final long departmentId) {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The result lands in the static TemperatureService.numMap rather than being
					// returned. getAllTemperature swallows its errors, so the map is cleared first:
					// an empty map after the call means the load failed, and the old counts are put
					// back for the other screens that read them.
					Map<String, Integer> shown = new HashMap<String, Integer>(TemperatureService.numMap);
					TemperatureService.numMap.clear();
					tService.getAllTemperature(date, departmentId);
					// Message 1 makes handleMessage call initView, which rebuilds both grids from
					// the refreshed map.
					if (!TemperatureService.numMap.isEmpty())
						handler.sendEmptyMessage(1);
					else {
						TemperatureService.numMap.putAll(shown);
						Utils.showToast("加载失败");
					}
					Utils.dismissProgressDialog();
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}

			}
		}).start();

	}
	
	/**
	 * Called from onCreate and again after each successful reload, and it rebuilds everything each
	 * time.
	 */
	private void initView(){
		
		// gridView动态加载item
		initGridData();
		// 设置适配器
		initGridView(list, (GridView) this.findViewById(R.id.gridview_temperature));
		initChildGridView();
	}
	
	/**
	 * gridView动态加载item
	 */
	private void initGridData() {
		Map<String,Integer> map = TemperatureService.numMap;
		// Each lookup is unboxed into an int, so all four keys must be present in numMap before
		// this runs, or a NullPointerException is thrown. onCreate reaches this line before this
		// screen has loaded anything itself.
		int NormalCount = map.get("NormalCount");
		int LowFeverCount = map.get("LowFeverCount");
		int HighFeverCount = map.get("HighFeverCount");
		int UncheckedCount = map.get("UncheckedCount");
		list.clear(); // 要先清空list数据，不然list会重复增加

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.temperature_normal);// 添加图像资源的ID
		map1.put("ItemText", "正常" + "(" + NormalCount + ")");
		list.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.temperature_low);
		map2.put("ItemText", "低烧" + "(" + LowFeverCount + ")");
		list.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.temperature_high);
		map3.put("ItemText", "高烧" + "(" + HighFeverCount + ")");
		list.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.temperature_null);
		map4.put("ItemText", "未检测" + "(" + UncheckedCount + ")");
		list.add(map4);

	}
	
	/**
	 * 设置适配器
	 */
	private void initGridView(ArrayList<HashMap<String, Object>> list,
			GridView gridview) {
		// A new adapter and fade animation are made on every call, so each reload replaces the
		// grid's adapter instead of updating the old one.
		mAdapter = new SimpleAdapter(this, list,
				R.layout.panel_temperature_item, new String[] { "ItemImage",
						"ItemText" }, new int[] { R.id.ItemImage,
						R.id.ItemText });
		gridview.setAdapter(mAdapter);

		Tools.doAnimationFade(gridview);
	}
	

	/**
	 * 初始化班级统计GridView
	 */
	private void initChildGridView() {
			// The listener and helper refer to each other: the helper takes the listener in its
			// constructor, and gridHelp is set afterwards. Both are recreated on every initView,
			// and bindData is called only after the page size and refresh flags are set.
			gridViewListener = new ChildGridViewListener(activity,type);
		gridViewHelper = new GridViewHelper(this, R.layout.child_grid_item,
				(GridView) findViewById(R.id.gridview), gridViewListener);
		gridViewListener.gridHelp=gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setPageSize(50);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData();
	}


}
