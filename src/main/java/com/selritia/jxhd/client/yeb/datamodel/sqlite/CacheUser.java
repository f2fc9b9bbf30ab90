/*
 * Describes one saved account for the account switcher. setUserType turns the numeric type into
 * display text at once, so only the name is stored. The password is kept encrypted and is
 * decrypted only when getDecryptPassword is called.
 */
package com.selritia.jxhd.client.yeb.datamodel.sqlite;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.util.AESEncryptor;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;

import java.util.Date;

/**
 * An account saved for the account switcher. password is AESEncryptor-encrypted.
 */
public class CacheUser {
	private int id;
	private long userId;
	private String userName;
	private String userTypeName;
	private String imageUrl;
	private String account;
	private String password;
	private String appName;
	private String serverName;
	/**
	 * Set through setAddTime, which this class never reads back.
	 */
	private Date addTime;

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

	public String getUserTypeName() {
		return userTypeName;
	}

	/** Stores the display name of the user type. */
	public void setUserType(int userType) {
		// Tested in the order teacher, parent, student. Any other value, unknown ones included,
		// gets the admin text.
		int name = userType == UserInfo.Teacher ? R.string.user_type_teacher
				: userType == UserInfo.Parent ? R.string.user_type_parent
				: userType == UserInfo.Student ? R.string.user_type_student : R.string.user_type_admin;
		// Needs the application instance to be available, and the text is fixed in the language
		// active at this moment.
		userTypeName = ApplicationUtils.getAppInstance().getString(name);
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Decrypts on every call and never caches the result, so the plain password is never kept in
	 * this object.
	 */
	public String getDecryptPassword() {
		return AESEncryptor.decrypt(password);
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}
}
