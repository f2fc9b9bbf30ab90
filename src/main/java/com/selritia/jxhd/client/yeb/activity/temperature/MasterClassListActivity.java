/*
 * Lets a head teacher browse, class by class, the children counted under one health category such
 * as high fever or medicine doses. getDataByType fetches per-class lists of Detail on a worker
 * thread and builds a class menu whose first entry totals all classes. On the UI thread it then
 * shows the pop-up menu and posts WHAT_998. Each WHAT_998 writes the chosen class name and count,
 * then rebuilds the grid from the current details field, which a menu pick replaces just before
 * posting.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

import java.util.ArrayList;

/**
 * 
 * @Description 园长查看体温列表
 * @FileName com.selritia.jxhd.client.yeb.activity.temperature.MasterClassListActivity.java
 */
public class MasterClassListActivity extends BaseActivity {
	Activity activity;
	private GridViewHelper gridViewHelper;// home_child
	private MasterClassListGridViewListener gridViewListener;// home_child
	String type;
	String title;
	TextView txt_class;
	TextView txt_count;
	TemperatureService tService = new TemperatureService();
	MedicineService mService = new MedicineService();
	RelativeLayout rlayout;
	/**
	 * Entries for the pop-up menu. Index 0 is the all-classes total and index i is class i-1 of
	 * aList.
	 */
	ArrayList<PopWindowUtils.Demo> demos = new ArrayList<PopWindowUtils.Demo>();
	/**
	 * Rows shown in the grid. This field is reassigned on each menu pick, which is why the grid is
	 * rebuilt rather than refreshed.
	 */
	ArrayList<Detail> details = new ArrayList<Detail>();
	ArrayList<ArrayList<Detail>> aList;

	public static final int WHAT_990 = 990;
	public static final int WHAT_998 = 998;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_998: {
				PopWindowUtils.Demo item = (PopWindowUtils.Demo) msg.obj;
				txt_class.setText(item.DepartmentName);
				txt_count.setText(String.valueOf(item.Count));
				// The listener holds the details reference given at construction, so a new
				// listener and helper are made to pick up the reassigned list.
				initView();
			}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_child_class_list);

		activity = this;
		initIntent();
		initTobBar();
		initData();
	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
		title = MasterMainActivity.getTitleByType(type) + "详情";
	}

	private void initTobBar() {
		mNLTopbar.setTitle(title);
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void initView() {
		gridViewListener = new MasterClassListGridViewListener(activity, type, details);
		gridViewHelper = new GridViewHelper(this,
				R.layout.child_clsss_list_grid_item,
				(GridView) findViewById(R.id.gridview), gridViewListener);
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setPageSize(50);
		gridViewHelper.bindData();
		gridViewHelper.refreshGrid();
	}

	/**
	 * 初始化
	 */
	private void initData() {
		// 设置菜单数据
		getDataByType(type);
	}

	/**
	 * 封装全部班级数据
	 * @param aad
	 * @return
	 */
	private ArrayList<Detail> parse(ArrayList<ArrayList<Detail>> aad) {
		// Flattens the per-class lists into one "all classes" list. The name, ids, user name,
		// logo and Temperature are copied.
		ArrayList<Detail> d = new ArrayList<Detail>();
		for (int i = 0; i < aad.size(); i++) {
			ArrayList<Detail> de = aad.get(i);
			for (int j = 0; j < de.size(); j++) {
				Detail detail = new Detail();
				detail.DepartmentName = de.get(j).DepartmentName;
				detail.DepartmentId = de.get(j).DepartmentId;
				detail.UserName = de.get(j).UserName;
				detail.UserId = de.get(j).UserId;
				detail.Logo = de.get(j).Logo;
				detail.Temperature = de.get(j).Temperature;
				d.add(detail);
			}
		}
		return d;
	}
	
	/**
	 * 获取全部班级
	 * @param type
	 */
	private void getDataByType(final String type) {
		Utils.runOnThread(new Runnable() {
			@Override
			public void run() {
				// Each type maps to a fixed category argument for getCategoryDetail, and DoseCount
				// uses the medicine service instead. An unmatched type leaves aList unchanged.
				if (type.equals("HighFever")) {
					aList = tService.getCategoryDetail(1, 1);
				} else if (type.equals("Pinkeye")) {
					aList = tService.getCategoryDetail(1, 2);
				} else if (type.equals("RunnyNose")) {
					aList = tService.getCategoryDetail(1, 3);
				} else if (type.equals("Rash")) {
					aList = tService.getCategoryDetail(1, 5);
				} else if (type.equals("Hfmd")) {
					aList = tService.getCategoryDetail(1, 6);
				} else if (type.equals("Cough")) {
					aList = tService.getCategoryDetail(1, 7);
				} else if (type.equals("Laryngitis")) {
					aList = tService.getCategoryDetail(1, 8);
				} else if (type.equals("Uncheck")) {
					// no class data is loaded here for Uncheck
				} else if (type.equals("DoseCount")) {// 吃药
					aList = mService.getMasterMedicine(2);
				}
				if (aList != null) {
					demos.clear();
					int c = 0;
					for (int i = 0; i < aList.size(); i++) {
						ArrayList<Detail> de = aList.get(i);

						PopWindowUtils.Demo demo = new PopWindowUtils.Demo();
						// The class name and id come from the first entry of each class, so every
						// class list must hold at least one entry.
						demo.DepartmentName = de.get(0).DepartmentName;
						demo.DepartmentId = de.get(0).DepartmentId;
						demo.Count = de.size();

						c += demo.Count;

						demos.add(demo);
					}
					// For example, classes of 3 and 4 children give demos of [全部班级 7, first class
					// 3, second class 4].
					PopWindowUtils.Demo demo = new PopWindowUtils.Demo();
					demo.DepartmentName = "全部班级";
					demo.Count = c;
					demos.add(0, demo);
				}
				Utils.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// More than one entry means at least one class besides the total. With no
						// classes, or with aList null, the view fields stay unset and no grid is
						// built.
						if (demos != null && demos.size() > 1) {
							rlayout = (RelativeLayout) findViewById(R.id.rlayout);
							txt_class = (TextView) findViewById(R.id.txt_class);
							txt_count = (TextView) findViewById(R.id.txt_count);

							PopWindowUtils.Demo demo = demos.get(0);
							// The screen opens on the all-classes view, a flattened copy of every
							// class list.
							details = parse(aList);
							// The handler runs this message after the current runnable returns, by
							// which time txt_class and txt_count have already been found.
							handler.sendMessage(handler.obtainMessage(WHAT_998, demo));

							PopWindowUtils.showFull(activity, rlayout, demos,
									false, new PopWindowUtils.OnItemSelect() {

										@Override
										public void OnItemSelectListener(
												int index, Object item) {
											if (index == 0) {
												details = parse(aList);
											} else {
												// The menu index is one past the aList index because
												// of the total at 0, so picking index 2 shows
												// aList.get(1). This branch uses the class list
												// itself, not a copy.
												details = aList.get(index - 1);
											}
											handler.sendMessage(handler
													.obtainMessage(
															WHAT_998,(PopWindowUtils.Demo) item));
										}
									});
						}
					}
				});
			}
		});
	}
}
