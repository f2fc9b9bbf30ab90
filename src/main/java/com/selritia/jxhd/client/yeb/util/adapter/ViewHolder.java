/*
 * Caches a row's child views by id, so repeated binds skip findViewById. The constructor links the
 * holder to its row through the view's tag.
 */
package com.selritia.jxhd.client.yeb.util.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * A CommonAdapter row: its view (which keeps this holder as its tag) and the child views looked
 * up so far.
 */
public class ViewHolder {
	final View convertView;
	private SparseArray<View> views = new SparseArray<View>();

	ViewHolder(View convertView) {
		this.convertView = convertView;
		// CommonAdapter.getView reads this tag back when the row is recycled.
		convertView.setTag(this);
	}

	public View getView(int viewId) {
		View view = views.get(viewId);
		// An id absent from the row is searched for again on every call, because the stored null
		// reads back as a miss.
		if (view == null) {
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return view;
	}

	public void setText(int viewId, String text) {
		((TextView) getView(viewId)).setText(text);
	}

	public void setTextColor(int viewId, int color) {
		((TextView) getView(viewId)).setTextColor(color);
	}
}
