package com.selritia.jxhd.client.yeb.activity.recipes;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.service.RecipesService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
* @Description: 某天的菜单列表展示(以"日"为单位的食材展示) 
 */

public class JJJRecipseDailyActivity extends BaseFragmentActivity implements View.OnClickListener{
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	private final int GET_FOODCOUNT_SUCCESS = 10;
	private final int GET_FOODCOUNT_FAIL = -10;
	private final int TOP_DAY_CHANGE = 20;
	private boolean isInEditMode = false;
	private LinearLayout llFoodBar;
	private int lastIndex;
	
	private TextView daySelected;
	
	private ArrayList<RecipseDailyFragment> fragments = new ArrayList<RecipseDailyFragment>();

	private RecipesService service;
	private ArrayList<String> foodNames;
	private int userType;
	private List<TextView> days = new ArrayList<TextView>();
	private int nowDayOfWeek;
	
	public JJJRecipseDailyActivity() {
		super();
		service = new RecipesService();
		foodNames = new ArrayList<String>();
	}

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_FOODCOUNT_SUCCESS:
				//保存食材总数
				Utils.dismissProgressDialog();
				daySelected.setVisibility(View.VISIBLE);
				foodNames = (ArrayList<String>) msg.obj; 
				//动态添加食材展示条
				initFoodNameBar(foodNames,new int[]{Color.parseColor("#969187"), Color.parseColor("#8a857a"), Color.parseColor("#736f66"), Color.parseColor("#6a665c"), Color.parseColor("#535048")});
				//设置viewpager，并将当天的天数传入
			break;
			case GET_FOODCOUNT_FAIL:
				//没获取到食材总数
				Utils.dismissProgressDialog();
				Utils.showToast("加载食谱信息失败\n请重新进入重试");
				JJJRecipseDailyActivity.this.finish();
			break;
			case TOP_DAY_CHANGE:
				//跟随viewpager滚动，改变最上面的天数显示
				daySelected.setText((String) msg.obj);
			default:
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jjj_recipes_daily);
		userType = UserInfoService.UserInfo.getUserType();
		initNowDayOfWeek();
		initView();
	}

	private void initNowDayOfWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// DAY_OF_WEEK runs Sunday=1 to Saturday=7, so w is 0 to 6. Sunday (0) and Saturday (6) are
		// shown as Monday (1). This keeps w in 1..5 and page w-1 in 0..4. For example, Wednesday
		// gives 4-1=3, which is page 2.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		if(w<0||w==0||w==6){
			w=1;
		}
		this.nowDayOfWeek = w;
	}

	private void initFoodNameBar(ArrayList<String> fNames,
			int[] colors) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		for (int i = 0; i < fNames.size(); i++) {
		    TextView tv = new TextView(this);
			tv.setLayoutParams(params);
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tv.setTextColor(Color.WHITE);
			// Each name takes the color at the same index, so at most colors.length names (five
			// here) are supported.
			tv.setBackgroundColor(colors[i]);
			tv.setText(fNames.get(i));
			llFoodBar.addView(tv);
		}
		// 布局完成后再按食材栏高度创建Fragment
		llFoodBar.post(new Runnable() {
			
			@Override
			public void run() {
				// setCurrentItem(0) on a new adapter does not change the page, so onPageSelected
				// does not fire. Monday is therefore moved here, now that the tabs have real
				// widths after layout.
				if(nowDayOfWeek==1){
					moveTopSelect(nowDayOfWeek-1);
				}
				// Pages need the food bar height, which is only known after layout. They are
				// appended, so this runs once.
				initFragments(foodNames.size(),llFoodBar.getHeight());
				myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
				mViewPager.setAdapter(myFragmentPagerAdapter);
				mViewPager.setCurrentItem(nowDayOfWeek-1);
			}
		});
	}

	private void initView() {
		initTopBar();
		//今日食材展示区域
		llFoodBar = (LinearLayout) findViewById(R.id.daily_index);
		mViewPager = (ViewPager) findViewById(R.id.vPager);

		initDayBar();
		getFoodCount();
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				//进行动态切换
				position = position%fragments.size();
				moveTopSelect(position);
			}
		});
	}

	/**
	 * 加载顶部的天数
	 */
	private void initDayBar() {
		daySelected = (TextView) findViewById(R.id.tv_day_selected);
		TextView tv_day1 = (TextView) findViewById(R.id.tv_day1);
		TextView tv_day2 = (TextView) findViewById(R.id.tv_day2);
		TextView tv_day3 = (TextView) findViewById(R.id.tv_day3);
		TextView tv_day4 = (TextView) findViewById(R.id.tv_day4);
		TextView tv_day5 = (TextView) findViewById(R.id.tv_day5);
		days.add(tv_day1);
		days.add(tv_day2);
		days.add(tv_day3);
		days.add(tv_day4);
		days.add(tv_day5);
		for (TextView textView : days) {
			textView.setClickable(true);
			textView.setOnClickListener(this);
		}
		
		//初始化动态选择位置 默认为0
		moveTopSelect(0);
	}

	/**
	 * 初始化顶栏
	 */
	private void initTopBar() {
		mNLTopbar = (NLTopbar) findViewById(R.id.recipesdaliy_topbar);
		mNLTopbar.setTitle("食谱");
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_black));
		final Button add_bt = (Button) findViewById(R.id.iv_topbar_submit);
		// Type 60 never sees the edit button. Others see it only if they are school masters.
		if (userType == 60) {
			add_bt.setVisibility(View.INVISIBLE);
		} else {
			if (UserInfoService.UserInfo.isSchoolMaster) {
				add_bt.setVisibility(View.VISIBLE);
				add_bt.setText("编辑");
				mNLTopbar.setListener(add_bt, new NLTopbar.OnSubmitListener() {
					@Override
					public void TbSubmit() {
						if (isInEditMode) {
							add_bt.setText("编辑");
							isInEditMode = false;
						} else {
							add_bt.setText("完成");
							isInEditMode = true;
						}
						// 通知Fragment切换模式
						for (RecipseDailyFragment fragment : fragments) {
							fragment.onModeChange(isInEditMode);
						}
					}
				});
			}
		}
	}

	public boolean isInEditMode() {
		return this.isInEditMode;
	}
	
	/**
	 * 获取食材总数
	 */
	private void getFoodCount() {
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread. The results go through mHandler so views are only
				// touched on the thread that created it. A null or empty list ends the screen.
				ArrayList<String> result = service.getFoodCount();
				if (result == null || result.size() == 0) {
					mHandler.sendEmptyMessage(GET_FOODCOUNT_FAIL);
				} else {
					Message message = Message.obtain();
					message.what = GET_FOODCOUNT_SUCCESS;
					message.obj = result;
					mHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	/**
	 * @Description: 动态加载5个Fragment，用于加载5天的数据
	 * @param foodCount 包含的食材数量
	 * @param contentH 食材栏高度
	 */
	private void initFragments(int foodCount,int contentH) {
		// Five pages with day numbers 1 to 5, one for each weekday tab.
		for (int i = 1; i < 6; i++) {
			fragments.add(new RecipseDailyFragment(foodCount, i,contentH));
		}
	}
	
	/**
	 *@Description:这个方法使用了动态补间动画，用的是TranslateAnimation；完成数据从某处向另一处移动，这里只是做一个简单的操作，所以就把使用setFillAfter()，这个方法是将移动到终点，表示这个动画以执行  
	 */
	private void moveTopSelect(int selectIndex) {

		daySelected.setText("");
		daySelected.setTextColor(Color.parseColor("#92c85d"));
		//移动的起始位置，这里是指移动simplename的最左侧位置
		int startMid = days.get(lastIndex).getLeft()+days.get(lastIndex).getWidth()/2;
		int startLeft = startMid - daySelected.getWidth()/2;
		//目标地点
		int endMid = days.get(selectIndex).getLeft()+days.get(selectIndex).getWidth()/2;
		int endLeft =  endMid - daySelected.getWidth()/2;
		/* 滑动的距离,设置的绘画部件移动的相对距离，这里和移动的终点有所不同，滑动距离是两个点相对父容器的位置就可以获取到，是正数，但是目标的X是对应子容器本身的情况。所以减去了。所以在向左移动时候就出现了负数，而且距离是大于原来的距离的*/
		TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - daySelected.getLeft(), 0.0F, 0.0F);
		animation.setDuration(500);// 设置动画持续时间
		animation.setFillAfter(true);
		daySelected.bringToFront();
		daySelected.startAnimation(animation);
		lastIndex = selectIndex;
		//发送消息，设置text值转换
		Message msg = mHandler.obtainMessage(TOP_DAY_CHANGE, days.get(selectIndex).getText());
		// The 500 ms delay matches the animation duration, so the text appears when the label
		// arrives. Until then the text is blank.
		mHandler.sendMessageDelayed(msg, 500);
	}
	
	@Override
	public void onClick(View v) {
		if(days.indexOf(v)!=-1){
			// Tapping the tab that is already selected does nothing.
			if (days.indexOf(v) != lastIndex) {
				//如果用户点击某一天，则直接跳转到那一天
				mViewPager.setCurrentItem(days.indexOf(v));
				moveTopSelect(days.indexOf(v));
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Pages exist only after the food list has loaded and been laid out. The result goes to
		// the picture helper of the current page.
		fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.handleActivityForResult(
				requestCode, resultCode, data);
		// Request 2 with RESULT_OK hands the selected pictures to the current page.
		if (requestCode == 2
				&& resultCode == Activity.RESULT_OK
				&& fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.mFilePictures != null) {
			
			fragments.get(mViewPager.getCurrentItem()).onAddPhoto(fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.mFilePictures);
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter{

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm); 
		}
		 
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}
		
		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
