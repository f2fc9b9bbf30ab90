/*
 * Carries a teacher's entry for one evaluation: evaluation and user ids, comment text, the same
 * eight rank names used by EvaluationDetail, and a time span type. Compared with EvaluationDetail,
 * it adds userId and leaves out userName, addTime, totalRank and parentsComments. Accessors store
 * and return values unchanged, with no range checks.
 */
package com.selritia.jxhd.client.yeb.datamodel.homecontact;

public class TeacherAddComment {
	private long evaluationId;
	private long userId;
	private String teacherComments;
	private int relationshipsRank;
	private int hygieneRank;
	private int laborRank;
	private int attendanceRank;
	private int dietRank;
	private int restRank;
	private int civilizationRank;
	private int disciplineRank;
	private int timeSpanType;

	/**
	 * evaluationId and userId start at 0 until set, and no check here rejects 0.
	 */
	public long getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		this.evaluationId = evaluationId;
	}

	public String getTeacherComments() {
		return teacherComments;
	}

	public void setTeacherComments(String teacherComments) {
		this.teacherComments = teacherComments;
	}

	/**
	 * Ranks start at 0 and accept any int; setting one leaves the others untouched.
	 */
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

	public int getTimeSpanType() {
		return timeSpanType;
	}

	public void setTimeSpanType(int timeSpanType) {
		this.timeSpanType = timeSpanType;
	}

	/**
	 * The userId accessors come after the rank accessors although the field is declared second;
	 * member order has no effect on behaviour.
	 */
	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
