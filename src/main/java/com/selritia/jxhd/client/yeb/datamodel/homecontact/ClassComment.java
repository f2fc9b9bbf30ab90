/*
 * Plain holder of one child's row on the teacher's home-contact list, read and written through
 * getters and setters. It is not Serializable, so it cannot travel in Intent extras as it is.
 */
package com.selritia.jxhd.client.yeb.datamodel.homecontact;

/**
 * One child of the teacher's class on the home-contact list (CMD 50402): evaluation count, time of
 * the last one and whether a parent has replied since.
 */
public class ClassComment {
	private long userId;
	private String userName;
	private String userFace;
	private int count;
	private String lastEvaluationTime;
	private boolean parentNewComment;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserFace() {
		return userFace;
	}

	public void setUserFace(String userFace) {
		this.userFace = userFace;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getLastEvaluationTime() {
		return lastEvaluationTime;
	}

	public void setLastEvaluationTime(String lastEvaluationTime) {
		this.lastEvaluationTime = lastEvaluationTime;
	}

	public boolean getParentNewComment() {
		return parentNewComment;
	}

	/**
	 * The Boolean argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setParentNewComment(Boolean parentNewComment) {
		this.parentNewComment = parentNewComment;
	}
}
