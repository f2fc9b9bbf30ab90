/*
 * Lists teachers for one attendance state as two tabs over a grid. The state code and both counts
 * come from the intent sent by AttendanceTeacherActivity: 12 means arrival and 34 means departure.
 * The grid first loads the not-arrived or not-left list. Tapping a tab changes the listener's
 * type, refreshes the same GridViewHelper and moves the tab indicator.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

public class AttendanceTeacherListActivity extends BaseActivity {
	MedicineService mService = new MedicineService();
	PopWindowUtils.Demo item_left, item_right;
	TextView txt_class_left, txt_class_right;
	public static final int state_in = 12;
	public static final int state_out = 34;
	/**
	 * Filter codes handed to AttendanceTeacherGridViewListener: the left tab uses 2 or 4 and the
	 * right tab uses 1 or 3, depending on the state.
	 */
	private final int type_arrive = 1, type_unarrive = 2, type_leave = 3, type_unleave = 4;
	int type = 0, state = 0;
	int leftData, rightData;
	Activity activity;
	View view_left, view_right;
	private GridViewHelper gridViewHelper;
	private AttendanceTeacherGridViewListener gridViewListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_teacher_class_list);
		activity = this;
		initIntent();
		initTobBar();
		initView();
		// A state other than 12 or 34 creates no grid listener, so the tab clicks below only move
		// the indicator.
		if (state == state_in) {
			initListener(type_unarrive);
		} else if (state == state_out) {
			initListener(type_unleave);
		}
	}

	private void initIntent() {
		state = getIntent().getIntExtra("state", 0);
		// These counts appear in the tab titles; a missing extra shows as 0.
		leftData = getIntent().getIntExtra("left", 0);
		rightData = getIntent().getIntExtra("right", 0);
	}

	private void initTobBar() {
		mNLTopbar.setTitle("老师考勤");
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void initView() {
		txt_class_left = (TextView) findViewById(R.id.txt_class_left);
		txt_class_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// gridViewListener is null when the state was neither 12 nor 34, so the refresh is
				// skipped.
				if (gridViewListener != null) {
					if (state == state_in) {
						refreshGridData(type_unarrive);
					} else if (state == state_out) {
						refreshGridData(type_unleave);
					}
				}
				viewVisibility(view_left);
			}
		});
		txt_class_right = (TextView) findViewById(R.id.txt_class_right);
		txt_class_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(gridViewListener!=null){
					if(state==state_in){
						refreshGridData(type_arrive);
					}else if(state==state_out){
						refreshGridData(type_leave);
					}
				}
				viewVisibility(view_right);
			}
		});
		// Example: state 12 with left 3 and right 27 gives the tabs "未到校(3)人" and "已到校(27)人".
		if (state == state_in) {
			txt_class_left.setText("未到校(" + leftData + ")人");
			txt_class_right.setText("已到校(" + rightData + ")人");
		} else if (state == state_out) {
			txt_class_left.setText("未离校(" + leftData + ")人");
			txt_class_right.setText("已离校(" + rightData + ")人");
		}
		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		// The left tab starts selected, matching the not-arrived or not-left list that onCreate
		// loads.
		viewVisibility(view_left);
	}

	private void initListener(int type) {
		gridViewListener = new AttendanceTeacherGridViewListener(activity, 0, 40, type);
		gridViewHelper = new GridViewHelper(this, R.layout.attendance_teacher_clsss_list_grid_item,
				(GridView) this.findViewById(R.id.gridview), gridViewListener);
		// The listener reads rows through gridHelp, so it is linked back to the helper before
		// bindData starts the first load.
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setRefreshGridView(true, false);
		gridViewHelper.bindData();
	}
	private void viewVisibility(View view) {
		// Compares by reference, so any view other than view_left selects the right tab.
		if (view == view_left) {
			view_left.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.INVISIBLE);
		} else {
			view_left.setVisibility(View.INVISIBLE);
			view_right.setVisibility(View.VISIBLE);
		}

	}

	private void refreshGridData(int type) {
		// Each switch resets classId to 0 and replaces type, and refresh then reloads pages with
		// the new filter.
		gridViewListener.classId = 0;
		gridViewListener.type = type;
		gridViewHelper.refresh();
	}
}
