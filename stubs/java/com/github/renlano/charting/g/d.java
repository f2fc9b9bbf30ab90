// Stand-in for the pie chart library's selection listener (com.github.renlano.charting is not served).
package com.github.renlano.charting.g;

import com.github.renlano.charting.data.Entry;

/** Told when a value is selected (a) and when the selection is cleared (a()). */
public interface d {
	void a(Entry e, int dataSetIndex, com.github.renlano.charting.e.d h);

	void a();
}
