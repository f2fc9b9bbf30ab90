/*
 * Upload outcome: a success flag plus a key/value pair of two strings.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class UpLoadBean {

	private boolean isSuccess;
	private Tuple<String, String> tuple;

	public Tuple<String, String> getTuple() {
		return tuple;
	}

	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setTuple(Tuple<String, String> tuple) {
		this.tuple = tuple;
	}

}
