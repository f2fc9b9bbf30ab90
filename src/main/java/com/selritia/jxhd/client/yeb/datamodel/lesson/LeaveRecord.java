/*
 * Carries one leave record between the reply and the screens. The pupil, leave type and
 * implementation are private behind getters and setters; status, times, reason and who added it
 * are public fields set directly.
 */
package com.selritia.jxhd.client.yeb.datamodel.lesson;

import java.io.Serializable;

/**
 * A pupil's leave from lessons: who, what kind, how it is taken (implementation), when and why.
 */
public class LeaveRecord implements Serializable {
	private long id;
	private String stuName;
	private String stuImageUrl;
	private String leaveTypeName;
	/**
	 * Read and written through getImplementaionName and setImplementaionName, so renaming the
	 * field means renaming both accessors with it.
	 */
	private String implementaionName;
	public String statusName;
	/**
	 * The status code, kept next to statusName, which holds the text shown for that state.
	 */
	public int status;
	public String startTime;
	public String endTime;
	public String reason;
	public String adderName;
	public String addTime;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStuName() {
		return stuName;
	}

	public void setStuName(String stuName) {
		this.stuName = stuName;
	}

	public String getStuImageUrl() {
		return stuImageUrl;
	}

	public void setStuImageUrl(String stuImageUrl) {
		this.stuImageUrl = stuImageUrl;
	}

	public String getLeaveTypeName() {
		return leaveTypeName;
	}

	public void setLeaveTypeName(String leaveTypeName) {
		this.leaveTypeName = leaveTypeName;
	}

	public String getImplementaionName() {
		return implementaionName;
	}

	public void setImplementaionName(String implementaionName) {
		this.implementaionName = implementaionName;
	}
}
