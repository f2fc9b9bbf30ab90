/*
 * String constants, each equal to its own field name, naming thermometer, Bluetooth, card-swipe
 * and combined swipe-and-temperature events.
 */
package com.selritia.timecard.constant;

public final class BroadcastAction {
    /**
     * 温度计
     */
    public static final String THERMOMETER = "THERMOMETER";
	
	/**
     * 蓝牙
     */
    public static final String BLUETOOTH = "BLUETOOTH";
    
    public final static String SWING_CARD = "SWING_CARD";
    
    public final static String SWING_CARD_AND_THERMOMETER = "SWING_CARD_AND_THERMOMETER";
    
    public final static String SWING_CARD_AND_THERMOMETER_ACK = "SWING_CARD_AND_THERMOMETER_ACK";
}
