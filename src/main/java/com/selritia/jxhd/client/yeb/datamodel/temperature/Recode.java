/*
 * Serializable pair of a temperature reading, kept as text, and its check time; both fields are
 * public and also have accessors.
 */
package com.selritia.jxhd.client.yeb.datamodel.temperature;

import java.io.Serializable;

public class Recode implements Serializable{
	
	public String temperature;
	
	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public String checkTime;

}
