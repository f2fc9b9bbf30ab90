/*
 * Plain holder for one user's id, name, logo and three counts; unlike the group and topic classes,
 * it is not Serializable.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

public class CommunionMember {

	/**
	 * 用户Id
	 */
	public long userId;

	/**
	 * 用户名
	 */
	public String name;

	/**
	 * 图片
	 */
	public String logo;

	/**
	 * 帖子数量
	 */
	public int topicCount;

	/**
	 * 群组数量
	 */
	public int chanelCount;

	/**
	 * 收藏数量
	 */
	public int collectCount;
}
