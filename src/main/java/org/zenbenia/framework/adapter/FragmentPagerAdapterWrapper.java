/*
 * Pages are fragments returned by getFragment, and each fragment is itself the page key that
 * isViewFromObject matches to its view. instantiateItem adds a fragment to the activity's support
 * FragmentManager when it is not yet added, runs the transaction at once, then puts the fragment's
 * view into the pager container. destroyItem only removes that view, so the fragment stays added
 * and is reused later. The activity field is filled by the generated subclass.
 */
package org.zenbenia.framework.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public abstract class FragmentPagerAdapterWrapper<T> extends PagerAdapter {

	@RootContext
	FragmentActivity activity;
	
	protected T fragments;
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		
		container.removeView(getFragment(position).getView());
	}

	public abstract Fragment getFragment(int position);

	public T getFragments() {
		
		return fragments;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		Fragment fragment = getFragment(position);
		
		if (!fragment.isAdded()) {
			FragmentManager manager = activity.getSupportFragmentManager();
			manager.beginTransaction().add(fragment, null).commit();
			// Runs the add immediately rather than later, so the fragment has been added before
			// its view is read below.
			manager.executePendingTransactions();
		}
		
		container.addView(fragment.getView());
		
		return fragment;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return ((Fragment)object).getView() == view;
	}
	
	public void setFragments(T fragments) {
		
		this.fragments =  fragments;
	}
}
