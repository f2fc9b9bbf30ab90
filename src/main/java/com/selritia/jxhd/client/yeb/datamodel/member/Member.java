/*
 * Holds one contact from the contact replies, with plain accessors for each value.
 * getFormatPhoneNumPartition is the one method that derives anything, and it only spaces the
 * stored phone number for display.
 */
package com.selritia.jxhd.client.yeb.datamodel.member;

import java.io.Serializable;

/**
 * A contact (CMD 20001/20002/20003): teacher, parent or school staff. syncUserId is the id the
 * chat app knows the user by.
 */
public class Member implements Serializable {
	private long id;
	private String username;
	private String position;
	/**
	 * The kind of contact as a number; this class does not interpret it.
	 */
	private int userType;
	private String imgUrl;
	private String phone;
	private String syncUserId;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getSyncUserId() {
		return syncUserId;
	}

	public void setSyncUserId(String syncUserId) {
		this.syncUserId = syncUserId;
	}

	/** The phone number split 3-4-4 for reading, e.g. "138 0000 0001". */
	public String getFormatPhoneNumPartition() {
		// Anything that is not exactly 11 characters long, null included, is returned as it is, so
		// a 10-digit or spaced number is never cut.
		if (phone == null || phone.length() != 11)
			return phone;
		// Cuts at 3 and 7: "12345678901" gives "123", "4567" and "8901", joined with single
		// spaces.
		return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
	}
}
