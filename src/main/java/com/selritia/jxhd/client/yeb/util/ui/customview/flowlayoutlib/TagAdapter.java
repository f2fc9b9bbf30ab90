/*
 * Keeps the items as a fixed-size list backed by the given array, plus the set of selected
 * positions. TagFlowLayout reads selected directly and stores itself in layout, so setSelectedList
 * can refresh the tags' state.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib;

import android.view.View;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The tags of a TagFlowLayout: one view per item, and which positions start selected. */
public abstract class TagAdapter<T> {
	private final List<T> items;
	final Set<Integer> selected = new HashSet<Integer>();
	TagFlowLayout layout;

	public TagAdapter(T[] items) {
		this.items = Arrays.asList(items);
	}

	public int getCount() {
		return items.size();
	}

	public T getItem(int position) {
		return items.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T item);

	/** Selects these positions (and no others). */
	public void setSelectedList(int... positions) {
		// Replaces rather than adds: selecting 1 and then 3 leaves only 3. Positions out of range
		// are kept but match no tag.
		selected.clear();
		for (int p : positions)
			selected.add(p);
		if (layout != null)
			layout.showSelection();
	}
}
