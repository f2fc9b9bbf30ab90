/*
 * Supplies the two lookups by calling findViewById on the row with the constructor's ids, and
 * reports every toggle, opening or closing, to the ListDataCallback as an item click.
 */
package com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter;

import android.view.View;
import android.widget.ListAdapter;

import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;

/**
 * Slide-expand adapter whose toggle view and pane are found in each row by id; each toggle is
 * reported to the callback as a click on that row.
 */
public class SlideExpandableAdapter extends AbstractSlideExpandableListAdapter {
	private final ListDataCallback callback;
	private final int toggleButtonId, togglePaneId;

	public SlideExpandableAdapter(ListAdapter wrapped, ListDataCallback callback, int toggleButtonId, int togglePaneId, int animationDuration) {
		super(wrapped, animationDuration);
		this.callback = callback;
		this.toggleButtonId = toggleButtonId;
		this.togglePaneId = togglePaneId;
	}

	@Override
	protected View getExpandToggleButton(View row) {
		// Null when the id is not in the row, which makes the base class leave the row untouched.
		return row.findViewById(toggleButtonId);
	}

	@Override
	protected View getExpandableView(View row) {
		return row.findViewById(togglePaneId);
	}

	@Override
	protected void onToggled(View row, int position) {
		// The AdapterView argument is null, so the callback cannot rely on it; the id comes from
		// the wrapped adapter.
		if (callback != null) callback.onItemClick(null, row, position, getItemId(position));
	}
}
