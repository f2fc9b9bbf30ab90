// Stand-in for the pie chart library's entry (com.github.renlano.charting is not served).
package com.github.renlano.charting.data;

/** One value of a data set at an x index. */
public class Entry {
	private final float value;
	private final int xIndex;

	public Entry(float value, int xIndex) {
		this.value = value;
		this.xIndex = xIndex;
	}

	public float b() {
		return value;
	}
}
