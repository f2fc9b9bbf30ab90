/*
 * Reads and submits teacher evaluations of students by posting parameter maps keyed by a CMD code
 * and mapping the JSON reply onto data-model objects. The two list queries post through
 * TransportUpdateUtils.doPost and read the reply directly, while the detail query and the
 * submission post through Transport.doPost and pass the reply through checkValid. A failure while
 * reading a single list entry is logged and that entry is skipped; any other failure is logged and
 * handed to handleException, and the method returns whatever it had built so far.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.ClassComment;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.CommentDetail;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.StudentEvaluation;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.TeacherAddComment;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//点评service
public class CommentService extends BaseService {

	// 点评主页数据(查询查询老师当前在那个班级下)
	public List<ClassComment> getClassComment(long DepartmentId) {
		// Starts non-null, so when the request fails or the reply has no List array the caller
		// gets an empty list rather than null.
		List<ClassComment> classComment = new ArrayList<ClassComment>();
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50402");
			postDataParameters.put("DepartmentId", DepartmentId);
			JSONObject json = TransportUpdateUtils.doPost(postDataParameters);
			JSONArray jsonList = json.getJSONArray("List");

			// Fields are read with opt getters, which fall back to 0, an empty string or false
			// instead of throwing, so a missing field gives a default value rather than a skipped
			// entry.
			for (int i = 0; i < jsonList.length(); i++) {
				try {
					JSONObject jObject = jsonList.getJSONObject(i);
					ClassComment eachComment = new ClassComment();
					long userId = jObject.optLong("UserId");

					String userName = jObject.optString("UserName");
					String userFace = jObject.optString("UserFace");
					int count = jObject.optInt("Count");// 点评总条目数
					String lastEvaluationTime = jObject
							.optString("LastEvaluationTime");
					Boolean parentNewComment = jObject
							.optBoolean("ParentNewComment");

					Log.i("AAA", "userName:" + userName);

					eachComment.setUserId(userId);
					eachComment.setUserName(userName);
					eachComment.setUserFace(userFace);
					eachComment.setCount(count);
					eachComment.setLastEvaluationTime(lastEvaluationTime);
					eachComment.setParentNewComment(parentNewComment);
					classComment.add(eachComment);
				} catch (Exception e) {
					Log.e("CommentService", e.getMessage(), e);

				}
			}
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
		}
		return classComment;
	}

	// 获取某个班级的所有家长的点评
	public PageData getStudentComment(int pageSize, int PageIndex, long UserId) {
		// Always returned, even on failure; callers detect a failed request by isError, which is
		// set only in the outer catch.
		PageData pageData = new PageData();
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();// 50403
			postDataParameters.put("CMD", "50403");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", PageIndex);
			postDataParameters.put("ParentNewComment", false);
			postDataParameters.put("UserId", UserId);

			JSONObject json = TransportUpdateUtils.doPost(postDataParameters);
			// Count is the server's total across all pages, not the size of this page; a missing
			// Count gives 0.
			int count = json.optInt("Count");

			JSONArray jsonList = json.getJSONArray("List");

			for (int i = 0; i < jsonList.length(); i++) {
				try {
					JSONObject jObject = jsonList.getJSONObject(i);
					StudentEvaluation eachComments = new StudentEvaluation();
					String userName = jObject.optString("UserName");
					// optDouble gives NaN, not 0, when TotalRank is missing, and the float cast
					// keeps it NaN.
					float TotalRank = (float) jObject.optDouble("TotalRank");// 这是小数
					String CommentTime = jObject.optString("CommentTime");
					Long EvaluationId = jObject.optLong("EvaluationId");
					String TeacherComment = jObject.optString("TeacherComment");
					String ParentComment = jObject.optString("ParentComment");
					Boolean ParentNewComment = jObject
							.optBoolean("ParentNewComment");

					eachComments.setUserName(userName);
					eachComments.setTotalRank(TotalRank);
					eachComments.setCommentTime(CommentTime);
					eachComments.setEvaluationId(EvaluationId);
					eachComments.setTeacherComment(TeacherComment);
					eachComments.setParentComment(ParentComment);
					eachComments.setParentNewComment(ParentNewComment);
					pageData.getList().add(eachComments);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			// Set only after the loop, so when the request fails the record count keeps PageData's
			// default.
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			pageData.isError = true;
			handleException(e);
		}
		return pageData;
	}

	/**
	 * 获取点评详情数据
	 * 
	 * @param evaluationId
	 *            点评id
	 * @return
	 */
	public CommentDetail getCommentDetailData(long evaluationId) {
		// Stays null if the request or checkValid throws.
		CommentDetail item = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50404");
			postDataParameters.put("EvaluationId", evaluationId);
			JSONObject json = checkValid(Transport
					.doPost(postDataParameters));
			item = getCommentDetail(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return item;
	}

	/**
	 * 获取点评详情
	 * 
	 * @param json
	 *            json对象
	 * @return
	 */
	private CommentDetail getCommentDetail(JSONObject json) {
		// Unlike the list readers this uses strict getters: the first missing or mistyped key
		// aborts the rest, leaving an item whose earlier fields are set and later ones at their
		// defaults. For example, a reply without HygieneRank keeps userName through
		// relationshipsRank and nothing after. The item is still returned, not null.
		CommentDetail item = null;
		try {
			item = new CommentDetail();
			item.userName = json.getString("UserName");
			item.evaluationId = json.getLong("EvaluationId");
			item.addTime = json.getString("AddTime");
			item.timeSpanType = json.getInt("TimeSpanType");
			item.relationshipsRank = json.getInt("RelationshipsRank");
			item.hygieneRank = json.getInt("HygieneRank");
			item.laborRank = json.getInt("LaborRank");
			item.attendanceRank = json.getInt("AttendanceRank");
			item.dietRank = json.getInt("DietRank");
			item.restRank = json.getInt("RestRank");
			item.civilizationRank = json.getInt("CivilizationRank");
			item.disciplineRank = json.getInt("DisciplineRank");
			item.totalRank = (float) json.getDouble("TotalRank");
			item.teacherComments = json.getString("TeacherComments");
			item.parentsComments = json.getString("ParentsComments");
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
		}
		return item;
	}

	/**
	 * 老师添加点评
	 * 
	 * @param master
	 *            老师的评论的内容
	 * @return 提交结果
	 */
	public Boolean aubmitEvaluate(TeacherAddComment master) {
		// Stays false when anything throws, so a false result does not distinguish a rejected
		// evaluation from a request that never completed.
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50401");
			// Always sent as 0 from here; it is not taken from master.
			postDataParameters.put("EvaluationId", 0);
			postDataParameters.put("TeacherComments",
					master.getTeacherComments()); // 老师评论
			postDataParameters.put("RelationshipsRank",
					master.getRelationshipsRank()); // 交往能力
			postDataParameters.put("HygieneRank", master.getHygieneRank()); // 卫生习惯
			postDataParameters.put("LaborRank", master.getLaborRank()); // 劳动习惯
			postDataParameters.put("AttendanceRank",
					master.getAttendanceRank()); // 出勤
			postDataParameters.put("DietRank", master.getDietRank()); // 就餐
			postDataParameters.put("RestRank", master.getRestRank()); // 睡眠
			postDataParameters.put("CivilizationRank",
					master.getCivilizationRank()); // 文明习惯
			postDataParameters.put("DisciplineRank",
					master.getDisciplineRank()); // 守纪表现
			postDataParameters.put("TimeSpanType", master.getTimeSpanType()); // 时间类型
			postDataParameters.put("UserId", master.getUserId()); // 评价学生的家长的id

			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isAddSuccess(json);
		} catch (Exception e) {
			Log.e("BlogService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}
}
