/*
 * Holds the connection values for the school's camera viewer. Every value, the port included, is
 * stored as text with a plain getter and setter.
 */
package com.selritia.jxhd.client.yeb.datamodel.video;

import java.io.Serializable;

/**
 * The school's camera as the viewer plug-in is given it: name, login, address and port.
 */
public class VideoPlay implements Serializable {
	/**
	 * Kept as text and never parsed here, so it is passed on as it was received.
	 */
	private String name, account, password, urlAddress, port;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getUrlAddress() {
		return urlAddress;
	}

	public void setUrlAddress(String urlAddress) {
		this.urlAddress = urlAddress;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
}
