/*
 * One day's save entry, built by CourseTag.toCourseUpdateBean with a day of 1 to 7, the add time
 * for that day, and two UpdateBeans for slot 1 and the remaining slots.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import java.util.List;

public class CourseUpdateBean {

	private int dayOfWeek;
	private String addTime;
	private List<UpdateBean> list;
	public CourseUpdateBean() {
	}
	public CourseUpdateBean(int dayOfWeek, String addTime,
			List<UpdateBean> list) {
		this.dayOfWeek = dayOfWeek;
		this.addTime = addTime;
		this.list = list;
	}
	public String getAddTime() {
		return addTime;
	}
	public int getDayOfWeek() {
		return dayOfWeek;
	}
	public List<UpdateBean> getList() {
		return list;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}
	public void setList(List<UpdateBean> list) {
		this.list = list;
	}


}
