/*
 * Holds one image's URL, numeric id and name as public fields.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

public class Image {
	
	/**
	 * 图片URL
	 */
	public String url;
	
	/**
	 * 图片ID
	 */
	public long id;
	
	/**
	 * 名称
	 */
	public String name;
	
}
