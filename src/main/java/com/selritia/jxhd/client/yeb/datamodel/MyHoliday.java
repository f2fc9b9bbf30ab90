/*
 * Holds one leave record: a date string and an integer leave time.
 */
package com.selritia.jxhd.client.yeb.datamodel;

public class MyHoliday {

	public MyHoliday() {
	}

	public String LeaveDate;

	public int LeaveTime;
}
