/*
 * Describes one dish in a meal slot, as a name plus the id and address of its photo. Each value
 * has a plain getter and setter.
 */
package com.selritia.jxhd.client.yeb.datamodel.recipes;

import java.io.Serializable;

/**
 * One dish of a meal: its name and the id and URL of its photo (empty for a blank slot).
 */
public class FoodAttribute implements Serializable {
	private String name;
	private String photoId;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
