/*
 * Serves pages from a Fragment array whose length is the page count, so setFragments must be
 * called before the pager asks for its count.
 */
package org.zenbenia.framework.adapter;

import android.support.v4.app.Fragment;

import org.androidannotations.annotations.EBean;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JavaArrayFragmentPagerAdapterWrapper extends FragmentPagerAdapterWrapper<Fragment[]> {
	
	@Override
	public int getCount() {
		
		return fragments.length;
	}
	
	@Override
	public Fragment getFragment(int position) {
		
		return fragments[position];
	}
}
