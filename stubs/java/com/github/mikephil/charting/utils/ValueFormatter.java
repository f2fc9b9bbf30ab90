// Stand-in for the old 1.x chart library (com.github.mikephil.charting), written from this project's callers.
package com.github.mikephil.charting.utils;

/** Turns a value into the text drawn beside it. */
public interface ValueFormatter {
	String getFormattedValue(float value);
}
