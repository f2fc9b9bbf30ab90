/*
 * Wraps one inflated row and caches views found by id in a SparseArray, so each id is searched in
 * the row only once. The setters return this so calls can be chained.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.nestfulllistview;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.util.ui.customview.htmltextview.HtmlTextView;

/** The views of one NestFullListView row, found once by id. */
public class NestViewHolder {
	private final View row;
	private final SparseArray<View> views = new SparseArray<View>();

	NestViewHolder(View row) {
		this.row = row;
	}

	public View getView(int id) {
		View v = views.get(id);
		// A null result from findViewById is not cached, so a missing id is searched again on
		// every call.
		if (v == null)
			views.put(id, v = row.findViewById(id));
		return v;
	}

	public NestViewHolder setText(int id, String text) {
		((TextView) getView(id)).setText(text);
		return this;
	}

	public NestViewHolder setHtml(int id, String html, boolean linksClickable) {
		((HtmlTextView) getView(id)).setHtml(html, linksClickable);
		return this;
	}
}
