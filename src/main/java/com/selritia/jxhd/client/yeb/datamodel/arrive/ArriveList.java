/*
 * Groups Arrive entries under one date string; the list starts empty, not null.
 */
package com.selritia.jxhd.client.yeb.datamodel.arrive;

import java.util.ArrayList;

public class ArriveList {
	public String AttendanceDate = "";
	public ArrayList<Arrive> arrives = new ArrayList<Arrive>();
}
