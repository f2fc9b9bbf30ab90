/*
 * Shows a week of daily menus as seven swipeable pages, one per weekday, with a row of seven day
 * labels above them and a green highlight label that slides to the selected day. Swiping a page
 * and tapping a day label both end in moveTopSelect, which animates the highlight from lastIndex
 * to the new index and then sets its text through mHandler 500 ms later. Users flagged as school
 * master get an edit toggle in the top bar that pushes the shared edit mode to every page
 * fragment. Picture-picker results come back through onActivityResult and are forwarded to the
 * page that is currently shown.
 */
package com.selritia.jxhd.client.yeb.activity.recipes;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NewRecipseDailyActivity extends BaseFragmentActivity implements View.OnClickListener {
	private TextView daySelected;
	private boolean isInEditMode = false;
	private int userType;
	/**
	 * Message code that mHandler uses to set the highlight's text after the slide finishes.
	 */
	private final int TOP_DAY_CHANGE = 20;
	private ViewPager mViewPager;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;

	private ArrayList<NewRecipseDailyFragment> fragments = new ArrayList<NewRecipseDailyFragment>();
	private List<TextView> days = new ArrayList<TextView>();
	private int nowDayOfWeek;
	/**
	 * Index into days of the label the highlight currently sits over; each animation starts from
	 * here.
	 */
	private int lastIndex = 0;

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case TOP_DAY_CHANGE:
				daySelected.setText((String) msg.obj);
				break;
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_daily_new);
		userType = UserInfoService.UserInfo.getUserType();
		initNowDayOfWeek();
		initView();
	}

	private void initNowDayOfWeek() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Calendar counts Sunday as 1, so Wednesday (4) becomes 3, and Sunday (1) becomes 0 and is
		// then remapped to 7, giving Monday-first numbering from 1 to 7.
		nowDayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
		// Sunday is the seventh page
		if (nowDayOfWeek == 0) {
			nowDayOfWeek = 7;
		}
	}

	private void initView() {
		initTopBar();
		initDayBar();

		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageSelected(int position) {
				// The adapter count equals fragments.size(), so positions 0 to 6 pass through
				// unchanged.
				position %= fragments.size();
				moveTopSelect(position);
			}
		});

		// Fragment i shows weekday i (1 = Monday to 7 = Sunday), so day d sits at page index d -
		// 1.
		for (int i = 1; i < 8; i++) {
			fragments.add(new NewRecipseDailyFragment(i));
		}

		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myFragmentPagerAdapter);
		// Opens on today's page, for example Sunday (7) opens page 6.
		mViewPager.setCurrentItem(nowDayOfWeek - 1);
	}

	private void initTopBar() {
		mNLTopbar = (NLTopbar) findViewById(R.id.recipesdaliy_topbar);
		mNLTopbar.setTitle("食谱");
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_black));

		final Button add_bt = (Button) findViewById(R.id.iv_topbar_submit);
		// User type 60 hides the button, school masters get the edit toggle, and any other user
		// keeps the visibility set in the layout.
		if (userType == 60) {
			add_bt.setVisibility(View.INVISIBLE);
		} else if (UserInfoService.UserInfo.isSchoolMaster) {// 如果是校领导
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

					// Every page gets the new mode, including pages whose views have not been
					// built yet, so they render in the right mode when first shown.
					for (NewRecipseDailyFragment fragment : fragments) {
						fragment.onModeChange(isInEditMode);
					}
				}
			});
		}
	}

	private void initDayBar() {
		daySelected = (TextView) findViewById(R.id.tv_day_selected);
		daySelected.setVisibility(View.VISIBLE);

		days.add((TextView) findViewById(R.id.tv_day1));
		days.add((TextView) findViewById(R.id.tv_day2));
		days.add((TextView) findViewById(R.id.tv_day3));
		days.add((TextView) findViewById(R.id.tv_day4));
		days.add((TextView) findViewById(R.id.tv_day5));
		days.add((TextView) findViewById(R.id.tv_day6));
		days.add((TextView) findViewById(R.id.tv_day7));

		for (TextView textView : days) {
			textView.setClickable(true);
			textView.setOnClickListener(this);
		}
	}

	/**
	 * One-shot flag: label widths and positions are only known after layout, so the first window
	 * focus moves the highlight to today, and later focus changes leave it alone.
	 */
	boolean isOk = true;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (isOk) {
			moveTopSelect(nowDayOfWeek - 1);
			isOk = false;
		}
	}

	public boolean isInEditMode() {
		return isInEditMode;
	}

	private void moveTopSelect(int selectIndex) {
		daySelected.setText("");
		daySelected.setTextColor(Color.parseColor("#92c85d"));

		// The highlight is centred over a label, for example a label at left 200 with width 100
		// has its middle at 250, and a 60 px highlight then starts at 220.
		int startMid = days.get(lastIndex).getLeft() + days.get(lastIndex).getWidth() / 2;
		int startLeft = startMid - daySelected.getWidth() / 2;

		int endMid = days.get(selectIndex).getLeft() + days.get(selectIndex).getWidth() / 2;
		int endLeft = endMid - daySelected.getWidth() / 2;

		// The end offset is measured from the highlight's own left edge, so with the highlight
		// laid out at left 0 it ends 220 px across.
		TranslateAnimation animation = new TranslateAnimation(startLeft, endLeft - daySelected.getLeft(), 0, 0);
		animation.setDuration(500);// 设置动画持续时间
		animation.setFillAfter(true);// 设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
		daySelected.bringToFront();
		daySelected.startAnimation(animation);

		// Updated at once so the next selection animates from this label even if the delayed text
		// update has not arrived yet.
		lastIndex = selectIndex;
		// The day's text is posted after 500 ms, the same length as the animation, so the
		// highlight stays empty while it moves.
		Message msg = mHandler.obtainMessage(TOP_DAY_CHANGE, days.get(selectIndex).getText());
		mHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onClick(View v) {
		// Taps on the day that is already selected, or on views that are not day labels, are
		// ignored.
		if (days.indexOf(v) == -1 || days.indexOf(v) == lastIndex) {
			return;
		}
		mViewPager.setCurrentItem(days.indexOf(v));
		moveTopSelect(days.indexOf(v));
	}

	/**
	 * Serves the seven prebuilt fragments, where a page position is the index into fragments.
	 */
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result first goes to the current page's picture helper, which records any chosen
		// file in mFilePictures.
		fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.handleActivityForResult(requestCode, resultCode,
				data);
		// Request code 2 with RESULT_OK and a chosen file shows the picture as a preview in that
		// page's open add dialog.
		if (requestCode == 2) {
			if (resultCode == RESULT_OK)
				if (fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.mFilePictures != null) {
					fragments.get(mViewPager.getCurrentItem()).onAddPhoto(
							fragments.get(mViewPager.getCurrentItem()).obtainPicturesCall.mFilePictures);
				}
		}
	}
}
