package com.selritia.timecard.model.response;

import java.io.Serializable;

/**
 * 获取版本服务器响应
 */
public class GetVersionResponse implements Serializable {

	/**
	 * 平台版本号
	 */
	public Integer ver;

	/**
	 * 可以使用的最低版本
	 */
	public Integer minVersionCode;

	/**
	 * 客户端下载路径
	 */
	public String clientDownloadUrl;

	/**
	 * 平台服务URL
	 */
	public String platformUrl;

	/**
	 * 本次更新内容
	 */
	public String updateContent;
	
}
