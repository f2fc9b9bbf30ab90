/*
 * Shows two class-picker tabs above one grid of students, for the arrival or departure view chosen
 * on the summary screen. initIntent reads state and the two Demo lists; the grid starts with class
 * id 0 and the not-arrived or not-left type. Picking in the left pop-up reloads the grid with that
 * DepartmentId and the not-type, and picking in the right pop-up uses the arrived or left type.
 * Handler messages update the tab labels and which underline is visible. refreshGridData works by
 * changing the shared grid listener's classId and type, then refreshing.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils.Demo;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils.OnItemSelect;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

import java.util.ArrayList;
import java.util.List;

public class AttendanceStudentListActivity extends BaseActivity
{
	Activity activity;
	MedicineService mService = new MedicineService();
	TextView txt_class_left, txt_count_left, txt_img_left, txt_class_right, txt_count_right, txt_img_right;
	View view_left, view_right;
	/**
	 * Attendance type codes sent to the server; they match the type numbers that the summary
	 * screen's convert labels.
	 */
	final int type_arrive = 1, type_unarrive = 2, type_leave = 3, type_unleave = 4;
	Demo item_left, item_right;
	/**
	 * Handler codes; WHAT_RIGHT_FIRST fills the right tab without moving the highlight, so the
	 * left tab stays selected on entry.
	 */
	public static final int WHAT_LEFT = 998, WHAT_RIGHT = 999, WHAT_RIGHT_FIRST = 996;
	int type = 0, state = 0;
	private GridViewHelper gridViewHelper;
	private AttendanceStudentListGridViewListener gridViewListener;
	List<Demo> demos_left = new ArrayList<Demo>(), demos_right = new ArrayList<Demo>();
	/**
	 * Values of the state extra set by the summary screen: state_in for the arrival pie and
	 * state_out for the departure pie.
	 */
	final public static int state_in = 12, state_out = 34;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attendance_student_class_list);
		activity = this;
		// Must run first, because state and both lists decide which grid type and which pop-ups
		// are set up below.
		initIntent();
		initTobBar();
		initView();
		// For any other state no grid listener is created, and the tab clicks skip their refresh.
		if (state == state_in)
		{
			initListener(0, type_unarrive);
		}
		else if (state == state_out)
		{
			initListener(0, type_unleave);
		}
		
		// At least two entries are needed, matching the sender, which sends only lists of two or
		// more; index 0 is the summary row.
		if (demos_left != null && demos_left.size() > 1)
		{
			PopWindowUtils.showFull(activity, txt_img_left, demos_left, false, new OnItemSelect()
			{
				@Override
				public void OnItemSelectListener(int index, Object item)
				{
					if (state == state_in)
					{
						refreshGridData((Demo) item, type_unarrive);
					}
					else if (state == state_out)
					{
						refreshGridData((Demo) item, type_unleave);
					}
					handler.sendMessage(handler.obtainMessage(WHAT_LEFT, item));
				}
			});
			// Posts the summary row so the left tab shows its label and count before the user
			// picks anything.
			handler.sendMessage(handler.obtainMessage(WHAT_LEFT, demos_left.get(0)));
		}
		
		if (demos_right != null && demos_right.size() > 1)
		{
			PopWindowUtils.showFull(activity, txt_img_right, demos_right, false, new OnItemSelect()
			{
				@Override
				public void OnItemSelectListener(int index, Object item)
				{
					if (state == state_in)
					{
						refreshGridData((Demo) item, type_arrive);
					}
					else if (state == state_out)
					{
						refreshGridData((Demo) item, type_leave);
					}
					handler.sendMessage(handler.obtainMessage(WHAT_RIGHT, item));
				}
			});
			handler.sendMessage(handler.obtainMessage(WHAT_RIGHT_FIRST, demos_right.get(0)));
		}
	}

	private void initIntent()
	{
		state = getIntent().getIntExtra("state", 0);
		String left = getIntent().getStringExtra("demos_left");
		if (!TextUtils.isEmpty(left))
		{
			demos_left = JSON.parseArray(left, Demo.class);
		}
		String right = getIntent().getStringExtra("demos_right");
		if (!TextUtils.isEmpty(right))
		{
			demos_right = JSON.parseArray(right, Demo.class);
		}
	}

	private void initTobBar()
	{
		mNLTopbar.setTitle("学生考勤");
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void initView()
	{
		txt_class_left = (TextView) findViewById(R.id.txt_class_left);
		txt_class_left.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (gridViewListener != null)
				{
					if (state == state_in)
					{
						// item_left stays null until a WHAT_LEFT message runs; in that case
						// refreshGridData returns without reloading.
						refreshGridData(item_left, type_unarrive);
					}
					else if (state == state_out)
					{
						refreshGridData(item_left, type_unleave);
					}
				}
				viewVisibility(view_left);
			}
		});
		txt_count_left = (TextView) findViewById(R.id.txt_count_left);
		txt_img_left = (TextView) findViewById(R.id.txt_img_left);

		txt_class_right = (TextView) findViewById(R.id.txt_class_right);
		txt_class_right.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (gridViewListener != null)
				{
					if (state == state_in)
					{
						refreshGridData(item_right, type_arrive);
					}
					else if (state == state_out)
					{
						refreshGridData(item_right, type_leave);
					}
				}
				viewVisibility(view_right);
			}
		});
		txt_count_right = (TextView) findViewById(R.id.txt_count_right);
		txt_img_right = (TextView) findViewById(R.id.txt_img_right);

		view_left = findViewById(R.id.view_left);
		view_right = findViewById(R.id.view_right);
		viewVisibility(view_left);
	}

	/**
	 * 初始化表格的监听事件
	 */
	private void initListener(long id, int type)
	{
		gridViewListener = new AttendanceStudentListGridViewListener(activity, id, 50, type);
		// gridHelp is set before bindData because setItemView reads its rows through it.
		gridViewHelper = new GridViewHelper(this, R.layout.attendance_student_clsss_list_grid_item, (GridView) findViewById(R.id.gridview),
				gridViewListener);
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setRefreshGridView(true, false);
		gridViewHelper.bindData();
	}

	/**
	 * 可见性
	 * 
	 * @param view
	 */
	private void viewVisibility(View view)
	{
		// Compared by reference: any view other than view_left selects the right tab.
		if (view == view_left)
		{
			view_left.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.INVISIBLE);
		}
		else
		{
			view_left.setVisibility(View.INVISIBLE);
			view_right.setVisibility(View.VISIBLE);
		}
	}

	private void refreshGridData(Demo it, int type)
	{
		// 没有班级列表时未选中任何项
		if (it == null)
		{
			return;
		}
		// The listener's getPageData reads these fields, so they are set before refresh.
		gridViewListener.classId = it.DepartmentId;
		gridViewListener.type = type;
		gridViewHelper.refresh();
	}

	Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			int what = msg.what;
			if (what == WHAT_LEFT)
			{
				Demo item = (Demo) msg.obj;
				txt_class_left.setText(item.DepartmentName);
				txt_count_left.setText(item.Count + "");
				item_left = item;
				viewVisibility(view_left);
			}
			else if (what == WHAT_RIGHT_FIRST)
			{
				Demo item = (Demo) msg.obj;
				txt_class_right.setText(item.DepartmentName);
				txt_count_right.setText(item.Count + "");
				item_right = item;
			}
			else if (what == WHAT_RIGHT)
			{
				Demo item = (Demo) msg.obj;
				txt_class_right.setText(item.DepartmentName);
				txt_count_right.setText(item.Count + "");
				item_right = item;
				viewVisibility(view_right);
			}
		}
	};
}
