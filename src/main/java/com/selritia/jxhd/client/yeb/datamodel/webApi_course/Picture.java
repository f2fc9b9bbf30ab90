/*
 * Media record for a scheduled course: whether a course is set, the schedule id, an image-or-video
 * flag, the URL, and the teaching and activity texts. Boolean getters are named isIsHaveCourse and
 * isIsPicture, matching setIsHaveCourse and setIsPicture.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class Picture {

	private boolean isHaveCourse;

	private String departmentCourseId;// 课程安排的ID

	private boolean isPicture; // 此图片为视频还是图片

	private String url;

	private String teaching; // 教学目标

	private String activities; // 活动目标

	public Picture() {
	}

	/**
	 * The argument order matches the field order: course flag, schedule id, picture flag, URL,
	 * teaching, activities.
	 */
	public Picture(boolean isHaveCourse, String departmentCourseId,
			boolean isPicture, String url, String teaching, String activities) {
		super();
		this.isHaveCourse = isHaveCourse;
		this.departmentCourseId = departmentCourseId;
		this.isPicture = isPicture;
		this.url = url;
		this.teaching = teaching;
		this.activities = activities;
	}

	public String getActivities() {
		return activities;
	}

	public String getDepartmentCourseId() {
		return departmentCourseId;
	}

	public String getTeaching() {
		return teaching;
	}

	public String getUrl() {
		return url;
	}

	public boolean isIsHaveCourse() {
		return isHaveCourse;
	}

	public boolean isIsPicture() {
		return isPicture;
	}

	public void setActivities(String activities) {
		this.activities = activities;
	}

	public void setDepartmentCourseId(String departmentCourseId) {
		this.departmentCourseId = departmentCourseId;
	}

	public void setIsHaveCourse(boolean isHaveCourse) {
		this.isHaveCourse = isHaveCourse;
	}

	public void setIsPicture(boolean isPicture) {
		this.isPicture = isPicture;
	}

	public void setTeaching(String teaching) {
		this.teaching = teaching;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		// Lists all six fields for logging.
		return "Picture [isHaveCourse=" + isHaveCourse
				+ ", departmentCourseId=" + departmentCourseId
				+ ", isPicture=" + isPicture + ", url=" + url + ", teaching="
				+ teaching + ", activities=" + activities + "]";
	}

}
