/*
 * Carries one group's data as public fields: its id, texts, counts, logo, creator details, and
 * three flags for the current user's relation to it and its lock.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

import java.io.Serializable;

public class CommunionGroup implements Serializable {

	public long channelId;
	
	public String name;
	
	public String description;
	
	public int topicCount;
	
	public int fansCount;
	
	public String question;
	
	public String logoUrl;
	
	/**
	 * 当前用户是否创建该圈子
	 */
	public boolean isCreated;
	
	/**
	 * 是否参加圈子
	 */
	public boolean isJoin;
	
	public String adder;
	
	public String adderFace;
	
	public long adderId;
	
	public String addTime;
	
	/**
	 * 该群组是否被创建者加锁
	 */
	public boolean isLock;
}
