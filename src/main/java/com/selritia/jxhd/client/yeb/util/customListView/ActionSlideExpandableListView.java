/*
 * A ListView that wraps any adapter given to it in a SlideWrapperAdapter. That wrapper's getView
 * attaches click listeners to the registered button ids and reports row, button and position to
 * the listener. The ids and listener are read when a row is bound, so they can be set before or
 * after setAdapter but reach only rows bound afterwards.
 */
package com.selritia.jxhd.client.yeb.util.customListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter.SlideWrapperAdapter;

/** A list whose rows carry action buttons: a tap on one of them is reported with its row. */
public class ActionSlideExpandableListView extends ListView {
	private OnActionClickListener listener;
	private int[] buttonIds;

	public ActionSlideExpandableListView(Context context) {
		super(context);
	}

	public ActionSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemActionListener(OnActionClickListener listener, int... buttonIds) {
		this.listener = listener;
		this.buttonIds = buttonIds;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(new SlideWrapperAdapter(adapter) {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// wrapped is the adapter passed to setAdapter; the row it returns is used as it
				// is.
				final View row = wrapped.getView(position, convertView, parent);
				if (buttonIds != null) {
					for (int id : buttonIds) {
						View button = row.findViewById(id);
						if (button != null) {
							// The click listener is replaced on every bind, so a recycled row
							// reports its current position and not the one it was first built for.
							button.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// listener is read at click time, so a listener set after
									// binding is still called, and a null one is skipped.
									if (listener != null) listener.onClick(row, v, position);
								}
							});
						}
					}
				}
				return row;
			}
		});
	}

	public interface OnActionClickListener {
		void onClick(View itemView, View clickedView, int position);
	}
}
