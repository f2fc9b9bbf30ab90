/*
 * Menu screen with two tappable rows. The student row opens ArriveActivity and the teacher row
 * opens OldAttendanceTeacherActivity, both through Utils.startActivity with no extras.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.arriveschool.ArriveActivity;
import com.selritia.jxhd.client.yeb.util.Utils;

public class OldAttendanceActivity extends BaseActivity {
	/**
	 * Kept so the anonymous click listeners can pass the activity, since inside them "this" is the
	 * listener.
	 */
	Activity activity;
	private RelativeLayout rl_student;
	private RelativeLayout rl_teacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.attendance_old);

		activity = this;

		initView();
	}

	/**
	 * Both rows are looked up after setContentView in onCreate; before that, findViewById would
	 * find nothing.
	 */
	private void initView() {
		rl_student = (RelativeLayout) findViewById(R.id.rl_student);
		rl_student.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(activity, ArriveActivity.class);
			}
		});
		rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
		rl_teacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.startActivity(activity, OldAttendanceTeacherActivity.class);
			}
		});

	}

}
