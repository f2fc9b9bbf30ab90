/*
 * Holds one advertisement's name, description, image and click URLs, and app key; clone builds a
 * new Advertise and copies those string fields into it.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

public class Advertise {
	public long id;
	public String name;
	public String description;
	public String imageUrl;
	public String clickUrl;
	public String appKey;
	
	@Override
	public Advertise clone(){
		Advertise boot = new Advertise();
		boot.name = name;
		boot.description = description;
		boot.imageUrl = imageUrl;
		boot.clickUrl = clickUrl;
		boot.appKey = appKey;
		return boot;		
	}
}
