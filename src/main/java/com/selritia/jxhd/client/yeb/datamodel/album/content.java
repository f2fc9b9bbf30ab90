/*
 * Serializable bean for one photo comment, reached only through plain getters and setters. It
 * stores the photo id, its own ids, and a reply-target id with name. It also stores avatar URLs
 * for the commenter and the reply user, plus the text, a time string, a grade and a URL.
 */
package com.selritia.jxhd.client.yeb.datamodel.album;

import java.io.Serializable;

/**
 * 评价信息
 */
public class content implements Serializable{

	/**
	 * 相片ID
	 */
	private long        photoId;
	/**
	 * id and commentid are separate fields, and each has its own getter and setter.
	 */
	private long        id;
	private long 		commentid;
	private String 		commentname;
	/**
	 * 回复人Id
	 */
	private long 		replyUserId;
	/**
	 * 回复人头像url
	 */
	private String      replyUserFace;
	/**
	 * 评论人头像url
	 */
	private String      commentFace;
	private String 		context;
	/**
	 * 回复时间
	 */
	private String commenttime;
	/**
	 * Plain int with no range check; it defaults to 0 when never set.
	 */
	private int    grade;
	/**
	 * 回复人id  0为发布图片用户回复
	 */
	private long 		replycommentid;  
	private String 		replycommentname;
	private String      url;
	
	/**
	 * Every accessor copies values in and out unchanged. Null strings and any numeric value pass
	 * straight through.
	 */
	public long getPhotoId()
    {
        return photoId;
    }
    public void setPhotoId(long photoId)
    {
        this.photoId = photoId;
    }
    
    public int getGrade()
    {
        return grade;
    }
    public void setGrade(int grade)
    {
        this.grade = grade;
    }
	public String getCommentFace()
    {
        return commentFace;
    }
    public void setCommentFace(String commentFace)
    {
        this.commentFace = commentFace;
    }
	public long getReplyUserId()
    {
        return replyUserId;
    }
    public void setReplyUserId(long replyUserId)
    {
        this.replyUserId = replyUserId;
    }
    
    public String getReplyUserFace()
    {
        return replyUserFace;
    }
    public void setReplyUserFace(String replyUserFace)
    {
        this.replyUserFace = replyUserFace;
    }
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getReplycommentid() {
		return replycommentid;
	}
	public void setReplycommentid(long replycommentid) {
		this.replycommentid = replycommentid;
	}
	public String getReplycommentname() {
		return replycommentname;
	}
	public void setReplycommentname(String replycommentname) {
		this.replycommentname = replycommentname;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public long getCommentid() {
		return commentid;
	}
	public void setCommentid(long commentid) {
		this.commentid = commentid;
	}
	public String getCommentname() {
		return commentname;
	}
	public void setCommentname(String commentname) {
		this.commentname = commentname;
	}
	public String getCommenttime() {
		return commenttime;
	}
	public void setCommenttime(String commenttime) {
		this.commenttime = commenttime;
	}

}
