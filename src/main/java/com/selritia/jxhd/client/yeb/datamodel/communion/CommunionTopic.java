/*
 * Carries one topic's id, title, author details, attachment type and URL, two counts and two flags
 * about the current user, all as public unchecked fields.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

import java.io.Serializable;

public class CommunionTopic implements Serializable {

	public long topicId;
	
	public String title;
	
	public long adderId;
	
	public String adder;
	
	public String adderFace;
	
	public String addTime;
	
	public int AttachmentType;
	
	public String AttachmentUrl;
	
	public int postCount;
	
	public int collectCount;
	
	/**
	 * 当前用户是否收藏该话题
	 */
	public boolean isCollect;
	
	/**
	 * 当前用户是否该话题的创建者
	 */
	public boolean isCreater;
}
