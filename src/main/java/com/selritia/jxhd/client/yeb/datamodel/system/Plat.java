/*
 * Holds one platform row of the SSO login reply, with a getter and setter for every field. The row
 * is sent to the next screen as fastjson text and rebuilt there. Because fastjson names keys after
 * the accessors, renaming a getter or setter changes the key and stops that value from making the
 * round trip.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

/**
 * A platform row of the SSO login reply. It is passed to SwitchPlatActivity as fastjson text, so
 * every field has a getter and a setter.
 */
public class Plat {
	private long dbId;
	private String userId;
	private String platformKey;
	private int userType;
	private String name;
	/**
	 * A numeric account, kept apart from customAccount, which holds text.
	 */
	private long account;
	private String customAccount;
	/**
	 * Passed along as given; this class does not encrypt it.
	 */
	private String password;
	private String areaCode;
	private String webSysname;
	private String webUrl;
	private String schoolName;

	public long getDbId() {
		return dbId;
	}

	public void setDbId(long dbId) {
		this.dbId = dbId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPlatformKey() {
		return platformKey;
	}

	public void setPlatformKey(String platformKey) {
		this.platformKey = platformKey;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	public String getCustomAccount() {
		return customAccount;
	}

	public void setCustomAccount(String customAccount) {
		this.customAccount = customAccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getWebSysname() {
		return webSysname;
	}

	public void setWebSysname(String webSysname) {
		this.webSysname = webSysname;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
}
