// Stand-in for the pie chart library's highlight (com.github.renlano.charting is not served).
package com.github.renlano.charting.e;

/** A highlighted value of the chart. */
public class d {
}
