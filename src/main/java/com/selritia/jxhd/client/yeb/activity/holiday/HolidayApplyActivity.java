/*
 * Builds a leave request form from the JSON list of Holiday entries passed in the launching
 * intent, with one inflated row per date and all-day, morning and afternoon choices on each row.
 * The choices are kept in the parallel myHolidays list, whose indices match the row order. The
 * send button posts that list as JSON, together with the trimmed free text, from a background
 * thread. onCreate must run initIntent before inieData because the rows are built from holidays.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;

public class HolidayApplyActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Kept so the anonymous worker in send can finish this screen.
	 */
	private Activity activity;
	private EditText edit_content;
	private LinearLayout llayout;
	private Button btn_send;
	private ArrayList<Holiday> holidays;
	/**
	 * Holds one entry per displayed row, in the same order as holidays; send serializes this list,
	 * not holidays itself.
	 */
	private ArrayList<MyHoliday> myHolidays = new ArrayList<MyHoliday>();
	private HolidayService service = new HolidayService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday_apply);
		activity = this;
		initIntent();
		initView();
		inieData();
		
	}

	private void initIntent() {
		holidays = JSON.parseObject(getIntent().getStringExtra("holidays"),
				new TypeReference<ArrayList<Holiday>>() {
				});

	}

	private void initView() {
		llayout = (LinearLayout) findViewById(R.id.llayout);
		edit_content = (EditText) findViewById(R.id.edit_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);
		
	}

	private void inieData() {

		for (int i = 0; i < holidays.size(); i++) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.holiday_apply_item, null);
			TextView txt_time = (TextView) view.findViewById(R.id.txt_time);
			TextView txt_all = (TextView) view.findViewById(R.id.txt_all);
			TextView txt_morning = (TextView) view.findViewById(R.id.txt_morning);
			TextView txt_afternoon = (TextView) view.findViewById(R.id.txt_afternoon);
			
			// All three choices carry the row index as their tag, and every handler reads
			// txt_all's tag, which holds the same value. For example, the third row has tag 2, so
			// its handlers update myHolidays.get(2).
			txt_all.setTag(i);
			txt_morning.setTag(i);
			txt_afternoon.setTag(i);

			final Holiday holiday = holidays.get(i);
			MyHoliday myHoliday = new MyHoliday();
			myHoliday.LeaveDate = holiday.LeaveDate;
			// New entries default to the whole day (3), matching txt_all being drawn as pressed
			// just below; morning stores 1 and afternoon stores 2.
			myHoliday.LeaveTime = 3;
			myHolidays.add(myHoliday);

			txt_time.setText(holiday.LeaveDate);
			txt_all.setBackgroundResource(R.drawable.holiday_apply_item_press);
			txt_all.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myHolidays.get(Integer.parseInt(txt_all.getTag()+"")).LeaveTime = 3;
					viewIsSelect(txt_all, true);
					viewIsSelect(txt_morning, false);
					viewIsSelect(txt_afternoon, false);
				}
			});
			txt_morning.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myHolidays.get(Integer.parseInt(txt_all.getTag()+"")).LeaveTime = 1;
					viewIsSelect(txt_all, false);
					viewIsSelect(txt_morning, true);
					viewIsSelect(txt_afternoon, false);
				}
			});
			txt_afternoon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myHolidays.get(Integer.parseInt(txt_all.getTag()+"")).LeaveTime = 2;
					viewIsSelect(txt_all, false);
					viewIsSelect(txt_morning, false);
					viewIsSelect(txt_afternoon, true);
				}
			});
			llayout.addView(view);

		}

	}
	/**
	 * Swaps between the pressed and normal drawables; each click handler calls it for all three
	 * choices, so only the tapped one looks selected.
	 */
	private void viewIsSelect(View view,boolean isSelect){
		if(isSelect){
			view.setBackgroundResource(R.drawable.holiday_apply_item_press);
		}else{
			view.setBackgroundResource(R.drawable.holiday_apply_item);
		}
	}
	/**
	 * Element of the submitted JSON. fastjson uses these public field names as the keys, so
	 * renaming LeaveDate or LeaveTime changes what is sent.
	 */
	public class MyHoliday {
		public String LeaveDate;
		public int LeaveTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		}
	}

	private void send() {
		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.submit_data);
		// Read on the UI thread before the worker starts, so the thread only sees a plain string.
		final String content = edit_content.getText().toString().trim();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean isok = false;
					// Only user types 60 and 40 submit anything; any other type leaves isok false
					// and ends in the failure toast.
					int userType = UserInfoService.UserInfo.getUserType();
					if (userType == 60) {
						long userId = UserInfoService.CurrentChildrenId;
						isok = service.addHoliday(0L, userId,
								50, 0L,
								JSON.toJSONString(myHolidays), content);
					} else if (userType == 40) {
						long userId = UserInfoService.UserInfo.getUserId();
						isok = service.addHoliday(0L, userId,
								40, -1L,
								JSON.toJSONString(myHolidays), content);
					}
					if (isok) {
						MyApp.toastMakeTextLong("提交成功！");
						activity.finish();
					} else {
						MyApp.toastMakeTextLong("提交失败！");
					}
					// The progress dialog is dismissed on every outcome: success, a false result
					// from the service, or an exception in the catch block.
					Utils.dismissProgressDialog();
					if (isok) {
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("提交失败！");
				}
			}
		}).start();
	}
}
