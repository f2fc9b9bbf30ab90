/*
 * Plain holder of an activity's id, teacher name, course name and course detail. Every field is a
 * String, the id included, and the class is not Serializable.
 */
package com.selritia.jxhd.client.yeb.datamodel.infant;

/**
 * An activity kept in a class's activity list, ready to be placed in a timetable cell.
 */
public class ExistEvent {
	/**
	 * activityId is a String, so ids must be compared with equals rather than ==.
	 */
	private String activityId;
	private String teacherName;
	private String couresName;
	private String couresDetail;

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getCouresName() {
		return couresName;
	}

	public void setCouresName(String couresName) {
		this.couresName = couresName;
	}

	public String getCouresDetail() {
		return couresDetail;
	}

	public void setCouresDetail(String couresDetail) {
		this.couresDetail = couresDetail;
	}
}
