/*
 * Carries one video, its category and uploader, and in share lists its grade and whether it is
 * shared. Ids, description, grade and share have only setters. Only name, url, imageUrl,
 * uploaderName and uploadTime can be read back.
 */
package com.selritia.jxhd.client.yeb.datamodel.video;

import java.io.Serializable;

/**
 * A class video: its file and screenshot, uploader, and (in share lists) a class and whether the
 * video is shared to it.
 */
public class Video implements Serializable {
	private long id, categoryId, uploaderId, gradeNumb;
	private String name, description, url, imageUrl, uploaderName, uploadTime;
	/**
	 * Set by setShare; the shown class gives no getter for it.
	 */
	private boolean share;

	public void setId(long id) {
		this.id = id;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUploaderId(long uploaderId) {
		this.uploaderId = uploaderId;
	}

	public String getUploaderName() {
		return uploaderName;
	}

	public void setUploaderName(String uploaderName) {
		this.uploaderName = uploaderName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public void setGradeNumb(long gradeNumb) {
		this.gradeNumb = gradeNumb;
	}

	public void setShare(boolean share) {
		this.share = share;
	}
}
