/*
 * Pages are the given views, added to and removed from the container as the pager asks. The
 * adapter listens to its own pager, so cureentRadioButtontIndex follows each selected page, and
 * the setters let a tab bar set it directly too. The cycle wrap is read from the sequence of
 * scroll states, keeping the previous state in scrollState. setFirstViewPage returns to page 0 and
 * can force a page-0 selection event. The remaining one-line methods only forward to these.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Pager over a list of views. It makes itself the pager's adapter and adds itself as a page
 * listener beside the caller's own, so cureentRadioButtontIndex is always the page shown, which is
 * the index of the checked NLTopbar tab. With isCycle, swiping on past the last page shows the
 * first, and past the first the last.
 */
public class ViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	public int cureentRadioButtontIndex;
	public boolean isCycle = true;
	private ArrayList<View> views;
	private ViewPager viewPager;
	private int scrollState;

	public ViewPagerAdapter(ArrayList<View> views, ViewPager viewPager) {
		this.views = views;
		this.viewPager = viewPager;
		viewPager.setAdapter(this);
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page object, so identity is the test.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view is in the container only while the pager holds it, and destroyItem takes it out
		// again, so it is never added twice.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void onPageSelected(int position) {
		cureentRadioButtontIndex = position;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * A drag that ends without the pager settling anywhere was a swipe outward at an end page.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag that goes straight to idle, with no settling between, left the pager where it
		// was.
		int last = views.size() - 1;
		int current = viewPager.getCurrentItem();
		// At page 0, last − 0 jumps to the last page, and at the last page, last − last gives 0;
		// with 4 views that is 0 ↔ 3. last > 0 keeps a single page from jumping onto itself.
		if (isCycle && last > 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_IDLE
				&& (current == 0 || current == last))
			viewPager.setCurrentItem(last - current, false);
		// Kept so the next call can tell that the state just before idle was a drag.
		scrollState = state;
	}

	public void setViewPagesetCurrentItem(int index) {
		// Set before moving, so the index is right even when the page does not change and
		// onPageSelected is not called.
		cureentRadioButtontIndex = index;
		viewPager.setCurrentItem(index);
	}

	public void setCureentRadioButtontIndex(int index) {
		cureentRadioButtontIndex = index;
	}

	/**
	 * Shows page 0. With notify, the pager's page listeners hear of page 0 even when it already
	 * shows (the pager itself tells them only of a change).
	 */
	public void setFirstViewPage(boolean notify) {
		// Checked before moving, since the pager notifies its listeners only when the page
		// actually changes.
		boolean shown = viewPager.getCurrentItem() == 0;
		setViewPagesetCurrentItem(0);
		if (notify && shown) {
			try {
				// Calls ViewPager's private dispatchOnPageSelected to tell every page listener,
				// this adapter included, of page 0. Any reflective failure is rethrown unchecked.
				Method dispatch = ViewPager.class.getDeclaredMethod("dispatchOnPageSelected", int.class);
				dispatch.setAccessible(true);
				dispatch.invoke(viewPager, 0);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * setSelectedPage, selectPage, setCurrentPage, onPageChanged and selectIndicator only set the
	 * index and never move the pager.
	 */
	public void setSelectedPage(int index) {
		setCureentRadioButtontIndex(index);
	}

	public void selectPage(int index) {
		setCureentRadioButtontIndex(index);
	}

	public void setCurrentPage(int index) {
		setCureentRadioButtontIndex(index);
	}

	public void onPageChanged(int index) {
		setCureentRadioButtontIndex(index);
	}

	public void selectIndicator(int index) {
		setCureentRadioButtontIndex(index);
	}

	/**
	 * init and setup are both setFirstViewPage.
	 */
	public void init(boolean notify) {
		setFirstViewPage(notify);
	}

	public void setup(boolean notify) {
		setFirstViewPage(notify);
	}
}
