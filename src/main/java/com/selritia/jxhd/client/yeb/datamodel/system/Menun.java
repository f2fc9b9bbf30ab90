/*
 * Serializable description of one menu entry: its names, component package and class, parameters,
 * icons, download and payment details, and its place on screen. appType takes one of the four
 * constants ACTIVITY, APP, HTML5 or AIR and defaults to ACTIVITY.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

import java.io.Serializable;
import java.util.HashMap;

public class Menun implements Serializable{
	
	public static final int ACTIVITY = 0;
	public static final int APP = 1;
	public static final int HTML5 = 2;
	public static final int AIR = 3;
	
	public String category;
	public String appId;
	public String appName;
	public String remark = "";
	public String description = "";
	public String compPkg;
	public String compCLS;
	public int appType = ACTIVITY;
	public int sourcePlatform = 1;
	public int screenIndex = 1;
	public boolean isDesktop = false;
	public boolean enabled = true;	
	public HashMap<String,String> params;	
	public String appIcon;
	public String downloadUrl;
	public boolean isAdd = false;
	public int payState =-1;
	public String payPage = "";
	public String extraIcon = "";
	public String MsgKey = "";
}
