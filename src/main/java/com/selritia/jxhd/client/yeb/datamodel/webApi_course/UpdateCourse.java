/*
 * Per-day course update record with a list of course-name entries. The four-argument constructor
 * leaves dbId null.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import java.util.List;

public class UpdateCourse {
	public String dbId;
	public String departmentId;
	public String dayOfWeek;
	public String addTime;
	public List<UpdateCourseName> list;

	public UpdateCourse(String dbId, String departmentId, String dayOfWeek,
			String addTime, List<UpdateCourseName> list) {
		this.dbId = dbId;
		this.departmentId = departmentId;
		this.dayOfWeek = dayOfWeek;
		this.addTime = addTime;
		this.list = list;
	}
	
	public UpdateCourse(String departmentId, String dayOfWeek,
			String addTime, List<UpdateCourseName> list) {
		this.departmentId = departmentId;
		this.dayOfWeek = dayOfWeek;
		this.addTime = addTime;
		this.list = list;
	}
}
