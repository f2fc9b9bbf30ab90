/*
 * Separates the older thermometer kind from the newer one.
 */
package com.selritia.timecard.constant;

public enum ThermometerType {
	/**
	 * 旧的温度计
	 */
	OLD_THERMOMETER,
	
	/**
	 * 新的温度计
	 */
	NEW_THERMOMETER
}
