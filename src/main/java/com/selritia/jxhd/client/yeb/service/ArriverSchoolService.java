/*
 * Fetches pick-up and drop-off attendance for a user or a class. Each method builds a parameter
 * map whose CMD entry selects the server command, posts it with Transport.doPost, passes the reply
 * through the inherited checkValid, and copies fields into Arrive records. getArriveWeekData
 * groups records by AttendanceDate into ArriveList entries, getClassTotal returns per-class
 * counts, and getClassDetail wraps single swipe records in a PageData with the server's total.
 * None of them call handleException, so transport errors are only printed, though a rejected
 * ResultState still reaches the user through the message checkValid posts.
 */
package com.selritia.jxhd.client.yeb.service;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.arrive.Arrive;
import com.selritia.jxhd.client.yeb.datamodel.arrive.ArriveList;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArriverSchoolService extends BaseService{
	
	/**
	 *  获取接送记录（学校）
    <p>CMD : 40114</p>
	 */
	public ArrayList<ArriveList> getArriveWeekData(long UserId){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("CMD", 40114);
		map.put("UserId", UserId);
		ArrayList<ArriveList> list = new ArrayList<ArriveList>();
		try {
			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			// The outer List holds one entry per day, and each day carries its own nested List of
			// swipe records.
			JSONArray array = jo.getJSONArray("List");
			
			for(int i = 0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				ArriveList arriveList = new ArriveList();
				arriveList.AttendanceDate = obj.getString("AttendanceDate");
				JSONArray arr = obj.getJSONArray("List");
				for(int j = 0;j<arr.length();j++){
					JSONObject item = arr.getJSONObject(j);
					Arrive arrive = new Arrive();
					arrive.SwingCardTime = item.getString("SwingCardTime");
					arrive.PickUpUserName = item.getString("PickUpUserName");
					arrive.Type = item.getInt("Type");
					// PictureUrl may be absent; the field then keeps its default instead of
					// throwing and abandoning the remaining records.
					if(item.has("PictureUrl")){
						arrive.PictureUrl = item.getString("PictureUrl");
					}
					arriveList.arrives.add(arrive);
				}
				list.add(arriveList);
			}
			return list;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// Reached only after an exception, returning whatever days were added before the failure,
		// so a caller may get a partial or empty list but never null.
		return list;
	}
	
	/**
	 * 班级接送情况
    <p>CMD : 40113</p>
	 */
		public ArrayList<Arrive> getClassTotal(long ClassId,String AttendanceDate){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("CMD", 40113);
			map.put("ClassId", ClassId);//班级id
			map.put("AttendanceDate", AttendanceDate);//考勤日期
			ArrayList<Arrive> list = new ArrayList<Arrive>();
			try {
				String json = Transport.doPost(map);
				JSONObject jo = checkValid(json);
				JSONArray array = jo.getJSONArray("List");
				// Each element yields one Arrive holding the in-school and out-of-school counts
				// for a class.
				for(int i = 0;i<array.length();i++){
					JSONObject obj = array.getJSONObject(i);
					Arrive arrive = new Arrive();
					arrive.ClassId = obj.getLong("ClassId");
					arrive.ClassName = obj.getString("ClassName");
					arrive.InSchool = obj.getInt("InSchool");
					arrive.NotInSchool = obj.getInt("NotInSchool");
					arrive.OutSchool = obj.getInt("OutSchool");
					arrive.NotOutSchool = obj.getInt("NotOutSchool");
					list.add(arrive);
				}
				return list;
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			// As above, a failure yields the classes parsed so far rather than null.
			return list;
		}
		
	
	
	/**
	 * 班级接送明细
    <p>CMD : 40115</p>
	 */
	public PageData getClassDetail(int pageSize, int pageNum,
			long ClassId,int UserType,int Type){
		HashMap<String,Object> map = new HashMap<String,Object>();
		map.put("PageSize", pageSize);
		map.put("PageIndex", pageNum);
		map.put("CMD", 40115);
		map.put("ClassId", ClassId);//班级id
		map.put("Type", Type);
		map.put("UserType", UserType);
		// The date comes from the device clock at call time in yyyy-MM-dd HH:mm form; callers
		// cannot ask for another day.
		map.put("AttendanceDate", Tools.getLocalDate("yyyy-MM-dd HH:mm"));//考勤日期
		
		try {
			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			JSONArray array = jo.getJSONArray("List");
			PageData data = new PageData();
			// optInt leaves the total at 0 when Count is missing.
			int count= jo.optInt("Count");
			data.setRecordCount(count);
			ArrayList<Arrive> list = new ArrayList<Arrive>();
			for(int i = 0;i<array.length();i++){
				JSONObject obj = array.getJSONObject(i);
				Arrive arrive = new Arrive();
				arrive.UserName = obj.getString("UserName");
				arrive.UserLogo = obj.getString("UserLogo");
				arrive.SwingCardTime = obj.getString("SwingCardTime");
				arrive.PickUpUserName = obj.getString("PickUpUserName");
				list.add(arrive);
			}
			data.setList(list);
			return data;
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		// Unlike the two list methods, any failure here, including a rejected ResultState, yields
		// null.
		return null;
	} 
	
	
}
