/*
 * Course-name entry with two constructors that fill separate field sets: department, type, id and
 * name, or orderBy and ids.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class UpdateCourseName {
	public String departmentId;
	public int courseType;
	public String courseId;
	public String courseName;
	public String orderBy;
	public String ids;
	public UpdateCourseName( String departmentId, int courseType,
			String courseId, String courseName) {
		this.departmentId = departmentId;
		this.courseType = courseType;
		this.courseId = courseId;
		this.courseName = courseName;
	}
	public UpdateCourseName(String orderBy, String ids) {
		this.orderBy = orderBy;
		this.ids = ids;
	}
}
