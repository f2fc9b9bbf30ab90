/*
 * setAdapter rebuilds every child from the adapter and links adapter and layout both ways. Every
 * tap goes through adapter.setSelectedList, which calls back showSelection to set each child's
 * selected state from the adapter's set. The listener's boolean result is not used.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.flowlayoutlib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout of tags from a TagAdapter, one selected at a time: a tapped tag becomes the
 * selected one (view state "selected") and the listener is told.
 */
public class TagFlowLayout extends FlowLayout {

	public interface OnTagClickListener {
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	private TagAdapter adapter;
	private OnTagClickListener listener;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.listener = listener;
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		// This link lets setSelectedList, called from elsewhere, refresh the tags.
		adapter.layout = this;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			View tag = adapter.getView(this, i, adapter.getItem(i));
			final int position = i;
			tag.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Replaces the selection with this tag alone, so tapping the selected tag
					// leaves it selected.
					TagFlowLayout.this.adapter.setSelectedList(position);
					if (listener != null)
						listener.onTagClick(v, position, TagFlowLayout.this);
				}
			});
			addView(tag);
		}
		// Applies positions set on the adapter before it was attached.
		showSelection();
	}

	public TagAdapter getAdapter() {
		return adapter;
	}

	void showSelection() {
		// A child's index equals its adapter position, since setAdapter adds one child per item in
		// order.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setSelected(adapter.selected.contains(i));
	}
}
