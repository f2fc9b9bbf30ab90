/*
 * Serializable holder of one article's fields. typeId, num, adderId, updateTime and imageUrl have
 * only setters; the title, content, author name and add time can also be read.
 */
package com.selritia.jxhd.client.yeb.datamodel.blog;

import java.io.Serializable;

/**
 * 微刊文章
 */
public class BlogArticle implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized articles readable across compatible field changes.
	 * Changing it makes copies already serialized fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private long articleId;
	private long typeId;
	private String title;
	private String content;
	/** 评论数 */
	private int num;
	private long adderId;
	private String adderName;
	private String addTime;
	private String updateTime;
	private String imageUrl;

	public long getArticleId() {
		return articleId;
	}

	public void setArticleId(long articleId) {
		this.articleId = articleId;
	}

	public void setTypeId(long typeId) {
		this.typeId = typeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setAdderId(long adderId) {
		this.adderId = adderId;
	}

	public String getAdderName() {
		return adderName;
	}

	public void setAdderName(String adderName) {
		this.adderName = adderName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
