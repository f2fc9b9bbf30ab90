/*
 * A ListView whose rows can expand a pane. initSlideAdapter wraps the caller's adapter so that
 * clicks on child views whose ids are listed in childViewIds reach the OnItemChildClickListener
 * with the row view and position. It then wraps that in a SlideExpandableAdapter and installs it.
 * The auto-collapse flag is kept here and pushed to the adapter whenever one exists. Saved
 * instance state goes through the slide adapter only while a child click listener is set.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter.AbstractSlideExpandableListAdapter;
import com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter.SlideExpandableAdapter;
import com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter.SlideWrapperAdapter;

/**
 * 可收缩的listView
 *
 */
public class NLSlideExpandableListView extends ListView {
	private boolean autoCollapse = true;//自动折叠
	private AbstractSlideExpandableListAdapter slideAdapter;
	private OnItemChildClickListener itemChildClickListener;
	// 子viewId
	public int[] childViewIds = null;

	public NLSlideExpandableListView(Context context) {
		super(context);
	}

	public NLSlideExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NLSlideExpandableListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initSlideAdapter(ListAdapter adapter, ListDataCallback callback,int toggleButtonId, int togglePaneId, int animationDuration) {
		SlideWrapperAdapter wrapper = new SlideWrapperAdapter(adapter) {
			@Override
			public View getView(final int position, View convertView,ViewGroup parent) {
				final View itemView = wrapped.getView(position, convertView, parent);
				if (childViewIds != null && itemView != null) {
					for (final int childViewId : childViewIds) {
						View view = itemView.findViewById(childViewId);
						if (view != null) {
							// findViewById returns the view itself when its own id matches, so
							// child is the same view found above.
							View child = view.findViewById(childViewId);
							// A new listener is set on every getView, so a recycled row reports
							// its current position.
							child.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View view) {
									// Checked at click time, so a listener set after the rows
									// exist still receives clicks.
									if (itemChildClickListener != null) {
										itemChildClickListener.onItemChildClick(itemView,view, position);
									}
								}
							});
						}
					}
				}
				return itemView;
			}
		};
		slideAdapter = new SlideExpandableAdapter(wrapper, callback,toggleButtonId, togglePaneId, animationDuration);
		// Pushes any flag set before an adapter existed into the new adapter.
		setAutoCollapseLastOne(autoCollapse);
		setAdapter(slideAdapter);
	}

	public boolean hasItemChildClickListener() {
		return itemChildClickListener != null;
	}

	public void setOnItemChildClickListener(OnItemChildClickListener listener) {
		this.itemChildClickListener = listener;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Restores through the adapter only for a SavedState with a listener set, which mirrors
		// onSaveInstanceState.
		if (!hasItemChildClickListener()|| !(state instanceof AbstractSlideExpandableListAdapter.SavedState)) {
			super.onRestoreInstanceState(state);
		} else {
			AbstractSlideExpandableListAdapter.SavedState parcelable = (AbstractSlideExpandableListAdapter.SavedState) state;
			super.onRestoreInstanceState(parcelable.getSuperState());
			slideAdapter.restoreState(parcelable);
		}
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Requires initSlideAdapter to have run whenever a child click listener is set.
		return !hasItemChildClickListener() ? super.onSaveInstanceState()
				: slideAdapter.saveState(super.onSaveInstanceState());
	}

	public void setAutoCollapseLastOne(boolean autoCollapse) {
		this.autoCollapse = autoCollapse;
		if(slideAdapter != null){
			slideAdapter.setAutoCollapse(autoCollapse);
		}
	}

	public interface OnItemChildClickListener {
		/**
		 * item的某个Child被点击事件
		 * @param parentView 父亲View
		 * @param view 子view
		 * @param position 所指的item索引
		 */
		public void onItemChildClick(View parentView, View view,int position);
	}
}
