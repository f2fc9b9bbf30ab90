/*
 * Holds one comment on a notice: its text, the commenter's id and name, and the time it was made.
 * Each value has a plain getter and setter.
 */
package com.selritia.jxhd.client.yeb.datamodel.news;

import java.io.Serializable;

/**
 * 公告评论
 */
public class Comment implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String comtext;
	/**
	 * The numeric id of the person who commented, kept beside commentman, which holds the display
	 * name.
	 */
	private long commentmanid;
	private String commentman;
	private String commenttime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getComtext() {
		return comtext;
	}

	public void setComtext(String comtext) {
		this.comtext = comtext;
	}

	public long getCommentmanid() {
		return commentmanid;
	}

	public void setCommentmanid(long commentmanid) {
		this.commentmanid = commentmanid;
	}

	public String getCommentman() {
		return commentman;
	}

	public void setCommentman(String commentman) {
		this.commentman = commentman;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}
}
