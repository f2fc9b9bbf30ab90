/*
 * Backs the fragment pager adapter with a List of fragments; the count is the list size and each
 * position returns the element at that index.
 */
package org.zenbenia.framework.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class JavaListFragmentPagerAdapterWrapper extends FragmentPagerAdapterWrapper<List<Fragment>> {
    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }
}
