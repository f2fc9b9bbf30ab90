package com.selritia.jxhd.client.yeb.util.ui.sticky;

import android.view.View;
import android.view.ViewGroup;

import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * Adds the header methods of StickyListHeadersAdapter to ListViewListener, with the same position
 * and view-recycling contract.
 */
public interface StickyListViewListener extends ListViewListener {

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
