/*
 * Client for the server's lesson-record and leave commands. Each public method packs its arguments
 * into a map with a CMD code and the server's field names, sends it through Transport.doPost,
 * passes the reply through checkValid and reads the JSON that comes back. Every failure is logged
 * and handed to handleException, and the method then returns null, false or whatever it has
 * gathered so far, so callers never see an exception. Identity matters too: for anyone but a
 * teacher the current child's id from UserInfoService is added, and addLeave takes its class from
 * the session.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.datamodel.lesson.Performance;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lesson records (type 101 attendance, 102 performance) and pupils' leave from lessons.
 */
public class LessonService extends BaseService {

	/**
	 * CMD 30303 {PageSize, PageIndex, Type, CurriculumId, LessonTimeId, StartTime, EndTime; a
	 * parent also StudentId} -> Count, List[RecordId, StuId, StuName, StuImageUrl, LessonTimeId,
	 * TypeId, TypeDesc, RecorderId, RecoderName, RecorTime, SubjectName, ClassName].
	 */
	public PageData getRecordList(int pageSize, int pageIndex, LessonTime lesson, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30303");
		map.put("PageSize", pageSize);
		map.put("PageIndex", pageIndex);
		map.put("Type", type);
		map.put("CurriculumId", lesson.getLessonId());
		map.put("LessonTimeId", lesson.getId());
		map.put("StartTime", lesson.getStartTime());
		map.put("EndTime", lesson.getEndTime());
		// Anyone but a teacher is scoped to the current child; a teacher's request carries no
		// StudentId.
		if (!UserInfoService.isTeacher())
			map.put("StudentId", UserInfoService.CurrentChildrenId);
		try {
			// Any exception from the transport, from checkValid or from a missing required field
			// lands in the catch below, so one bad row discards the whole page.
			JSONObject jo = checkValid(Transport.doPost(map));
			PageData data = new PageData();
			JSONArray ja = jo.getJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				// Fields read with get are required and throw when absent, while optString gives
				// an empty string. The keys must match the server's spelling exactly (RecorTime,
				// RecoderName). The last argument is always 1 here.
				Performance p = new Performance(o.getLong("RecordId"), o.getLong("StuId"), o.getLong("LessonTimeId"),
						o.getString("RecorTime"), o.getInt("TypeId"), o.getString("TypeDesc"), o.getLong("RecorderId"), 1);
				p.setStuName(o.getString("StuName"));
				p.setStuImageUrl(o.optString("StuImageUrl"));
				p.setRecoderName(o.getString("RecoderName"));
				p.setSubjectName(o.optString("SubjectName"));
				p.setClassName(o.optString("ClassName"));
				data.getList().add(p);
			}
			// The record count is read from the reply's top level, not counted from the rows. It
			// is read after the loop, so a reply without Count also ends in null.
			data.setRecordCount(jo.getInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
			// null means failure; a successful empty result is a PageData with no rows.
			return null;
		}
	}

