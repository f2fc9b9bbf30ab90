/*
 * Draws one day's temperature readings for a user as a line chart. onCreate first picks the day:
 * the seventh entry of Utils.getBeforeOneWeek for today, replaced by the "checkTime" extra when
 * one is passed. It then loads the records on a worker thread. Results return to the UI thread
 * through handler with what 200, and initCurve hands the points to MPChartLib.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 
 * @Description 体温曲线(home_child)
 * @FileName com.selritia.jxhd.client.yeb.activity.temperature.CurveDayActivity.java
 *
 */
public class CurveDayActivity extends BaseActivity {
	long UserId;
	String checkTime;
	String curdate = "";
	TextView txt_date;
	LineChart lineChart;
	List<String> objs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_day);

		Date curDate = new Date();
		objs = Utils.getBeforeOneWeek(curDate);
		// This default day is used only when the intent carries no checkTime.
		curdate = objs.get(6);

		initIntent();
		initView();
		initData();
	}

	private void initIntent() {
		UserId = getIntent().getLongExtra("UserId", 0);
		checkTime = getIntent().getStringExtra("checkTime");
		if (checkTime != null) {
			curdate = checkTime;
		}
	}

	private void initView() {
		txt_date = (TextView) findViewById(R.id.txt_date);
		// The label shows the checkTime extra rather than curdate, so it is empty when the default
		// day is used.
		txt_date.setText(checkTime);
		lineChart = (LineChart) findViewById(R.id.lineChart);
	}

	private void initData() {
		Utils.showProgressDialog(this, "请稍候", "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					TemperatureService tService = new TemperatureService();
					// The same date is passed as both start and end, which limits the query to
					// that single day.
					List<Recode> recodes = tService.getTemperatureList(UserId,
							1, curdate, curdate);
					List<Point> points = new ArrayList<Point>();
					if (recodes != null && !recodes.isEmpty()) {
						for (int i = 0; i < recodes.size(); i++) {
							Recode recode = recodes.get(i);
							// Each reading becomes a point of check time and temperature. A
							// temperature string that is not a number throws NumberFormatException
							// and ends the whole load.
							points.add(new Point(recode.getCheckTime(), Float
									.parseFloat(recode.getTemperature()), null));
						}

						// Nothing is sent for a null or empty result, so the chart stays as laid
						// out.
						handler.sendMessage(handler.obtainMessage(200, points));
					}
				} catch (Exception e) {
					// Any failure sends 405, which handleMessage does not act on.
					handler.sendEmptyMessage(405);
				} finally {
					// This runs whether the load succeeded or not, so the progress dialog is
					// closed on every path.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 200) {
				List<Point> points = (List<Point>) msg.obj;
				initCurve(points);
			}
		}
	};

	private void initCurve(List<Point> points) {

		MPChartLib mpChartLib = MPChartLib.getInstance();

		LineData data = mpChartLib.getLineData("体温", points);

		mpChartLib.setupLineChart(lineChart, data);

	}
}
