/*
 * Integer direction codes where 0 is unknown, 1 is in and 2 is out.
 */
package com.selritia.timecard.constant;

public final class InOutType {

	public static final int UNKNOWN = 0;

	public static final int IN = 1;
	
	public static final int OUT = 2;
}
