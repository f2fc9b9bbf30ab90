/*
 * Shows a health summary screen made of a bar chart and a tappable grid of per-symptom counts.
 * onCreate draws both with every count at zero. initData then fetches a Category on a background
 * thread, and when one arrives the handler reruns initView on the main thread. initView copies the
 * Category counts into the int fields and redraws the chart and grid from them. The grid list and
 * its adapter are created once and reused, so later redraws only refill the list and notify the
 * adapter; tapping a cell reads the count back out of its label text and either opens the class
 * list for that type or shows a toast.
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
import com.selritia.jxhd.client.yeb.datamodel.temperature.Category;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Bar;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MasterMainActivity extends BaseActivity {

	Activity activity;
	TemperatureService tService = new TemperatureService();
	MedicineService mService = new MedicineService();
	SimpleAdapter mAdapter;
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	Category category;
	BarChart barChart = null; 
	MPChartLib mpChartLib;

	/**
	 * Counts shown on screen. They stay 0 until the first Category arrives, and then initView
	 * overwrites all of them at once from it.
	 */
	public int NormalCount ;// 体温
	public int PinkeyeCount ;// 红眼
	public int RunnyNoseCount;// 流涕
	public int RashCount;// 皮疹
	public int HfmdCount ;// 手足口
	public int CoughCount ;// 咳嗽
	public int LaryngitisCount ;// 喉炎
	public int HighFeverCount;// 异常
	public int UncheckedCount ;// 未检测
	public int DoseCount ;// 带药留言

	/**
	 * Type keys stored under "Type" in each grid item. They are passed to MasterClassListActivity
	 * as the "type" extra and mapped to labels by getTitleByType.
	 */
	public static final String TYPE_Pinkeye = "Pinkeye";
	public static final String TYPE_RunnyNose = "RunnyNose";
	public static final String TYPE_Rash = "Rash";
	public static final String TYPE_Hfmd = "Hfmd";
	public static final String TYPE_Cough = "Cough";
	public static final String TYPE_Laryngitis = "Laryngitis";
	public static final String TYPE_HighFever = "HighFever";
	public static final String TYPE_Uncheck = "Uncheck";
	public static final String TYPE_DoseCount = "DoseCount";

	public static final String TYPE_ALL = "all";

	private final int what_master = 100;
	/**
	 * Created on the main thread during construction, so its messages run there. initCategory's
	 * worker thread posts what_master to have initView run on the UI thread, because views must
	 * not be touched from the worker.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			if (msg.what == what_master) {
				initView();
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.curve_master);
		activity = this;
		initTobBar();
		// This first pass draws the chart and grid with every count at 0, because category is
		// still null; initData fills them in asynchronously.
		initView();// 加载基本view
		initData();// 加载具体数据

	}

	/**
	 * 加载标题栏
	 */
	private void initTobBar() {

		mNLTopbar.setTitle("健康数据");
		mNLTopbar.setBackgroundColor(getResources().getColor(
				R.color.topbar_bg_b));
		// The top-bar button opens a plain dialog whose whole window content is replaced by the
		// inflated temp_sense layout. The dialog gets no buttons or listeners here.
		mNLTopbar.setSubmitListener(R.drawable.topbar_temp_btn,
				new NLTopbar.OnSubmitListener() {

					@Override
					public void TbSubmit() {
						final View DialogView = activity.getLayoutInflater()
								.inflate(R.layout.temp_sense, null);

						final AlertDialog myDialog = new AlertDialog.Builder(
								activity).create();
						myDialog.show();
						myDialog.getWindow().setContentView(DialogView);

					}

				});
	}

	/**
	 * 加载基本view
	 */
	private void initView() {

		// Guards the first call from onCreate, made before any Category has loaded. In that case
		// the fields keep their previous values, which start at 0.
		if (category != null) {
			HighFeverCount = category.HighFeverCount; // 异常
			NormalCount = category.NormalCount; // 正常
			PinkeyeCount = category.PinkeyeCount; // 红眼
			RunnyNoseCount = category.RunnyNoseCount; // 流涕
			RashCount = category.RashCount; // 皮疹
			UncheckedCount = category.UncheckedCount; // 未检测
			HfmdCount = category.HfmdCount; // 手足口
			CoughCount = category.CoughCount; // 咳嗽
			LaryngitisCount = category.LaryngitisCount; // 喉炎
			DoseCount = category.DoseCount; // 带药留言
		}

		// 柱状图
		initBarChart();
		// gridView动态加载item
		initGridData();
		// 设置适配器
		initGridView(list, (GridView) this.findViewById(R.id.gridview));
	}

	private void initData() {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		// Requests category type 1. The worker thread dismisses the progress dialog shown here
		// whether the load succeeds, returns null or throws.
		initCategory(1); // 加载详细分类人数

	}

	/**
	 * 加载详细分类人数
	 */
	private void initCategory(final int type) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Runs off the main thread. A null result or an exception leaves the screen
					// unchanged, with no redraw and no error shown; only a non-null Category
					// triggers initView.
					category = tService.getCategory(type);
					if (category != null)
						handler.sendEmptyMessage(what_master);
					Utils.dismissProgressDialog();
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}
				
			}
		}).start();

	}


	/**
	 * 加载柱状图
	 */
	private void initBarChart() {

		List<Bar> bars = new ArrayList<Bar>();
		// Each int count becomes a float by printing and reparsing it, e.g. 12 -> "12" -> 12.0f.
		// The chart has nine bars and includes the normal count, while the grid omits that count
		// and shows HighFeverCount, so the two views list different sets.
		bars.add(new Bar("体温", Float.parseFloat(NormalCount + ""), Color
				.parseColor("#f6b32e")));
		bars.add(new Bar(getTitleByType(TYPE_Pinkeye), Float
				.parseFloat(PinkeyeCount + ""), Color.parseColor("#e4ea42")));
		bars.add(new Bar(getTitleByType(TYPE_RunnyNose), Float
				.parseFloat(RunnyNoseCount + ""), Color.parseColor("#beebcc")));
		bars.add(new Bar(getTitleByType(TYPE_Rash), Float
				.parseFloat(RashCount + ""), Color.parseColor("#42d2ab")));
		bars.add(new Bar(getTitleByType(TYPE_Hfmd), Float
				.parseFloat(HfmdCount + ""), Color.parseColor("#6ac5e7")));
		bars.add(new Bar(getTitleByType(TYPE_Cough),
				Float.parseFloat(CoughCount + ""), Color.parseColor("#6e6bff")));
		bars.add(new Bar(getTitleByType(TYPE_Laryngitis), Float
				.parseFloat(LaryngitisCount + ""), Color.parseColor("#b46ae7")));
		bars.add(new Bar(getTitleByType(TYPE_DoseCount), Float
				.parseFloat(DoseCount + ""), Color.parseColor("#f277ae")));
		bars.add(new Bar(getTitleByType(TYPE_Uncheck), Float
				.parseFloat(UncheckedCount + ""), Color.parseColor("#909090")));
		// The chart view and helper are looked up on the first call only and reused on later
		// redraws. The check needs both fields to be null, and both are assigned together.
		if (barChart==null&&mpChartLib==null) {
			barChart = (BarChart) findViewById(R.id.barChart);
			mpChartLib=MPChartLib.getInstance();
		}
		mpChartLib.showBarChart(barChart, bars);

	}

	/**
	 * gridView动态加载item
	 */
	private void initGridData() {
		list.clear(); // 要先清空list数据，不然list会重复增加

		// Grid order is fixed: the position the click listener receives indexes straight into this
		// list, and each map carries the Type key that the listener reads.
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.temperature_pinkeye);// 添加图像资源的ID
		map1.put("ItemText", getTitleByType(TYPE_Pinkeye) + "("+ PinkeyeCount + ")");
		map1.put("Type", TYPE_Pinkeye);
		list.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.temperature_runnynose);
		map2.put("ItemText", getTitleByType(TYPE_RunnyNose)+ "("
				+ RunnyNoseCount + ")");
		map2.put("Type", TYPE_RunnyNose);
		list.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.temperature_rash);
		// This label has a space before the parenthesis, unlike the others. The click listener's
		// digit search still finds the count.
		map3.put("ItemText", getTitleByType(TYPE_Rash)+" (" + RashCount+ ")");
		map3.put("Type", TYPE_Rash);
		list.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.temperature_hfmd);
		map4.put("ItemText", getTitleByType(TYPE_Hfmd)
				+ "(" + HfmdCount + ")");
		map4.put("Type", TYPE_Hfmd);
		list.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", R.drawable.temperature_cough);
		map5.put("ItemText", getTitleByType(TYPE_Cough)
				+ "(" + CoughCount + ")");
		map5.put("Type", TYPE_Cough);
		list.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", R.drawable.temperature_laryngitis);
		map6.put("ItemText", getTitleByType(TYPE_Laryngitis)+ "(" + LaryngitisCount + ")");
		map6.put("Type", TYPE_Laryngitis);
		list.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", R.drawable.temperature_highfever);
		map7.put("ItemText", getTitleByType(TYPE_HighFever)+ "(" + HighFeverCount + ")");
		map7.put("Type", TYPE_HighFever);
		list.add(map7);
		
		HashMap<String , Object> map9 = new HashMap<String, Object>();
		map9.put("ItemImage", R.drawable.temperature_dose);
		map9.put("ItemText", getTitleByType(TYPE_DoseCount)+ "(" + DoseCount + ")");
		map9.put("Type", TYPE_DoseCount);
		list.add(map9);
		

		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", R.drawable.temperature_unchecked);
		map8.put("ItemText", getTitleByType(TYPE_Uncheck) +"(" + UncheckedCount + ")");
		map8.put("Type", TYPE_Uncheck);
		list.add(map8);

		

	}

	/**
	 * 设置适配器
	 */
	private void initGridView(final ArrayList<HashMap<String, Object>> list,
			final GridView gridview) {
		// The adapter holds this same list object, so after initGridData refills it in place, a
		// notify is enough. The click listener and fade animation are set up only on the first
		// call.
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		} else {
			mAdapter = new SimpleAdapter(this, list,
					R.layout.panel_temperature_item, new String[] { "ItemImage",
							"ItemText" }, new int[] { R.id.ItemImage,
							R.id.ItemText });
			gridview.setAdapter(mAdapter);
			gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					// arg2 is the clicked position. It indexes list directly because the adapter
					// shows list in order.
					String type = "" + list.get(arg2).get("Type");

					String txt = ""+list.get(arg2).get("ItemText");
					
					 // Takes the last run of digits or dots in the label as the count. For
					 // example, a label ending in "(3)" gives 3, and if no run is found, coun
					 // stays 0.
					 String regEx="[0-9\\.]+";  
					  Pattern p = Pattern.compile(regEx);  
					  Matcher m = p.matcher(txt);
					  int coun=0;
					  while(m.find()) {
						   coun=Integer.parseInt(m.group());
					  }
					
					  // The unchecked type never opens a list and only reports its count. Other
					  // types open MasterClassListActivity with their type key, or show a toast
					  // when the count is 0.
					  if(type.equals(TYPE_Uncheck)){
						  Utils.showToast(getTitleByType(type)+"数据为"+coun);
					  }else{
						  if(coun!=0){
							  Intent intent = new Intent(activity,
										MasterClassListActivity.class);
								intent.putExtra("type", type);
								startActivity(intent);
						  }else{
							  Utils.showToast(getTitleByType(type)+"数据为0");
						  }
						  
					  }
					
				}
			});
			Tools.doAnimationFade(gridview);
		}
	}

	/**
	 * Maps a TYPE_ key to its display label, and any other value yields an empty string. The type
	 * must be non-null because equals is called on it. The method is static, so other screens can
	 * call it without an instance.
	 */
	public static String getTitleByType(String type) {
		String title = "";
		if (type.equals(TYPE_Pinkeye)) {
			title = "红眼";
		} else if (type.equals(TYPE_RunnyNose)) {
			title = "流涕";
		} else if (type.equals(TYPE_Rash)) {
			title = "皮疹";
		} else if (type.equals(TYPE_Hfmd)) {
			title = "手足口";
		} else if (type.equals(TYPE_Cough)) {
			title = "咳嗽";
		} else if (type.equals(TYPE_Laryngitis)) {
			title = "喉炎";

		} else if (type.equals(TYPE_HighFever)) {
			title = "异常";
		} else if (type.equals(TYPE_Uncheck)) {
			title = "未检测";
		}else if(type.equals(TYPE_DoseCount)){
			title = "带药留言";
		}
		return title;
	}

}
