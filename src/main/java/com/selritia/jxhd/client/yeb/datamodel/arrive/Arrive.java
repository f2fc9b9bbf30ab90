/*
 * Public-field record of one card swipe together with class-level in/out counts. Every string
 * starts empty and every number starts at zero, so unset fields read as "" or 0 rather than null.
 */
package com.selritia.jxhd.client.yeb.datamodel.arrive;

public class Arrive {

	public String SwingCardTime = "";
	public String PickUpUserName = "";
	public int Type = 0;
	public String PictureUrl = "";
	public long ClassId = 0;
	public String ClassName = "";
	public int InSchool = 0;
	public int NotInSchool = 0;
	public int OutSchool = 0;
	public int NotOutSchool = 0;
	public String UserName = "";
	public String UserLogo = "";
}
