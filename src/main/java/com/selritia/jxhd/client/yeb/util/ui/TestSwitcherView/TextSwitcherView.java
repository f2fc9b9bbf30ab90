/*
 * Cycles through a list of texts: setTextList copies the list, shows the first entry and schedules
 * a runnable that advances the index, shows the next text with a fade and reschedules itself every
 * three seconds. makeView supplies the single-line TextViews the switcher alternates between.
 */
package com.selritia.jxhd.client.yeb.util.ui.TestSwitcherView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** One line of text that shows the texts of its list in turn, three seconds each. */
public class TextSwitcherView extends TextSwitcher implements TextSwitcher.ViewFactory {
	private final List<String> texts = new ArrayList<String>();
	private int index;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (texts.isEmpty()) return;
			// Wraps around; with 3 texts the index goes 1, 2, 0, 1.
			index = (index + 1) % texts.size();
			setText(texts.get(index));
			postDelayed(this, 3000);
		}
	};

	public TextSwitcherView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFactory(this);
		setInAnimation(context, android.R.anim.fade_in);
		setOutAnimation(context, android.R.anim.fade_out);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setSingleLine(true);
		return t;
	}

	public void setTextList(List<String> list) {
		// Cancels the old cycle first so repeated calls do not run two timers at once.
		removeCallbacks(next);
		texts.clear();
		texts.addAll(list);
		index = 0;
		setText(texts.isEmpty() ? "" : texts.get(0));
		// A single text or an empty list is shown without cycling.
		if (texts.size() > 1) postDelayed(next, 3000);
	}
}
