/*
 * Handles leave records: the leave dates in a range, adding or updating and deleting a leave,
 * paged leave records, the class list of people on leave, personal history and a list of all
 * classes. Each method posts a CMD-coded map and copies the reply's fields into Holiday objects or
 * strings. Error handling differs between methods. getHolidayDate returns whatever dates it parsed
 * before a failure, add and delete return false, and the paged methods return null. getClassList
 * returns null only when the request or its List fails. getHolidayList and getHolidayHistory call
 * handleException; the others only print the stack trace.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HolidayService extends BaseService {

	/**
	 * 获取请(放)假日期
	 * @param ClassId	班级编号
	 * @param UserId	当前用户编号
	 * @param MinTime	最小日期
	 * @param MaxTime	最大日期
	 * @return
	 */
	public ArrayList<String> getHolidayDate(long ClassId, long UserId, String MinTime, String MaxTime){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("CMD", 20721);
		mParams.put("ClassId", ClassId);
		mParams.put("UserId", UserId);
		mParams.put("MinTime", MinTime);
		mParams.put("MaxTime", MaxTime);
		// The list exists before the request, so a failure returns the dates parsed so far. If the
		// third row lacks LeaveDate, the first two are returned, and a failed request returns an
		// empty list, not null.
		ArrayList<String> dateList = new ArrayList<String>();
		try {
			JSONObject jsonObject = checkValid(Transport.doPost(mParams));
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				String leaveDate = object.getString("LeaveDate");
				dateList.add(leaveDate);
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return dateList;
	}
	
	/**
	 * 添加请假记录
	 * @param LeaveId	请假记录编号（添加为0，更新为指定ID编号）
	 * @param UserId	用户编号
	 * @param UserType	用户类型
	 * @param ClassId	班级编号
	 * @param List		请假的有效时间
	 * @param Reason	请假理由
	 * @return
	 */
	public Boolean addHoliday(long LeaveId, long UserId, int UserType, long ClassId, String List, String Reason){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("CMD", 20720);
		mParams.put("LeaveId", LeaveId);
		mParams.put("UserType", UserType);
		mParams.put("UserId", UserId);
		// Passing -1 as ClassId leaves the key out of the request entirely.
		if(ClassId!=-1){
			mParams.put("ClassId", ClassId);
		}
		mParams.put("List", List);
		mParams.put("Reason", Reason);
		Boolean isSuccess = false;
		try {
			JSONObject jsonObject = checkValid(Transport.doPost(mParams));
			// Success is decided by isRequestSuccess, not the isAddSuccess test EvaluateService
			// uses. Any exception leaves false.
			isSuccess = isRequestSuccess(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return isSuccess;
	}	
	
	/**
	 * 数据分页 - 请假记录
	 * @param pageSize
	 * @param pageIndex
	 * @param ClassId	班级编号
	 * @param UserId	用户编号
	 * @param LeaveDate	有效时间
	 * @return
	 */
	public PageData getHolidayPageData(int pageSize, int pageIndex, long ClassId, long UserId, String LeaveDate){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("CMD", 20722);
		mParams.put("PageSize", pageSize);
		mParams.put("PageIndex", pageIndex);
		mParams.put("ClassId", ClassId);
		mParams.put("UserId", UserId);
		mParams.put("LeaveDate", LeaveDate);
		
		try {
			PageData mPageData = new PageData();
			JSONObject jsonObject = TransportUpdateUtils.doPost(mParams);
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			// The record count is set before the rows are parsed and defaults to 0 through optInt.
			// A failing row still makes the whole method return null.
			mPageData.setRecordCount(jsonObject.optInt("Count"));
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				Holiday mHoliday = new Holiday();
				// LeaveId and UserId are read as text and parsed. Text that is not a whole number
				// raises NumberFormatException, which the catch turns into a null result.
				mHoliday.LeaveId = Long.parseLong(object.getString("LeaveId"));
				mHoliday.UserId = Long.parseLong(object.getString("UserId"));
				mHoliday.UserName = object.getString("UserName");
				mHoliday.LeaveTime = object.getInt("LeaveTime");
				mHoliday.LeaveTimeName = object.getString("LeaveTimeName");
				mHoliday.Reason = object.getString("Reason");
				mHoliday.AddTime = object.getString("AddTime");
				mPageData.getList().add(mHoliday);
			}
			return mPageData;
		} catch (Exception e) {
			// This path only prints the stack trace and does not call handleException before
			// returning null.
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 删除指定请假记录
	 * @param LeaveId	请假记录编号
	 * @return
	 */
	public Boolean deleteHoliday(long LeaveId){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		mParams.put("CMD", 20723);
		mParams.put("LeaveId", LeaveId);
		Boolean isSuccess = false;
		try {
			JSONObject jsonObject = checkValid(Transport.doPost(mParams));
			isSuccess = isRequestSuccess(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return isSuccess;
	}
	
	/**
	 * 获取请假班级列表
	 * @param pageSize
	 * @param pageIndex
	 * @param classId	当前班级编号
	 * @param userType  用户类型（班主任/园长）
	 * @return
	 */
	public PageData getHolidayList(int pageSize, int pageIndex, long classId, int userType){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		try {
			mParams.put("CMD", 20724);
			mParams.put("PageSize", pageSize);
			mParams.put("PageIndex", pageIndex);
			mParams.put("ClassId", classId);
			// LeaveDate is taken from the device's current local time when the call is made, so
			// the caller cannot ask about another day.
			mParams.put("LeaveDate", Utils.getCurrentLocalTime());
			mParams.put("UserType", userType);
			PageData mPageData = new PageData();
			JSONObject jsonObject = TransportUpdateUtils.doPost(mParams);
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			mPageData.setRecordCount(jsonObject.optInt("Count"));
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				Holiday mHoliday = new Holiday();
				// Only the user id, name and photo are filled here; the other Holiday fields stay
				// unset for these rows.
				mHoliday.UserId = object.getLong("UserId");
				mHoliday.UserName = object.getString("UserName");
				mHoliday.PhotoUrl = object.getString("PhotoUrl");
				mPageData.getList().add(mHoliday);
			}
			return mPageData;
		} catch (Exception ex) {
			Log.e("HolidayService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}
	
	
	/**
	 * 获取个人请假历史
	 * @param pageSize
	 * @param pageIndex
	 * @param userId	当前用户编号
	 * @return
	 */
	public PageData getHolidayHistory(int pageSize, int pageIndex, long userId){
		HashMap<String, Object> mParams = new HashMap<String, Object>();
		try {
			mParams.put("CMD", 20725);
			mParams.put("PageSize", pageSize);
			mParams.put("PageIndex", pageIndex);
			mParams.put("UserId", userId);
			PageData mPageData = new PageData();
			JSONObject jsonObject = TransportUpdateUtils.doPost(mParams);
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			// As in getHolidayPageData, the count comes from optInt and defaults to 0 when Count
			// is absent.
			mPageData.setRecordCount(jsonObject.optInt("Count"));
			for(int i=0; i<jsonArray.length(); i++){
				JSONObject object = jsonArray.getJSONObject(i);
				Holiday mHoliday = new Holiday();
				mHoliday.UserName = object.getString("UserName");
				mHoliday.ClassName = object.getString("ClassName");
				mHoliday.AddTime = object.getString("AddTime");
				mHoliday.LeaveTypeName = object.getString("LeaveTypeName");
				mHoliday.Reason = object.getString("Reason");
				mHoliday.LeaveDate = object.getString("LeaveDate");
				mHoliday.LeaveTimeName = object.getString("LeaveTimeName");
				mHoliday.PhotoUrl = object.getString("PhotoUrl");
				mPageData.getList().add(mHoliday);
			}
			return mPageData;
		} catch (Exception ex) {
			Log.e("HolidayService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}
	
	/**
	 * 获取全园里面所有班级列表
	 * @return
	 */
	public List<Holiday> getClassList(){
		HashMap<String,Object> mParams = new HashMap<String,Object>();
		// The list stays null until the reply's List array has been read, so a failed request or a
		// missing List returns null rather than an empty list.
		List<Holiday> mList = null;
		try {
			mParams.put("CMD", "20726");
			mParams.put("SchoolId", 0);
			mParams.put("LeaveDate",  Utils.getCurrentLocalTime());
			JSONObject jsonObject = checkValid(Transport.doPost(mParams));
			JSONArray jsonArray = jsonObject.getJSONArray("List");
			mList = new ArrayList<Holiday>();
			for (int i = 0, len = jsonArray.length(); i<len; i++) {
				// Once the list exists, a malformed class entry is printed and skipped, and the
				// remaining classes are still returned.
				try {
					JSONObject object = jsonArray.getJSONObject(i);
					Holiday holiday = new Holiday();
					// ClassId is kept here as the string from the reply, whereas the other methods
					// handle class ids as long values.
					holiday.ClassId = object.getString("ClassId");
					holiday.ClassName = object.getString("ClassName");
					holiday.Total = object.getInt("Total");
					mList.add(holiday);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mList;
	}
}
