/*
 * Holds one information article as a flat record of public fields: its text, image, the date group
 * it is listed under, its saved state and how its list row is drawn.
 */
package com.selritia.jxhd.client.yeb.datamodel.information;

import java.io.Serializable;

/**
 * 资讯
 */
public class Infor implements Serializable {
	private static final long serialVersionUID = 1L;
	public long id;
	public String title;
	public String summary;
	public String imageUrl;
	/** 所属日期分组 */
	public String date;
	public String content;
	public String addTime;
	public boolean isSaved;
	/** 显示位置 (1 单个, 2 开始, 3 中间, 4 结束) */
	public int displayPosition;
}
