package com.selritia.timecard.model.response;

import java.io.Serializable;

/**
 * Serializable login result; sessionId and platformKey are appended to ad web URLs.
 */
public class LoginResponse implements Serializable {

	/**
	 * 会话ID
	 */
	public String sessionId;

	/**
	 * 平台密钥
	 */
	public String platformKey;
	
	/**
	 * 机构ID
	 */
	public Long organizationId;
}
