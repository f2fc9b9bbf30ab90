/*
 * A plain mutable bean with a no-argument constructor plus getters and setters for x, y and obj.
 * That is the shape a JSON bean mapper needs to rebuild a point.
 */
package com.selritia.jxhd.client.yeb.util.ui.mpChart;

/**
 * One point of a line chart: its x label, its value and optional data carried with it. A fastjson
 * bean (the panel passes a list of points to the temperature screen as JSON).
 */
public class Point {
	private String x;
	private float y;
	private Object obj;

	/**
	 * Lets a mapper create an empty point before filling it through the setters.
	 */
	public Point() {
	}

	public Point(String x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point(String x, float y, Object obj) {
		this(x, y);
		this.obj = obj;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public Object getObj() {
		return obj;
	}

	public void setObj(Object obj) {
		this.obj = obj;
	}
}
