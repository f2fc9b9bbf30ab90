/*
 * Reads and submits evaluation ranks in six categories for staff and parents. The three read
 * methods post through TransportUpdateUtils.doPost, which hands back a JSONObject directly, while
 * submitAssess posts through Transport.doPost and checks the reply with checkValid and
 * isAddSuccess. The paged readers parse each entry inside its own try block, so a malformed entry
 * is logged and skipped while the others still reach the PageData. On an outer failure each method
 * logs, calls handleException to post a user message and pause for a second, then returns null or
 * false.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssessService extends BaseService
{
	static final String tag = "AssessService";

	TransportHttp mTransport = new TransportHttp(true);
	
	
	
	public AssessService()
	{
	}

	/**
	 * Pages through evaluations filtered by department; pageNum is sent to the server as
	 * PageIndex.
	 */
	public PageData getATeacherList(int pageSize,int pageNum,long departmentId)
	{
		PageData pageData = new PageData();
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50604");
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("DepartmentId", departmentId);

			JSONObject jo = TransportUpdateUtils.doPost(map);
			
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			
			// An entry missing any required key throws inside the inner try, so the page can hold
			// fewer items than the array while the record count still reports the server's Count.
			for(int i=0;i<array.length();i++){
				
				try {
					JSONObject object = array.getJSONObject(i);
					Assess item = new Assess();
					
					item.setAddTime(object.getString("AddTime"));
					item.setDepartmentName(object.getString("DepartmentName"));
					item.setUserId(object.getLong("UserId"));
					item.setEvaluationId(object.getLong("EvaluationId"));
					item.setUserName(object.getString("UserName"));
					item.setLogo(object.getString("Logo"));
					item.setCount(object.getInt("Count"));//总评分
					
					item.setDisciplineRank(object.getInt("DisciplineRank"));
					item.setRestRank(object.getInt("RestRank"));
					item.setDietRank(object.getInt("DietRank"));
					item.setHygieneRank(object.getInt("HygieneRank"));
					
					item.setCivilizationRank(object.getInt("CivilizationRank"));
					item.setLaborRank(object.getInt("LaborRank"));
					
					pageData.getList().add(item);
				} catch (Exception ex) {
					Log.e(tag, ex.getMessage(), ex);
				}
			}
			pageData.setRecordCount(count);
			return pageData;
			
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			pageData.isError = true;
			// handleException posts nothing for the UnCatchException that checkValid-style
			// rejections raise, avoiding a second message.
			this.handleException(e);
		}
		return null;
	}
	
	/**
	 * 用户平台 > 考评表 >提交考评
	 * <p>Description : 提交考评</p>
	 * <p>CMD : 50603</p>
	 */
	public Boolean submitAssess(long evaluationId,long userId,long departmentId,
			int disciplineRank,int restRank,int dietRank,int hygieneRank,int civilizationRank,int laborRank,int count)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50603");
			map.put("EvaluationId", evaluationId);
			map.put("UserId", userId);//用户ID
			map.put("DepartmentId", departmentId);
			map.put("DisciplineRank", disciplineRank);
			map.put("RestRank", restRank);
			map.put("DietRank", dietRank);
			map.put("HygieneRank", hygieneRank);
			map.put("CivilizationRank", civilizationRank);
			map.put("LaborRank", laborRank);
			// The total is sent as the caller supplies it; it is not recomputed here from the six
			// ranks.
			map.put("Count", count);
			

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			
			// checkValid has already thrown for any ResultState other than 1, so the deciding test
			// here is the Success flag: false or missing yields false.
			return isAddSuccess(jo);
		} 
		catch (Exception e) 
		{
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		// Reached after any exception, including the UnCatchException from checkValid whose
		// message was already posted.
		return false;
	}
	
	/**
	 * 用户平台 > 考评表 >获取本月的结果（家长，员工）
	 * <p>Description : 获取本月的结果</p>
	 * <p>CMD : 50601</p>
	 */
	public List<Assess> getAParentCurrentList(long userId)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50601");
			map.put("UserId", userId);

			// This command returns the evaluation as top-level fields rather than inside a List
			// array.
			JSONObject jo = TransportUpdateUtils.doPost(map);
			
			List<Assess> list = new ArrayList<Assess>();
			// A single Assess is built and wrapped in a one-element list; any missing field aborts
			// the whole call and the method returns null.
			Assess item = new Assess();
			
			item.setAddTime(jo.getString("AddTime"));
			item.setDepartmentName(jo.getString("DepartmentName"));
			item.setUserId(jo.getLong("UserId"));
			item.setEvaluationId(jo.getLong("EvaluationId"));
			item.setUserName(jo.getString("UserName"));
			item.setLogo(jo.getString("Logo"));
			item.setCount(jo.getInt("Count"));
			
			item.setDisciplineRank(jo.getInt("DisciplineRank"));
			item.setRestRank(jo.getInt("RestRank"));
			item.setDietRank(jo.getInt("DietRank"));
			item.setHygieneRank(jo.getInt("HygieneRank"));
			
			item.setCivilizationRank(jo.getInt("CivilizationRank"));
			item.setLaborRank(jo.getInt("LaborRank"));
			list.add(item);
			
			return list;
			
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		return null;
	}
	
	/**
	 * 用户平台 > 考评表 >获取历史列表（家长，员工）
	 * <p>Description : 获取历史结果</p>
	 * <p>CMD : 50602</p>
	 */
	public PageData getAParentList(int pageSize,int pageNum,long userId)
	{
		PageData pageData = new PageData();
		try
		{
			// History for one user, paged the same way as getATeacherList.
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50602");
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("UserId", userId);

			JSONObject jo = TransportUpdateUtils.doPost(map);
			
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			
			for(int i=0;i<array.length();i++){
				
				try {
					JSONObject object = array.getJSONObject(i);
					Assess item = new Assess();
					
					// Unlike getATeacherList, EvaluationId and the per-item Count are not read
					// here, so those Assess fields stay at their defaults.
					item.setAddTime(object.getString("AddTime"));
					item.setDepartmentName(object.getString("DepartmentName"));
					item.setUserId(object.getLong("UserId"));
					item.setUserName(object.getString("UserName"));
					item.setLogo(object.getString("Logo"));
					
					item.setDisciplineRank(object.getInt("DisciplineRank"));
					item.setRestRank(object.getInt("RestRank"));
					item.setDietRank(object.getInt("DietRank"));
					item.setHygieneRank(object.getInt("HygieneRank"));
					
					item.setCivilizationRank(object.getInt("CivilizationRank"));
					item.setLaborRank(object.getInt("LaborRank"));
					
					pageData.getList().add(item);
				} catch (Exception ex) {
					Log.e(tag, ex.getMessage(), ex);
				}
			}
			// The record count is the server's Count, not the number of entries that parsed.
			pageData.setRecordCount(count);
			return pageData;
			
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			pageData.isError = true;
			this.handleException(e);
		}
		return null;
	}
}
