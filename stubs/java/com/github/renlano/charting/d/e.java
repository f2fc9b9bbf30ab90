// Stand-in for the pie chart library's value formatter (com.github.renlano.charting is not served).
package com.github.renlano.charting.d;

/** Formats a slice's value as a whole number. */
public class e {
	public String a(float value) {
		return String.valueOf(Math.round(value));
	}
}
