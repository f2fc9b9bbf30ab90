/*
 * Serializable platform record with keys, name, URL, module entry and client settings; its type
 * field decides whether it counts as common or intramural.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

import java.io.Serializable;

/**
 * 平台介绍
 */
public class Platform implements Serializable{
	
	/**
	 * These codes are static but not final, so isIntramural compares against whatever INTRAMURAL
	 * holds at call time.
	 */
	public static int EXCEPTIONAL = 1;
	public static int INTRAMURAL =2;
	
	public Platform(){
		
	}
	
	public Platform(String key,String eshoreKey,String name,String url){
		this.key = key;
		this.eshoreKey = eshoreKey;
		this.name = name;
		this.url = url;
	}

	public String key;	
	public String eshoreKey;
	public String name;
	public String url;
	/** Module name shown and its entry URL. */
	public String appName;
	public String entry;
	
	public int clientType = 11;
	/**
	 * Defaults to 0, so a new Platform is common until type changes; a type equal to EXCEPTIONAL
	 * is neither common nor intramural.
	 */
	public int type = 0;
	public boolean isCheckTelecomCard = false;
	public boolean isDeveloping = false;
	
	public boolean isCommon(){
		return type == 0;
	}
	
	public boolean isIntramural(){
		return type == INTRAMURAL;
	}
}
