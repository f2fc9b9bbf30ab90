/*
 * Named group of courses tagged with an integer type; CourseTag.valueOf reads the type to route
 * each course into its common (1), vacation (2) or scene (any other) list.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import java.util.List;

public class CommonCourse {
	private String courseName;
	private int courseType;
	private List<Course> mCourse;
	/**
	 * Takes the type before the name, the reverse of the field order.
	 */
	public CommonCourse(int courseType, String courseName,List<Course> mCourse) {
		super();
		this.courseType = courseType;
		this.courseName = courseName;
		this.mCourse = mCourse;
	}
	public String getCourseName() {
		return courseName;
	}
	/**
	 * Returns courseType; the odd name is kept by the setter too, and CourseTag.valueOf calls it
	 * by this name.
	 */
	public int getCourseYype() {
		return courseType;
	}
	public List<Course> getmCourse() {
		return mCourse;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public void setCourseYype(int courseType) {
		this.courseType = courseType;
	}
	public void setmCourse(List<Course> mCourse) {
		this.mCourse = mCourse;
	}
	@Override
	public String toString() {
		return "CommonCourse [courseType=" + courseType + ", courseName="
				+ courseName + ", mCourse=" + mCourse + "]";
	}
}
