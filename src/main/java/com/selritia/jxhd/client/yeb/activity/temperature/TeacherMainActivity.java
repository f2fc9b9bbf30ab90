/*
 * Shows a teacher the temperature summary for the current class. Five status counts from the
 * shared static TemperatureService.numMap feed a bar chart and a six-tile grid; tapping a tile
 * opens the child list for that status or the history screen. onCreate first draws any counts
 * already in numMap, then always starts a background fetch for today's date and the class's
 * department. When that fetch leaves numMap non-empty, handler redraws on the main thread, reusing
 * the same list, adapter and chart so only the numbers change.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Bar;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherMainActivity extends BaseActivity {

	/**
	 * Used by initData for the network fetch, which reads the outcome from the static numMap
	 * afterwards rather than from a return value.
	 */
	TemperatureService tService = new TemperatureService();
	
	// 未检测
	public final static String TYPE_UNCHECK = "uncheckList";
	// 正常
	public final static String TYPE_NORMAL = "normalList";
	// 低烧
	public final static String TYPE_LOW = "lowList";
	// 高烧
	public final static String TYPE_HIGH = "highList";
	// 请假
	public final static String TYPE_LEAVE = "leaveList";
	// 历史数据
	public final static String TYPE_HISTORY = "historyList";
	
	/**
	 * Filled from numMap by initView and read by both the chart and the grid labels; they keep
	 * their last values if a later fetch fails.
	 */
	int NormalCount;
	int LowFeverCount;
	int HighFeverCount;
	int UncheckedCount;
	int LeaveCount;
	
	/**
	 * Backs the grid adapter, holding six tiles in a fixed order that onItemClick's positions 0–5
	 * depend on. The adapter holds this same instance, so initGridData clears and refills it
	 * instead of replacing it.
	 */
	ArrayList<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
	Activity activity;
	SimpleAdapter mAdapter;
	
	BarChart barChart = null;
	MPChartLib mpChartLib;
	/**
	 * Message code the fetch thread posts to handler to ask for a redraw.
	 */
	private final int what_master = 100;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_teacher);
		activity = this;
		initTobBar();
		// Until the counts are loaded (by the main panel or the fetch below) there is nothing to show.
		if (TemperatureService.numMap.containsKey("LeaveCount")) {
			initView();
		}
		// Runs even when cached counts were just drawn, so the screen is refreshed with today's
		// figures once the fetch ends.
		initData(UserInfoService.CurrentClass.getDepartmentId());
	}

	private void initTobBar(){
		mNLTopbar.setTitle("体温概况");
		mNLTopbar.setBackgroundColor(this.getResources().getColor(R.color.topbar_bg_b));
		mNLTopbar.setSubmitListener(R.drawable.topbar_temp_btn, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				// Builder sets no title or buttons, and the temp_sense layout replaces the window
				// content after show().
				View v = activity.getLayoutInflater().inflate(R.layout.temp_sense, null);
				AlertDialog ad = new AlertDialog.Builder(activity).create();
				ad.show();
				ad.getWindow().setContentView(v);
			}
		});
	}
	
	/**
	 * Requires all five count keys in numMap, because each get result is unboxed to int and a
	 * missing key would throw NullPointerException. The fields are set first because initBarChart
	 * and initGridData read them.
	 */
	private void initView(){
		Map<String,Integer> map = TemperatureService.numMap;
		NormalCount = map.get("NormalCount");
		LowFeverCount = map.get("LowFeverCount");
		HighFeverCount = map.get("HighFeverCount");
		UncheckedCount = map.get("UncheckedCount");
		LeaveCount = map.get("LeaveCount");
		
		initBarChart();
		initGridData();
		initGridView(list, (GridView)findViewById(R.id.gridview));
	}
	
	/**
	 * Each label is the type's title plus its count, e.g. NormalCount 12 gives "正常(12)". The
	 * history tile carries no count.
	 */
	private void initGridData(){
		list.clear();
		HashMap<String, Object> hashMap = new HashMap<String, Object>();  
		hashMap.put("ItemImage", R.drawable.temperature_normal);
		hashMap.put("ItemText", getTitleByType(TYPE_NORMAL)+"("+NormalCount+")");
		list.add(hashMap);  
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();  
		hashMap1.put("ItemImage", R.drawable.temperature_low);
		hashMap1.put("ItemText", getTitleByType(TYPE_LOW)+"("+LowFeverCount+")");
		list.add(hashMap1);  
		HashMap<String, Object> hashMap2 = new HashMap<String, Object>();  
		hashMap2.put("ItemImage",R.drawable.temperature_high);
		hashMap2.put("ItemText", getTitleByType(TYPE_HIGH)+" ("+HighFeverCount+")");
		list.add(hashMap2);
		HashMap<String, Object> hashMap3 = new HashMap<String, Object>();  
		hashMap3.put("ItemImage", R.drawable.temperature_null);
		hashMap3.put("ItemText", getTitleByType(TYPE_UNCHECK)+"("+UncheckedCount+")");
		list.add(hashMap3);  
		HashMap<String, Object> hashMap4 = new HashMap<String, Object>();  
		hashMap4.put("ItemImage", R.drawable.temperature_leave);
		hashMap4.put("ItemText", getTitleByType(TYPE_LEAVE)+"("+LeaveCount+")");
		list.add(hashMap4);  
		HashMap<String, Object> hashMap5 = new HashMap<String, Object>();  
		hashMap5.put("ItemImage", R.drawable.temperature_history_bg);
		hashMap5.put("ItemText", getTitleByType(TYPE_HISTORY));
		list.add(hashMap5);  
	}
	
	/**
	 * The first call builds the adapter over list, sets the click handler and plays the fade-in.
	 * Later calls only notify the adapter, because initGridData has already refilled the list it
	 * holds, and gridview2 is then not touched.
	 */
	private void initGridView(ArrayList<HashMap<String, Object>> list,GridView gridview2){
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}else{
			mAdapter = new SimpleAdapter(this, list,
				R.layout.panel_temperature_item, new String[] { "ItemImage","ItemText" }, new int[] { R.id.ItemImage,R.id.ItemText });  
		
		  gridview2.setAdapter(mAdapter);
		  gridview2.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {  
	        	// Positions 0–4 open ChildListActivity with the matching type extra, position 5
	        	// opens TeacherHistoryActivity, and any other position does nothing.
	        	if (arg2 == 0) {
					Intent intent = new Intent(activity,ChildListActivity.class);
					intent.putExtra("type", TYPE_NORMAL);
					startActivity(intent);
				}else if (arg2==1) {
					Intent intent = new Intent(activity,ChildListActivity.class);
					intent.putExtra("type", TYPE_LOW);
					startActivity(intent);
				}else if (arg2==2) {
					Intent intent = new Intent(activity,ChildListActivity.class);
					intent.putExtra("type", TYPE_HIGH);
					startActivity(intent);
				}else if (arg2==3) {
					Intent intent = new Intent(activity,ChildListActivity.class);
					intent.putExtra("type", TYPE_UNCHECK);
					startActivity(intent);
				}else if (arg2==4) {
					Intent intent = new Intent(activity,ChildListActivity.class);
					intent.putExtra("type", TYPE_LEAVE);
					startActivity(intent);
				}else if (arg2==5) {   
					Intent intent = new Intent(activity,TeacherHistoryActivity.class);
					intent.putExtra("type", TYPE_HISTORY);
					startActivity(intent);
				}
		  }});
		  Tools.doAnimationFade(gridview2);
		}
	}
	
	/**
	 * Charts four statuses; LeaveCount is not drawn. Float.parseFloat(count + "") turns an int
	 * such as 7 into 7.0f. The chart view and the MPChartLib instance are looked up only on the
	 * first call, and later calls redraw the same chart.
	 */
	private void initBarChart() {
		List<Bar> points = new ArrayList<Bar>();
		points.add(new Bar("正常", Float.parseFloat(NormalCount + ""),Color.parseColor("#75b721")));
		points.add(new Bar("低温", Float.parseFloat(LowFeverCount + ""),Color.parseColor("#e98943")));
		points.add(new Bar("高烧", Float.parseFloat(HighFeverCount + ""),Color.parseColor("#f34c4c")));
		points.add(new Bar("未检测", Float.parseFloat(UncheckedCount + ""),Color.parseColor("#000000")));

		if (barChart == null && mpChartLib == null) {
			barChart = (BarChart) findViewById(R.id.barChart);
			mpChartLib = MPChartLib.getInstance();
		}
		mpChartLib.showBarChart(barChart, points);
	}
	
	/**
	 * The progress dialog is shown on the calling thread while the fetch runs on a new one.
	 * Exceptions are swallowed, so a failed fetch only closes the dialog and leaves the screen as
	 * it was; the finally block makes sure the dialog is dismissed on that path too.
	 */
	private void initData(final long departmentId) {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					tService.getAllTemperature(Utils.getCurrentTimeyyyyMMdd(),departmentId);

					// An empty map means there is nothing to draw, so no redraw is requested.
					if (!TemperatureService.numMap.isEmpty()) {
						handler.sendEmptyMessage(what_master);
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
	 * Created while the activity is constructed on the main thread, so handleMessage runs there,
	 * where initView may change views.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == what_master) {
				// 显示班级体温概况
				initView();
			}
		}
	};
	
	/**
	 * Maps a TYPE_ constant to its display title. An unrecognised type returns "", and a null type
	 * throws because equals is called on it.
	 */
	public static String getTitleByType(String type){
		String title = "";
		if (type.equals(TYPE_NORMAL)) {
			title = "正常";
		}else if (type.equals(TYPE_LOW)) {
			title = "低烧";
		}else if (type.equals(TYPE_HIGH)) {
			title = "高烧";
		}else if (type.equals(TYPE_UNCHECK)) {
			title = "未检测";
		}else if (type.equals(TYPE_LEAVE)) {
			title = "请假";
		}else if (type.equals(TYPE_HISTORY)) {
			title = "历史数据";
		}
		return title;
	}
}
