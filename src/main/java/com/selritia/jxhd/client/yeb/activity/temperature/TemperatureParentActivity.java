/*
 * Shows one child's temperature: a ring chart of the current reading and a line chart of readings
 * for a day or a week. Initial state, number and colors come from Intent extras. A JSON point
 * list, when present, is posted to the handler, which recolors the screen from the last point and
 * redraws both charts. initData fetches records on a new thread and posts them back as message 200
 * for the day view or 202 for the week view. Adding a reading posts 201, which reloads the day
 * view. All view updates go through the handler, so they run on the thread that created it.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.system.SchoolActivity3;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.TempPickerUtils;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Chart, label and layout fields are filled in initView and read again by the handler and
 * changeColorByTemperature.
 */
public class TemperatureParentActivity extends BaseActivity implements View.OnClickListener {

	String startTime = "";
	String endTime;
	Activity activity;
	PieChart picChart;
	LineChart lineChart;
	List<String> objs;
	TextView txt_state;
	String temperatureState;
	float temperatureNum;
	int temperatureNumColor;
	int ringColor;
	String jsonPoints;
	RelativeLayout rlayout;
	RadioButton radbtn_day, radbtn_week;
	public static final String TYPE_ADD = "type_add";
	public static final String TYPE_HISTORY = "type_history";

	public TemperatureParentActivity() {
		this.ringColor = 0;
		this.jsonPoints = "";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temperature_parent);
		activity = this;

		Date curDate = new Date();
		objs = Utils.getBeforeOneWeek(curDate);
		// Index 6 of the list becomes startTime and index 0 endTime. The day view queries
		// startTime alone; the week view passes endTime then startTime.
		startTime = objs.get(6);
		endTime = objs.get(0);

