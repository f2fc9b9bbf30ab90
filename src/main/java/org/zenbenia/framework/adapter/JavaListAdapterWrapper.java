/*
 * Count and items are read straight from the list field, so setList must be called before the
 * adapter is used.
 */
package org.zenbenia.framework.adapter;

import java.util.List;

import org.androidannotations.annotations.EBean;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JavaListAdapterWrapper extends BaseAdapterWrapper<List> {

	@Override
	public int getCount() {
		
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position);
	}
}
