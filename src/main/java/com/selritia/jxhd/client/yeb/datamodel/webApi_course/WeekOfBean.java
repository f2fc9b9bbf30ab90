/*
 * Weekly save payload: department id, teaching and activity texts, and the per-day entries.
 * CourseTag.toCourseUpdateBean fills it with seven CourseUpdateBeans and the static teaching and
 * activity target values. Field names are capitalized, and the list field is named List.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import java.util.List;

public class WeekOfBean {

	private String DepartmentId;
	private String Teaching;
	private String Activities;
	private List<CourseUpdateBean> List;

	public WeekOfBean() {
	}

	public WeekOfBean(String departmentId, String teaching, String activities,
			List<CourseUpdateBean> list) {
		DepartmentId = departmentId;
		Teaching = teaching;
		Activities = activities;
		List = list;
	}

	public String getActivities() {
		return Activities;
	}

	public String getDepartmentId() {
		return DepartmentId;
	}

	public List<CourseUpdateBean> getList() {
		return List;
	}

	public String getTeaching() {
		return Teaching;
	}

	public void setActivities(String activities) {
		Activities = activities;
	}

	public void setDepartmentId(String departmentId) {
		DepartmentId = departmentId;
	}

	public void setList(List<CourseUpdateBean> list) {
		List = list;
	}

	public void setTeaching(String teaching) {
		Teaching = teaching;
	}

}
