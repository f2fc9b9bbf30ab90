/*
 * Teacher-side attendance screen. It shows today's class totals and a four-cell grid that opens
 * pupil lists by category. initTeacherData fetches the totals on a background thread for the
 * current class and local time. The first record goes to the handler as message 998, which fills
 * the four count views. The refresh button repeats this fetch. initView runs before initData, so
 * the count views exist before any result can arrive. Each grid cell carries a Type code and a
 * label, which are passed on to ChildListActivity.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.arrive.Arrive;
import com.selritia.jxhd.client.yeb.service.ArriverSchoolService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 到离校(老师)
 */

public class ArriveTeacherActivity extends BaseActivity {
	TextView txt_data1;
	TextView txt_data2;
	TextView txt_data3;
	TextView txt_data4;
	Activity activity;

	SimpleAdapter mAdapter;
	/**
	 * Backing rows for the grid adapter. initGridData fills it once during onCreate.
	 */
	ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();

	private final int WHAT_998 = 998;// 刷新数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arrive_teacher);
		activity = this;

		initIntent();
		initTobBar();
		initView();
		initData();
	}

	private void initIntent() {

	}

	private void initTobBar() {
		mNLTopbar.setBackgroundColor(Color.parseColor("#75b721"));
		mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, new NLTopbar.OnSubmitListener() {
			@Override
			public void TbSubmit() {
				initTeacherData();
			}
		});
	}

	private void initView() {
		TextView txt_day = (TextView) findViewById(R.id.txt_day);
		TextView txt_month = (TextView) findViewById(R.id.txt_month);
		Date curDate = new Date();
		int day = curDate.getDate();
		int month = curDate.getMonth() + 1;
		// Pads the day to two digits, for example 7 becomes "07". getMonth counts from zero, hence
		// the +1.
		txt_day.setText("" + (day <= 9 ? "0" + day : day));
		txt_month.setText(month + "月");

		txt_data1 = (TextView) findViewById(R.id.txt_data1);
		txt_data2 = (TextView) findViewById(R.id.txt_data2);
		txt_data3 = (TextView) findViewById(R.id.txt_data3);
		txt_data4 = (TextView) findViewById(R.id.txt_data4);

		initGridData();
		initGridView(list, (GridView) findViewById(R.id.gridview));
	}

	private void initData() {
		initTeacherData();
	}

	/**
	 * The Type codes do not follow cell order. Cells one to four send 1, 3, 2 and 4: the "已离校"
	 * cell sends 3 and the "未到校" cell sends 2.
	 */
	private void initGridData() {
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", R.drawable.arrive_1);
		map1.put("ItemText", "已到校人数");
		map1.put("Type", 1);
		list.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", R.drawable.arrive_2);
		map2.put("ItemText", "已离校人数");
		map2.put("Type", 3);
		list.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", R.drawable.arrive_2);
		map3.put("ItemText", "未到校人数");
		map3.put("Type", 2);
		list.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", R.drawable.arrive_1);
		map4.put("ItemText", "未离校人数");
		map4.put("Type", 4);
		list.add(map4);
	}

	private void initGridView(final ArrayList<HashMap<String, Object>> list, GridView gridview) {
		// Only ItemImage and ItemText are bound to the cell layout. Type is kept in the map for
		// the click handler.
		mAdapter = new SimpleAdapter(this, list, R.layout.arrvie_teacher_item, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage,
				R.id.ItemText });
		gridview.setAdapter(mAdapter);

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> map = list.get(position);
				Intent intent = new Intent(activity, ChildListActivity.class);
				// The boxed Type is converted to a primitive int extra, which ChildListActivity
				// reads with getIntExtra. The label becomes that screen's title.
				intent.putExtra("Type", Integer.parseInt("" + map.get("Type")));
				intent.putExtra("title", "" + map.get("ItemText"));
				startActivity(intent);
			}
		});
		Tools.doAnimationFade(gridview);
	}

	private void initTeacherData() {
		// The dialog opens before the thread starts. It is dismissed in finally, so it also closes
		// on an empty result or a failure.
		Utils.showProgressDialog(activity, "请稍候", "正在加载...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArriverSchoolService service = new ArriverSchoolService();

					long ClassId = UserInfoService.CurrentClassId;
					String time = Tools.getLocalDate("yyyy-MM-dd HH:mm");
					// The query takes the current class id and the local time formatted as
					// "yyyy-MM-dd HH:mm".
					ArrayList<Arrive> arrives = service.getClassTotal(ClassId, time);
					// Only the first record is used. A null or empty result posts nothing, so the
					// counts keep their earlier values.
					if (arrives != null && arrives.size() > 0) {
						handler.sendMessage(handler.obtainMessage(WHAT_998, arrives.get(0)));
					}
				} catch (Exception e) {
					// The handler here reacts only to 998, so on failure the counts stay as they
					// were.
					handler.sendEmptyMessage(405);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * Created during construction, so it is bound to the main thread and may set the count views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == WHAT_998) {
				Arrive arrive = (Arrive) msg.obj;
				txt_data1.setText("到校人数:" + arrive.InSchool);
				txt_data2.setText("未到校人数:" + arrive.NotInSchool);
				txt_data3.setText("离校人数:" + arrive.OutSchool);
				txt_data4.setText("未离校人数:" + arrive.NotOutSchool);
			}

		}
	};
}
