/*
 * Describes one record with title, address, contact details, time, a click count kept as text,
 * type, images and description, plus a state string that starts as NOTBACK.
 */
package com.selritia.jxhd.client.yeb.datamodel.communion;

import java.util.ArrayList;

/**
 * State is a free String, and only NOTBACK and BACK are defined here, but nothing limits it to
 * them. stateText is stored on its own and is not derived from state.
 */
public class LostSeek {
	
	/**
	 * 未归还
	 */
	public static final String NOTBACK = "NOTBACK";
	
	/**
	 * 已归还
	 */
	public static final String BACK = "BACK";
	
	/**
	 * 记录ID
	 */
	public long id;
	
	/**
	 * 名字
	 */
	public String title;
	
	/**
	 * 所获地址
	 */
	public String address;
	
	/**
	 * 联系电话
	 */
	public String telephone;
	
	/**
	 * 联系人
	 */
	public String contact;
	
	/**
	 * 记录时间
	 */
	public String time;
	
	/**
	 * 点击量
	 */
	public String clickNum;
	
	/**
	 * 状态
	 */
	public String state = NOTBACK;
	
	/**
	 * 状态文本
	 */
	public String stateText;
	
	/**
	 * 类型
	 */
	public String type;
	
	/**
	 * 图片信息
	 */
	public ArrayList<Image> imageList;
	
	/**
	 * 描述
	 */
	public String description;
	
	public String text;
	
	public String imageUrl;
}
