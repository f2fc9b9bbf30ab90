/*
 * Course-schedule carrier used in several shapes, each constructor filling the fields for one use.
 * The nested list holds time slots, each containing courses; CourseTag.obtain reads dayOfWeek,
 * courseType and this list to build its weekly tags.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

import java.util.ArrayList;

public class CourseType {// 课程类别实体

	public int count;
	public String name;

	public String departmentCourseId; // 输入
	public String dayOfWeek; // 输出
	/**
	 * Outer index is the time slot and inner lists hold that slot's courses; obtain numbers slots
	 * from 1 in this order.
	 */
	public ArrayList<ArrayList<Course>> list;

	// 输入
	public String commonCourseId;
	// 输出
	public String courseName;
	public int courseType;

	public CourseType() {

	}

	/**
	 * 搜索常用课程时使用
	 * 
	 * @param count
	 */
	public CourseType(int count, int courseType, String courseName,
			ArrayList<ArrayList<Course>> list) {

		this.count = count;
		this.courseType = courseType;
		this.courseName = courseName;
		this.list = list;
	}

	/**
	 * 搜周期课时使用
	 * 
	 * @param departmentCourseId
	 * @param dayOfWeek
	 * @param list
	 */
	public CourseType(int count, String departmentCourseId, String dayOfWeek,
			ArrayList<ArrayList<Course>> list) {
		this.count = count;
		this.departmentCourseId = departmentCourseId;
		this.dayOfWeek = dayOfWeek;
		this.list = list;
	}

	/**
	 * Unlike the four-argument constructor, this one takes the day before the departmentCourseId.
	 */
	public CourseType(int count, String dayOfWeek, String departmentCourseId,
			String commonCourseId, String name) {
		this.count = count;
		this.dayOfWeek = dayOfWeek;
		this.departmentCourseId = departmentCourseId;
		this.commonCourseId = commonCourseId;
		this.name = name;
	}

	/**
	 * 绑定课程时使用
	 * 
	 * @param commonCourseId
	 */
	public CourseType(String commonCourseId) {
		this.commonCourseId = commonCourseId;
	}

}
