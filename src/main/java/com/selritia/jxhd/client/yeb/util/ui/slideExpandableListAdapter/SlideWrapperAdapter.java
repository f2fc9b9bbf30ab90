/*
 * Forwards every ListAdapter call to the wrapped adapter, including observer registration. A list
 * watching this adapter is therefore registered with the wrapped one and hears its change notices.
 */
package com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

/** A ListAdapter that hands everything to the adapter it wraps; subclasses change getView. */
public class SlideWrapperAdapter extends BaseAdapter {
	/**
	 * Protected so subclasses can take rows from it directly in getView.
	 */
	protected final ListAdapter wrapped;

	public SlideWrapperAdapter(ListAdapter wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public int getCount() {
		return wrapped.getCount();
	}

	@Override
	public Object getItem(int position) {
		return wrapped.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return wrapped.getItemId(position);
	}

	@Override
	public boolean hasStableIds() {
		return wrapped.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return wrapped.getItemViewType(position);
	}

	/**
	 * View types come from the wrapped adapter, so recycling hands getView rows of the type it
	 * expects.
	 */
	@Override
	public int getViewTypeCount() {
		return wrapped.getViewTypeCount();
	}

	@Override
	public boolean isEnabled(int position) {
		return wrapped.isEnabled(position);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return wrapped.areAllItemsEnabled();
	}

	/**
	 * Observers are registered with the wrapped adapter, not with BaseAdapter's own list.
	 */
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		wrapped.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		wrapped.unregisterDataSetObserver(observer);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return wrapped.getView(position, convertView, parent);
	}
}
