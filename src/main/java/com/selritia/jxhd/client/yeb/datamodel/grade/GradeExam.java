/*
 * Describes one exam through private fields with getters and setters for its id, name, type,
 * dates, subject and class. It also holds a class average, a personal grade and a list of
 * GradeLevel entries. The public isTop, isBootom and studentId fields sit beside these with no
 * accessors. toString covers only the identity, date, subject and class fields.
 */
package com.selritia.jxhd.client.yeb.datamodel.grade;

import java.io.Serializable;
import java.util.ArrayList;

public class GradeExam implements Serializable {

	public boolean isTop = false;
	public boolean isBootom = false;

	/**
	 * Builds eight labelled lines, each ending in a newline; unset String fields print as null and
	 * unset ids as 0.
	 */
	@Override
	public String toString() {
		
		return "编号:" + examId + "\n考试名称:" + examName + "\n类型:" + type + "\n开始日期:" + examDate + "\n科目编号:" + subjectId + "\n科目名称:"
				+ subjectName + "\n班级编号:" + classId + "\n结束日期:" + examDateEnd + "\n";
	}

	private long examId;
	private String examName;
	private String type;
	private String examDate;
	private long subjectId;
	private String subjectName;
	private long classId;
	private String examDateEnd;

	/**
	 * A Double, so getClassAve returns null until setClassAve is called.
	 */
	private Double classAve;// 班级平均分
	private int personalGrade;// 个人成绩
	private ArrayList<GradeLevel> list = new ArrayList<GradeLevel>();

	
	public String studentId;
	
	public int getPersonalGrade() {
		return personalGrade;
	}

	public void setPersonalGrade(int personalGrade) {
		this.personalGrade = personalGrade;
	}

	public ArrayList<GradeLevel> getList() {
		return list;
	}

	/**
	 * Stores the given list itself, so later changes by the caller show through here, and a null
	 * argument makes getList return null.
	 */
	public void setList(ArrayList<GradeLevel> list) {
		this.list = list;
	}

	public Double getClassAve() {
		return classAve;
	}

	public void setClassAve(Double classAve) {
		this.classAve = classAve;
	}

	public String getExamDateEnd() {
		return examDateEnd;
	}

	public void setExamDateEnd(String examDateEnd) {
		this.examDateEnd = examDateEnd;
	}

	public long getExamId() {
		return examId;
	}

	public void setExamId(long examId) {
		this.examId = examId;
	}

	public String getExamName() {
		return examName;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getExamDate() {
		return examDate;
	}

	public void setExamDate(String examDate) {
		this.examDate = examDate;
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

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}
}
