/*
 * Computes dates relative to today for server requests and for week labels. Each call reads the
 * device clock and time zone anew, so two calls made across midnight can disagree.
 */
package com.selritia.jxhd.client.yeb.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates of the growth-file screens, which step a number of days (a week at a time) back from
 * today.
 */
public class DateUtil {
	private static Calendar day(int dayOffset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, dayOffset);
		return c;
	}

	/** The day dayOffset days from today, "yyyy-MM-dd", as the server takes it. */
	public static String getRequestDate(int dayOffset) {
		// Locale.US keeps the digits ASCII whatever the device language.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day(dayOffset).getTime());
	}

	public static String getDateParam(int dayOffset) {
		return getRequestDate(dayOffset);
	}

	/** The Monday-to-Sunday week holding that day, e.g. "2024.05.06 - 05.12". */
	public static String getDisplayDate(int dayOffset) {
		Calendar c = day(dayOffset);
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (d + 5) % 7 is the number of days
		// since Monday. Monday (2) gives 0, Sunday (1) gives 6 and Saturday (7) gives 5.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		String monday = new SimpleDateFormat("yyyy.MM.dd", Locale.US).format(c.getTime());
		// Six days after Monday is Sunday. The end shows no year, so a week spanning New Year
		// shows only the start year.
		c.add(Calendar.DAY_OF_MONTH, 6);
		return monday + " - " + new SimpleDateFormat("MM.dd", Locale.US).format(c.getTime());
	}

	public static String getWeekText(int dayOffset) {
		return getDisplayDate(dayOffset);
	}
}
