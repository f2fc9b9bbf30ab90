/*
 * Holds one leave record: ids, student name and logo, date, a numeric LeaveTime code with its own
 * separate name text, reason, class, type name and a Total count.
 */
package com.selritia.jxhd.client.yeb.datamodel.holiday;

import java.io.Serializable;

public class Holiday implements Serializable{
	/**
	 * A fixed serialVersionUID keeps stored objects readable across compatible changes. LeaveId,
	 * UserId and LeaveTime start at 0, UserName, UserLogo, LeaveTimeName and Reason start
	 * non-null, and LeaveDate, AddTime, PhotoUrl, ClassId, ClassName and LeaveTypeName start null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 请假ID
	 */
	public long LeaveId = 0;
	/**
	 * 请假学生ID
	 */
	public long UserId = 0;
	/**
	 * 请假学生名称
	 */
	public String UserName = "";
	/**
	 * 请假学生头像
	 */
	public String UserLogo = "";
	/**
	 * 请假日期
	 */
	public String LeaveDate;
	/**
	 * 请假时间类型
	 */
	public int LeaveTime = 0;
	/**
	 * 请假时间类型名称
	 */
	public String LeaveTimeName = "";
	/**
	 * 请假原因
	 */
	public String Reason = "";
	/**
	 * 添加时间
	 */
	public String AddTime;
	/**
	 * 学生头像
	 */
	public String PhotoUrl;
	/**
	 * 班级Id
	 */
	public String ClassId;
	/**
	 * 班级名称
	 */
	public String ClassName;
	/**
	 * 请假类型名称
	 */
	public String LeaveTypeName;
	/**
	 * 请假条数
	 */
	public int Total;
}
