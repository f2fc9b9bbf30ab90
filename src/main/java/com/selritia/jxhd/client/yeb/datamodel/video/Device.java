/*
 * Holds one camera's name, login, address, school and id. ip has only a setter, so nothing reads
 * it back through this class.
 */
package com.selritia.jxhd.client.yeb.datamodel.video;

import java.io.Serializable;

/**
 * A camera: its name, login, stream address, school and id.
 */
public class Device implements Serializable {
	/**
	 * Plain text values; this class neither encrypts nor checks them.
	 */
	private String deviceName, username, password, ip;
	public String schoolName;
	public long deviceId;

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}
}
