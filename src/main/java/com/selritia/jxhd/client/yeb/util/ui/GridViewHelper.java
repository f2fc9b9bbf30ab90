/*
 * Binds a GridView to the paging logic inherited from PagedViewHelper. Loads always start at page
 * 1, and the no-data footer sits in a container while the grid is hidden. Pull gestures come from
 * a PullToRefreshLayout inserted around the grid on demand. onPageShown reports each page's
 * outcome back and ends the pull layout's refresh with SUCCEED or FAIL.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.util.ui.pullToRefresh.PullToRefreshLayout;

/**
 * ListViewHelper for a GridView: paged cells from a GridViewListener, an optional "no data" view
 * in the grid's container and optional pull-down refresh / pull-up load more.
 */
public class GridViewHelper extends PagedViewHelper {
	private final GridView gridView;
	private PullToRefreshLayout pullLayout;

	public GridViewHelper(Activity activity, int layoutItemId, GridView gridView, GridViewListener listener) {
		super(activity);
		// layoutItemId and listener are inherited fields, set before attach and setAdapter run.
		this.layoutItemId = layoutItemId;
		this.listener = listener;
		this.gridView = gridView;
		attach(gridView);
		// adapter is the inherited one, and the grid takes it directly.
		gridView.setAdapter(adapter);
	}

	public GridViewListener getListener() {
		return (GridViewListener) listener;
	}

	public void bindData() {
		bindData(true);
	}

	/** Loads page 1, with the progress dialog when showProgress. */
	public void bindData(boolean showProgress) {
		load(1, showProgress);
	}

	public void refresh() {
		refresh(true);
	}

	public void refresh(boolean showProgress) {
		// Does the same page-1 load as bindData.
		load(1, showProgress);
	}

	/** Redraws the current cells without loading. */
	public void refreshGrid() {
		redraw();
	}

	/** Shows "no data" after an empty load, in the grid's parent. */
	public void setShowNoData(boolean show) {
		setShowNoData(show, (ViewGroup) gridView.getParent());
	}

	/** Shows "no data" after an empty load, in container (the grid is hidden meanwhile). */
	public void setShowNoData(boolean show, ViewGroup container) {
		isShowNoData = show;
		// The footer is inflated and added only once. Later calls only change isShowNoData, even
		// when given another container.
		if (footer == null) {
			footer = inflateFooter(container);
			container.addView(footer);
		}
		showState();
	}

	/** Wraps the grid in a PullToRefreshLayout: pull down reloads, pull up loads the next page. */
	public void setRefreshGridView(boolean pullDown, boolean pullUp) {
		// Wraps only once: a grid already inside a PullToRefreshLayout reuses it, so repeated
		// calls just update the flags and the listener.
		if (!(gridView.getParent() instanceof PullToRefreshLayout)) {
			ViewGroup parent = (ViewGroup) gridView.getParent();
			int index = parent.indexOfChild(gridView);
			ViewGroup.LayoutParams params = gridView.getLayoutParams();
			// The grid leaves its parent at the same index, and the new layout takes its place
			// with the grid's old LayoutParams.
			parent.removeViewAt(index);
			PullToRefreshLayout layout = new PullToRefreshLayout(activity);
			// -1 is MATCH_PARENT, so the grid fills the layout in both directions.
			layout.addView(gridView, new FrameLayout.LayoutParams(-1, -1));
			parent.addView(layout, index, params);
		}
		pullLayout = (PullToRefreshLayout) gridView.getParent();
		pullLayout.setPullDownEnable(pullDown);
		pullLayout.setPullUpEnable(pullUp);
		pullLayout.setOnPullListener(new PullToRefreshLayout.OnPullListener() {
			public void onRefresh(PullToRefreshLayout layout) {
				pullRefresh();
			}

			public void onLoadMore(PullToRefreshLayout layout) {
				loadMore.run();
			}
		});
	}

	@Override
	boolean showState() {
		boolean empty = super.showState();
		// GONE, so the no-data footer gets the grid's space.
		gridView.setVisibility(empty ? View.GONE : View.VISIBLE);
		return empty;
	}

	@Override
	void onPageShown(int num, boolean ok) {
		// Without pull support there is no refresh to finish.
		if (pullLayout != null)
			pullLayout.refreshFinish(ok ? PullToRefreshLayout.SUCCEED : PullToRefreshLayout.FAIL);
	}
}
