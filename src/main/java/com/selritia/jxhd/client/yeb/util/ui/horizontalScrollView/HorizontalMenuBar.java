/*
 * Fills the activity's menu bar layout with one centred TextView per Menu, in list order, and
 * reports taps to a single listener with the Menu and its index. Selection is only visual: select
 * recolours the entries, and nothing in this class calls it on a tap, so the caller decides when a
 * tapped entry becomes selected.
 */
package com.selritia.jxhd.client.yeb.util.ui.horizontalScrollView;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.system.Menu;

import java.util.List;

/**
 * A row of menu names in the activity's R.id.horizontal_menu_bar (a LinearLayout, usually inside a
 * HorizontalScrollView); one name is shown selected.
 */
public class HorizontalMenuBar {
	private final LinearLayout bar;
	private final List<Menu> menus;
	private OnMenuSelectListener listener;

	public HorizontalMenuBar(Activity activity, List<Menu> menus) {
		this.menus = menus;
		bar = (LinearLayout) activity.findViewById(R.id.horizontal_menu_bar);
		// Removes any views already in the layout, so building a second bar on the same activity
		// replaces the first.
		bar.removeAllViews();
		// 12 dp in pixels. At density 2.0 the padding is 24 px left and right and 12 px top and
		// bottom.
		int pad = (int) (12 * activity.getResources().getDisplayMetrics().density);
		for (int i = 0; i < menus.size(); i++) {
			// A final copy of the loop index for the click listener to capture.
			final int location = i;
			TextView t = new TextView(activity);
			t.setText(menus.get(i).getName());
			t.setGravity(Gravity.CENTER);
			t.setPadding(pad, pad / 2, pad, pad / 2);
			t.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listener is read at click time, so setting it after construction still
					// works; with no listener, taps are ignored.
					if (listener != null) listener.onMenuSelected(HorizontalMenuBar.this.menus.get(location), location);
				}
			});
			bar.addView(t);
		}
	}

	public void select(int location) {
		for (int i = 0; i < bar.getChildCount(); i++)
			((TextView) bar.getChildAt(i)).setTextColor(i == location ? 0xFF75B721 : Color.DKGRAY);
	}

	public void setOnMenuSelectListener(OnMenuSelectListener listener) {
		this.listener = listener;
	}

	public interface OnMenuSelectListener {
		void onMenuSelected(Menu menu, int location);
	}
}
