/*
 * Holds one day's three meal texts, with dayOfWeek kept as a plain int beside them.
 */
package com.selritia.jxhd.client.yeb.datamodel.carte;

import java.io.Serializable;

public class Carte implements Serializable {

	/**
	 * 早餐
	 */
	public String breakfast;
	
	/**
	 * 午餐
	 */
	public String lunch;
	
	/**
	 * 下午茶
	 */
	public String highTea;
	
	/**
	 * 周几
	 */
	public int dayOfWeek;
}
