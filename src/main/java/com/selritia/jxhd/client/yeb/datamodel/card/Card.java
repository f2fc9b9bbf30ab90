/*
 * Attendance-card data in two groups. Private per-student swipe fields are reached through getters
 * and setters. Public class-level summary fields hold totals, counts, ratio strings and in/out
 * times.
 */
package com.selritia.jxhd.client.yeb.datamodel.card;

public class Card {
	private long cardId;
	// 考勤类型(进校或离校)
	private String ddl_SwingCardType;
	// 考勤时间
	private String cardTime;
	// 班级id
	private long classId;
	// 我的孩子的名字
	private String stuName;
	// 开始时间
	private String starTime;
	// 结束时间
	private String endTime;
	// 类别
	private String dbl_type;

	/**
	 * These accessors copy values without checks; null strings and any id pass through.
	 */
	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public String getDbl_type() {
		return dbl_type;
	}

	public void setDbl_type(String dbl_type) {
		this.dbl_type = dbl_type;
	}

	public String getDdl_SwingCardType() {
		return ddl_SwingCardType;
	}

	public void setDdl_SwingCardType(String ddl_SwingCardType) {
		this.ddl_SwingCardType = ddl_SwingCardType;
	}

	public String getCardTime() {
		return cardTime;
	}

	public void setCardTime(String cardTime) {
		this.cardTime = cardTime;
	}

	/**
	 * getClassId and setClassId touch the private long classId, not the public String ClassId
	 * declared further down.
	 */
	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStarTime() {
		return starTime;
	}

	public void setStarTime(String starTime) {
		this.starTime = starTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * Java names are case-sensitive, so ClassId is a separate String field from the private long
	 * classId. Setting one leaves the other unchanged.
	 */
	public String ClassId;
	public String ClassName;
	public int Total;
	public int InSchool;
	/**
	 * The ratios are stored as ready-made strings and are not computed from the counts here.
	 */
	public String InSchoolRatio;
	public int Leave;
	public int NotInSchool;
	public int OutSchool;
	public String OutSchoolRatio;
	public int NotOutSchool;
	public String InSchoolTime;
	public String OutSchoolTime;
}
