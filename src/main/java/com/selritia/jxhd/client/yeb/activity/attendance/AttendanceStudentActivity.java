/*
 * Shows today's student attendance summary. A background thread loads a Card summary, and the
 * handler then draws two pie charts, one for arrival and one for departure, and fills the count
 * labels. Tapping a pie starts two parallel fetches of per-class lists, one for each tab of the
 * next screen. Each thread sets its flag and posts WHAT_CLASS, and the handler opens
 * AttendanceStudentListActivity only once both flags are set, passing the lists as JSON strings.
 * The holiday icon opens HolidayActivity.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.card.Card;
import com.selritia.jxhd.client.yeb.service.CardService;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils.Demo;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.MPChartLib;
import com.selritia.jxhd.client.yeb.util.ui.mpChart.PieConfig;

import java.util.ArrayList;
import java.util.Date;

public class AttendanceStudentActivity extends BaseActivity
{
	Activity activity;
	ImageView img_holiday;
	TextView txt_state_left, txt_state_right, txt_arrive, txt_unarrive, txt_leave, txt_unleave, txt_holiday_count;
	PieChart pieChart_arrive, pieChart_leave; // 到 离
	MPChartLib mpChartLib;
	Card card;
	ArrayList<Demo> demos_left, demos_right;
	/**
	 * Written by the two class-list threads and read by the handler; both must be true before the
	 * list screen opens.
	 */
	boolean isLeftOk = false, isRightOk = false;
	/**
	 * Message codes: what signals that the summary card is loaded, and WHAT_CLASS that one
	 * class-list thread has finished.
	 */
	private final int what = 100, WHAT_CLASS = 101;
	/**
	 * Records which pie was tapped and is passed on to the list screen, as
	 * AttendanceStudentListActivity.state_in or state_out.
	 */
	private int state = 0;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance);
		activity = this;
		initTobBar();
		initView();
		initData();
	}

	private void initTobBar()
	{
		mNLTopbar.setTitle("学生考勤");
		mNLTopbar.setBackgroundColor(getResources().getColor( R.color.topbar_bg_b));
	}

	private void initView()
	{
		// 日期 月份
		TextView txt_day = (TextView) findViewById(R.id.txt_day);
		TextView txt_month = (TextView) findViewById(R.id.txt_month);
		Date curDate = new Date();
		// getMonth is zero-based, so 1 is added; the day is padded to two digits, e.g. 7 becomes
		// "07".
		int day = curDate.getDate();
		int month = curDate.getMonth() + 1;
		txt_day.setText(new StringBuilder().append(day > 9 ? day : "0" + day).toString());
		txt_month.setText(new StringBuilder().append(month).append("月").toString());

		txt_state_left = (TextView) findViewById(R.id.txt_state_left);
		txt_state_right = (TextView) findViewById(R.id.txt_state_right);
		txt_state_left.setText("上学");
		txt_state_right.setText("放学");

		txt_arrive = (TextView) findViewById(R.id.txt_arrive);
		txt_unarrive = (TextView) findViewById(R.id.txt_unarrive);
		txt_leave = (TextView) findViewById(R.id.txt_leave);
		txt_unleave = (TextView) findViewById(R.id.txt_unleave);

		img_holiday = (ImageView) findViewById(R.id.img_holiday);
		txt_holiday_count = (TextView) findViewById(R.id.txt_holiday_count);

		img_holiday.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(activity, HolidayActivity.class);
				intent.putExtra("userType", 50);
				startActivity(intent);
			}
		});
	}

	private void initData()
	{
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		// The service call runs off the main thread, and the views are updated only through
		// handler.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					card = new CardService().getCard(0, Utils.getCurrentLocalTime(), 50);
					// A null card posts nothing, so the charts and counts stay empty; the finally
					// block still closes the dialog.
					if (card != null)
					{
						handler.sendEmptyMessage(what);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * 初始化饼状图
	 * 
	 * @param card
	 */
	private void initPieChart(Card card)
	{
		MPChartLib mpChartLib = MPChartLib.getInstance();
		// The labels are empty, with one color per slice: green for the first value and white for
		// the second.
		String[] describe = new String[] { "", "" };
		int[] colors = new int[] { Color.parseColor("#6bbf42"), Color.parseColor("#ffffff") };
		PieConfig pieConfig = new PieConfig();
		pieConfig.isDrawHoleEnabled = true;
		pieConfig.holeColor = Color.parseColor("#75b721");
		pieConfig.isDrawCenterText = true;
		pieConfig.drawXYValues = false;
		pieConfig.usePercentValues = false;

		// 到
		final float[] values_1 = new float[] { (float) (card.Total - card.InSchool), (float) card.InSchool };
		// pieConfig is shared by both charts, so centerText is set right before each DrawPieView
		// call.
		pieConfig.centerText = card.InSchoolRatio;
		pieChart_arrive = (PieChart) findViewById(R.id.pieChart_arrive);
		pieChart_arrive.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				state = AttendanceStudentListActivity.state_in;
				// The left list is type 2 (not arrived) and the right list is type 1 (arrived), as
				// convert labels them.
				initClassData(2, 1);
			}
		});
		mpChartLib.DrawPieView(pieChart_arrive, pieConfig, "", values_1, describe, colors);
		// 离
		final float[] values_2 = new float[] { (float) (card.InSchool - card.OutSchool), (float) card.OutSchool };
		pieChart_leave = (PieChart) findViewById(R.id.pieChart_leave);
		pieChart_leave.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				state = AttendanceStudentListActivity.state_out;
				// The left list is type 4 (not left) and the right list is type 3 (left).
				initClassData(4, 3);
			}
		});
		pieConfig.centerText = card.OutSchoolRatio;
		mpChartLib.DrawPieView(pieChart_leave, pieConfig, "", values_2, describe, colors);
	}

	/**
	 * 加载班级数据
	 * 
	 * @param type_x
	 * @param type_y
	 */
	private void initClassData(final int type_x, final int type_y)
	{
		// The flags are cleared before the threads start, so a result from an earlier tap cannot
		// count toward this one.
		isLeftOk = false;
		isRightOk = false;
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable()// 左边数据
				{
					@Override
					public void run()
					{
						try
						{
							ArrayList<Card> cards = new CardService().getClassList(type_x);
							// One card or fewer sets demos_left to null.
							if (cards != null && cards.size() > 1)
							{
								demos_left = convert(cards, type_x);
							}
							else
							{
								demos_left = null;
							}
							isLeftOk = true;
							handler.sendEmptyMessage(WHAT_CLASS);
						}
						catch (Exception e)
						{
							// On failure the flag stays false, so the handler never opens the list
							// screen; only the dialog is closed.
							e.printStackTrace();
							Utils.dismissProgressDialog();
						}
					}
				}).start();
		new Thread(new Runnable() // 右边数据
				{
					@Override
					public void run()
					{
						try
						{
							ArrayList<Card> cards = new CardService().getClassList(type_y);
							// As on the left, fewer than two cards sends null for the right tab.
							if (cards != null && cards.size() > 1)
							{
								demos_right = convert(cards, type_y);
							}
							else
							{
								demos_right = null;
							}
							isRightOk = true;
							handler.sendEmptyMessage(WHAT_CLASS);
						}
						catch (Exception e)
						{
							e.printStackTrace();
							Utils.dismissProgressDialog();
						}
					}
				}).start();
	}

	/**
	 * 转换成demo
	 * 
	 * @param cards
	 * @param type_x
	 * @return
	 */
	private ArrayList<Demo> convert(ArrayList<Card> cards, int type_x)
	{
		ArrayList<Demo> demos = new ArrayList<Demo>();
		// Index 0 becomes a summary row labelled by type, with DepartmentId 0. Every later card
		// becomes one class keyed by its parsed ClassId, and each row's Count is that card's
		// Total. For example, type 2 with cards [Total 5, class A Total 3] gives ["未到校", 0, 5] and
		// [A, its id, 3].
		for (int i = 0; i < cards.size(); i++)
		{
			Card card = cards.get(i);
			Demo demo = new Demo();
			if (i == 0)
			{
				if (type_x == 1)
				{
					demo.DepartmentName = "已到校";
					demo.DepartmentId = 0;
				}
				else if (type_x == 2)
				{
					demo.DepartmentName = "未到校";
					demo.DepartmentId = 0;
				}
				else if (type_x == 3)
				{
					demo.DepartmentName = "已离校";
					demo.DepartmentId = 0;
				}
				else if (type_x == 4)
				{
					demo.DepartmentName = "未离校";
					demo.DepartmentId = 0;
				}

			}
			else
			{
				demo.DepartmentName = card.ClassName;
				// A ClassId that is not a number throws here, and the calling thread catches it.
				demo.DepartmentId = Long.parseLong(card.ClassId);
			}
			demo.Count = card.Total;
			demos.add(demo);
		}
		return demos;
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (msg.what == what)
			{
				if (card != null)
				{
					initPieChart(card);
					txt_arrive.setText("到校人数:" + card.InSchool);
					txt_unarrive.setText("未到校人数:" + card.NotInSchool);
					txt_leave.setText("离校人数:" + card.OutSchool);
					txt_unleave.setText("未离校人数:" + card.NotOutSchool);
					// The leave badge is shown only for a positive count, and nothing here hides
					// it again.
					if (card.Leave > 0)
					{
						txt_holiday_count.setVisibility(View.VISIBLE);
						txt_holiday_count.setText(card.Leave + "");
					}
				}
			}
			else if (msg.what == WHAT_CLASS)
			{
				// Both threads post WHAT_CLASS, so this branch runs twice. Only the message that
				// finds both flags set opens the list, and resetting the flags keeps a later
				// message from opening it again.
				if (isLeftOk && isRightOk)
				{
					isLeftOk = false;
					isRightOk = false;
					Utils.dismissProgressDialog();
					Intent intent = new Intent(activity, AttendanceStudentListActivity.class);
					intent.putExtra("userType", 50);
					intent.putExtra("state", state);
					// The lists travel as JSON strings in the intent, and the list screen parses
					// them back into Demo objects.
					intent.putExtra("demos_left", JSON.toJSONString(demos_left));
					intent.putExtra("demos_right", JSON.toJSONString(demos_right));
					startActivity(intent);
				}
			}
		}
	};
}
