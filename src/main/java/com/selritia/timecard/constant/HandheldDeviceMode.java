/*
 * Byte mode values for a handheld device, with 0 meaning unset.
 */
package com.selritia.timecard.constant;

public final class HandheldDeviceMode {

	public static final byte UNSET = 0;
	
	public static final byte INSIDE = 1;
	
	public static final byte GATE = 2;
	
	public static final byte OUTSIDE = 3;
}
