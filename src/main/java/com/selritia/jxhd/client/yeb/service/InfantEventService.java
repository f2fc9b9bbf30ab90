/*
 * Reads and edits a class's daily schedule and its stored activity entries by sending CMD-keyed
 * maps through Transport.doPost and checkValid. The two readers map each JSON entry to an
 * InfantEvent or an ExistEvent. The four writers reduce the reply to a flag through isAddSuccess.
 * Every method catches any exception, logs it and hands it to handleException, so a failed call
 * returns an empty list or false instead of throwing.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.infant.ExistEvent;
import com.selritia.jxhd.client.yeb.datamodel.infant.InfantEvent;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfantEventService extends BaseService {

	/**
	 * 读取宝宝一天的日程
	 */
	public List<InfantEvent> getInfantEvent(long classid) {
		// Created before the request and never reassigned, so a failure anywhere still returns an
		// empty list, never null.
		List<InfantEvent> list = new ArrayList<InfantEvent>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30316");
			map.put("ClassId", classid);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			JSONArray arr = obj.getJSONArray("List");
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				// Each entry is parsed in its own try, and every field uses an opt getter. A
				// missing key therefore gives "" or 0 and the entry is still added, while an entry
				// that is not a JSON object is logged and skipped without stopping the loop.
				try {
					JSONObject join = arr.getJSONObject(i);
					InfantEvent bi = new InfantEvent();
					String curriculumId = join.optString("CurriculumId");
					String timetableId = join.optString("TimetableId");
					int dayOfWeek = join.optInt("DayOfWeek");
					int lessonTimeNo = join.optInt("LessonTimeNo");
					String lessonTimeId = join.optString("LessonTimeId");
					// The teacher name is taken from the "UserName" key of the reply.
					String teacherName = join.optString("UserName");
					String couresName = join.optString("CourseName");
					String couresDetail = join.optString("CouresDetail");
					bi.setCurriculumId(curriculumId);
					bi.setTimetableId(timetableId);
					bi.setDayOfWeek(dayOfWeek);
					bi.setLessonTimeNo(lessonTimeNo);
					bi.setLessonTimeId(lessonTimeId);
					bi.setUserName(teacherName);
					bi.setCouresName(couresName);
					bi.setCouresDetail(couresDetail);
					list.add(bi);
				} catch (Exception e) {
					Log.e("InfantEventService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		return list;
	}
	
	/**
	 * Posts one schedule slot, with weekNo sent as "DayOfWeek". Returns false when the request
	 * throws or when isAddSuccess reports failure.
	 */
	public Boolean aubmitEvent(String curriculumId,String timetableId,int weekNo,String lessonTimeId,String teacherName,String courseName,String courseDetail){
		Boolean flag = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30315");
			map.put("CurriculumId", curriculumId);
			map.put("TimetableId", timetableId);
			map.put("DayOfWeek", weekNo);
			map.put("LessonTimeId", lessonTimeId);
			map.put("TeacherName", teacherName);
			map.put("CourseName", courseName);
			map.put("CourseDetail", courseDetail);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			flag = isAddSuccess(obj);
			
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		return flag;	
	}
	
	/**
	 * Follows the same pattern as getInfantEvent but reads the "CourseList" array and keeps four
	 * fields per entry. A missing "CourseList" throws before any entry is added, so the returned
	 * list is empty.
	 */
	public List<ExistEvent> getExistInfantEvent(long classid){
		List<ExistEvent> existEventList = new ArrayList<ExistEvent>();
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30317");
			map.put("ClassId", classid);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			JSONArray arr = obj.getJSONArray("CourseList");
			int len = arr.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject join = arr.getJSONObject(i);
					ExistEvent e = new ExistEvent();
					String activityId = join.optString("ActivityId");
					String teacherName = join.optString("TeacherName");
					String couresName = join.optString("CourseName");
					String couresDetail = join.optString("CourseDetail");
					e.setActivityId(activityId);
					e.setTeacherName(teacherName);
					e.setCouresName(couresName);
					e.setCouresDetail(couresDetail);
					
					existEventList.add(e);
				} catch (Exception e) {
					Log.e("InfantEventService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		
		return existEventList;
	}
	
	/**
	 * flag is a Boolean that is unboxed on return; it starts as false, so a request that throws
	 * still returns false.
	 */
	public boolean deleteEvent(String curriculumId){
		Boolean flag = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30318");
			map.put("CurriculumId", curriculumId);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			flag = isAddSuccess(obj);
			
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		return flag;	
	}
	
	/**
	 * Sends activityId and classId as longs, while delEventDictionary and deleteEvent pass their
	 * ids as strings.
	 */
	public boolean addEventDictionary(long activityId,long classId,String teacherName,String couresName,String couresDetail){
		Boolean flag = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30319");
			map.put("ActivityId", activityId);
			map.put("ClassId", classId);
			map.put("TeacherName", teacherName);
			map.put("CourseName", couresName);
			map.put("CourseDetail", couresDetail);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			flag = isAddSuccess(obj);
			
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		return flag;
	}
	
	/**
	 * Removes an activity entry by id under CMD 30320; the result is false on any exception.
	 */
	public boolean delEventDictionary(String activityId){
		Boolean flag = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "30320");
			map.put("ActivityId", activityId);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			flag = isAddSuccess(obj);
			
		} catch (Exception e) {
			Log.e("InfantEventService", e.getMessage(), e);
			handleException(e);
		}
		return flag;
		
	}

}