		// initIntent posts before the views exist. That works because sendMessage only enqueues,
		// and the message is handled after onCreate has run initView.
		initIntent();
		initTobBar();
		initView();
	}

	private void initIntent() {
		temperatureState = getIntent().getStringExtra("temperatureState");
		// Missing extras leave the state null and the number and colors at 0.
		temperatureNum = getIntent().getFloatExtra("temperatureNum", 0);
		temperatureNumColor = getIntent().getIntExtra("temperatureNumColor", 0);
		ringColor = getIntent().getIntExtra("ringColor", 0);
		jsonPoints = getIntent().getStringExtra("jsonPoints");
		if (TextUtils.isEmpty(jsonPoints) == false) {
			// fastjson needs the TypeReference subclass to keep the generic List<Point> type at
			// runtime.
			List<Point> points = JSON.parseObject(jsonPoints, new TypeReference<List<Point>>() {
			});
			handler.sendMessage(handler.obtainMessage(200, points));
		}

	}

	private void initTobBar() {
		mNLTopbar.setBackgroundColor(temperatureNumColor);
		mNLTopbar.setSubmitListener(R.drawable.topbar_temp_btn, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				LayoutInflater inflater = activity.getLayoutInflater();
				View layout = inflater.inflate(R.layout.temp_sense, null);
				// The dialog is shown first, and then its window content is replaced with the
				// temp_sense layout.
				AlertDialog myDialog = new AlertDialog.Builder(activity).create();
				myDialog.show();
				myDialog.getWindow().setContentView(layout);
			}
		});
	}

	private void initView() {
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		rlayout.setBackgroundColor(temperatureNumColor);

		picChart = (PieChart) findViewById(R.id.picChart);
		lineChart = (LineChart) findViewById(R.id.lineChart);

		// Draws the ring from the extras, or hides it when no number was passed.
		initPieChart();
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radbtn_day = (RadioButton) findViewById(R.id.radbtn_day);
		radbtn_week = (RadioButton) findViewById(R.id.radbtn_week);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing first means a fetch that returns nothing leaves the chart empty rather
				// than stale.
				lineChart.clear();
				if (checkedId == radbtn_day.getId()) {
					initData(1, startTime, startTime);
				} else {
					initData(2, endTime, startTime);
				}
			}
		});

		txt_state = (TextView) findViewById(R.id.txt_state);
		TextView txt_add = (TextView) findViewById(R.id.txt_add);
		TextView txt_history = (TextView) findViewById(R.id.txt_history);

		txt_state.setText(temperatureState == null ? "" : temperatureState);
		txt_add.setOnClickListener(this);
		txt_history.setOnClickListener(this);
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it is bound
	 * to that thread's looper.
	 */
	Handler  handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 200://体温
			{
				List<Point> points = (List<Point>) message.obj;
				int size = points.size();	
				// Takes the last point as the current reading; for one point, index 0 is also the
				// last.
				Point temperatureP = points.get(size == 1 ? 0 : size - 1);
				// Recoloring first sets temperatureNum and ringColor, and initPieChart then reads
				// them.
				changeColorByTemperature(temperatureP.getY());
				initPieChart();
				initLineChart(points);
			}
				break;
			case 201:
				// Sent after a successful add: reloads the day view, checks its radio button and
				// refreshes a SchoolActivity3 panel with argument 4.
				initData(1, startTime, startTime);
				radbtn_day.setChecked(true);
				SchoolActivity3.refreshPanel(activity, 4);
				break;
			case 202:
				List<Point> points = (List<Point>) message.obj;
				initLineChart(points);
				break;
			}
		}
	};
	
	/**
	 * tag 1 selects the day query and message 200, tag 2 the week query and message 202. The
	 * parameters shadow the fields of the same name.
	 */
	private void initData(final int tag, final String startTime, final String endTime) {
		Utils.showProgressDialog(this, "请稍候", "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					TemperatureService tService = new TemperatureService();
					long ChildrenId=UserInfoService.CurrentChildrenId;
					List<Recode> recodes = tService.getTemperatureList(ChildrenId, tag, startTime, endTime);
					List<Point> points = new ArrayList<Point>();
					// A null or empty result posts nothing, so the chart stays as cleared.
					if (recodes != null && recodes.isEmpty() == false && recodes.size() > 0) {
						for (int i = 0; i < recodes.size(); i++) {
							Recode recode = recodes.get(i);
							// A temperature string that fails Float.parseFloat drops into the
							// empty catch, so no message is posted. The finally block still closes
							// the progress dialog.
							Point point = new Point(recode.getCheckTime(), Float.parseFloat(recode.getTemperature()), null);
							points.add(point);
						}
						if (tag == 1) {
							handler.sendMessage(handler.obtainMessage(200, points));
						} else if (tag == 2) {
							handler.sendMessage(handler.obtainMessage(202, points));
						}
					}
				} catch (Exception e) {
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	private void initPieChart() {
		// Zero is the default when no number arrived, and it hides the ring instead of drawing a
		// reading.
		if (temperatureNum == 0) {
			picChart.setVisibility(View.INVISIBLE);
		} else {
			PieData mPieData = getPieData(temperatureNum);
			showChart(picChart, mPieData, temperatureNum);
		}
	}

	private void initLineChart(List<Point> points) {
		MPChartLib mpChartLib = MPChartLib.getInstance();
		LineData mLineData = mpChartLib.getLineData("体温", points);
		mpChartLib.setupLineChart(lineChart, mLineData);
	}

	private void showChart(PieChart pieChart, PieData pieData, float x) {
		// 圆环的宽度比例
		pieChart.setHoleRadius(90f);
		pieChart.setHoleColor(temperatureNumColor);
		// 透明圈
		pieChart.setTransparentCircleRadius(64f);
		// 描述
		pieChart.setDescription("每日体温");
		pieChart.setDrawYValues(false);
		// 显示中心文字
		pieChart.setDrawCenterText(true);
		// 中心文字内容标签
		pieChart.setCenterText(x + "");
		// 中心文字的size
		pieChart.setCenterTextSize(60f);
		// 背景色
		pieChart.setBackgroundColor(Color.TRANSPARENT);
		// 是否显示圆孔
		pieChart.setDrawHoleEnabled(true);
		// 饼状图的起始角度
		pieChart.setRotationAngle(90);
		// 设置触屏是否允许旋转图标
		pieChart.setRotationEnabled(true);
		pieChart.setDrawLegend(false);// 是否显示图例
		pieChart.setTouchEnabled(false);
		pieChart.setUsePercentValues(false);// 是否显示百分比
		pieChart.setData(pieData);
		pieChart.animateXY(1000, 1000);
	}

	/**
	 * Splits the ring into a colored slice f = 25 × (x − 36) and a white remainder 100 − f, so 36
	 * maps to 0 and 40 to 100. For 37.2 the colored slice is about 30 and the white one about 70.
	 * Readings outside 36..40 give a negative slice or one over 100.
	 */
	private PieData getPieData(float x) {
		ArrayList<String> xValues = new ArrayList<String>();
		ArrayList<Entry> yValues = new ArrayList<Entry>();
		float f = 25 * (x - 36);
		float p = 100f - f;
		yValues.add(new Entry(f, 0));
		yValues.add(new Entry(p, 1));
		xValues.add(0, "");
		xValues.add(1, "");
		// y轴的数值
		PieDataSet pieDataSet = new PieDataSet(yValues, "");
		// 饼块上下间距
		pieDataSet.setSliceSpace(0f);
		ArrayList<Integer> colors = new ArrayList<Integer>();
		colors.add(ringColor);
		colors.add(Color.WHITE);
		pieDataSet.setColors(colors);
		// 5 dp converted to pixels, for example densityDpi 320 gives 5 × 2 = 10 px.
		float px = 5 * (getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px);
		PieData pieData = new PieData(xValues, pieDataSet);
		return pieData;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_add) {
			addTemperature(activity);
		} else if (id == R.id.txt_history) {
			Intent intent = new Intent(activity, TemperatureStudentHistoryActivity.class);
			startActivity(intent);
		}
	}

	private void addTemperature(Activity activity) {
		// 日期控件
		final DatePickerUtils startDatePickerUtils = new DatePickerUtils(this, null);
		final TempPickerUtils startTempPickerUtils = new TempPickerUtils(this);
		Dialog mDialog = Tools.getDialog(this, R.layout.pop_temp_data,
				new Runnable() {
					@Override
					public void run() {
						Utils.showProgressDialog(TemperatureParentActivity.this, "请稍候", "正在加载...");
						String temp = startTempPickerUtils.dateChange();
						final Double dTemp = Double.parseDouble(temp);
						// The child and class ids are read when the dialog's runnable runs, not
						// when the dialog is built.
						long ChildrenId=UserInfoService.CurrentChildrenId;
						long CurrentClassId=UserInfoService.CurrentClassId;
						Utils.runOnThread(new Runnable() {
							@Override
							public void run() {
								TemperatureService tService = new TemperatureService();
								// 添加体温数据
								if (tService.submitTemperature(0, ChildrenId, CurrentClassId, startDatePickerUtils.dateChange(), dTemp)) { 
									MyApp.toastMakeTextLong("添加成功！");
									// The reload is posted to the handler instead of being done
									// here, so view work stays on the handler's thread.
									handler.sendEmptyMessage(201);
								} else {
									MyApp.toastMakeTextLong("添加失败！");
								}
								Utils.dismissProgressDialog();
							}
						});
					}
				}, null);

		((LinearLayout) mDialog.findViewById(R.id.ll_content)).addView(startDatePickerUtils.crateDateTimePicker());
		((LinearLayout) mDialog.findViewById(R.id.ll_content_temp)).addView(startTempPickerUtils.crateDateTimePicker());
		((TextView) mDialog.findViewById(R.id.tv_title)).setText("上传体温");
		mDialog.show();
	}

	/**
	 * Subtracting 0.01 moves each boundary down. 37.4 becomes 37.39, which counts as normal, and
	 * 38.0 becomes 37.99, which counts as low fever. A shifted value exactly equal to 36, 37.4 or
	 * 38 matches no branch, and the previous state and colors stay.
	 */
	private void changeColorByTemperature(float _temperatureNum) {
		temperatureNum = _temperatureNum;
		float _temp = _temperatureNum - 0.01f;
		if (_temp < 36) {
			temperatureState = "异常";
			temperatureNumColor = getResources().getColor(R.color.temperature_error);
			ringColor = Color.parseColor("#ffbb32");
		} else if (36 < _temp && _temp < 37.4) {
			temperatureState = "正常";
			temperatureNumColor = getResources().getColor(R.color.temperature_normal);
			ringColor = Color.parseColor("#568D01");
		} else if (37.4 < _temp && _temp < 38) {
			temperatureState = "低烧";
			temperatureNumColor = getResources().getColor(R.color.temperature_low);
			ringColor = Color.parseColor("#c56519");
		} else if (_temp > 38) {
			temperatureState = "高烧";
			temperatureNumColor = getResources().getColor(R.color.temperature_high);
			ringColor = Color.parseColor("#b21816");
		}
		// The chosen color is applied to the top bar, the layout background and the ring hole, and
		// the state label is rewritten.
		mNLTopbar.setBackgroundColor(temperatureNumColor);
		rlayout.setBackgroundColor(temperatureNumColor);
		picChart.setHoleColor(temperatureNumColor);
		txt_state.setText(temperatureState == null ? "" : temperatureState);
	}
}
