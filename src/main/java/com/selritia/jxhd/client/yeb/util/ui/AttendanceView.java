/*
 * A vertical list of plain TextViews, rebuilt on every setData call; it keeps no state apart from
 * its child views.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;

import java.util.ArrayList;

/**
 * One day's card swipes, one line each: "进校 08:01" (InOutType 1) or "离校 16:30" (2).
 */
public class AttendanceView extends LinearLayout {

	public AttendanceView(Context context) {
		this(context, null);
	}

	public AttendanceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setData(ArrayList<CardDaily.Recode> recodes) {
		// Old lines are cleared first, so a null list leaves the view empty.
		removeAllViews();
		if (recodes == null) {
			return;
		}
		for (CardDaily.Recode r : recodes) {
			// Any other inOutType value is shown as it is, and a null one prints as "null".
			String type = "1".equals(r.inOutType) ? "进校" : "2".equals(r.inOutType) ? "离校" : r.inOutType;
			String time = r.swingCardTime == null ? "" : r.swingCardTime;
			// "yyyy-MM-dd HH:mm:ss" shows as HH:mm
			if (time.length() >= 16) {
				// Example: "yyyy-MM-dd 08:01:30" yields characters 11 to 15, "08:01". Shorter text
				// is shown whole.
				time = time.substring(11, 16);
			}
			TextView tv = new TextView(getContext());
			tv.setText(type + " " + time);
			addView(tv);
		}
	}
}
