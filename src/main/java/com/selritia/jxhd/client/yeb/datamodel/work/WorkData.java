/*
 * Carries one homework through publishing, listing and filtering. The teacher's values sit behind
 * accessors. Per-pupil results fill workToUserList. Files picked for publishing collect in
 * imageSet and recordSet, and timeList holds the recording lengths. getStateText picks between one
 * pupil's state and the work's own state, and every list starts empty.
 */
package com.selritia.jxhd.client.yeb.datamodel.work;

import com.selritia.jxhd.client.yeb.datamodel.user.Subject;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * A homework: what the teacher set, for which classes (className holds the class ids when
 * publishing), its attachments and each pupil's state. Also used as the list filter.
 */
public class WorkData implements Serializable {
	/** Work states, as the search screen offers them. */
	private static final String[] STATES = { "Created", "In progress", "Ended", "Checked", "Cancelled" };

	private long workId;
	private long subjectId;
	private String subjectName;
	private String workName;
	private String content;
	private String workType;
	private String workState;
	private String startTime;
	private String endTime;
	private String className;
	/**
	 * Counts as the reply gives them, not worked out from workToUserList.
	 */
	public int finished, unfinished, notscore;
	public String teacherName;
	public String studentId;
	public boolean isBootom;
	public boolean isSetProgress;
	/**
	 * One entry per pupil. Exactly one entry makes getStateText show that pupil's state.
	 */
	public ArrayList<WorkToUser> workToUserList = new ArrayList<WorkToUser>();
	public ArrayList<WorkAccessory> workAccessoryList = new ArrayList<WorkAccessory>();
	/**
	 * Sets, so the same File added twice is kept once.
	 */
	public HashSet<File> imageSet = new HashSet<File>();
	public HashSet<File> recordSet = new HashSet<File>();
	/** Seconds of each recording, in the order they were added. */
	public ArrayList<Integer> timeList = new ArrayList<Integer>();

	public long getWorkId() {
		return workId;
	}

	public void setWorkId(long workId) {
		this.workId = workId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	/**
	 * Looks the icon up from the subject name, not from subjectId.
	 */
	public int getSubIcon() {
		return Subject.getSubIcon(subjectName);
	}

	public String getWorkName() {
		return workName;
	}

	public void setWorkName(String workName) {
		this.workName = workName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}

	public String getWorkState() {
		return workState;
	}

	public void setWorkState(String workState) {
		this.workState = workState;
	}

	/** A parent's list carries only the child's entry, so its state is shown; else the work's. */
	public String getStateText() {
		// Checks the size alone, so a teacher's list that happens to hold a single pupil also
		// shows that pupil's state.
		if (workToUserList.size() == 1)
			return workToUserList.get(0).getStateText();
		try {
			// workState is a numeric index into STATES: "2" gives "Ended".
			return STATES[Integer.parseInt(workState)];
		} catch (Exception e) {
			// null, text that is not a number, or an index outside 0 to 4 such as "7" or "-1" all
			// end here as empty text.
			return "";
		}
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
}
