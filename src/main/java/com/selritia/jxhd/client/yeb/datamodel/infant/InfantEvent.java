/*
 * Plain holder of one timetable cell: its slot, given by dayOfWeek and lessonTimeNo plus the ids,
 * and the activity placed there. teacher, course name and course detail mirror ExistEvent's
 * fields, with the teacher held as userName.
 */
package com.selritia.jxhd.client.yeb.datamodel.infant;

/**
 * One cell of a class's week timetable: the lesson slot (day 2..6 = Monday..Friday, lesson number)
 * and the activity placed in it.
 */
public class InfantEvent {
	private String curriculumId;
	private String timetableId;
	/**
	 * Per the class comment, 2 is Monday and 6 is Friday, so a zero-based weekday index needs 2
	 * added; for example, index 0 gives 2.
	 */
	private int dayOfWeek;
	/**
	 * lessonTimeNo is an int and lessonTimeId a String, and both are stored exactly as given.
	 */
	private int lessonTimeNo;
	private String lessonTimeId;
	private String userName;
	private String couresName;
	private String couresDetail;

	public String getCurriculumId() {
		return curriculumId;
	}

	public void setCurriculumId(String curriculumId) {
		this.curriculumId = curriculumId;
	}

	public String getTimetableId() {
		return timetableId;
	}

	public void setTimetableId(String timetableId) {
		this.timetableId = timetableId;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(int dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public int getLessonTimeNo() {
		return lessonTimeNo;
	}

	public void setLessonTimeNo(int lessonTimeNo) {
		this.lessonTimeNo = lessonTimeNo;
	}

	public String getLessonTimeId() {
		return lessonTimeId;
	}

	public void setLessonTimeId(String lessonTimeId) {
		this.lessonTimeId = lessonTimeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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
