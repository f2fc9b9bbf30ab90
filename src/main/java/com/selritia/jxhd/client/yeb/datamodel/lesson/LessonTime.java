/*
 * Carries one timetable lesson from a reply to the timetable screens. Most values are private
 * behind accessors, and three of them have only a setter: teacherId, orderBy and, further down,
 * nothing reads them back from here. lessonTimeName, lessonTimeType and date are public fields set
 * directly.
 */
package com.selritia.jxhd.client.yeb.datamodel.lesson;

import java.io.Serializable;

/**
 * One lesson of a timetable: its lesson slot (id), course (lessonId), class, teacher and times
 * ("yyyy-MM-dd HH:mm:ss"). tkType is the change mark: 0 self-study, 1 other subject, 2 substitute,
 * 9 none.
 */
public class LessonTime implements Serializable {
	private long id;
	private long lessonId;
	/**
	 * Only the values in the class comment have a meaning, and anything else is kept as it is
	 * given.
	 */
	private int tkType;
	private String name;
	/**
	 * Written by setTeacherId but never returned, so screens show teacherName.
	 */
	private long teacherId;
	private String teacherName;
	private String startTime;
	private String endTime;
	/**
	 * Written by setOrderBy only; this class does no sorting by it.
	 */
	private int orderBy;
	private long classId;
	private String className;
	/**
	 * Set directly, since these three fields have no accessors.
	 */
	public String lessonTimeName;
	public String lessonTimeType;
	public String date;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getLessonId() {
		return lessonId;
	}

	public void setLessonId(long lessonId) {
		this.lessonId = lessonId;
	}

	public int getTkType() {
		return tkType;
	}

	public void setTkType(int tkType) {
		this.tkType = tkType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherId(long teacherId) {
		this.teacherId = teacherId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setOrderBy(int orderBy) {
		this.orderBy = orderBy;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
