/*
 * Holds countPoint, avgPoint, seq and classGvgPoint behind accessors. Each double getter unboxes a
 * Double field that starts null, so its setter must run first; otherwise the getter throws
 * NullPointerException.
 */
package com.selritia.jxhd.client.yeb.datamodel.grade;

public class GradeStat {
	private Double countPoint;
	private Double avgPoint;
	private int seq;
	private Double classGvgPoint;

	public double getCountPoint() {
		return countPoint;
	}

	public void setCountPoint(double countPoint) {
		this.countPoint = countPoint;
	}

	public double getAvgPoint() {
		return avgPoint;
	}

	public void setAvgPoint(double avgPoint) {
		this.avgPoint = avgPoint;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public double getClassGvgPoint() {
		return classGvgPoint;
	}

	public void setClassGvgPoint(double classGvgPoint) {
		this.classGvgPoint = classGvgPoint;
	}
}
