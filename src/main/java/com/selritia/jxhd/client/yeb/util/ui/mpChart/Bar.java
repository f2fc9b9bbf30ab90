/*
 * Holds one bar's x label, height and color for getBarData.
 */
package com.selritia.jxhd.client.yeb.util.ui.mpChart;

public class Bar {
	String xValue;
	Float y;
	int color;
	
	public Bar(String xValue, Float y,int color) {
		super();
		this.xValue = xValue;
		this.y = y;
		this.color = color;
	}
}
