package com.selritia.timecard.model;

import java.io.Serializable;

/**
 * Serializable parent entry with a display name and a photo URL.
 */
public class Parent implements Serializable {

	/**
	 * 家长名称
	 */
	public String userName;

	/**
	 * 头像
	 */
	public String photoUrl;
}
