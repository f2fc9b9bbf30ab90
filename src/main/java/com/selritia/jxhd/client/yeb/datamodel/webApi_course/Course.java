/*
 * Course entry with three constructors, each filling a different subset of fields, so the fields a
 * constructor doesn't set stay null or false.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_course;

public class Course { // 课程
	public String courseId;
	public String courseName;
	public String commonCourseId; // 常用课程ID
	public boolean isVideo;
	public String videoBoxUrl;
	public String videoMobileUrl;
	public String videoId;
	public String imageUrl;

	public String teaching;

	/**
	 * Used for schedule entries: video flag, name and courseId.
	 */
	public Course(boolean isVideo, String courseName, String courseId) {
		this.isVideo = isVideo;
		this.courseName = courseName;
		this.courseId = courseId;
	}

	/**
	 * Used for common courses: CourseTag.valueOf reads commonCourseId from these as the tag id.
	 */
	public Course(String commonCourseId, String courseName) {
		this.commonCourseId = commonCourseId;
		this.courseName = courseName;
	}

	/**
	 * Used for media: image URL, video id and teaching text, with courseId and courseName left
	 * null.
	 */
	public Course(String imageUrl, String videoId, String teaching) {
		super();
		this.imageUrl = imageUrl;
		this.videoId = videoId;
		this.teaching = teaching;
	}

}
