/*
 * Callback that receives the grid and the new page index when the page changes.
 */
package com.selritia.jxhd.client.yeb.util.ui.pageddragdropgrid;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

public interface OnPageChangedListener
{
	void onPageChanged(PagedDragDropGrid dragdropGrid, int newPageIndex);
}
