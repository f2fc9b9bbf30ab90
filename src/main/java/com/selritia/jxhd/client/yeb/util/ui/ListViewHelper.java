/*
 * Binds the paging engine to a ListView: setListView wires item clicks, the footer, the adapter
 * and pull-to-refresh, and the page-shown hook ends the pull animation, scrolls to the bottom and
 * resizes to content as flagged. Row data, footer state and load bookkeeping live in
 * PagedViewHelper; this class decides how the ListView shows them.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;

/**
 * Paged list: {@link #bindData()} loads page 1 through {@link ListViewListener#getPageData} in the
 * background, rows are inflated from the row layout and bound by the listener, and the next page
 * loads when the last row shows and the record count says more exist. A PullToRefreshListView
 * reloads when pulled.
 */
public class ListViewHelper extends PagedViewHelper {
	private ListView listView;
	/** Sizes the list to all its rows, for a list inside a scroll view. */
	public boolean isBasedOnChildren;
	/** Scrolls to the last row after page 1 and after {@link #refreshList()}. */
	public boolean goBottom;
	/** Shows the pull header as refreshing while page 1 loads. */
	boolean showHeader;
	/** Adds the footer to the list while it has "loading more" or "no data" to show. */
	boolean showFooter = true;

	public ListViewHelper(Activity activity) {
		super(activity);
		// Lists show the "no data" row by default.
		isShowNoData = true;
	}

	public ListViewHelper(Activity activity, int layoutItemId, ListView listView, ListViewListener listener) {
		this(activity);
		this.layoutItemId = layoutItemId;
		this.listener = listener;
		setListView(listView);
	}

	public void setLayoutItemId(int layoutItemId) {
		this.layoutItemId = layoutItemId;
	}

	public void setListener(ListViewListener listener) {
		this.listener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		attach(listView);
		// A footer left by an earlier helper on the same list is kept in the view tag and removed
		// first, so reattaching does not leave two footers.
		View old = (View) listView.getTag(R.id.ll_loading);
		if (old != null)
			listView.removeFooterView(old);
		footer = inflateFooter(listView);
		listView.setTag(R.id.ll_loading, footer);
		listView.setAdapter(adapter);
		// Pull-to-refresh is on by default; setPullRefresh(false) clears the listener and turns
		// pulling off.
		setPullRefresh(true);
	}

	void setPullRefresh(boolean on) {
		if (listView instanceof PullToRefreshListView)
			((PullToRefreshListView) listView).setOnRefreshListener(on ? this::pullRefresh : null);
	}

	public void setDivider(boolean show) {
		if (!show)
			listView.setDivider(null);
	}

	public void setIsloadmore(boolean isloadmore) {
		this.isloadmore = isloadmore;
	}

	public void bindData() {
		bindData(true);
	}

	/** Loads page 1, with the progress dialog when showProgress. */
	public void bindData(boolean showProgress) {
		load(1, showProgress);
	}

	public void refreshData() {
		refreshData(true);
	}

	public void refreshData(boolean showProgress) {
		load(1, showProgress);
	}

	public void refreshList() {
		refreshList(true);
	}

	/** Redraws the current rows; toBottom lets a goBottom list scroll to its last row. */
	public void refreshList(boolean toBottom) {
		redraw();
		if (toBottom && goBottom)
			listView.setSelection(adapter.getCount() - 1);
	}

	@Override
	void load(int num, boolean showProgress) {
		// Only page 1 can show the refreshing header; later pages use the footer instead.
		if (num == 1 && showHeader && listView instanceof PullToRefreshListView)
			((PullToRefreshListView) listView).setRefreshing();
		super.load(num, showProgress);
	}

	/** The footer is a list child only while it shows something, as callers walk the row views. */
	@Override
	boolean showState() {
		boolean empty = super.showState();
		// Removed and re-added on every state change so the footer is a list child only while it
		// shows something.
		listView.removeFooterView(footer);
		if (showFooter && (empty || loadingMore()))
			listView.addFooterView(footer, null, false);
		return empty;
	}

	@Override
	void onPageShown(int num, boolean ok) {
		// Runs after every load, success or failure, so a failed refresh does not leave the pull
		// gap open.
		if (listView instanceof PullToRefreshListView)
			((PullToRefreshListView) listView).onRefreshComplete();
		if (ok && num == 1 && goBottom)
			listView.setSelection(adapter.getCount() - 1);
		// Runs after each load so the height follows the rows; it builds and measures every row,
		// so the cost grows with the row count.
		if (isBasedOnChildren)
			fitHeight();
	}

	private void fitHeight() {
		ListAdapter rows = listView.getAdapter();
		// Before the first layout the width is 0, so rows are measured unconstrained instead of at
		// zero width.
		int width = MeasureSpec.makeMeasureSpec(listView.getWidth(),
				listView.getWidth() > 0 ? MeasureSpec.EXACTLY : MeasureSpec.UNSPECIFIED);
		// Example: 3 rows of 50px, 1px dividers and 8px padding top and bottom give 16 + 2 + 150 =
		// 168. getAdapter returns the wrapping adapter once headers or footers are added, so they
		// are counted and measured too.
		int height = listView.getPaddingTop() + listView.getPaddingBottom()
				+ listView.getDividerHeight() * Math.max(0, rows.getCount() - 1);
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, listView);
			row.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			height += row.getMeasuredHeight();
		}
		// Fixes the list at its content height so the enclosing scroll view does all the
		// scrolling.
		listView.getLayoutParams().height = height;
		listView.requestLayout();
	}
}
