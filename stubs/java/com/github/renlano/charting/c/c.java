// Stand-in for the pie chart library's legend (com.github.renlano.charting is not served).
package com.github.renlano.charting.c;

/** The chart's legend: colours and labels, where it sits, its form size and spacings. */
public class c {
	public enum c_2 {
		RIGHT_OF_CHART_CENTER
	}

	public int[] colors = {};
	public String[] labels = {};
	public c_2 position = c_2.RIGHT_OF_CHART_CENTER;
	public float formSize, xEntrySpace, yEntrySpace, yOffset;

	public void a(int[] colors, String[] labels) {
		this.colors = colors;
		this.labels = labels;
	}

	public void a(c_2 position) {
		this.position = position;
	}

	public void c(float formSize) {
		this.formSize = formSize;
	}

	public void d(float space) {
		xEntrySpace = space;
	}

	public void a(float space) {
		yEntrySpace = space;
	}

	public void b(float offset) {
		yOffset = offset;
	}
}
