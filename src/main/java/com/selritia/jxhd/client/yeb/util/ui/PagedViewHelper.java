/*
 * Holds the shared paging state and drives each load: load numbers the request, marks the page as
 * loading, fetches on a new thread and posts the result back through the main-thread handler,
 * where showPage merges it and asks the subclass to finish. The adapter reads pageData directly
 * and, when it draws the last row, posts loadMore, which starts the next page only while more
 * records exist and nothing is loading. loadId, loadingPage and pageFailed are only changed on the
 * main thread.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * Paging engine of ListViewHelper and GridViewHelper: pages come from the listener on a worker
 * thread and are shown on the main thread; the last row drawn asks for the next page.
 */
abstract class PagedViewHelper {
	final Activity activity;
	final Handler handler = new Handler(Looper.getMainLooper());
	int layoutItemId;
	ListViewListener listener;
	PageData pageData = new PageData();
	/**
	 * Rows asked for per page; loadMore compares the running row count with the record count, not
	 * with this size.
	 */
	int pageSize = 20;
	/**
	 * Last page loaded successfully; load-more asks for pageNum + 1.
	 */
	int pageNum;
	boolean isloadmore = true;
	/** Whether an empty successful load shows the "no data" row. */
	public boolean isShowNoData;
	/** Whether the "no data" row shows its picture. */
	public boolean isShowNoDataBackgroup = true;
	/** A "loading more" row and a "no data" row (R.layout.list_footer), or null. */
	View footer;
	/** Counts loads started; a result whose number is no longer current is dropped. */
	int loadId;
	/** The page being loaded, 0 when idle. */
	private int loadingPage;
	/** Whether the last load of a later page failed; the next page is then not asked for on redraw. */
	private boolean pageFailed;
	/**
	 * True after a successful page-1 load; a failed page-1 load sets it back to false, which keeps
	 * "no data" hidden.
	 */
	boolean loaded;

	final BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return pageData.getList().size();
		}

		public Object getItem(int position) {
			return pageData.getList().get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = LayoutInflater.from(activity).inflate(layoutItemId, parent, false);
			listener.setItemView(convertView, position);
			// Posted rather than run so loading does not start inside getView; skipped after a
			// failed later page, so drawing the last row does not retry it over and over.
			if (position == getCount() - 1 && !pageFailed)
				handler.post(loadMore);
			return convertView;
		}
	};

	final Runnable loadMore = new Runnable() {
		public void run() {
			// Example: 40 rows shown of 45 records and nothing loading asks for the next page; 45
			// of 45, or a load in progress, does nothing.
			if (isloadmore && loadingPage == 0 && pageData.getList().size() < pageData.getRecordCount())
				load(pageNum + 1, false);
		}
	};

	PagedViewHelper(Activity activity) {
		this.activity = activity;
	}

	/** Forwards the item clicks of v to the listener. */
	void attach(AbsListView v) {
		v.setOnItemClickListener((parent, row, position, id) -> listener.onItemClick(parent, row, position, id));
	}

	void load(final int num, final boolean showProgress) {
		// Each load takes a new number; a load still in flight then finds its number stale and its
		// result is dropped, so a refresh overrides a slower load-more.
		final int id = ++loadId;
		loadingPage = num;
		if (showProgress)
			Utils.showProgressDialog(activity);
		// Updates the footer at once so "loading more" shows while the worker runs.
		showState();
		new Thread(() -> {
			PageData data = null;
			try {
				data = listener.getPageData(pageSize, num);
			} catch (Exception e) {
				Tools.printStackTrace(activity, e);
			}
			final PageData result = data;
			handler.post(() -> {
				// The dialog is dismissed even when the result is stale and dropped.
				if (showProgress)
					Utils.dismissProgressDialog();
				if (id == loadId)
					showPage(num, result);
			});
		}).start();
	}

	/** Reload started by a pull gesture: the transport skips its cache for it. */
	void pullRefresh() {
		TransportHttp.setPullToRefresh();
		load(1, false);
	}

	private void showPage(int num, PageData data) {
		// Cleared first so loadMore and showState see the helper as idle.
		loadingPage = 0;
		boolean ok = data != null && !data.isError;
		// Only later pages set pageFailed; any page-1 result clears it.
		pageFailed = !ok && num > 1;
		if (ok && num == 1) {
			// Page 1 replaces the whole data object, so rows from before a refresh are dropped.
			pageData = data;
		} else if (ok) {
			// Later pages append their rows and take the newest record count.
			pageData.getList().addAll(data.getList());
			pageData.setRecordCount(data.getRecordCount());
		}
		// pageNum advances only on success, so a failed page is asked for again next time.
		if (ok)
			pageNum = num;
		if (num == 1)
			loaded = ok;
		adapter.notifyDataSetChanged();
		showState();
		onPageShown(num, ok);
	}

	/** Called on the main thread after each load, whether it succeeded or not. */
	abstract void onPageShown(int num, boolean ok);

	/**
	 * Shows "loading more" while a later page loads and "no data" after an empty successful load;
	 * returns whether "no data" shows.
	 */
	boolean showState() {
		// "No data" shows only after a successful page 1, while idle, with zero rows; it stays
		// hidden during the first load and after a failed one.
		boolean empty = isShowNoData && loaded && loadingPage == 0 && pageData.getList().isEmpty();
		if (footer != null) {
			footer.findViewById(R.id.ll_loading).setVisibility(loadingMore() ? View.VISIBLE : View.GONE);
			footer.findViewById(R.id.ll_nodata).setVisibility(empty ? View.VISIBLE : View.GONE);
			footer.findViewById(R.id.iv_nodata).setVisibility(isShowNoDataBackgroup ? View.VISIBLE : View.GONE);
		}
		return empty;
	}

	boolean loadingMore() {
		// Page-1 loads never count; only pages 2 and up show "loading more".
		return loadingPage > 1;
	}

	View inflateFooter(ViewGroup parent) {
		return LayoutInflater.from(activity).inflate(R.layout.list_footer, parent, false);
	}

	/** Redraws the rows from the current page data without loading. */
	void redraw() {
		adapter.notifyDataSetChanged();
		showState();
	}

	public PageData getPageData() {
		return pageData;
	}

	/** The rows shown so far, for the detail pagers that page on from them. */
	public PageDataSerializable getPageDataSerializable() {
		PageDataSerializable data = new PageDataSerializable();
		// The list is copied, so later paging does not change the snapshot's list, though the row
		// objects are shared.
		data.list = new ArrayList(pageData.getList());
		data.recordCount = pageData.getRecordCount();
		data.pageSize = pageSize;
		return data;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
