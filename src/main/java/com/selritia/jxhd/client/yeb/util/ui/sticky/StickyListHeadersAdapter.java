package com.selritia.jxhd.client.yeb.util.ui.sticky;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An interface that the Adapter of a {@link StickyListHeadersListView} must
 * implement to provide the data for the headers of the list view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	/**
	 * @param position
	 *            The position (in view coordinates) of the item for which a
	 *            header view is needed.
	 * @param convertView
	 *            The header view to be recycled, if possible.
	 * @param parent
	 *            The parent view that this header view will be attached to.
	 * @return header view
	 */
	View getHeaderView(int position, View convertView, ViewGroup parent);

	/**
	 * @param position
	 *            The position (in view coordinates) of the item whose header
	 *            ID is needed.
	 * @return The header id.
	 */
	long getHeaderId(int position);
}
