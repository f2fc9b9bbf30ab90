/*
 * Measures the grid with an effectively unbounded AT_MOST height so it lays out every cell at full
 * height instead of scrolling inside its parent.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/** GridView that takes the full height of its cells, for grids inside scroll views. */
public class NLGrid extends GridView {

	public NLGrid(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by 2 because MeasureSpec keeps the mode in the top two bits, so the size
		// field cannot hold the full Integer.MAX_VALUE.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
