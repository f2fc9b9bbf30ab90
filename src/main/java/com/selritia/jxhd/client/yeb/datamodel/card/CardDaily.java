/*
 * Serializable daily attendance record for one student. It holds a list of swipe entries, an
 * attendance type code with its label lookup, and a creation-time stamp. Callers build the list
 * through addSwingCardRecord.
 */
package com.selritia.jxhd.client.yeb.datamodel.card;

import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;

public class CardDaily implements Serializable {
	private static final long  serialVersionUID = 1L;
	public long                studentId;
	public String              studentName;
	public long                classId;
	public String              userFace;

	/**
	 * Set once when the object is constructed. On deserialization, the stored value is restored
	 * instead, because field initializers do not run for a Serializable class.
	 */
	public String              time       = Utils.getCurrentLocalTime();

	/**
	 * Appends a Recode with only the in/out type and swipe time filled in; its image, id, name and
	 * URL fields stay null.
	 */
	public void addSwingCardRecord(String InOutType, String SwingCardTime) {
		swingCardRecords.add(new Recode(InOutType, SwingCardTime));
	}
	
	/**
	 * The no-argument constructor leaves every field null. The two-argument one fills only
	 * inOutType and swingCardTime.
	 */
	public static class Recode implements Serializable{
		public Recode() {
			
		}

		public Recode(String InOutType, String SwingCardTime) {
			this.inOutType = InOutType;
			this.swingCardTime = SwingCardTime;
		}

		private static final long serialVersionUID = 1L;
		public String             inOutType;
		public String             swingCardTime;
		public String             imageUrl;
		public String             messageId;
		public String              userId;
		public String              studenName;
		public String              userFaceUrl;
		public String              thumbnailUrl;
	}

	/**
	 * Initialized during construction, so addSwingCardRecord can append without a null check.
	 */
	public ArrayList<Recode>     swingCardRecords = new ArrayList<Recode>();
	public int                   attendanceType;

	public String                starTime;

	public String                endTime;

	public String                swingCardDay;

	/**
	 * Codes 3, 4 and 7 return labels. Any other code, including the default 0, returns an empty
	 * string.
	 */
	public String getattendanceTypeName() {
		String AttendanceName = "";
		switch (this.attendanceType) {
		case 3:
			AttendanceName = "迟到";
			break;
		case 4:
			AttendanceName = "早退";
			break;
		case 7:
			AttendanceName = "缺勤";
			break;
		default:
			break;
		}
		return AttendanceName;
	}

	/**
	 * Both flags start false.
	 */
	public boolean isImage;

	public boolean isVideo;
}
