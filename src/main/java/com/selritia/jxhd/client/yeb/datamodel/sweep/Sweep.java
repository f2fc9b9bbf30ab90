/*
 * Holds the outcome of a scan: the scene string, a flag that is true when the code has expired,
 * and an app name.
 */
package com.selritia.jxhd.client.yeb.datamodel.sweep;

public class Sweep {
	/**
	 * 扫描结果
	 */
	public String Scene;
	/**
	 * 二维码是否超过有效时间
	 */
	public boolean IsExpaire;
	public String  AppName;
}
