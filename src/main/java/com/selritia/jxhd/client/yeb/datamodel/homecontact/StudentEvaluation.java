/*
 * Holds a summary of one evaluation: student name, comment time, id, float total, one teacher
 * comment, one parent comment, and a flag marking a new parent comment. Fields are private and
 * reached through accessors that store and return values unchanged.
 */
package com.selritia.jxhd.client.yeb.datamodel.homecontact;

public class StudentEvaluation {
	private String userName;
	private String commentTime;
	private long evaluationId;
	private float totalRank;
	private String teacherComment;
	private String parentComment;
	private boolean parentNewComment;

	/**
	 * The boolean getter uses the is prefix that JavaBeans tools expect. The flag starts false,
	 * and the comment setters never change it.
	 */
	public boolean isParentNewComment() {
		return parentNewComment;
	}

	public void setParentNewComment(boolean parentNewComment) {
		this.parentNewComment = parentNewComment;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public float getTotalRank() {
		return totalRank;
	}

	public void setTotalRank(float totalRank) {
		this.totalRank = totalRank;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public long getEvaluationId() {
		return evaluationId;
	}

	public void setEvaluationId(long evaluationId) {
		this.evaluationId = evaluationId;
	}

	public String getTeacherComment() {
		return teacherComment;
	}

	public void setTeacherComment(String teacherComment) {
		this.teacherComment = teacherComment;
	}

	public String getParentComment() {
		return parentComment;
	}

	public void setParentComment(String parentComment) {
		this.parentComment = parentComment;
	}
}
