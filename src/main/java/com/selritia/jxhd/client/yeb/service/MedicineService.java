/*
 * Wraps the server's medication-reminder commands for parents, teachers and supervisors. Each
 * public method builds a HashMap of request parameters keyed by a numeric "CMD" code, posts it
 * with Transport.doPost, passes the reply through checkValid and reads fields from the returned
 * JSON. Write calls return the isAddSuccess result, or false after any exception. Read calls turn
 * a "List" array into Medicine objects, Detail groups or date strings. Every error is logged under
 * "MedicineService", but only the write calls also pass it to handleException; apart from the
 * school id read from UserInfoService, no state is shared between calls.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.medicine.Medicine;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MedicineService extends BaseService {
	/**
	 * 家长提交吃药提醒
	 * 
	 * RemindId 提醒记录ID
	 * 
	 * UserId 学生ID
	 * 
	 * DepartmentId班级Id
	 * 
	 * Pathogen 症状
	 * 
	 * MedicationTime 吃药时间
	 * 
	 * DrugName 药品名称
	 * 
	 * Remark 注意事项
	 */
	public Boolean submitMedicine(long RemindId, long UserId, long DepartmentId,
			String Pathogen, String MedicationTime, String DrugName,
			String Remark) {
		// result stays false unless both the post and isAddSuccess finish; any exception from
		// transport, checkValid or parsing is logged, handed to handleException and leaves false,
		// and the primitive is boxed on return so callers never get null.
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Command 50701 is the parent submission; the other keys are sent under the same names
			// as the method parameters.
			params.put("CMD", 50701);
			params.put("RemindId", RemindId);
			params.put("DepartmentId", DepartmentId);
			params.put("UserId", UserId);
			params.put("Pathogen", Pathogen);
			params.put("MedicationTime", MedicationTime);
			params.put("DrugName", DrugName);
			params.put("Remark", Remark);

			JSONObject object = checkValid(Transport.doPost(params));
			result = isAddSuccess(object);
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 查看老师发送的吃药提醒列表
	 * 
	 * @param DepartmentId
	 *            班级ID
	 * @param MedicationTime
	 *            吃药时间
	 */
	public PageData getTeacherDetailList(long DepartmentId, String MedicationTime) {
		// data stays null when the request, checkValid or the missing "List" array throws, so a
		// null result means the call failed while an empty PageData means there were no reminders.
		PageData data = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50702);
			params.put("DepartmentId", DepartmentId);
			params.put("MedicationTime", MedicationTime);

			JSONObject object = checkValid(Transport.doPost(params));
			JSONArray jo = object.getJSONArray("List");
			data = new PageData();
			int length = jo.length();
			for (int i = 0; i < length; i++) {
				// The per-entry try means an entry missing any of the nine fields, or with a
				// non-numeric UserId, is logged and skipped while the others are kept; for example
				// 5 entries with one lacking "Remark" give 4 items.
				try {
					JSONObject _object = jo.getJSONObject(i);
					Medicine drug = new Medicine();
					drug.setDepartmentName(_object.getString("DepartmentName"));
					drug.setUserName(_object.getString("UserName"));
					drug.setUserId(_object.getLong("UserId"));
					drug.setLogo(_object.getString("Logo"));
					drug.setAddTime(_object.getString("AddTime"));
					drug.setPathogen(_object.getString("Pathogen"));
					drug.setDrugName(_object.getString("DrugName"));
					drug.setMedicationTime(_object
							.getString("MedicationTime"));
					drug.setRemark(_object.getString("Remark"));

					// No record count is set here, so the returned PageData carries only the
					// parsed list.
					data.getList().add(drug);
				} catch (Exception e) {
					Log.e("MedicineService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
		}
		return data;
	}

	/**
	 * 老师获取吃药提醒的日期列表
	 * 
	 * @param DepartmentId
	 *            班级ID
	 */
	public ArrayList<String> getTeacherExtrudeList(long DepartmentId) {
		// Returns null when the request fails and an empty list when "List" is empty; otherwise it
		// holds one "Date" string per entry in server order, with entries lacking "Date" skipped.
		ArrayList<String> list = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50703);
			params.put("DepartmentId", DepartmentId);

			JSONObject object = checkValid(Transport.doPost(params));
			JSONArray jo = object.getJSONArray("List");
			list = new ArrayList<String>();
			int length = jo.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject _object = jo.getJSONObject(i);

					list.add(_object.getString("Date"));
				} catch (Exception e) {
					Log.e("MedicineService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
		}
		return list;
	}

	/**
	 * 老师发送吃药提醒消息
	 * 
	 * UserId 学生Id
	 * 
	 * DepartmentId 班级ID
	 * 
	 * Pathogen 症状
	 * 
	 * DrugName 药品名称
	 * 
	 * MedicationTime 用药时间
	 * 
	 * Remark 注意事项
	 */
	public Boolean sendMedicineMessage(long UserId, long DepartmentId,
			String Pathogen, String DrugName, String MedicationTime,
			String Remark) {
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50704);
			params.put("DepartmentId", DepartmentId);
			params.put("UserId", UserId);
			params.put("Pathogen", Pathogen);
			params.put("DrugName", DrugName);
			params.put("MedicationTime", MedicationTime);
			params.put("Remark", Remark);

			JSONObject object = checkValid(Transport.doPost(params));

			result = isAddSuccess(object);
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 吃药提醒删除
	 * 
	 * @param RemindId
	 *            提醒记录ID
	 */
	public Boolean deleteMedicine(long RemindId) {
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50705);
			params.put("RemindId", RemindId);

			JSONObject object = checkValid(Transport.doPost(params));

			result = isAddSuccess(object);
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 家长端获取家长日期列表
	 * 
	 * @param UserId
	 *            孩子ID
	 */
	public ArrayList<String> getParentExtrudeList(long UserId) {
		// Same parsing as getTeacherExtrudeList, but the dates are looked up by the child's UserId
		// with command 50707.
		ArrayList<String> list = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50707);
			params.put("UserId", UserId);

			JSONObject object = checkValid(Transport.doPost(params));
			JSONArray jo = object.getJSONArray("List");
			list = new ArrayList<String>();
			int length = jo.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject _object = jo.getJSONObject(i);

					list.add(_object.getString("Date"));
				} catch (Exception e) {
					Log.e("MedicineService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
		}
		return list;
	}

	/**
	 * 查看老师发送的家长端吃药提醒列表
	 * 
	 * @param UserId
	 *            孩子ID
	 * @param MedicationTime
	 *            吃药时间
	 */
	public Medicine getParentDetailList(long UserId, String MedicationTime) {
		// Reads one reminder straight from the top-level reply object rather than from a "List"
		// array.
		Medicine item = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50708);
			params.put("UserId", UserId);
			params.put("MedicationTime", MedicationTime);

			JSONObject _object = checkValid(Transport.doPost(params));
			item = new Medicine();
			item.setRemindId(_object.getLong("RemindId"));
			item.setPathogen(_object.getString("Pathogen"));
			item.setDrugName(_object.getString("DrugName"));
			item.setMedicationTime(_object.getString("MedicationTime"));
			item.setRemark(_object.getString("Remark"));
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
			// Reset so a Medicine filled only partly before a getString or getLong threw is never
			// returned; a missing field and a failed request both give null.
			item = null;
		}
		return item;
	}

	/**
	 * 主管获取吃药提醒数据
	 */
	public ArrayList<ArrayList<Detail>> getMasterMedicine(int count) {
		// Created before the try so the result is never null. With no per-entry catch, one bad
		// entry stops all parsing and keeps only the groups already added: 3 groups where the
		// second holds a malformed entry return just the first.
		ArrayList<ArrayList<Detail>> aaDetails = new ArrayList<ArrayList<Detail>>();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50704);
			// count is sent as "Type", and the organization comes from
			// UserInfoService.CurrentSchoolId, which has to be set before this call.
			params.put("Type", count);
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);

			JSONObject jobj = checkValid(Transport.doPost(params));
			JSONArray arr = jobj.getJSONArray("List");
			// Each outer element carries its own nested "List", which becomes one inner ArrayList
			// of Detail in server order.
			for (int i = 0; i < arr.length(); i++) {
				JSONArray ja = arr.getJSONObject(i).getJSONArray(
						"List");
				ArrayList<Detail> details = new ArrayList<Detail>();
				for (int j = 0; j < ja.length(); j++) {
					JSONObject item = ja.getJSONObject(j);
					Detail detail = new Detail();
					detail.DepartmentName = item.getString("DepartmentName");
					detail.UserName = item.getString("UserName");
					detail.UserId = item.getLong("UserId");
					detail.Logo = item.getString("Logo");
					detail.Pathogen = item.getString("Pathogen");
					detail.DrugName = item.getString("DrugName");
					detail.MedicationTime = item.getString("MedicationTime");
					detail.Remark = item.getString("Remark");
					detail.AddTime = item.getString("AddTime");

					details.add(detail);
				}
				aaDetails.add(details);
			}
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
		}
		return aaDetails;
	}

	/**
	 * 主管获取吃药提醒明细
	 * 
	 * @param PageSize
	 * @param PageIndex
	 * @param UserId
	 */
	public PageData getMasterDetailList(int PageSize, int PageIndex, long UserId) {
		// Parses entries exactly as getTeacherDetailList does, but pages the results by PageSize
		// and PageIndex for one UserId.
		PageData data = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 50709);
			params.put("UserId", UserId);
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);

			JSONObject object = checkValid(Transport.doPost(params));
			JSONArray jo = object.getJSONArray("List");
			data = new PageData();
			int length = jo.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject _object = jo.getJSONObject(i);
					Medicine drug = new Medicine();
					drug.setDepartmentName(_object.getString("DepartmentName"));
					drug.setUserName(_object.getString("UserName"));
					drug.setUserId(_object.getLong("UserId"));
					drug.setLogo(_object.getString("Logo"));
					drug.setAddTime(_object.getString("AddTime"));
					drug.setPathogen(_object.getString("Pathogen"));
					drug.setDrugName(_object.getString("DrugName"));
					drug.setMedicationTime(_object
							.getString("MedicationTime"));
					drug.setRemark(_object.getString("Remark"));

					data.getList().add(drug);
				} catch (Exception e) {
					Log.e("MedicineService", e.getMessage(), e);
				}
			}
			// optInt gives 0 when "Count" is absent or not numeric, so the record count can be 0
			// even though items were parsed.
			data.setRecordCount(object.optInt("Count"));
		} catch (Exception e) {
			Log.e("MedicineService", e.getMessage(), e);
		}
		return data;
	}
}
