/*
 * Four process-wide sets of marked days held in static fields; the decorators take collections, so
 * these sets can be passed in directly and any change shows on the next invalidateDecorators.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.cache;

import com.selritia.jxhd.client.yeb.util.ui.customview.materialcalendarview.CalendarDay;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The marked days of the last month loaded: class days, other classes' days, checked-in and missed days. */
public class CalendarDayCache {
	/**
	 * Single calls lock the set, but iterating it still needs synchronized on the set itself.
	 */
	public static final Set<CalendarDay> classDays = Collections.synchronizedSet(new HashSet<CalendarDay>());
	public static final Set<CalendarDay> otherClassDays = Collections.synchronizedSet(new HashSet<CalendarDay>());
	public static final Set<CalendarDay> inClassDays = Collections.synchronizedSet(new HashSet<CalendarDay>());
	public static final Set<CalendarDay> notInClassDays = Collections.synchronizedSet(new HashSet<CalendarDay>());
}
