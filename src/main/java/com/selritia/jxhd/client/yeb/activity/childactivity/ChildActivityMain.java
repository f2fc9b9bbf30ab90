/*
 * Shows a week of activities for a class or child as seven swipeable pages, one per day, with a
 * sliding marker over a row of day labels. onCreate builds the class or child choices from the
 * logged-in user, fills the seven dates of the week around today and creates the pages, then
 * starts loading. initData fetches one JSON object per date on a worker thread and posts message 0
 * to mHandler, which binds a ChildListAdapter to each page on the UI thread. Day taps and page
 * swipes both end in moveTopSelect, which animates the marker and shows the chosen day's text
 * through message 1 after 500 ms.
 */
package com.selritia.jxhd.client.yeb.activity.childactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.ChildActivityService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ChildActivityMain extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	private ViewPagerAdapter vpa;// 当前adapter
	/**
	 * While true, onPageSelected skips moveTopSelect; onClick sets it around its own page change
	 * because it moves the marker itself.
	 */
	private boolean isClick = false;
	// 切换当前显示的图片
	private ViewPager mTabPager;
	// 动画图片
	private TextView mTabImg;
	// 页卡内容
	private ArrayList<View> listViews = new ArrayList<View>();

	// 天数
	private ArrayList<TextView> days = new ArrayList<TextView>();
	

	private LayoutInflater inflater;

	private int currentWeek;
	private String currentData;
	/**
	 * Static, so the selected day index outlives this activity instance and is reused by
	 * onWindowFocusChanged the next time it opens.
	 */
	private static int lastIndex = 0;

	/**
	 * 数据请求
	 */
	private JSONObject jsonData;
	/**
	 * One entry per day index 0..6, filled in date order by the worker thread in initData and read
	 * by mHandler on message 0; cleared at the start of each load.
	 */
	private List<JSONObject> jsonDatas = new ArrayList<JSONObject>();
	private ChildListAdapter adapter;
	
	/**
	 * Each map holds a "name" and an "id" for a class or child; the first entry becomes the
	 * default selection, and textadapter shows these entries.
	 */
	private List<HashMap<String, Object>> listItems = new ArrayList<HashMap<String, Object>>();
	private ListView select_list;
	
	/**
	 * Sent with every date request in initData; set from the first listItems entry, then from a
	 * pick in the selector list.
	 */
	private Long textId;
	private String textName;
	
	private JSONObject user;
	
	private boolean isTeacher;

	private ImageView titleImage;
	private TextView titleName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.childactivitymain);
		mNLTopbar.setTitle("活动安排");
		// initClassData must run before initData because it sets textId, and initView must too
		// because it fills date.
		initClassData();		
		initView();
		initViewPager();
		initData();
	}

	/**
	 * 初始化显示日期的显示
	 */
	private void initView() {
		// Slot i holds the date for weekday i: slots before today's weekday w are filled by
		// stepping back one day at a time, the rest by today plus i-w days. For w = 3: date[2] =
		// today-1, date[1] = today-2, date[0] = today-3, date[3..6] = today+0..+3. A value outside
		// 0..6 leaves every slot null.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		currentData = sdf.format(new Date());
		currentWeek = Utils.getLocalWeekDate();// 当前星期几
		switch (currentWeek) {
		case 0:
			for (int i = 0; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i);
			break;

		case 1:
			date[0] = Utils.getSpecifiedDayBefore(currentData);
			for (int i = 1; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-1);
			break;

		case 2:
			date[1] = Utils.getSpecifiedDayBefore(currentData);
			date[0] = Utils.getSpecifiedDayBefore(date[1]);
			for (int i = 2; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-2);
			break;

		case 3:
			date[2] = Utils.getSpecifiedDayBefore(currentData);
			date[1] = Utils.getSpecifiedDayBefore(date[2]);
			date[0] = Utils.getSpecifiedDayBefore(date[1]);
			for (int i = 3; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-3);
			break;

		case 4:
			date[3] = Utils.getSpecifiedDayBefore(currentData);
			date[2] = Utils.getSpecifiedDayBefore(date[3]);
			date[1] = Utils.getSpecifiedDayBefore(date[2]);
			date[0] = Utils.getSpecifiedDayBefore(date[1]);
			for (int i = 4; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-4);
			break;

		case 5:
			date[4] = Utils.getSpecifiedDayBefore(currentData);
			date[3] = Utils.getSpecifiedDayBefore(date[4]);
			date[2] = Utils.getSpecifiedDayBefore(date[3]);
			date[1] = Utils.getSpecifiedDayBefore(date[2]);
			date[0] = Utils.getSpecifiedDayBefore(date[1]);
			for (int i = 5; i < date.length; i++)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-5);
			break;

		case 6:
			// Passes offsets from -6 up to 0, so today lands in the last slot.
			for (int i = 6; i >= 0; i--)
				date[i] = Utils.getSpecifiedDayAfter(currentData, i-6);
			break;
		}
	}
	
	private void initClassData(){
		UserInfo user = UserInfoService.UserInfo;
		// Types 40, 50 and 60 are handled: 40 lists classes by department id, 50 and 60 list
		// children by their class id; any other type leaves listItems empty and textId null.
		switch (user.getUserType()) {
		case 40:
			List<Department> list1 = user.getClassList();
			for (int i = 0; i < list1.size(); i++) {
				Department dt = list1.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", dt.getDepartmentName());
				map.put("id", dt.getDepartmentId());
				listItems.add(map);
			}
			// Needs at least one entry; an empty list throws IndexOutOfBoundsException here.
			textId = (Long) listItems.get(0).get("id");
			textName = (String) listItems.get(0).get("name");
			break;
		case 50:
			List<Children> list2 = user.getChildrenList();
			for (int i = 0; i < list2.size(); i++) {
				Children dt = list2.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", dt.getName());
				map.put("id", dt.getClassId());
				listItems.add(map);
			}
			textId = (Long) listItems.get(0).get("id");
			textName = (String) listItems.get(0).get("name");
			break;
		case 60:
			List<Children> list3 = user.getChildrenList();
			for (int i = 0; i < list3.size(); i++) {
				Children dt = list3.get(i);
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("name", dt.getName());
				map.put("id", dt.getClassId());
				listItems.add(map);
			}
			textId = (Long) listItems.get(0).get("id");
			textName = (String) listItems.get(0).get("name");
			break;
		default:
			break;
		}
		select_list = (ListView) findViewById(R.id.childactivity_selector_list);
	}

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		mTabPager = (ViewPager) findViewById(R.id.childactivity_vPager);
		mTabImg = (TextView) findViewById(R.id.childactivity_day_selected);
		days.add((TextView) findViewById(R.id.childactivity_day1));
		days.add((TextView) findViewById(R.id.childactivity_day2));
		days.add((TextView) findViewById(R.id.childactivity_day3));
		days.add((TextView) findViewById(R.id.childactivity_day4));
		days.add((TextView) findViewById(R.id.childactivity_day5));
		days.add((TextView) findViewById(R.id.childactivity_day6));
		days.add((TextView) findViewById(R.id.childactivity_day7));
		for (TextView tv : days) {
			tv.setClickable(true);
			tv.setOnClickListener(this);
		}
		inflater = LayoutInflater.from(this);

		// Seven pages from the same layout; page i pairs with days.get(i), date[i] and
		// jsonDatas.get(i).
		for (int i = 0; i < 7; i++)
			listViews.add(inflater.inflate(R.layout.contact_listview, null));

		vpa = new ViewPagerAdapter(listViews, mTabPager);

		mTabPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// 设置下拉列表滑动页时隐藏
				select_list.setVisibility(View.GONE);
				// The modulo keeps the index in 0..6 even if the pager reports a larger position.
				int currentSel = arg0 % listViews.size();// 要显示的TabIndex
				vpa.setCureentRadioButtontIndex(currentSel);
				if (!isClick)
					moveTopSelect(currentSel);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	private boolean isFirstWindowFocusChanged = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs once: getLeft and getWidth give real values only after layout, which has happened
		// by the first focus change. A stored index of 0 counts as unset and is replaced by
		// today's weekday.
		if (isFirstWindowFocusChanged) {
			if (lastIndex == 0)
				lastIndex = Utils.getLocalWeekDate();
			vpa.setViewPagesetCurrentItem(lastIndex);
			moveTopSelect(lastIndex);
			isFirstWindowFocusChanged = false;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 全屏检测触屏事件，隐藏list
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			select_list.setVisibility(View.GONE);
			break;
		}
		return super.onTouchEvent(event);
	}
	
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries the day label shown once the marker stops; message 0 means all
			// seven days have loaded.
			if (msg.what == 1) {
				mTabImg.setText((String) msg.obj);
			}
			if(msg.what == 0){
				// Each page gets a new adapter over its own day's JSON, attached to the ListView
				// inside that page.
				for(int i = 0; i < jsonDatas.size(); i++){
					adapter = new ChildListAdapter(ChildActivityMain.this,jsonDatas.get(i));
					ListView lv = (ListView) listViews.get(i).findViewById(R.id.listview);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				}
				Utils.dismissProgressDialog();
			}
		}
	};
	
	/**
	 * 数据请求
	 */
		private String[] date = new String[7];

		public void initData() {
			Utils.showProgressDialog(this, "请稍候", "正在加载...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// A null response stops the loop and dismisses the dialog without
							// posting message 0, so the pages keep their previous adapters.
							jsonDatas.clear();
							for (int i = 0; i < 7; i++) {
								// Seven blocking requests run one after another on this thread,
								// all for the same textId.
								jsonData = ChildActivityService.getJSONObject(textId, date[i], "","");
								if(jsonData == null){
									Utils.dismissProgressDialog();
									return ;
								}
								jsonDatas.add(jsonData);
							}
							mHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							Log.e("ChildActivityMain", e.toString(), e);
							Utils.dismissProgressDialog();
						}
					}
				}).start();
		}
		
	
	/**
	 * 根据菜单Index位置移动动画标签图片
	 * 
	 * @param index
	 */
	public void moveTopSelect(int index) {
		mTabImg.setText("");
		// Centers the marker over a label: label left + half its width − half the marker width.
		// Label left 100, width 60, marker 40 gives 100 + 30 − 20 = 110.
		int lastChoosedtPos = days.get(lastIndex).getLeft()
				+ days.get(lastIndex).getWidth() / 2 - mTabImg.getWidth() / 2;
		int choosedPos = days.get(index).getLeft()
				+ days.get(index).getWidth() / 2 - mTabImg.getWidth() / 2;
		TranslateAnimation animation = new TranslateAnimation(lastChoosedtPos,
				choosedPos - mTabImg.getLeft(), 0, 0);
		animation.setDuration(500);
		// Keeps the marker at its end position after the animation finishes.
		animation.setFillAfter(true);
		// 置于最上层
		mTabImg.bringToFront();
		mTabImg.startAnimation(animation);
		lastIndex = index;
		// The label text is cleared above and set 500 ms later through message 1, matching the
		// animation length.
		Message msg = mHandler.obtainMessage(1, days.get(index).getText());
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onClick(View v) {
		// indexOf matches only the seven day labels; tapping the current day or any other view
		// falls to the switch, which handles only tv_pathName.
		if (days.indexOf(v) != -1 && days.indexOf(v) != lastIndex) {// 如果不是当前值，那么禁止依次滚动
			isClick = true;
			select_list.setVisibility(View.GONE);
			vpa.setViewPagesetCurrentItem(days.indexOf(v));
			moveTopSelect(days.indexOf(v));
			isClick = false;
		}else{
			switch(v.getId()){
			case R.id.tv_pathName:
				// Toggles between VISIBLE and INVISIBLE, while every other path hides the list
				// with GONE; each opening sets the adapter and listener again.
				boolean choose = select_list.getVisibility()==View.VISIBLE;
				choose = !choose;
				select_list.setVisibility(choose?View.VISIBLE:View.INVISIBLE);
				select_list.setAdapter(textadapter);
				select_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// The picked id and name replace the selection and reload all seven days.
						textId = textadapter.getItemId(arg2);
						textName = (String) textadapter.getItem(arg2);
						select_list.setVisibility(View.GONE);
						initData();
					}
				});
				break;
			}
		}
	}
		
	BaseAdapter textadapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.class_list_item, null);
			}
			convertView.setTag(false);
			((TextView) convertView).setText(getItem(position).toString());
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Returns the stored "id" as a Long, which becomes textId when an item is picked.
			return (Long) listItems.get(position).get("id");
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position).get("name");
		}

		@Override
		public int getCount() {
			return listItems.size();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}
}