	/**
	 * CMD 30304 {Type, CurriculumId, LessonTimeId, ClassId, StudentIds "1,2", TypeId, TypeDesc,
	 * RecorTime} -> ok: one record per pupil for the lesson.
	 */
	public boolean addRecord(LessonTime lesson, int type, String studentIds, int typeId, String typeDesc) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30304");
		map.put("Type", type);
		map.put("CurriculumId", lesson.getLessonId());
		map.put("LessonTimeId", lesson.getId());
		map.put("ClassId", lesson.getClassId());
		// studentIds is passed as given, a comma-separated string such as "1,2", so one call
		// records the same type for several pupils.
		map.put("StudentIds", studentIds);
		map.put("TypeId", typeId);
		map.put("TypeDesc", typeDesc);
		// The record time is the lesson's start time, not the moment the record is made.
		map.put("RecorTime", lesson.getStartTime());
		return post(map);
	}

	/**
	 * CMD 30305 {PageSize, PageIndex, StartTime, EndTime, DeptType, ClassId, StudentId, LeaveType,
	 * Status, Implementaion} (0 or -1 = any) -> Count, List[leave].
	 */
	public PageData getLeaveList(int pageSize, int pageIndex, String startTime, String endTime, int deptType,
			long classId, long studentId, int leaveType, int status, int implementaion) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30305");
		map.put("PageSize", pageSize);
		map.put("PageIndex", pageIndex);
		map.put("StartTime", startTime);
		map.put("EndTime", endTime);
		map.put("DeptType", deptType);
		// Every filter is sent as given, with no default handling here, so the caller must pass
		// the "any" value itself.
		map.put("ClassId", classId);
		map.put("StudentId", studentId);
		map.put("LeaveType", leaveType);
		map.put("Status", status);
		map.put("Implementaion", implementaion);
		try {
			JSONObject jo = checkValid(Transport.doPost(map));
			PageData data = new PageData();
			JSONArray ja = jo.getJSONArray("List");
			for (int i = 0; i < ja.length(); i++)
				data.getList().add(parseLeave(ja.getJSONObject(i)));
			data.setRecordCount(jo.getInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/**
	 * CMD 30306 {ClassId, StudentId, LeaveType, LeaveTypeName, Implementaion, ImplementaionName,
	 * StartTime, EndTime, Reason} -> ok.
	 */
	public boolean addLeave(long studentId, int leaveType, String leaveTypeName, int implementaion,
			String implementaionName, String startTime, String endTime, String reason) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30306");
		// The class comes from the session rather than a parameter, so the pupil's class must be
		// the current one before a leave is added.
		map.put("ClassId", UserInfoService.CurrentClassId);
		map.put("StudentId", studentId);
		map.put("LeaveType", leaveType);
		map.put("LeaveTypeName", leaveTypeName);
		map.put("Implementaion", implementaion);
		map.put("ImplementaionName", implementaionName);
		map.put("StartTime", startTime);
		map.put("EndTime", endTime);
		map.put("Reason", reason);
		return post(map);
	}

	/** CMD 30307 {LeaveRecordId} -> the leave's fields. */
	public LeaveRecord getLeave(long id) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30307");
		map.put("LeaveRecordId", id);
		try {
			// The detail reply is the leave object itself, so it goes through the same parser as
			// the list rows.
			return parseLeave(checkValid(Transport.doPost(map)));
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/** CMD 30308 {LeaveRecordId, Status}: 1 approves, 2 refuses. */
	public boolean setLeaveStatus(long id, int status) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30308");
		map.put("LeaveRecordId", id);
		map.put("Status", status);
		return post(map);
	}

	/** CMD 30309 {ClassId} -> List[UserId, UserName, PhotoUrl]: the class's pupils. */
	public ArrayList<Member> getStudents(long classId) {
		ArrayList<Member> list = new ArrayList<Member>();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30309");
		map.put("ClassId", classId);
		try {
			// On failure the list keeps the pupils parsed before the error, so this method returns
			// a partial or empty list, never null.
			JSONArray ja = checkValid(Transport.doPost(map)).getJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				Member m = new Member();
				m.setId(o.getLong("UserId"));
				m.setUsername(o.getString("UserName"));
				m.setImgUrl(o.optString("PhotoUrl"));
				list.add(m);
			}
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
		}
		return list;
	}

	private boolean post(HashMap<String, Object> map) {
		try {
			// Shared by the add and status commands: the result is isAddSuccess of the checked
			// reply, and false on any exception.
			return isAddSuccess(checkValid(Transport.doPost(map)));
		} catch (Exception e) {
			Log.e("LessonService", e.getMessage(), e);
			handleException(e);
			return false;
		}
	}

	/** A leave: LeaveRecordId, StuName, StuImageUrl, LeaveTypeName, ImplementaionName, Status,
	 * StatusName, StartTime, EndTime, Reason, AdderName, AddTime. */
	private LeaveRecord parseLeave(JSONObject o) throws Exception {
		// Required keys throw when missing and fail the whole getLeaveList page or getLeave.
		// Reason, AdderName, AddTime and StuImageUrl default to empty strings.
		LeaveRecord r = new LeaveRecord();
		r.setId(o.getLong("LeaveRecordId"));
		r.setStuName(o.getString("StuName"));
		r.setStuImageUrl(o.optString("StuImageUrl"));
		r.setLeaveTypeName(o.getString("LeaveTypeName"));
		r.setImplementaionName(o.getString("ImplementaionName"));
		r.status = o.getInt("Status");
		r.statusName = o.getString("StatusName");
		r.startTime = o.getString("StartTime");
		r.endTime = o.getString("EndTime");
		r.reason = o.optString("Reason");
		r.adderName = o.optString("AdderName");
		r.addTime = o.optString("AddTime");
		return r;
	}
}
