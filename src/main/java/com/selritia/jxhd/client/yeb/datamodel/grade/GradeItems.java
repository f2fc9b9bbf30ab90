/*
 * Serializable holder of one pupil's score row. Used as a query, it carries examId and subjectId;
 * the returned rows also fill the name, grade, level and order per pupil.
 */
package com.selritia.jxhd.client.yeb.datamodel.grade;

import java.io.Serializable;

/**
 * One student's score in an exam as the teacher sees it (CMD 20304); also the query (exam and
 * subject) for that list.
 */
public class GradeItems implements Serializable {
	/**
	 * itemId has only a setter, and so does subjectName, so neither can be read back from this
	 * class.
	 */
	private long itemId;
	private long examId;
	private String studentName;
	private long subjectId;
	private String subjectName;
	/**
	 * grade is a double, so fractional marks fit. gradeLevel and gradeOrder are stored as given
	 * and are not derived from grade here.
	 */
	private double grade;
	private String gradeLevel;
	private int gradeOrder;

	public void setItemId(long itemId) {
		this.itemId = itemId;
	}

	public long getExamId() {
		return examId;
	}

	public void setExamId(long examId) {
		this.examId = examId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public double getGrade() {
		return grade;
	}

	public void setGrade(double grade) {
		this.grade = grade;
	}

	public String getGradeLevel() {
		return gradeLevel;
	}

	public void setGradeLevel(String gradeLevel) {
		this.gradeLevel = gradeLevel;
	}

	public int getGradeOrder() {
		return gradeOrder;
	}

	public void setGradeOrder(int gradeOrder) {
		this.gradeOrder = gradeOrder;
	}
}
