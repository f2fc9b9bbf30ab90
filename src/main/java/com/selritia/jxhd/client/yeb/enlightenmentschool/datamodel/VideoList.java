/*
 * Serializable bean for one video row: id, title, description, image and video URLs, and play
 * count. The description and video URL have setters only, while the other fields also have
 * getters.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel;

import java.io.Serializable;

/**
 * One early-education video of a category list.
 */
public class VideoList implements Serializable {
	private long videoId;
	private String title, description, imageUrl, videoUrl;
	private int playTimes;

	public long getVideoId() {
		return videoId;
	}

	public void setVideoId(long videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
