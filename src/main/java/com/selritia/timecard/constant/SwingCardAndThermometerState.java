/*
 * Outcomes of a swipe plus temperature reading: both succeed, the swipe fails, or the temperature
 * is missing or failed.
 */
package com.selritia.timecard.constant;

public enum SwingCardAndThermometerState {

	SWING_CARD_SUCCESSFUL_AND_THERMOMETER_SUCCESSFUL,
	
	/**
	 * 刷卡成功，但是没有检测到温度
	 */
	SWING_CARD_SUCCESSFUL_BUT_NO_TEMPERATURE,
	
	/**
	 * 刷卡失败
	 */
	SWING_CARD_FAILED,
	
	/**
	 * 刷卡成功，但是测温失败
	 */
	SWING_CARD_SUCCESSFUL_BUT_THERMOMETER_FAILED
}
