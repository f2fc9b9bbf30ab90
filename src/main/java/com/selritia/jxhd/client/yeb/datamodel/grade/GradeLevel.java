/*
 * Plain holder of one band's name and pupil count. levelName is a String, so a band such as "60"
 * must be parsed before any numeric use.
 */
package com.selritia.jxhd.client.yeb.datamodel.grade;

import java.io.Serializable;

/**
 * One score band of an exam: levelName is the band's upper mark (e.g. "60"), count the number of
 * students in it.
 */
public class GradeLevel implements Serializable {
	private String levelName;
	private int count;

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
