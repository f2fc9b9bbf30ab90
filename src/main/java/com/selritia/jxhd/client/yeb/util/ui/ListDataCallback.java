/*
 * Callback a screen implements to supply paged rows, bind row views and handle row clicks;
 * ListHelper adapts it onto ListViewListener.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.view.View;
import android.widget.AdapterView;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

/** Row callback of ListHelper and GridHelper: ListViewListener under its newer names. */
public interface ListDataCallback {

	/** Loads page pageNum (from 1) of pageSize rows, on a worker thread. */
	PageData loadPage(int pageSize, int pageNum);

	/**
	 * Fills convertView for the row at position; it is called on the main thread from the
	 * adapter's getView.
	 */
	void bindView(View convertView, int position);

	/**
	 * position leaves out header views only when ListHelper.hasHeader is set.
	 */
	void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
