/*
 * Carries one child's identity, class and school for the logged-in parent. It declares no
 * serialVersionUID, so Java works one out from the class's shape, and changing its fields can make
 * stored copies fail to read back.
 */
package com.selritia.jxhd.client.yeb.datamodel.user;

import java.io.Serializable;

/**
 * A child of the logged-in parent, kept in UserInfo's childrenList (serialized with it).
 */
public class Children implements Serializable {
	private long userId;
	private String name;
	private String imageUrl;
	private long classId;
	private String className;
	private long schoolId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public long getClassId() {
		return classId;
	}

	public void setClassId(long classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(long schoolId) {
		this.schoolId = schoolId;
	}
}
