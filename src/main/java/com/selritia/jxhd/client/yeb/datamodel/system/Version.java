/*
 * Holds update details: per-instance version code, prompt text and web server path, plus a
 * download URL held in a static field.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

public class Version {
	
	private int versionCode;
	
	public String content = "发现新版本，请更新！";
	
	/**
	 * Because this is static, setDownloadUrl on any instance changes what getDownloadUrl returns
	 * to every caller.
	 */
	private  static  String downloadUrl = "";
	
	private String webserverPath;
	public String getWebserverPath() {
		return webserverPath;
	}
	public void setWebserverPath(String webserverPath) {
		this.webserverPath = webserverPath;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public static String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {		
		Version.downloadUrl = downloadUrl;
	}
	
}
