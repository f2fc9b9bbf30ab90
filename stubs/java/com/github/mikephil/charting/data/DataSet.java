// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/** A labelled series of entries with its colours (one per entry, repeated when fewer). */
public abstract class DataSet<T extends Entry> {
	protected List<T> yVals;
	private String label;
	private List<Integer> colors = new ArrayList<Integer>();

	public DataSet(List<T> yVals, String label) {
		this.yVals = yVals == null ? new ArrayList<T>() : yVals;
		this.label = label;
		colors.add(Color.rgb(140, 234, 255));
	}

	public List<T> getYVals() {
		return yVals;
	}

	public int getEntryCount() {
		return yVals.size();
	}

	public String getLabel() {
		return label;
	}

	public void setColors(int[] colors) {
		this.colors = new ArrayList<Integer>();
		for (int c : colors) {
			this.colors.add(c);
		}
	}

	public void setColors(List<Integer> colors) {
		this.colors = new ArrayList<Integer>(colors);
	}

	public void setColor(int color) {
		colors = new ArrayList<Integer>();
		colors.add(color);
	}

	public List<Integer> getColors() {
		return colors;
	}

	public int getColor(int index) {
		return colors.get(index % colors.size());
	}

	public float getYMin() {
		float min = Float.MAX_VALUE;
		for (T e : yVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (T e : yVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}
}
