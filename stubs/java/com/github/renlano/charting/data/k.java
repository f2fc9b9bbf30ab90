// Stand-in for the pie chart library's pie data set (com.github.renlano.charting is not served).
package com.github.renlano.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The slices' entries and colours, with the space between slices and the shift of a selected one. */
public class k {
	public final List<Entry> entries;
	public final String label;
	public List<Integer> colors = new ArrayList<Integer>();
	public float sliceSpace, selectionShift;

	public k(List<Entry> entries, String label) {
		this.entries = entries;
		this.label = label;
	}

	public void b(float space) {
		sliceSpace = space;
	}

	public void c(float shift) {
		selectionShift = shift;
	}

	public void a(List<Integer> colors) {
		this.colors = colors;
	}
}
