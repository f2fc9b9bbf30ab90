/*
 * Feeds PagedDragDropGrid the remark cells. The grid asks for itemCount, columnCount and
 * view(index), and refresh makes it rebuild after items changes. The items list belongs to the
 * caller and is changed in place by addItem and by delete taps. Both addItem and a delete tap
 * report the window position of the cell that was added or removed.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;
import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGridAdapter;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.RemarkView;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkCommentItem;

import java.util.List;

/**
 * The shown remark items of RemarkManageView's grid, in order. While editing each shows its
 * delete icon, which hands the item to the listener to hide.
 */
public class RemarkGridAdapter implements PagedDragDropGridAdapter {
	public interface RemarkAdapterListener {
		void onAdapterChanged();

		void moveToHidden(RemarkCommentItem item);
	}

	private final Context context;
	private final PagedDragDropGrid grid;
	private final List<RemarkCommentItem> items;
	/**
	 * Read once from resources; cellWidth and addItem's column and row arithmetic depend on it.
	 */
	private final int columns;
	/**
	 * Must be set before any delete icon is tapped, because the click handler calls it directly.
	 */
	private RemarkAdapterListener listener;
	private boolean editing;

	public RemarkGridAdapter(Context context, PagedDragDropGrid grid, List<RemarkCommentItem> items) {
		this.context = context;
		this.grid = grid;
		this.items = items;
		columns = context.getResources().getInteger(R.integer.remark_manage_column_count);
	}

	public void setListener(RemarkAdapterListener listener) {
		this.listener = listener;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
		refresh();
	}

	public void refresh() {
		grid.notifyDataSetChanged();
	}

	/** Appends the item and returns the window position its cell takes. */
	public int[] addItem(RemarkCommentItem item) {
		// Taken before the add, so it is the new item's index.
		int index = items.size();
		items.add(item);
		int[] xy = new int[2];
		grid.getLocationInWindow(xy);
		View first = grid.getChildCount() > 0 ? grid.getChildAt(0) : null;
		// The column is index % columns and the row is index / columns, with the first child's
		// height as the row height (0 when there are no cells yet). For example, with 4 columns,
		// index 5 lands one cell width right and one row down from the grid's top-left.
		xy[0] += index % columns * cellWidth();
		xy[1] += index / columns * (first == null ? 0 : first.getHeight());
		refresh();
		return xy;
	}

	public int itemCount() {
		return items.size();
	}

	public int columnCount() {
		return columns;
	}

	public View view(int index) {
		final RemarkCommentItem item = items.get(index);
		final RemarkView view = new RemarkView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(cellWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setTitle(item.name);
		view.setTag(item);
		// INVISIBLE keeps the cell's space, so later items do not shift into it.
		view.setVisibility(item.isInVisible ? View.INVISIBLE : View.VISIBLE);
		view.getmItemDelView().setVisibility(editing ? View.VISIBLE : View.GONE);
		view.getmItemDelView().setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The cell's window position is saved on the item before it leaves the list, so
				// moveToHidden receives where the cell was shown.
				item.XY = new int[2];
				view.getLocationInWindow(item.XY);
				items.remove(item);
				refresh();
				// The list changes and the grid refreshes before either callback runs.
				listener.onAdapterChanged();
				listener.moveToHidden(item);
			}
		});
		return view;
	}

	private int cellWidth() {
		// Integer division: 1080 pixels over 4 columns gives 270 each, and any remainder goes
		// unused.
		return MyApp.getInstance().screenWidth / columns;
	}
}
