/*
 * Serializable holder of one subject score of the child, filled through setters. gradeId, examId
 * and examLevel can only be set; the rest can also be read.
 */
package com.selritia.jxhd.client.yeb.datamodel.grade;

import java.io.Serializable;

/**
 * One subject score of the child: a row of an exam's detail (CMD 20303) or of a subject's history
 * (CMD 20311). stuName holds the teacher's name there.
 */
public class GradeStatItem implements Serializable {
	private long gradeId;
	private long examId;
	private String stuName;
	private long subjectId;
	private String subjectName;
	private double grade;
	private String examLevel;
	/**
	 * seq is stored as given, and nothing here ties it to grade.
	 */
	private int seq;
	/**
	 * Kept beside grade so a row can set the child against the class; for example, grade 85 with
	 * average 78.5 is 6.5 above.
	 */
	private double classAvgGrade;
	/**
	 * examDate is kept as text, so it must be parsed before it can be compared as a date.
	 */
	private String examDate;

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public void setExamId(long examId) {
		this.examId = examId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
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

	public void setExamLevel(String examLevel) {
		this.examLevel = examLevel;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public double getClassAvgGrade() {
		return classAvgGrade;
	}

	public void setClassAvgGrade(double classAvgGrade) {
		this.classAvgGrade = classAvgGrade;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
	}
}
