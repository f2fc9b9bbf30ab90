/*
 * Wraps ListViewHelper for callers that use ListDataCallback: the constructor adapts the callback
 * into a ListViewListener, attaches the list view and posts an automatic first load to the main
 * handler. The short methods below are aliases that forward to bindData, refreshData, refreshList,
 * setPullRefresh and setIsloadmore.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

/** ListViewHelper under the newer names, fed by a ListDataCallback. */
public class ListHelper extends ListViewHelper {
	/** Loads page 1 by itself once the screen is shown, unless a load has started or this is false. */
	public boolean autoLoad = true;
	/** The list has header views: positions passed to the callback leave them out. */
	public boolean hasHeader;

	public ListHelper(Activity activity, int layoutItemId, ListView listView, final ListDataCallback callback) {
		super(activity);
		setLayoutItemId(layoutItemId);
		// hasHeader is read at click time, so it can be set after construction.
		setListener(new ListViewListener() {
			public PageData getPageData(int pageSize, int pageNum) {
				return callback.loadPage(pageSize, pageNum);
			}

			public void setItemView(View convertView, int position) {
				callback.bindView(convertView, position);
			}

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With one header view, a click at list position 3 reaches the callback as
				// position 2.
				callback.onItemClick(parent, view, hasHeader ? position - getListView().getHeaderViewsCount() : position, id);
			}
		});
		setListView(listView);
		// Posted rather than run now, so the caller can still clear autoLoad or start its own load
		// before it runs; loadId is still 0 only if no load has started by then.
		handler.post(() -> {
			if (autoLoad && loadId == 0)
				bindData();
		});
	}

	public void loadData() {
		bindData();
	}

	public void load() {
		bindData();
	}

	public void setup() {
		bindData();
	}

	public void refresh() {
		refreshData();
	}

	public void refresh(boolean showProgress) {
		refreshData(showProgress);
	}

	public void notifyDataChanged() {
		refreshList();
	}

	public void setAutoLoad(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setRefreshEnabled(boolean enabled) {
		setPullRefresh(enabled);
	}

	public void setPullToRefresh(boolean enabled) {
		setPullRefresh(enabled);
	}

	public void setPullRefreshEnabled(boolean enabled) {
		setPullRefresh(enabled);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		setIsloadmore(enabled);
	}

	public void setLoadMore(boolean enabled) {
		setIsloadmore(enabled);
	}

	/**
	 * Takes effect on the next page-1 load, where ListViewHelper.load shows the pull header as
	 * refreshing.
	 */
	public void setShowHeader(boolean show) {
		showHeader = show;
	}

	/** Shows or drops the "loading more" / "no data" footer. */
	public void setShowFooter(boolean show) {
		showFooter = show;
		showState();
	}

	public void addHeaderView(View header) {
		getListView().addHeaderView(header);
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		getListView().setOnItemLongClickListener(listener);
	}
}
