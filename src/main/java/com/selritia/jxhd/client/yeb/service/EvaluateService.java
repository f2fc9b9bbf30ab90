/*
 * Sends evaluation requests to the server and turns the JSON replies into Evaluate, EvaluateList
 * and EvaluateDetail models. Each method builds a parameter map with a CMD code and posts it.
 * getClassEvaluate and the two write methods post through Transport.doPost and checkValid, while
 * getEvaluateList posts through TransportUpdateUtils.doPost. Read methods return null after any
 * exception, once handleException has run. Write methods return false instead. getEvaluateList
 * also refills the shared evaluate field with the page header, so callers read that field only
 * after the call returns.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.Evaluate;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.EvaluateDetail;
import com.selritia.jxhd.client.yeb.datamodel.evaluate.EvaluateList;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 评价Service类
 */
public class EvaluateService extends BaseService {
	
	TransportHttp				mTransport	= new TransportHttp(true);
	// 评价结果统计
	public Evaluate			evaluate;

	/**
	 * 班级列表，即老师列表。并在最上面添加一个全班
	 * 
	 * @param DepartmentId
	 * @return
	 */
	public ArrayList<Evaluate> getClassEvaluate(long DepartmentId) {
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("DepartmentId", DepartmentId);
			mParams.put("CMD", "50601");
			// Unlike getEvaluateList, this reply passes through checkValid before it is parsed.
			JSONObject jo = checkValid(Transport.doPost(mParams));
			ArrayList<Evaluate> mList = new ArrayList<Evaluate>();
			JSONArray ja = jo.getJSONArray("List");
			// The synthetic whole-class entry goes first only when the server sent rows, so three
			// teachers give four entries and an empty reply stays empty. Callers can tell it apart
			// by UserId -1.
			if (ja.length() > 0) {
				Evaluate mClass = new Evaluate();
				mClass.UserName = "全班";
				mClass.UserId = -1;
				mList.add(mClass);
			}
			for (int i = 0; i < ja.length(); i++) {
				Evaluate mEvaluate = new Evaluate();
				JSONObject ob = ja.getJSONObject(i);
				// getLong, getString and getInt throw on a missing key, so one malformed row sends
				// control to the catch and the whole list comes back null.
				mEvaluate.DepartmentId = ob.getLong("DepartmentId");
				mEvaluate.UserId = ob.getLong("UserId");
				mEvaluate.UserName = ob.getString("UserName");
				mEvaluate.Logo = ob.getString("Logo");
				mEvaluate.Count = ob.getInt("Count");
				mList.add(mEvaluate);
			}
			return mList;
		} catch (Exception ex) {
			Log.e("EvaluateService", ex.getMessage(), ex);
			handleException(ex);
			// Callers must check for null, not only for an empty list.
			return null;
		}
	}

	/**
	 * 老师取得自己给自己的评论，家长取得老师给自己孩子的评论
	 * 
	 * @param UserId
	 *        老师传0，家长传老师Id
	 * @param DateType
	 *        0全部，1本周
	 * @return
	 */
	public PageData getEvaluateList(int pageSize, int pageIndex, long UserId, int DateType) {
		PageData mPageData = new PageData();

		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("CMD", "50602");
			mParams.put("PageSize", pageSize);
			mParams.put("PageIndex", pageIndex);
			mParams.put("UserId", UserId);
			mParams.put("DateType", DateType);

			JSONObject jo = TransportUpdateUtils.doPost(mParams);

			// optInt yields 0 when Count is absent, whereas the header fields below use getX and
			// fail the whole call.
			int recordTotal = jo.optInt("Count");
			evaluate = new Evaluate();
			evaluate.DepartmentName = jo.getString("DepartmentName");
			evaluate.UserName = jo.getString("UserName");
			evaluate.Logo = jo.getString("Logo");
			evaluate.Percentage = jo.getInt("Percentage");
			JSONArray ja = jo.getJSONArray("List");

			// The reply has two levels: each outer entry is a date group whose own List holds that
			// date's evaluations. For example, two dates holding 3 and 1 evaluations give two
			// EvaluateList items with four details in all.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject evaluateObject = ja.getJSONObject(i);

				EvaluateList mEvaluateList = new EvaluateList();
				mEvaluateList.Date = evaluateObject.getString("Date");
				JSONArray evaluateDetailJsonArray = evaluateObject.getJSONArray("List");
				for (int j = 0; j < evaluateDetailJsonArray.length(); j++) {
					JSONObject evaluateListObject = evaluateDetailJsonArray.getJSONObject(j);
					EvaluateDetail mEvaluateDetail = new EvaluateDetail();
					mEvaluateDetail.EvaluationId = evaluateListObject.getLong("EvaluationId");
					mEvaluateDetail.Time = evaluateListObject.getString("Time");
					mEvaluateDetail.Type = evaluateListObject.getInt("Type");

					// All nine ranks are required keys; a single missing rank aborts the whole
					// page, not just this entry.
					mEvaluateDetail.DisciplineRank = evaluateListObject.getInt("DisciplineRank");
					mEvaluateDetail.RestRank = evaluateListObject.getInt("RestRank");
					mEvaluateDetail.DietRank = evaluateListObject.getInt("DietRank");
					mEvaluateDetail.HygieneRank = evaluateListObject.getInt("HygieneRank");
					mEvaluateDetail.CivilizationRank = evaluateListObject.getInt("CivilizationRank");
					mEvaluateDetail.LaborRank = evaluateListObject.getInt("LaborRank");
					mEvaluateDetail.CooperationRank = evaluateListObject.getInt("CooperationRank");
					mEvaluateDetail.AssistanceRank = evaluateListObject.getInt("AssistanceRank");
					mEvaluateDetail.RelationshipRank = evaluateListObject.getInt("RelationshipRank");

					mEvaluateDetail.Comment = evaluateListObject.getString("Comment");
					mEvaluateDetail.TeacherName = evaluateListObject.getString("TeacherName");
					mEvaluateList.evaluateDetails.add(mEvaluateDetail);
				}

				mPageData.getList().add(mEvaluateList);
			}

			// The record count is the server's Count, not the number of date groups added to this
			// page.
			mPageData.setRecordCount(recordTotal);
		} catch (Exception ex) {

			mPageData.isError = true;

			handleException(ex);
			return null;
		}
		return mPageData;
	}

	/**
	 * 添加评论
	 * 
	 * @param evaluationId
	 *        修改评论
	 * @param departmentId
	 *        班级Id
	 * @param userId
	 *        老师给自己 0 老师给学生 学生ID
	 * @param comment
	 *        评论
	 * @param disciplineRank
	 *        纪律评论
	 * @param restRank
	 *        课堂教学评论
	 * @param dietRank
	 *        饮食评论
	 * @param hygieneRank
	 *        卫生评论
	 * @param civilizationRank
	 *        文明习惯评论
	 * @param laborRank
	 *        劳动考核评论
	 * @param relationshipRank
	 *        集体活动评论
	 * @param assistanceRank
	 *        同伴交往评论
	 * @param cooperationRank
	 *        爱护公物评论
	 * @param Type
	 *        0:学生生活 1:自我评价
	 */
	public Boolean addEvaluate(long evaluationId, long departmentId, long userId, String comment, int disciplineRank, int restRank, int dietRank, int hygieneRank, int civilizationRank, int laborRank, int relationshipRank,
			int assistanceRank,int cooperationRank, int Type) {
		// Starting at false means the exception path returns false, never null.
		Boolean isSuccess = false;
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("EvaluationId", evaluationId);
			mParams.put("DepartmentId", departmentId);
			mParams.put("UserId", userId);
			mParams.put("Comment", comment);

			// The signature takes relationshipRank, assistanceRank and cooperationRank in that
			// order, unlike the order getEvaluateList reads them, so callers must match the
			// parameter order, not the key names.
			mParams.put("DisciplineRank", disciplineRank);
			mParams.put("RestRank", restRank);
			mParams.put("DietRank", dietRank);
			mParams.put("HygieneRank", hygieneRank);
			mParams.put("CivilizationRank", civilizationRank);
			mParams.put("LaborRank", laborRank);
			mParams.put("RelationshipRank", relationshipRank);
			mParams.put("AssistanceRank", assistanceRank);
			mParams.put("CooperationRank", cooperationRank);

			mParams.put("Type", Type);
			mParams.put("CMD", 50603);

			JSONObject jo = checkValid(Transport.doPost(mParams));
			// The result is whatever isAddSuccess decides for the checked reply. An exception from
			// the post or the check leaves false.
			isSuccess = isAddSuccess(jo);
		} catch (Exception ex) {
			Log.e("EvaluateService", ex.getMessage(), ex);
			handleException(ex);
		}

		return isSuccess;
	}

	/**
	 * 根据Id删除某一条评论信息
	 * 
	 * @param evaluationId
	 * @return true(成功)/false（失败）
	 */
	public Boolean deleteEvaluate(long evaluationId) {
		// As in addEvaluate, any failure returns false rather than null.
		Boolean isSuccess = false;
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("EvaluationId", evaluationId);
			mParams.put("CMD", "50604");
			JSONObject jo = checkValid(Transport.doPost(mParams));
			// The delete outcome is judged by the same isAddSuccess test as adding.
			isSuccess = isAddSuccess(jo);
		} catch (Exception ex) {
			Log.e("EvaluateService", ex.getMessage(), ex);
			handleException(ex);
		}

		return isSuccess;
	}
}
