/*
 * Holds one video category: its name, description, cover and the number of videos in it. id,
 * coverUrl and videoCount are write-only here. Only name and descn can be read back.
 */
package com.selritia.jxhd.client.yeb.datamodel.video;

import java.io.Serializable;

/**
 * A video category with its video count and cover.
 */
public class VideoCategory implements Serializable {
	private long id;
	private String name, descn, coverUrl;
	/**
	 * A count as given, not worked out from any list of videos.
	 */
	private int videoCount;

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescn() {
		return descn;
	}

	public void setDescn(String descn) {
		this.descn = descn;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
}
