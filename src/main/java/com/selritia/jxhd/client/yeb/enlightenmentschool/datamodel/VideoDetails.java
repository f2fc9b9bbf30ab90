/*
 * Serializable holder for one video's id, title, play count, description, image path and video
 * path, filled by EnlightenmentschoolService.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel;

import java.io.Serializable;

/**
 * 视频详情
 * */
public class VideoDetails implements  Serializable{

	private static final long serialVersionUID = 1L;

	/** 作品编号 */
	public long videoId;
	/** 作品标题 */
	public String title;
	/** 播放次数 */
	public int playTimes;
	/** 描述 */
	public String description;
	/** 图片路径 */
	public String imageUrl;
	/** 视频路径 */
	public String videoUrl;

}
