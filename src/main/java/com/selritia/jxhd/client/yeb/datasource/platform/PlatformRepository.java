/*
 * Thin pass-through to LoginService: each call makes a new LoginService and returns its platform
 * list or version reply unchanged, so nothing is cached here and every call goes to the server.
 */
package com.selritia.jxhd.client.yeb.datasource.platform;

import com.selritia.jxhd.client.yeb.datamodel.system.Platform;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.service.system.LoginService;

import java.util.ArrayList;

/** The platforms (school servers) one can sign in to, and the client version the current one offers. */
public class PlatformRepository {

	public ArrayList<Platform> getPlatforms() {
		return new LoginService().getPlatformList();
	}

	/** CMD 10004; null when the server could not be asked. */
	public Version getVersion() {
		return new LoginService().get();
	}
}
