/*
 * Reuses CommonFragment's form, changing only its hint to the holiday name text.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent_new;

import com.selritia.jxhd.client.yeb.R;

/** The form for a new holiday of the class: its name. */
public class VacationFragment extends CommonFragment {
	@Override
	int hint() {
		return R.string.i1_schedule_holiday_name;
	}
}
