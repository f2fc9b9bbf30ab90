/*
 * Serializable holder of one photo or video's fields, filled through its setters. fileType is
 * public. clickCount, collectCount, lable, collect, the refers fields, shareid and shareUrl have
 * only setters, so nothing in the class reads them back. commentPageData is transient, so a Photo
 * passed through Intent extras arrives with it null.
 */
package com.selritia.jxhd.client.yeb.datamodel.album;

import com.selritia.jxhd.client.yeb.datamodel.PageData;

import java.io.Serializable;

/**
 * A photo or video of the old album (the PHOTO fields of CMD 304xx). fileType: 1 image, 2 video;
 * Url_O/L/S are the original, large and small images; testimonial is the praise count and
 * istestimonial whether the current user praised it; permission 64 means shown on the square.
 */
public class Photo implements Serializable {
	private long id;
	private long albumId;
	private String photoName;
	/**
	 * fileType has no getter; callers compare the public field directly with 1 or 2.
	 */
	public int fileType;
	private String describe;
	/**
	 * url_O, url_L and url_S are set independently. Nothing here falls back from one to another
	 * when one of them is null.
	 */
	private String url_O;
	private String url_L;
	private String url_S;
	private long uploadId;
	private String uploadName;
	private String uploadTime;
	private String uploadUrl;
	private int clickCount;
	private int replyCount;
	/**
	 * testimonial and istestimonial are separate fields. A praise toggle must update both, or the
	 * count and the flag drift apart.
	 */
	private int testimonial;
	private int collectCount;
	private String lable;
	private boolean istestimonial;
	private boolean collect;
	private int permission;
	private long refersUserId;
	private String refersName;
	private String refersFace;
	/**
	 * Of the share fields, shareid can only be set, while sharename and sharetime can also be read
	 * back.
	 */
	private long shareid;
	private String sharename;
	private String sharetime;
	private String shareUrl;
	/** Comments loaded for the detail page; not carried in extras. */
	public transient PageData commentPageData;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getPhotoName() {
		return photoName;
	}

	public void setPhotoName(String photoName) {
		this.photoName = photoName;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getUrl_O() {
		return url_O;
	}

	public void setUrl_O(String url_O) {
		this.url_O = url_O;
	}

	public String getUrl_L() {
		return url_L;
	}

	public void setUrl_L(String url_L) {
		this.url_L = url_L;
	}

	public String getUrl_S() {
		return url_S;
	}

	public void setUrl_S(String url_S) {
		this.url_S = url_S;
	}

	public long getUploadId() {
		return uploadId;
	}

	public void setUploadId(long uploadId) {
		this.uploadId = uploadId;
	}

	public String getUploadName() {
		return uploadName;
	}

	public void setUploadName(String uploadName) {
		this.uploadName = uploadName;
	}

	public String getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}

	public String getUploadUrl() {
		return uploadUrl;
	}

	public void setUploadUrl(String uploadUrl) {
		this.uploadUrl = uploadUrl;
	}

	public void setClickCount(int clickCount) {
		this.clickCount = clickCount;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public int getTestimonial() {
		return testimonial;
	}

	public void setTestimonial(int testimonial) {
		this.testimonial = testimonial;
	}

	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public boolean isIstestimonial() {
		return istestimonial;
	}

	public void setIstestimonial(boolean istestimonial) {
		this.istestimonial = istestimonial;
	}

	public void setCollect(boolean collect) {
		this.collect = collect;
	}

	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public void setRefersUserId(long refersUserId) {
		this.refersUserId = refersUserId;
	}

	public void setRefersName(String refersName) {
		this.refersName = refersName;
	}

	public void setRefersFace(String refersFace) {
		this.refersFace = refersFace;
	}

	public void setShareid(long shareid) {
		this.shareid = shareid;
	}

	public String getSharename() {
		return sharename;
	}

	public void setSharename(String sharename) {
		this.sharename = sharename;
	}

	public String getSharetime() {
		return sharetime;
	}

	public void setSharetime(String sharetime) {
		this.sharetime = sharetime;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
}
