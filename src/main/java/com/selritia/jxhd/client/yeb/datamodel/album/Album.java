/*
 * Serializable holder of an album's fields with getters and setters. The share fields and stats
 * are public and set directly, and isActivityBeOver reads stats.
 */
package com.selritia.jxhd.client.yeb.datamodel.album;

import java.io.Serializable;

/**
 * An album of the old album (CMD 304xx): a personal, class or group album, or a photo activity.
 * The share fields say who shared it to a class; stats is an activity's ActivityStatus.
 */
public class Album implements Serializable {
	private long id;
	private int photoCount;
	private String name;
	private String descn;
	private String imageUrl;
	private String lable;
	private int permission;
	public long shareId;
	public String shareName;
	public String shareFace;
	public String shareTime;
	/**
	 * Only isActivityBeOver reads stats here. Any value other than 2, including the default 0,
	 * counts as not ended.
	 */
	public int stats;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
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

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	/** An activity whose status is 2 has ended and takes no more photos. */
	public boolean isActivityBeOver() {
		return stats == 2;
	}
}
