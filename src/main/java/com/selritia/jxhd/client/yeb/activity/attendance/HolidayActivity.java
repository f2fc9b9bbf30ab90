/*
 * Shows leave details as a header with a name and count above a paged grid of people on leave. For
 * userType 40 the header comes from the count in the intent. For other user types a worker thread
 * loads a class list and shows it in a popup, and each chosen entry goes through the handler to
 * update the header, set the grid listener's classId and refresh the grid. The grid is set up in
 * onCreate on every path, before any handler message can run.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.util.PopWindowUtils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

import java.util.ArrayList;
import java.util.List;

public class HolidayActivity extends BaseActivity {
	Activity activity;
	HolidayService hService = new HolidayService();
	int userType;
	int count = 0;
	String type;
	List<Holiday> details;
	TextView txt_class, txt_count;
	RelativeLayout rlayout;
	private GridViewHelper gridViewHelper;
	private HolidayGridViewListener gridViewListener;
	public static final int WHAT_998 = 998;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.holiday);
		activity = this;
		initIntent();
		initTobBar();
		initView();
		// 40 is the userType AttendanceTeacherActivity sends; this path makes no class-list
		// request.
		if (userType == 40) {
			txt_class.setText("请假");
			txt_count.setText(count + "");
		} else {
			initData();
		}
		// Runs after initData has started its thread, yet the handler still finds the grid ready,
		// because its messages run on the main thread only after onCreate returns.
		initListener(0);

	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
		userType = getIntent().getIntExtra("userType", 0);
		count = getIntent().getIntExtra("count", 0);
	}

	private void initTobBar() {
		mNLTopbar.setTitle("请假详情");
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void initView() {
		rlayout = (RelativeLayout) findViewById(R.id.rlayout);
		txt_class = (TextView) findViewById(R.id.txt_class);
		txt_count = (TextView) findViewById(R.id.txt_count);
	}

	private void initListener(long classId) {
		gridViewListener = new HolidayGridViewListener(activity, classId, userType);
		gridViewHelper = new GridViewHelper(this, R.layout.holiday_history_grid_item,
				(GridView) this.findViewById(R.id.gridview), gridViewListener);
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData();
	}

	private void initData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs off the main thread; a null result leaves the header unset and the grid on
				// classId 0.
				details = hService.getClassList();
				if(details!=null){
					ArrayList<PopWindowUtils.Demo> list = new ArrayList<PopWindowUtils.Demo>();
					for (int i = 0; i < details.size(); i++) {
						Holiday holiday = details.get(i);
						PopWindowUtils.Demo demo = new PopWindowUtils.Demo();
						// The first entry is always labeled as the overall leave entry with id 0
						// but keeps its own Total as the count. Later entries use the class name
						// and the ClassId string parsed to a long.
						if(i==0){
							demo.DepartmentName ="请假" ;
							demo.DepartmentId=0;
						}else{
						demo.DepartmentName = holiday.ClassName;
						demo.DepartmentId=Long.parseLong(holiday.ClassId);
						}
						demo.Count = holiday.Total;
						list.add(demo);
					}
					// The popup and the default selection happen only when there is more than one
					// entry: three classes give a three-row popup and a header showing entry 0.
					if(list!=null&&list.size()>1){
					PopWindowUtils.showFull(activity, rlayout, list, true, new PopWindowUtils.OnItemSelect() {

						@Override
						public void OnItemSelectListener(int index, Object object) {
							handler.sendMessage(handler.obtainMessage(WHAT_998, (PopWindowUtils.Demo)object));
						}
					});
					// Selects the first entry right away, so the header and grid fill without a
					// tap.
					handler.sendMessage(handler.obtainMessage(WHAT_998, list.get(0)));
					}
				}
				
			}
		}).start();

	}
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==WHAT_998){
				PopWindowUtils.Demo item = (PopWindowUtils.Demo)msg.obj;
				txt_class.setText(item.DepartmentName);
				txt_count.setText("" + item.Count);
				// HolidayGridViewListener reads the new classId on the next page fetch, which
				// refresh starts.
				gridViewListener.classId = item.DepartmentId ;
				gridViewHelper.refresh();
			}
		}
	};
	

	
}
