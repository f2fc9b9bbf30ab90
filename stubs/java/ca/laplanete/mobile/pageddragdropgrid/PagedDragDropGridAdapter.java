// Stand-in for the paged drag-and-drop grid library's adapter (ca.laplanete...pageddragdropgrid is not served).
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

/** The items a PagedDragDropGrid shows, in rows of columnCount. */
public interface PagedDragDropGridAdapter {
	int itemCount();

	int columnCount();

	View view(int index);
}
