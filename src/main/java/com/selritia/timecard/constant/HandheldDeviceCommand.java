/*
 * Byte command codes, valued 2 to 4, for a handheld device.
 */
package com.selritia.timecard.constant;

public final class HandheldDeviceCommand {

	public static final byte SETTING = 2;
	
	public static final byte GET_USER_INFO = 3;
	
	public static final byte SWING_CARD_AND_THERMOMETER = 4;
}
