package com.selritia.timecard.model;

import java.io.Serializable;

/**
 * Serializable swipe record holding the swipe time and a direction code.
 */
public class SwingCard implements Serializable {

	/**
	 * 刷卡时间
	 */
	public String swingCardTime;

	/**
	 * 进出类型:1入园、2离园
	 */
	public Integer inOutType;
}
