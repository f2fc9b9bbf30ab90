/*
 * Wraps the server's body-temperature and health-check commands: each method builds a parameter
 * map carrying a numeric CMD code, posts it through Transport.doPost, passes the reply through
 * checkValid from BaseService, and then maps the JSON into Recode, Temp, Assess, Category or
 * Detail objects. List-style calls return fresh PageData or lists, and most return null when the
 * request or top-level parsing throws. The two getAllTemperature overloads instead refill the
 * shared static numMap and Assess lists, which the rest of the program reads after the call
 * returns. Several calls take the class or school from UserInfoService's static fields, so those
 * must be set before calling.
 */
package com.selritia.jxhd.client.yeb.service;

import android.graphics.Color;
import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Category;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Temp;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no instance state of its own; the static collections below are shared by every instance
 * and are overwritten by whichever call ran last.
 */
public class TemperatureService extends BaseService {	
	
	/** 历史体温列表 **/
	public static List<Recode> recodes = new ArrayList<Recode>();

	/**
	 * Category counts from the last getAllTemperature call, keyed by the reply's own field names
	 * such as "NormalCount"; the no-argument overload leaves only three keys in it.
	 */
	public static Map<String, Integer> numMap = new HashMap<String, Integer>();
	/**
	 * These five lists are refilled only by getAllTemperature(String, long), one per reply array,
	 * each Assess tagged with a fixed display color for its category.
	 */
	public static ArrayList<Assess> normalList = new ArrayList<Assess>();
	public static ArrayList<Assess> lowList = new ArrayList<Assess>();
	public static ArrayList<Assess> highList = new ArrayList<Assess>();
	public static ArrayList<Assess> uncheckedList = new ArrayList<Assess>();
	public static ArrayList<Assess> leaveList = new ArrayList<Assess>();
	
