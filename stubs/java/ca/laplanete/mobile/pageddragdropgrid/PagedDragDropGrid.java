// Stand-in for the paged drag-and-drop grid library's grid (ca.laplanete...pageddragdropgrid is not served).
package ca.laplanete.mobile.pageddragdropgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Lays out its adapter's item views in rows; notifyDataSetChanged rebuilds them. */
public class PagedDragDropGrid extends LinearLayout {
	private PagedDragDropGridAdapter adapter;

	public PagedDragDropGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(PagedDragDropGridAdapter adapter) {
		this.adapter = adapter;
		notifyDataSetChanged();
	}

	/**
	 * One page of plain rows, without the library grid's paging and dragging.
	 */
	public void notifyDataSetChanged() {
		removeAllViews();
		LinearLayout row = null;
		for (int i = 0; i < adapter.itemCount(); i++) {
			if (i % adapter.columnCount() == 0) {
				row = new LinearLayout(getContext());
				addView(row);
			}
			row.addView(adapter.view(i));
		}
	}
}
