/*
 * First-run guide that shows seven inflated pages in a non-cycling ViewPager and finishes once the
 * user reaches the last page. Reaching that page stores IS_SHOW_MAIN_GUIDE=true in
 * ApplicationUtils.readSP. The static isShowGuideBefore reads the same key, so callers can skip
 * the guide on later launches.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 首页的引导图
 */
public class MainGuideActivity extends Activity {
	/**
	 * Key shared by the writer in the page listener and the reader isShowGuideBefore; both must
	 * keep using the same string.
	 */
	private static String IS_SHOW_MAIN_GUIDE = "isShowMainGuide";

	private LayoutInflater inflater;
	private ViewPager viewPager;
	private ArrayList<View> listViews = new ArrayList<View>();
	private ViewPagerAdapter vpa;

	private final int guides[] = { R.drawable.guide_main_1,
			R.drawable.guide_main_2, R.drawable.guide_main_3,
			R.drawable.guide_main_4, R.drawable.guide_main_5,
			R.drawable.guide_main_6, R.drawable.guide_main_7 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_guid);

		initView();
		initViewPager();
	}

	private void initView() {
		inflater = LayoutInflater.from(this);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// The inflate order sets the page order; seven pages give positions 0 to 6.
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_1, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_2, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_3, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_4, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_5, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_6, null));
		listViews.add(inflater.inflate(R.layout.guide_main_dialog_7, null));
		vpa = new ViewPagerAdapter(listViews, viewPager);
		// With cycling off, the pager stops at the last page, so position 6 is reached only by
		// swiping forward to the end.
		vpa.isCycle = false;

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			// 当滑动状态改变时调用
			public void onPageScrollStateChanged(int state) {
			}

			// 当前页面被滑动时调用
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// 当新的页面被选中时调用，到最后一页则结束引导
			public void onPageSelected(int position) {
				// 6 is the index of the seventh and last page, so adding or removing pages needs
				// this number changed to match. The flag is committed before finish, so it is
				// stored by the time isShowGuideBefore is next called.
				if (position == 6) {
					ApplicationUtils.readSP.edit()
							.putBoolean(IS_SHOW_MAIN_GUIDE, true).commit();
					finish();
				}
			}
		});
		viewPager.setCurrentItem(0);
	}

	private void showImage(final int index) {
		View view = inflater.inflate(R.layout.guide_main_dialog, null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_image);
		image.setBackgroundResource(guides[index]);
		Bitmap bitmap = Utils.decodeBitmapFromResource(getResources(),
				guides[index], 0, 0);
		image.setImageBitmap(bitmap);

		listViews.add(view);

		if (guides.length == index + 1) {
			ImageView iv_goin = (ImageView) view.findViewById(R.id.iv_goin);
			iv_goin.setVisibility(View.VISIBLE);
			iv_goin.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ApplicationUtils.readSP.edit()
							.putBoolean(IS_SHOW_MAIN_GUIDE, true).commit();
					finish();
				}
			});
		}

	}

	public static boolean isShowGuideBefore() {
		// Returns false until the last page has been reached at least once.
		return ApplicationUtils.readSP.getBoolean(IS_SHOW_MAIN_GUIDE, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list's references to the page views when the activity is destroyed.
		listViews.clear();
	}

}
