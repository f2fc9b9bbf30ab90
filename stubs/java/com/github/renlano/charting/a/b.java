// Stand-in for the pie chart library's animation easings (com.github.renlano.charting is not served).
package com.github.renlano.charting.a;

/** Easing curves of chart animations. */
public class b {
	public enum b_2 {
		EaseInOutQuad
	}
}
