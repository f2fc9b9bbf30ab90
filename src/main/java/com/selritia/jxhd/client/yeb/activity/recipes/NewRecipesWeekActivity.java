package com.selritia.jxhd.client.yeb.activity.recipes;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

/**
 * 每周食谱 主界面
 */
public class NewRecipesWeekActivity extends BaseFragmentActivity{

	private ViewPager mViewPager;
	public NLTopbar mNLTopbar;
	private ArrayList<NewRecipseWeeklyFragment> fragments;
	private MyFragmentPagerAdapter myFragmentPagerAdapter;
	
	public NewRecipesWeekActivity() {
		super();
		fragments = new ArrayList<NewRecipseWeeklyFragment>();
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recipes_week_new);
		initTopBar();
		initView();
		
	}

	/**
	 * 加载顶栏Topbar
	 */
	private void initTopBar() {
		mNLTopbar = (NLTopbar) findViewById(R.id.recipesweek_topbar);
		// Must run before initView(). mNLTopbar is public, so it can be reached from outside this
		// activity.
		mNLTopbar.setTitle("食谱"); 
	}

	/**
	 * 加载功能模块
	 */
	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		// The list is filled before setAdapter(), so the pager reports one page when it is
		// attached.
		fragments.add(new NewRecipseWeeklyFragment());
		
		myFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(myFragmentPagerAdapter);
		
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
