/*
 * Serializable bean filled through setters with a collected video's id, title, image URL and play
 * count; it has no getters.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel;

import java.io.Serializable;

/**
 * One video of the user's collection.
 */
public class VideoCollectList implements Serializable {
	private long videoId;
	private String title, imageUrl;
	private int playTimes;

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
