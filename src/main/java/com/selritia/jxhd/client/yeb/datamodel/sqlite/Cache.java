/*
 * Builds one cached reply row, tied to the logged-in user and stamped with its expiry time at
 * construction. The empty constructor leaves every field unset.
 */
package com.selritia.jxhd.client.yeb.datamodel.sqlite;

import com.selritia.jxhd.client.yeb.datasource.session.AppSession;

import java.util.Date;

/**
 * A cached HTTP reply of the logged-in user. time is when the entry expires.
 */
public class Cache {
	private int id;
	private long userId;
	private String request;
	private String response;
	private Date time;

	public Cache() {
	}

	/** @param expiry lifetime in milliseconds */
	public Cache(String request, String response, long expiry) {
		// Read from the session when the entry is built, so an entry made before a user switch
		// belongs to the earlier user.
		this.userId = AppSession.userId;
		this.request = request;
		this.response = response;
		// Turns the lifetime into an absolute time: an expiry of 60000 means one minute after this
		// constructor runs.
		this.time = new Date(System.currentTimeMillis() + expiry);
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}
}
