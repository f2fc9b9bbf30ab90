// Stand-in for the pie chart library's pie data (com.github.renlano.charting is not served).
package com.github.renlano.charting.data;

import com.github.renlano.charting.d.e;

import java.util.List;

/** The x labels and the data set of a pie, with how its values are written. */
public class j {
	public final List<String> xVals;
	public final k dataSet;
	public e formatter = new e();
	public float valueTextSize = 13f;
	public int valueTextColor;

	public j(List<String> xVals, k dataSet) {
		this.xVals = xVals;
		this.dataSet = dataSet;
	}

	public void a(e formatter) {
		this.formatter = formatter;
	}

	public void a(float textSize) {
		valueTextSize = textSize;
	}

	public void b(int textColor) {
		valueTextColor = textColor;
	}
}
