/*
 * Shows today's date along with a teacher's in-school and out-of-school times. initView writes the
 * date and wires the holiday label to open HolidayActivity. initDate fetches a Card on a
 * background thread, rewrites both times into display text, and then sends message 520. The
 * handler answers by setting the two text views on the main thread. The card field is the shared
 * state: the worker writes it completely before sending, and the handler reads it afterwards.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.card.Card;
import com.selritia.jxhd.client.yeb.service.CardService;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OldAttendanceTeacherActivity extends BaseActivity {

	private TextView tv_time;
	private TextView tv_inschool;
	private TextView tv_outschool;
	private TextView tv_holiday;
	private Activity activity;
	private Card card;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attendance_old_teacher);
		activity = this;
		initView();
		initDate();
	}

	private void initView() {
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Formats month and day with two digits each, so the seventh day of the third month shows
		// as "03月07日".
		SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
		String str = sdf.format(new Date());
		tv_time.setText(str);

		tv_inschool = (TextView) findViewById(R.id.tv_inschool);
		tv_outschool = (TextView) findViewById(R.id.tv_outschool);

		tv_holiday = (TextView) findViewById(R.id.tv_holiday);
		tv_holiday.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						com.selritia.jxhd.client.yeb.activity.holiday.HolidayActivity.class);
				intent.putExtra("flag", "老师从这个跳转进入只能看自己的请假");
				startActivity(intent);
			}
		});
	}

	private void initDate() {

		new Thread() {
			public void run() {
				card = new CardService().getTeacherList();
				// An empty time is replaced by "无记录". Otherwise substring(11) drops the first 11
				// characters, so a value shaped "yyyy-MM-dd HH:mm:ss" keeps only "HH:mm:ss". A
				// non-empty value needs at least 11 characters.
				if (card.InSchoolTime.equals("")) {
					card.InSchoolTime = "无记录";
				} else {
					card.InSchoolTime = card.InSchoolTime.substring(11);
				}
				if (card.OutSchoolTime.equals("")) {
					card.OutSchoolTime = "无记录";
				} else {
					card.OutSchoolTime = card.OutSchoolTime.substring(11);
				}
				// Sent only after both fields are rewritten, so the handler never sees the raw
				// server strings.
				handler.sendEmptyMessage(520);
			};
		}.start();

	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch the views; 520 is the only code it acts on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 520) {
				tv_inschool.setText(card.InSchoolTime);
				tv_outschool.setText(card.OutSchoolTime);
			}
		}
	};
}
