/*
 * Holds the same fifteen fields as CommentDetail, with the same names and types, but keeps them
 * private, so they are reached only through the getters and setters. Each accessor reads or stores
 * one field with no checks. The eight ranks, the float totalRank and timeSpanType are independent
 * values. Nothing here derives the total from the ranks or checks a rank against a range. To copy
 * between the two classes, pair each getter with the setter of the same name.
 */
package com.selritia.jxhd.client.yeb.datamodel.homecontact;

public class EvaluationDetail {
	private String userName;
	private long evaluationId;
	private String addTime;
	private int timeSpanType;
	private int relationshipsRank;
	private int hygieneRank;
	private int laborRank;
	private int attendanceRank;
	private int dietRank;
	private int restRank;
	private int civilizationRank;
	private int disciplineRank;
	private float totalRank;
	private String teacherComments;
	private String parentsComments;

	/**
	 * String fields start null, so getUserName, getAddTime and the two comment getters return null
	 * until they are set.
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public long getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		this.evaluationId = evaluationId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * timeSpanType is a plain int with no set of values defined here, and it starts at 0.
	 */
	public int getTimeSpanType() {
		return timeSpanType;
	}

	public void setTimeSpanType(int timeSpanType) {
		this.timeSpanType = timeSpanType;
	}

	public int getRelationshipsRank() {
		return relationshipsRank;
	}

	public void setRelationshipsRank(int relationshipsRank) {
		this.relationshipsRank = relationshipsRank;
	}

	public int getHygieneRank() {
		return hygieneRank;
	}

	public void setHygieneRank(int hygieneRank) {
		this.hygieneRank = hygieneRank;
	}

	public int getLaborRank() {
		return laborRank;
	}

	public void setLaborRank(int laborRank) {
		this.laborRank = laborRank;
	}

	public int getAttendanceRank() {
		return attendanceRank;
	}

	public void setAttendanceRank(int attendanceRank) {
		this.attendanceRank = attendanceRank;
	}

	public int getDietRank() {
		return dietRank;
	}

	public void setDietRank(int dietRank) {
		this.dietRank = dietRank;
	}

	public int getRestRank() {
		return restRank;
	}

	public void setRestRank(int restRank) {
		this.restRank = restRank;
	}

	public int getCivilizationRank() {
		return civilizationRank;
	}

	public void setCivilizationRank(int civilizationRank) {
		this.civilizationRank = civilizationRank;
	}

	public int getDisciplineRank() {
		return disciplineRank;
	}

	public void setDisciplineRank(int disciplineRank) {
		this.disciplineRank = disciplineRank;
	}

	/**
	 * Stored as given; setting the ranks does not update it.
	 */
	public float getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(float totalRank) {
		this.totalRank = totalRank;
	}

	public String getTeacherComments() {
		return teacherComments;
	}

	public void setTeacherComments(String teacherComments) {
		this.teacherComments = teacherComments;
	}

	public String getParentsComments() {
		return parentsComments;
	}

	public void setParentsComments(String parentsComments) {
		this.parentsComments = parentsComments;
	}
}
