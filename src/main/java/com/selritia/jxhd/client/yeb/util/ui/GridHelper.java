/*
 * Adapts the ListDataCallback style to GridViewHelper. The constructor forwards each
 * GridViewListener call to the callback, and the other methods are aliases whose pairs do the same
 * thing under different names.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

/** GridViewHelper under the newer names, fed by a ListDataCallback. */
public class GridHelper extends GridViewHelper {

	public GridHelper(Activity activity, int layoutItemId, GridView gridView, final ListDataCallback callback) {
		super(activity, layoutItemId, gridView, new GridViewListener() {
			// pageNum is 1 for a fresh load, since GridViewHelper always loads from page 1.
			public PageData getPageData(int pageSize, int pageNum) {
				return callback.loadPage(pageSize, pageNum);
			}

			public void setItemView(View convertView, int position) {
				callback.bindView(convertView, position);
			}

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				callback.onItemClick(parent, view, position, id);
			}
		});
	}

	public void load() {
		bindData();
	}

	public void load(boolean showProgress) {
		bindData(showProgress);
	}

	/** Clears the grid and shows its "no data" view. */
	public void showEmpty() {
		// Empties the inherited page list in place and marks it loaded before redrawing, so the
		// redraw reflects the cleared list.
		getPageData().getList().clear();
		loaded = true;
		refreshGrid();
	}

	/**
	 * Same as attachContainer: the no-data view is added to container only the first time one is
	 * needed.
	 */
	public void setEmptyView(boolean show, FrameLayout container) {
		setShowNoData(show, container);
	}

	public void attachContainer(boolean show, FrameLayout container) {
		setShowNoData(show, container);
	}

	/**
	 * Same as setOptions; wraps the grid in a pull layout on first use.
	 */
	public void setRefreshable(boolean pullDown, boolean pullUp) {
		setRefreshGridView(pullDown, pullUp);
	}

	public void setOptions(boolean pullDown, boolean pullUp) {
		setRefreshGridView(pullDown, pullUp);
	}
}
