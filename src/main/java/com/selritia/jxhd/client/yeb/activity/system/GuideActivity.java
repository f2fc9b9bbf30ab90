/*
 * Shows a full-screen, non-cycling pager of four guide images, one page per entry in guides. The
 * last page shows an enter button that stores IS_SHOW_GUIDE as true in shared preferences, starts
 * MainActivity and finishes. isShowGuideBefore reads the same flag, so it stays false until that
 * button has been tapped once.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

public class GuideActivity extends Activity
{
    private ArrayList<View> listViews = new ArrayList<View>();
    private ViewPager viewPager;
    
    private ViewPagerAdapter vpa;
    
	private final int[] guides = {R.drawable.guide1,R.drawable.guide2,R.drawable.guide3,R.drawable.guide4};
	private static String IS_SHOW_GUIDE = "IS_SHOW_GUIDE";
	
	private LayoutInflater inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_guid);
		
		// initView must run before initViewPager because showImage inflates each page with the
		// inflater set there.
		initView();
		initViewPager();
	}

	private void initView() 
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		inflater = LayoutInflater.from(this);		
	}
	
	private void initViewPager()
	{
		viewPager = (ViewPager) findViewById(R.id.vPager);
		
		// Pages are added in the order of guides, so page index i shows guides[i].
		for(int i = 0; i < guides.length; i++)
		{
			showImage(i);
		}
		
        vpa = new ViewPagerAdapter(listViews, viewPager);
		vpa.isCycle = false;
        // 绑定回调
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() { 
            /** 
             * state滑动中的状态 有三种状态（0，1，2） 1：正在拖动 2：正在自动滑向目标页 0：空闲。 
             */ 
            @Override 
            public void onPageScrollStateChanged(int state) { 
 
            } 
 
            /** 
             * position :当前页面，及你点击滑动的页面 offset:当前页面偏移的百分比 offsetPixels:当前页面偏移的像素位置 
             */ 
            @Override 
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) { 
            } 
 
            @Override 
            public void onPageSelected(int position) { 
            	// Passes each newly selected page index to the adapter so it can track the current
            	// page.
            	vpa.setCureentRadioButtontIndex(position);
            } 
        }); 
        // 设置当前索引为0 
        viewPager.setCurrentItem(0); 
	}
	
	private void showImage(int index)
	{
		View view = inflater.inflate(R.layout.guide_item, null);
		
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		
		image.setBackgroundResource(guides[index]);
		listViews.add(view);
		// True only for the last image; with four guides that is index 3.
		if(guides.length == index + 1)
		{
			ImageView iv_goin = (ImageView) view.findViewById(R.id.iv_goin);
			iv_goin.setVisibility(View.VISIBLE);
			iv_goin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					
					// commit writes the flag before MainActivity starts, so a later
					// isShowGuideBefore call already sees true.
					ApplicationUtils.readSP.edit().putBoolean(IS_SHOW_GUIDE, true).commit();
					Utils.startActivity(GuideActivity.this, MainActivity.class);
					viewPager.removeAllViews();
					GuideActivity.this.finish();
				}
			});
		}
	}
	
	public static boolean isShowGuideBefore()
	{
		// Defaults to false when the key has never been written.
		return ApplicationUtils.readSP.getBoolean(IS_SHOW_GUIDE, false);
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Drops the page views after the pager has been torn down.
		listViews.clear();
	}
}
