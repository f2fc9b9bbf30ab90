/*
 * Holds a row layout id and a list of items for NestFullListView, which reads layoutId directly
 * within the package and calls convert once per item.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview;

import java.util.List;

/** The rows of a NestFullListView: one layoutId row per item, filled by convert. */
public abstract class NestListAdapter<T> {
	final int layoutId;
	private final List<T> items;

	public NestListAdapter(int layoutId, List<T> items) {
		this.layoutId = layoutId;
		this.items = items;
	}

	public int getCount() {
		// A null list counts as empty, so no rows are built and getItem is never reached.
		return items == null ? 0 : items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public abstract void convert(int position, T item, NestViewHolder holder);
}
