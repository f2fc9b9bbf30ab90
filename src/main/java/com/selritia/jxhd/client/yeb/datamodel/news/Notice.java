/*
 * Holds one notice. Title, time, type, author and content sit behind getters and setters. Summary,
 * image, publishing body and comment count are public fields set directly, and this class reads
 * none of them.
 */
package com.selritia.jxhd.client.yeb.datamodel.news;

import java.io.Serializable;

/**
 * 通知公告
 */
public class Notice implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String title;
	private String time;
	private String typename;
	private String author;
	private String content;
	public String summary;
	public String imageUrl;
	public String publishOrg;
	/**
	 * A count as the reply gives it, kept apart from any list of Comment objects.
	 */
	public int commentNum;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