	/**
	 * Sends one temperature reading; the result comes from isAddSuccess in BaseService, and any
	 * exception is logged, passed to handleException and turned into false.
	 */
	public Boolean submitTemperature(long id, long userId, long departmentId, String checkTime, Double temperatur) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", "50501");
			postParams.put("Id", id);
			postParams.put("DepartmentId", departmentId);
			postParams.put("UserId", userId);
			postParams.put("CheckTime", checkTime);
			postParams.put("Temperature", temperatur);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));

			return this.isAddSuccess(jsonObj);
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
			handleException(e);
		}
		// Reached only after an exception, so callers cannot tell a rejected submission from a
		// failed request.
		return false;
	}

	/**
	 * Fetches one user's readings between beginDate and endDate as Recode objects holding check
	 * time and temperature as strings; returns null if the request or the "List" lookup throws.
	 */
	public List<Recode> getTemperatureList(long userId, int type, String beginDate, String endDate) {

		// Stays null on the outer failure path, so callers must null-check instead of expecting an
		// empty list.
		List<Recode> reList = null;// 历史体温列表
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50502);
			postParams.put("UserId", userId);
			postParams.put("Type", type);
			postParams.put("StartTime", beginDate);
			postParams.put("EndTime", endDate);
			
			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			// A reply without a "List" array throws here and sends control to the outer catch,
			// giving null.
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			 reList = new ArrayList<Recode>();
			Recode recode = null;
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				// The per-entry try means a malformed entry is logged and skipped while the rest
				// are kept, e.g. three entries with one missing "Temperature" yield a list of two.
				try {
					JSONObject jsonObj2 = jsonArray.getJSONObject(i);
					recode = new Recode();
					recode.setCheckTime(jsonObj2.getString("CheckTime"));
					recode.setTemperature(jsonObj2.getString("Temperature"));
					reList.add(recode);
					recodes.clear();
					recodes.add(recode);
				} catch (Exception e) {
					Log.e("TemperatureService", e.getMessage(), e);
				}
			}
			return reList;
		} catch (Exception e) {
			reList = null;
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return reList;

	}

	/**
	 * Pages through readings for the class in UserInfoService.CurrentClassId, one Temp per person
	 * with that person's nested readings.
	 */
	public PageData getTeaTemperatureList(int pageSize, int pageIndex,
			String addTime) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50503);
			postParams.put("DepartmentId", UserInfoService.CurrentClassId);
			postParams.put("PageSize", pageSize);
			postParams.put("PageIndex", pageIndex);
			postParams.put("AddTime", addTime);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			PageData pData = new PageData();
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				// A person entry missing any of DepartmentId, UserId, UserName, Logo or its inner
				// "List" is dropped whole; a bad inner reading only drops that reading.
				try {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Temp temp = new Temp();
					temp.setDepartmentId(jsonItem.getLong("DepartmentId"));
					temp.setUserId(jsonItem.getLong("UserId"));
					temp.setUserName(jsonItem.getString("UserName"));
					temp.setLogo(jsonItem.getString("Logo"));
					JSONArray its = jsonItem.getJSONArray("List");
					// Set from the raw array length before parsing, so with two inner entries of
					// which one fails, the count stays 2 while tempList holds 1.
					temp.setTempListCount(its.length());
					ArrayList<Recode> tempList = new ArrayList<Recode>();
					int itsSize = its.length();
					for (int j = 0; j < itsSize; j++) {
						try {
							Recode recode = new Recode();
							recode.setCheckTime(its.getJSONObject(j).getString("CheckTime"));
							recode.setTemperature(its.getJSONObject(j).getString("Temperature"));
							tempList.add(recode);
						} catch (Exception e) {
							Log.e("TemperatureService", e.getMessage(), e);
						}
					}
					temp.setTempList(tempList);
					pData.getList().add(temp);
				} catch (Exception e) {
					Log.e("TemperatureService", e.getMessage(), e);
				}
			}
			// optInt yields 0 when "Count" is absent or not numeric, so paging falls back to zero
			// records instead of failing.
			pData.setRecordCount(jsonObj.optInt("Count"));
			return pData;
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Same parsing as getTeaTemperatureList, but no DepartmentId is sent, so the server decides
	 * whose records to return.
	 */
	public PageData getParentTemperatureList(int pageSize, int pageIndex, String addTime) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50504);
			postParams.put("PageSize", pageSize);
			postParams.put("PageIndex", pageIndex);
			postParams.put("AddTime", addTime);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			PageData pData = new PageData();
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				try {
					JSONObject jsonItem = jsonArray.getJSONObject(i);
					Temp temp = new Temp();
					temp.setDepartmentId(jsonItem.getLong("DepartmentId"));
					temp.setUserId(jsonItem.getLong("UserId"));
					temp.setUserName(jsonItem.getString("UserName"));
					temp.setLogo(jsonItem.getString("Logo"));
					JSONArray its = jsonItem.getJSONArray("List");
					temp.setTempListCount(its.length());
					ArrayList<Recode> tempList = new ArrayList<Recode>();
					int itsSize = its.length();
					for (int j = 0; j < itsSize; j++) {
						try {
							Recode recode = new Recode();
							recode.setCheckTime(its.getJSONObject(j).getString("CheckTime"));
							recode.setTemperature(its.getJSONObject(j).getString("Temperature"));
							tempList.add(recode);
						} catch (Exception e) {
							Log.e("TemperatureService", e.getMessage(), e);
						}
					}
					temp.setTempList(tempList);
					pData.getList().add(temp);
				} catch (Exception e) {
					Log.e("TemperatureService", e.getMessage(), e);
				}
			}
			pData.setRecordCount(jsonObj.optInt("Count"));
			return pData;
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Pages through one user's readings grouped by AddTime, each Temp holding that group's
	 * readings.
	 */
	public PageData getAllTemperatureList(int pageSize, int pageIndex, long userId) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50505);
			postParams.put("PageSize", pageSize);
			postParams.put("PageIndex", pageIndex);
			postParams.put("UserId", userId);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			PageData pData = new PageData();
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				// No per-item try here, so a single malformed group or reading aborts the whole
				// page and the method returns null.
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				Temp temp = new Temp();
				temp.setAddTime(jsonItem.getString("AddTime"));
				JSONArray its = jsonItem.getJSONArray("List");
				ArrayList<Recode> tempList = new ArrayList<Recode>();
				int itSize = its.length();
				for (int j = 0; j < itSize; j++) {
					Recode recode = new Recode();
					recode.setCheckTime(its.getJSONObject(j).getString("CheckTime"));
					recode.setTemperature(its.getJSONObject(j).getString("Temperature"));
					tempList.add(recode);
				}
				temp.setTempList(tempList);
				pData.getList().add(temp);
			}
			pData.setRecordCount(jsonObj.optInt("Count"));
			return pData;
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return null;
	}
	
	
	
	
	/**
	 * Loads the per-category counts and the five per-person lists for one class at one check time
	 * into the static fields; nothing is returned, so callers read numMap and the lists
	 * afterwards.
	 */
	public void getAllTemperature(String CheckTime,long departmentId){
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50507);
		postParams.put("CheckTime", CheckTime);
		postParams.put("DepartmentId", departmentId);
		try {
			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			
			// The map is cleared first; if a count key is missing, getInt throws and the keys
			// after it stay absent.
			numMap.clear();
			numMap.put("NormalCount", jsonObj.getInt("NormalCount"));
			numMap.put("LowFeverCount", jsonObj.getInt("LowFeverCount"));
			numMap.put("HighFeverCount", jsonObj.getInt("HighFeverCount"));
			numMap.put("UncheckedCount", jsonObj.getInt("UncheckedCount"));
			numMap.put("LeaveCount", jsonObj.getInt("LeaveCount"));
			
			// Each list is cleared just before its array is read, so an exception partway leaves
			// earlier categories refreshed and later ones still holding the previous call's
			// entries.
			normalList.clear();
			JSONArray normalArray = jsonObj.getJSONArray("Normal");
			for(int i=0;i<normalArray.length();i++){
				JSONObject json = normalArray.getJSONObject(i);
				Assess assess = new Assess();
				assess.setUserId(json.getLong("UserId"));
				assess.setUserName(json.getString("UserName"));
				assess.setLogo(json.getString("Logo"));
				assess.setTemperature(json.getDouble("Temperature"));
				String Temperature = ""+json.get("Temperature");
				Float.parseFloat(Temperature);
				Double.parseDouble(Temperature);
				// The color is fixed per category, not computed from the temperature value; the
				// other lists use their own constants the same way.
				assess.setColor(Color.parseColor("#75b721"));
				normalList.add(assess);
			}
			
			lowList.clear();
			JSONArray lowArray = jsonObj.getJSONArray("LowFever");
			for(int i=0;i<lowArray.length();i++){
				JSONObject json = lowArray.getJSONObject(i);
				Assess assess = new Assess();
				assess.setUserId(json.getLong("UserId"));
				assess.setUserName(json.getString("UserName"));
				assess.setLogo(json.getString("Logo"));
				assess.setTemperature(json.getDouble("Temperature"));
				assess.setColor(Color.parseColor("#e98943"));
				lowList.add(assess);
			}
			
			highList.clear();
			JSONArray highArray = jsonObj.getJSONArray("HighFever");
			for(int i=0;i<highArray.length();i++){
				JSONObject json = highArray.getJSONObject(i);
				Assess assess = new Assess();
				assess.setUserId(json.getLong("UserId"));
				assess.setUserName(json.getString("UserName"));
				assess.setLogo(json.getString("Logo"));
				assess.setTemperature(json.getDouble("Temperature"));
				assess.setColor(Color.parseColor("#f34c4c"));
				highList.add(assess);
			}
			
			uncheckedList.clear();
			JSONArray uncheckedArray = jsonObj.getJSONArray("Unchecked");
			for(int i=0;i<uncheckedArray.length();i++){
				JSONObject json = uncheckedArray.getJSONObject(i);
				Assess assess = new Assess();
				assess.setUserId(json.getLong("UserId"));
				assess.setUserName(json.getString("UserName"));
				assess.setLogo(json.getString("Logo"));
				assess.setTemperature(json.getDouble("Temperature"));
				assess.setColor(Color.parseColor("#000000"));
				uncheckedList.add(assess);
			}
			
			leaveList.clear();
			JSONArray leaveArray = jsonObj.getJSONArray("Leave");
			for(int i=0;i<leaveArray.length();i++){
				JSONObject json = leaveArray.getJSONObject(i);
				Assess assess = new Assess();
				assess.setUserId(json.getLong("UserId"));
				assess.setUserName(json.getString("UserName"));
				assess.setLogo(json.getString("Logo"));
				assess.setTemperature(json.getDouble("Temperature"));
				assess.setColor(Color.parseColor("#e5e5e5"));
				leaveList.add(assess);
			}
		} catch (Exception e) {
			// Failures are only printed, not logged through Log or handed to handleException, so
			// the caller gets no signal.
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * School-wide variant keyed by UserInfoService.CurrentSchoolId; it refills numMap with only
	 * the normal, low and high counts and leaves all five static lists unchanged.
	 */
	public void getAllTemperature(){
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50509);
		postParams.put("OrganizationId", UserInfoService.CurrentSchoolId);
		try {
			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			
			// Clearing removes any "UncheckedCount" and "LeaveCount" left by the class-level
			// overload, so readers must allow for those keys being missing.
			numMap.clear();
			numMap.put("NormalCount", jsonObj.getInt("NormalCount"));
			numMap.put("LowFeverCount", jsonObj.getInt("LowFeverCount"));
			numMap.put("HighFeverCount", jsonObj.getInt("HighFeverCount"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns per-symptom head counts for the current school; Type is sent to the server
	 * unchanged.
	 */
	public Category getCategory(int Type){
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50510);
		postParams.put("Type", Type);
		postParams.put("OrganizationId", UserInfoService.CurrentSchoolId);
		// Created before the request so a Category object is returned on every path, including
		// failure.
		Category category=new Category();
		try {
			// 数据交互 Post 请求 //
			JSONObject jsObj = this.checkValid(Transport.doPost(postParams));
			
			// Fields are assigned in this order, so a reply missing, say, "RashCount" leaves
			// RashCount and every field after it at whatever Category starts them with.
			category.HighFeverCount=jsObj.getInt("HighFeverCount");//高烧人数
			category.NormalCount=jsObj.getInt("NormalCount");//正常人数
			category.PinkeyeCount=jsObj.getInt("PinkeyeCount");//红眼人数
			category.RunnyNoseCount=jsObj.getInt("RunnyNoseCount");//流鼻涕人数
			category.RashCount=jsObj.getInt("RashCount");//手脚皮疹人数
			category.UncheckedCount=jsObj.getInt("UncheckedCount");//未检查人数
			category.HfmdCount=jsObj.getInt("HfmdCount");//手足口病人数
			category.CoughCount=jsObj.getInt("CoughCount");//咳嗽人数
			category.LaryngitisCount=jsObj.getInt("LaryngitisCount");//咽喉炎人数
			
			category.DoseCount=jsObj.getInt("DoseCount");//服药人数
			
			return category;
			
		} catch (Exception e) {
			e.printStackTrace();
			return category;
		}
		
	}
	
	/**
	 * Returns one inner list of Detail per group in the reply's outer "List", each group's people
	 * read from its own nested "List".
	 */
	public ArrayList<ArrayList<Detail>> getCategoryDetail(int Type,int HealthType){
		// Returned even on failure, so the caller gets either an empty list or the groups fully
		// parsed before the exception.
		ArrayList<ArrayList<Detail>> aaDetails = new ArrayList<ArrayList<Detail>>();
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50511);
		postParams.put("Type", Type);
		postParams.put("HealthType", HealthType);
		postParams.put("OrganizationId", UserInfoService.CurrentSchoolId);
		try {
			// 数据交互 Post 请求 //
			JSONObject jsObj = this.checkValid(Transport.doPost(postParams));
			
			JSONArray arr = jsObj.getJSONArray("List");
			// One malformed person aborts the remaining groups; the group being built is discarded
			// because it is added only after its inner loop finishes.
			for(int i=0;i<arr.length();i++){
				JSONArray ja = arr.getJSONObject(i).getJSONArray("List");
				ArrayList<Detail> details = new ArrayList<Detail>();
				for(int j=0;j<ja.length();j++){
					JSONObject item = ja.getJSONObject(j);
					Detail detail = new Detail();
					detail.DepartmentId = item.getLong("DepartmentId");
					detail.DepartmentName = item.getString("DepartmentName");
					detail.UserId = item.getLong("UserId");
					detail.UserName = item.getString("UserName");
					detail.Logo = item.getString("Logo");
					detail.Temperature = item.getDouble("Temperature");
					
					
					details.add(detail);
				}
				aaDetails.add(details);
			}
			return aaDetails;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return aaDetails;
		
	}
	
	
	/**
	 * Returns per-department counts of unchecked people for the current school, or null on any
	 * failure.
	 */
	public ArrayList<Detail> getUncheck(int Type){
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50512);
		postParams.put("Type", Type);
		postParams.put("OrganizationId", UserInfoService.CurrentSchoolId);
		// The list is built inside the try, so no partial list escapes: one bad item makes the
		// method return null.
		try {
			// 数据交互 Post 请求 //
			ArrayList<Detail> list = new ArrayList<Detail>();
			JSONObject jsObj = this.checkValid(Transport.doPost(postParams));
			JSONArray arr = jsObj.getJSONArray("List");
			for(int i=0;i<arr.length();i++){
				Detail detail = new Detail();
				JSONObject item = arr.getJSONObject(i);
				
				detail.DepartmentId = item.getLong("DepartmentId");
				detail.DepartmentName = item.getString("DepartmentName");
				detail.Count = item.getInt("Count");
				
				list.add(detail);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	/**
	 * Parses its reply exactly like getUncheck, including returning null on any failure; only the
	 * CMD code sent differs.
	 */
	public ArrayList<Detail> getUncheckDetail(int Type){
		HashMap<String, Object> postParams = new HashMap<String, Object>();
		postParams.put("CMD", 50513);
		postParams.put("Type", Type);
		postParams.put("OrganizationId", UserInfoService.CurrentSchoolId);
		try {
			// 数据交互 Post 请求 //
			ArrayList<Detail> list = new ArrayList<Detail>();
			JSONObject jsObj = this.checkValid(Transport.doPost(postParams));
			JSONArray arr = jsObj.getJSONArray("List");
			for(int i=0;i<arr.length();i++){
				Detail detail = new Detail();
				JSONObject item = arr.getJSONObject(i);
				
				detail.DepartmentId = item.getLong("DepartmentId");
				detail.DepartmentName = item.getString("DepartmentName");
				detail.Count = item.getInt("Count");
				
				list.add(detail);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
		
	}
	



	/**
	 * Pages through one user's check records as Detail objects, including disease and machine code
	 * strings, wrapped in PageData.
	 */
	public PageData getTemperaturePageData(int pageSize, int pageIndex, long userId) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50514);
			postParams.put("PageSize", pageSize);
			postParams.put("PageIndex", pageIndex);
			postParams.put("UserId", userId);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			PageData pData = new PageData();
			// The record count is set before the loop, but a failing item still discards the whole
			// PageData and the method returns null.
			pData.setRecordCount(jsonObj.optInt("Count"));
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				Detail detail=new Detail();
				detail.DepartmentName =jsonItem.getString("DepartmentName") ;
				detail.UserName = jsonItem.getString("UserName");
				detail.Logo = jsonItem.getString("Logo");
				detail.CheckTime = jsonItem.getString("CheckTime");
				detail.Temperature = jsonItem.getDouble("Temperature");
				detail.Disease = jsonItem.getString("Disease");
				detail.MachineCode= jsonItem.getString("MachineCode");
				pData.getList().add(detail);
			}
			return pData;
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return null;
	}
	
	/**
	 * Same parsing as getTemperaturePageData, with HealthType added to the request to narrow the
	 * records the server returns.
	 */
	public PageData getTemperaturePageDataOther(int pageSize, int pageIndex, long userId,int HealthType) {
		try {
			HashMap<String, Object> postParams = new HashMap<String, Object>();
			postParams.put("CMD", 50515);
			postParams.put("PageSize", pageSize);
			postParams.put("PageIndex", pageIndex);
			postParams.put("HealthType", HealthType);
			postParams.put("UserId", userId);

			// 数据交互 Post 请求 //
			JSONObject jsonObj = this.checkValid(Transport.doPost(postParams));
			JSONArray jsonArray = jsonObj.getJSONArray("List");
			PageData pData = new PageData();
			pData.setRecordCount(jsonObj.optInt("Count"));
			int jsonSize = jsonArray.length();
			for (int i = 0; i < jsonSize; i++) {
				JSONObject jsonItem = jsonArray.getJSONObject(i);
				Detail detail=new Detail();
				detail.DepartmentName =jsonItem.getString("DepartmentName") ;
				detail.UserName = jsonItem.getString("UserName");
				detail.Logo = jsonItem.getString("Logo");
				detail.CheckTime = jsonItem.getString("CheckTime");
				detail.Temperature = jsonItem.getDouble("Temperature");
				detail.Disease = jsonItem.getString("Disease");
				detail.MachineCode= jsonItem.getString("MachineCode");
				pData.getList().add(detail);
			}
			return pData;
		} catch (Exception e) {
			Log.e("TemperatureService", e.getMessage(), e);
		}
		return null;
	}

}
