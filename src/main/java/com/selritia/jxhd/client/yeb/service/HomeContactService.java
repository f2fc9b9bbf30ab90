/*
 * Fetches a child's evaluation list and a single evaluation, and posts a parent reply. Each call
 * builds a CMD-keyed parameter map, sends it through Transport.doPost and passes the reply to
 * checkValid before parsing it. The list parser and the detail parser turn the reply's JSON into
 * StudentEvaluation and EvaluationDetail objects. Each public method prints the stack trace of any
 * exception and swallows it, so callers see failure only as a null result or false.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.EvaluationDetail;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.StudentEvaluation;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeContactService extends BaseService {

	/**
	 * 获取评语列表
	 */
	public PageData getStudentEvaluationList(int pageSize, int pageIndex) {
		// Stays null unless both the request and the "List" array succeed; a missing or non-array
		// "List" throws JSONException before the PageData is built.
		PageData data = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50403");
			map.put("PageSize", Integer.valueOf(pageSize));
			map.put("PageIndex", Integer.valueOf(pageIndex));
			map.put("ParentNewComment", Boolean.valueOf(false));
			// The child id is read from UserInfoService at call time, so the list follows
			// whichever child is current when this runs.
			map.put("UserId", UserInfoService.getCurrentChildrenId()); // 当前家长对应的孩子

			JSONObject obj = checkValid(Transport.doPost(map));
			// optInt gives 0 when "Count" is absent, so the record count can be 0 even while
			// entries are read.
			int len = obj.optInt("Count");
			JSONArray arr = obj.getJSONArray("List");

			data = new PageData();

			List list = data.getList();
			// readJson skips entries that fail to parse, so fewer items than Count can be added.
			readJson(arr, list);
			data.setRecordCount(len);
		} catch (UnCatchException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 获取评语详情
	 */
	public EvaluationDetail getEvaluationDetail(long evaluationID) {
		EvaluationDetail result = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50404");
			map.put("EvaluationId", evaluationID);

			JSONObject obj = checkValid(Transport.doPost(map));
			// Calls the private JSONObject overload, which returns null when any expected field is
			// missing or of the wrong type, so a null result can mean either a failed request or
			// an incomplete reply.
			result = getEvaluationDetail(obj);
		} catch (UnCatchException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 增加家长评论
	 */
	public boolean addParentComment(long evaluationID, String parentComment) {
		boolean result = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "50405");
			map.put("EvaluationId", evaluationID);
			map.put("ParentComments", parentComment);
			
			JSONObject obj = checkValid(Transport.doPost(map));
			// result stays false when the request throws, as well as when isAddSuccess reports
			// false.
			result = isAddSuccess(obj);
			
		} catch (UnCatchException ex) {
			ex.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Every field is read with a strict getter, so one absent or unconvertible key makes the whole
	 * detail null rather than partly filled. TotalRank is read as a double and narrowed to float,
	 * so any extra double precision is lost.
	 */
	private EvaluationDetail getEvaluationDetail(JSONObject json) {
		EvaluationDetail detail = new EvaluationDetail();
		try {
			detail.setUserName(json.getString("UserName"));
			detail.setEvaluationId(json.getLong("EvaluationId"));
			detail.setAddTime(json.getString("AddTime"));
			detail.setTimeSpanType(json.getInt("TimeSpanType"));
			detail.setRelationshipsRank(json.getInt("RelationshipsRank"));
			detail.setHygieneRank(json.getInt("HygieneRank"));
			detail.setLaborRank(json.getInt("LaborRank"));
			detail.setAttendanceRank(json.getInt("AttendanceRank"));
			detail.setDietRank(json.getInt("DietRank"));
			detail.setRestRank(json.getInt("RestRank"));
			detail.setCivilizationRank(json.getInt("CivilizationRank"));
			detail.setDisciplineRank(json.getInt("DisciplineRank"));
			detail.setTotalRank((float) json.getDouble("TotalRank"));
			detail.setTeacherComments(json.getString("TeacherComments"));
			detail.setParentsComments(json.getString("ParentsComments"));
		} catch (JSONException e) {
			e.printStackTrace();
			detail = null;
		}
		return detail;
	}

	/**
	 * Parses each array entry into a StudentEvaluation and appends it to data. Each entry has its
	 * own try, so a bad entry is logged and skipped while later entries are still read. All seven
	 * keys are required for each entry.
	 */
	private void readJson(JSONArray json, List data) {
		int len = json.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject join = json.getJSONObject(i);
				StudentEvaluation item = new StudentEvaluation();
				item.setUserName(join.getString("UserName"));
				item.setTotalRank((float) join.getDouble("TotalRank"));
				item.setCommentTime(join.getString("CommentTime"));
				item.setEvaluationId(join.getLong("EvaluationId"));
				item.setTeacherComment(join.getString("TeacherComment"));
				item.setParentComment(join.getString("ParentComment"));
				item.setParentNewComment(join.getBoolean("ParentNewComment"));
				data.add(item);
			} catch (Exception e) {
				Log.e("HomeContactService", e.getMessage(), e);
			}
		}
	}

}
