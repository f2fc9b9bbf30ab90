package com.selritia.jxhd.client.yeb.util.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * Detail pager over a PageDataSerializable: one getFragment() page per record, told its position
 * through the "data" argument (NLDetailFragment.getPosition). It opens at the host intent's
 * "position". When a page not loaded yet is selected, further pages are loaded off the UI thread
 * while isNeedWait() holds, then refreshView() shows the selected item (or the load's error).
 */
public abstract class ViewPageFragmentStatePageAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener {

	private PageDataSerializable pageData;
	private ViewPager viewPager;
	private Fragment currentFragment;
	private volatile boolean needWait;

	public ViewPageFragmentStatePageAdapter(FragmentActivity activity, ViewPager viewPager, PageDataSerializable pageData) {
		super(activity.getSupportFragmentManager());
		this.pageData = pageData;
		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.setCurrentItem(activity.getIntent().getIntExtra("position", 0), false);
		viewPager.addOnPageChangeListener(this);
		onPageSelected(viewPager.getCurrentItem());
		// The list screen shows the progress dialog before it opens this one.
		Utils.dismissProgressDialog();
	}

	/** A new detail fragment (an NLDetailFragment). */
	public abstract Fragment getFragment();

	/** Shows the selected item in the host's own views. */
	public abstract void refreshView();

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = getFragment();
		Bundle args = new Bundle();
		args.putInt("data", position);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return pageData.recordCount;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentFragment = (Fragment) object;
	}

	public Fragment getCurrentFragment() {
		return currentFragment;
	}

	public boolean isCurrentFragmentError() {
		return ((NLDetailFragment) currentFragment).isErrorStatus();
	}

	public boolean isNeedWait() {
		return needWait;
	}

	@Override
	public void onPageSelected(final int position) {
		if (position < pageData.list.size()) {
			refreshView();
			return;
		}
		needWait = true;
		Utils.runOnThread(new Runnable() {
			@Override
			public void run() {
				pageData.get(position);
				Utils.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						needWait = false;
						// refreshView reads the current item, by now maybe a later page still
						// loading; it waits for that page's own call, as get must not load here.
						if (viewPager.getCurrentItem() < pageData.list.size() || pageData.isLoadMoreError)
							refreshView();
					}
				});
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
