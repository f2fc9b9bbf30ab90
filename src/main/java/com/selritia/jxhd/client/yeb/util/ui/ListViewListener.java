/*
 * Contract between the paging helpers and the screen: supply a page of rows, bind one row view and
 * react to a row click.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

/**
 * Row callback of ListViewHelper: getPageData runs on a worker thread, the other two on the main
 * thread.
 */
public interface ListViewListener {

	/** Loads page pageNum (from 1) of pageSize rows. */
	PageData getPageData(int pageSize, int pageNum);

	/** Binds the row at position to convertView, a view inflated from the row layout. */
	void setItemView(View convertView, int position);

	/**
	 * position comes straight from the list, so it counts header views unless ListHelper.hasHeader
	 * adjusts it.
	 */
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
