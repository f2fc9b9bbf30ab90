/*
 * A vertical LinearLayout that inflates and keeps one view for every adapter item, with no
 * recycling, so its height is the sum of all the rows.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

/** A list that shows all its rows at full height, for use inside a ScrollView. */
public class NestFullListView extends LinearLayout {

	public NestFullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/** Builds one row per item from the adapter's layout. */
	@SuppressWarnings("unchecked")
	public void setAdapter(NestListAdapter adapter) {
		// Clears earlier rows, so calling setAdapter again replaces the list instead of appending
		// to it.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Inflating with this as parent but not attaching gives the row layout params from its
			// own layout; the row is then added explicitly.
			View row = LayoutInflater.from(getContext()).inflate(adapter.layoutId, this, false);
			// Each row gets a fresh NestViewHolder, which convert fills for that item.
			adapter.convert(i, adapter.getItem(i), new NestViewHolder(row));
			addView(row);
		}
	}
}
