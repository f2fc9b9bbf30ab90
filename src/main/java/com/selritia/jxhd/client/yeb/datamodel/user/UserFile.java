/*
 * Carries a member's profile for display and editing. Several values are write-only here: name,
 * position, comeFrom, university and file have setters but no getters. The telephone numbers and
 * signature are public fields.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

import java.io.Serializable;

/**
 * A member's profile (CMD 20007), edited with CMD 20011. sax holds the sex: 1 or 2, 0 unknown.
 */
public class UserFile implements Serializable {
	private long userId;
	private String name;
	private String position;
	private String birthday;
	private String comeFrom;
	private String university;
	private String memo;
	private String mobile;
	private String email;
	private String imageUrl;
	private String file;
	/**
	 * Stored and returned as it is given, with no check that it stays within the values in the
	 * class comment.
	 */
	private int sax;
	/**
	 * Public fields with no accessors, set and read directly.
	 */
	public String telephotone1;
	public String telephotone2;
	public String sign;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setComeFrom(String comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setUniversity(String university) {
		this.university = university;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public int getSax() {
		return sax;
	}

	public void setSax(int sax) {
		this.sax = sax;
	}
}
