// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
	private float barSpace = 0.15f;

	public BarDataSet(List<BarEntry> yVals, String label) {
		super(yVals, label);
	}

	/** The gap between bars, in percent of a bar's slot. */
	public void setBarSpacePercent(float percent) {
		barSpace = percent / 100f;
	}

	public float getBarSpace() {
		return barSpace;
	}
}
