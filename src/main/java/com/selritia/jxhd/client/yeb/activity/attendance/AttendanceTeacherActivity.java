/*
 * Shows today's teacher attendance summary. The date is filled in, a worker thread fetches a Card
 * from CardService, and the handler then draws two pie charts and four count labels on the main
 * thread. The card field is written by the worker and read by the handler and the click listeners.
 * Tapping a chart opens AttendanceTeacherListActivity with a state code and the two counts used as
 * its tab titles. Tapping the holiday icon opens HolidayActivity with the leave count.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.card.Card;
import com.selritia.jxhd.client.yeb.service.CardService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.PieConfig;

import java.util.Date;

public class AttendanceTeacherActivity extends BaseActivity {
	/**
	 * Message code the worker sends to the handler once a card is loaded; the handler ignores any
	 * other code.
	 */
	private final int what = 100;
	/**
	 * Written on the worker thread and read on the main thread; it stays null until a fetch
	 * returns a card, and the holiday click then sends a count of 0.
	 */
	Card card;
	Activity activity;
	ImageView img_holiday;
	private PieChart pieChart_arrive;
	private PieChart pieChart_leave;

	private TextView txt_arrive;
	private TextView txt_unarrive;
	private TextView txt_leave;
	private TextView txt_unleave;

	private TextView txt_holiday_count;
	MPChartLib mpChartLib;
	private TextView txt_day, txt_month, txt_state_left, txt_state_right;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		activity = this;
		initTobBar();
		initView();
		initData();

	}

	private void initTobBar() {
		mNLTopbar.setTitle("老师考勤");
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_b));
	}

	private void initView() {
		txt_day = (TextView) findViewById(R.id.txt_day);
		txt_month = (TextView) findViewById(R.id.txt_month);
		Date curDate = new Date();
		// Date.getMonth is zero-based, so 1 is added and January shows as "1月". A day below 10
		// gets a leading zero, so the 5th shows "05" and the 12th shows "12".
		int day = curDate.getDate();
		int month = curDate.getMonth() + 1;
		txt_day.setText(new StringBuilder().append((day <= 9) ? ("0" + day) : (day)).toString());
		txt_month.setText(new StringBuilder(String.valueOf(month)).append("月").toString());

		txt_state_left = (TextView) findViewById(R.id.txt_state_left);
		txt_state_right = (TextView) findViewById(R.id.txt_state_right);
		txt_state_left.setText("上班");
		txt_state_right.setText("下班");


		txt_arrive = (TextView) findViewById(R.id.txt_arrive);
		txt_unarrive = (TextView) findViewById(R.id.txt_unarrive);
		txt_leave = (TextView) findViewById(R.id.txt_leave);
		txt_unleave = (TextView) findViewById(R.id.txt_unleave);
		img_holiday = (ImageView) findViewById(R.id.img_holiday);
		txt_holiday_count = (TextView) findViewById(R.id.txt_holiday_count);

		img_holiday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, HolidayActivity.class);
				// Falls back to 0 while no card has been loaded. userType 40 is the value
				// HolidayActivity checks to show this count directly instead of loading a class
				// list.
				intent.putExtra("count", card == null ? 0 : card.Leave);
				intent.putExtra("userType", 40);
				startActivity(intent);

			}
		});

	}

	private void initData() {
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					CardService cService = new CardService();
					// The service call runs off the main thread. The handler is messaged only when
					// a card comes back, so a null result or an exception leaves the screen
					// showing just the date.
					card = cService.getCard(0, Utils.getCurrentLocalTime(), 40);
					if (card != null) {
						handler.sendEmptyMessage(what);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Sits in finally so the dialog is closed whether the fetch returns a card,
					// returns null or throws.
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs on the
	 * main looper, where views may be changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == what) {
				if (card != null) {
					initPieChart(card);
					txt_arrive.setText("到校人数:" + card.InSchool);
					txt_unarrive.setText("未到校人数:" + card.NotInSchool);
					txt_leave.setText("离校人数:" + card.OutSchool);
					txt_unleave.setText("未离校人数:" + card.NotOutSchool);
					// The leave badge is only made visible and filled for a positive count;
					// otherwise it keeps its layout visibility.
					if (card.Leave > 0) {
						txt_holiday_count.setVisibility(View.VISIBLE);
						txt_holiday_count.setText(card.Leave + "");
					}

				}
			}
		}
	};

	private void initPieChart(Card card) {
		 mpChartLib = MPChartLib.getInstance();
		 String[] describe = new String[] { "", "" };
		 int[] colors = new int[] { Color.parseColor("#6bbf42"), Color.parseColor("#ffffff") };
		 PieConfig pieConfig = new PieConfig();
		 pieConfig.isDrawHoleEnabled = true;
		 pieConfig.holeColor = Color.parseColor("#75b721");
		 pieConfig.isDrawCenterText = true;
		 pieConfig.drawXYValues = false;
		 pieConfig.usePercentValues = false;

		// The first chart splits all staff into not arrived and arrived: Total 30 and InSchool 25
		// give {5, 25}.
		float[] values_1 = { card.Total - card.InSchool, card.InSchool };
		pieConfig.centerText = card.InSchoolRatio;
		pieChart_arrive = (PieChart) findViewById(R.id.pieChart_arrive);
		// Uses the card passed in and sends state 12, which is
		// AttendanceTeacherListActivity.state_in, with the not-arrived count as left and the
		// arrived count as right.
		pieChart_arrive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(activity, AttendanceTeacherListActivity.class);
				intent.putExtra("state", 12);
				intent.putExtra("left", card.NotInSchool);
				intent.putExtra("right", card.InSchool);
				startActivity(intent);
				
			}
		});
		mpChartLib.DrawPieView(pieChart_arrive, pieConfig, "", values_1, describe, colors);
		// The second chart splits those who arrived into still in school and left: InSchool 25 and
		// OutSchool 20 give {5, 20}.
		float[] values_2 = { card.InSchool - card.OutSchool, card.OutSchool };
		pieChart_leave = (PieChart) findViewById(R.id.pieChart_leave);
		pieChart_leave.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(activity, AttendanceTeacherListActivity.class);
				// State 34 is AttendanceTeacherListActivity.state_out; left carries the not-left
				// count and right the left count.
				intent.putExtra("state", 34);
				intent.putExtra("left", card.NotOutSchool);
				intent.putExtra("right", card.OutSchool);
				startActivity(intent);
				
			}
		});
		// Both charts share one config object, so the center text is switched only after the first
		// chart has been drawn with InSchoolRatio.
		pieConfig.centerText = card.OutSchoolRatio;
		 mpChartLib.DrawPieView(pieChart_leave, pieConfig, "", values_2, describe,
		 colors);

	}
}
