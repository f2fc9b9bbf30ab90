/*
 * Serializable holder of one comment's fields; relationId ties it to its article. messageId and
 * adderId have only setters, and the content, author name and time can also be read.
 */
package com.selritia.jxhd.client.yeb.datamodel.blog;

import java.io.Serializable;

/**
 * 微刊评论; relationId is the article it belongs to.
 */
public class BlogLeaveWord implements Serializable {
	/**
	 * Kept fixed so that serialized comments stay compatible when fields are added.
	 */
	private static final long serialVersionUID = 1L;
	private long messageId;
	private long relationId;
	private String content;
	private long adderId;
	private String adderName;
	private String addTime;

	public void setMessageId(long messageId) {
		this.messageId = messageId;
	}

	public long getRelationId() {
		return relationId;
	}

	public void setRelationId(long relationId) {
		this.relationId = relationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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
}
