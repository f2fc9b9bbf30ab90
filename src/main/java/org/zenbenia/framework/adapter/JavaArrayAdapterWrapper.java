/*
 * Adapts a plain Object array held in the base's list field; an index outside it throws
 * ArrayIndexOutOfBoundsException.
 */
package org.zenbenia.framework.adapter;

import org.androidannotations.annotations.EBean;

/**
 * A auto-dequeue adapter.
 *
 */
@EBean
public class JavaArrayAdapterWrapper extends BaseAdapterWrapper<Object[]> {

	@Override
	public int getCount() {
		
		return list.length;
	}

	@Override
	public Object getItem(int position) {
		
		return list[position];
	}
}
