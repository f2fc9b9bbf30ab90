// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x labels and the data sets a chart shows. */
public abstract class ChartData<T extends DataSet<? extends Entry>> {
	private List<String> xVals;
	private List<T> dataSets;

	public ChartData(List<String> xVals, List<T> dataSets) {
		this.xVals = xVals == null ? new ArrayList<String>() : xVals;
		this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
	}

	public List<String> getXVals() {
		return xVals;
	}

	public int getXValCount() {
		return xVals.size();
	}

	public List<T> getDataSets() {
		return dataSets;
	}

	public T getDataSetByIndex(int index) {
		return dataSets.get(index);
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T set : dataSets) {
			min = Math.min(min, set.getYMin());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T set : dataSets) {
			max = Math.max(max, set.getYMax());
		}
		return max;
	}
}
