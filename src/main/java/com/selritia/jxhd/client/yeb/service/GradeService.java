/*
 * Fetches exam records, teacher and parent grade lists and a parent grade analysis, and maps each
 * JSON reply into grade models. Every method posts a CMD-coded map through
 * TransportUpdateUtils.doPost. The class and child context comes from static state in
 * UserInfoService. Two methods leave extra results in public fields for the caller to read
 * afterwards: classAvgGrade from getGradeListForTeacher and gradeStat from getGradeListForParent.
 * A bad row is logged and skipped, while a failed request or a missing top-level List leads to
 * handleException and null.
 */
package com.selritia.jxhd.client.yeb.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.grade.GradeAnalyseParentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeLevel;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成绩service类
 */
public class GradeService extends BaseService {
	/**
	 * listCmd is the code getList sends, and listCmdParent is the code analyseGradeForParent
	 * sends.
	 */
	public static final int	listCmd				= 20301;			// 考试记录列表
	public static final int	listCmdParent		= 20311;			// 家长考试记录列表

	/**
	 * Rebuilt by getGradeListForParent from the same reply before its list is parsed. If the List
	 * key is then missing, the method returns null but this field already holds the new totals.
	 */
	public GradeStat		gradeStat;
	/**
	 * Set by getGradeListForTeacher through optDouble, which gives NaN when ClassAve is absent.
	 */
	public Double				classAvgGrade;

	/**
	 * 获取成绩列表（包含统计和考试列表）
	 * 
	 * @param pageSize
	 *        分页大小
	 * @param pageIndex
	 *        分页索引
	 * @param mSearchGradeExam
	 *        查询条件
	 * @return
	 */
	public PageData getList(int pageSize, int pageIndex, GradeExam mSearchGradeExam) {		
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("CMD", listCmd);
			mParams.put("PageSize", pageSize);
			mParams.put("PageIndex", pageIndex);

			// Results follow whichever class and child are currently selected in UserInfoService,
			// not values passed by the caller.
			mParams.put("ClassId", UserInfoService.CurrentClassId);		
			mParams.put("ChildrenId", UserInfoService.getCurrentChildrenId());		
			
			mParams.put("ExamName", mSearchGradeExam.getExamName());
			mParams.put("ExamDate", mSearchGradeExam.getExamDate());
			mParams.put("ExamDateEnd", mSearchGradeExam.getExamDateEnd());			
			mParams.put("ExamType", mSearchGradeExam.getType());			
			mParams.put("ExamType", mSearchGradeExam.getType());		
			// CourseId is left out of the request when the subject id is 0.
			if(mSearchGradeExam.getSubjectId()!=0){
				mParams.put("CourseId", mSearchGradeExam.getSubjectId());	
			}
			JSONObject jsonObj = TransportUpdateUtils.doPost(mParams);
			PageData mPageData = new PageData();
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			for (int i = 0; i < jsonArr.length(); i++) {
				// The per-exam try lets one malformed exam be logged and dropped while the rest of
				// the page is still added.
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					GradeExam tExam = new GradeExam();
					tExam.setExamId(jsonObject.getLong("ExamId"));
					tExam.setExamName(jsonObject.getString("ExamName"));
					tExam.setType(jsonObject.getString("Type"));
					tExam.setExamDate(jsonObject.getString("ExamDate"));					
					tExam.setSubjectId(jsonObject.getLong("CourseId"));
					tExam.setSubjectName(jsonObject.getString("CourseName"));
					tExam.setClassId(jsonObject.getLong("ClassId"));
					tExam.setClassAve(jsonObject.getDouble("ClassAve"));
					tExam.setPersonalGrade(jsonObject.getInt("PersonalGrade"));
					// An empty ExamDate from the server is replaced with the device's local date
					// from Tools.getLocalDate.
					if (TextUtils.isEmpty(tExam.getExamDate()))
						tExam.setExamDate(Tools.getLocalDate());
					JSONArray gradeLevelArray = jsonObject.getJSONArray("LevelList");

					for (int j = 0; j < gradeLevelArray.length(); j++) {
						// A malformed level entry is dropped silently, and its exam is still kept
						// with the remaining levels.
						try {
							JSONObject gradeObject = gradeLevelArray.getJSONObject(j);
							GradeLevel mGradeLevel = new GradeLevel();
							mGradeLevel.setLevelName(gradeObject.getString("LevelName"));
							mGradeLevel.setCount(gradeObject.getInt("Count"));
							tExam.getList().add(mGradeLevel);
						} catch (Exception ex) {
						}
					}
					mPageData.getList().add(tExam);
				} catch (Exception ex) {
					Log.e("GradeService", ex.getMessage(), ex);
				}
			}			
			// The count is the number of exams parsed on this page, not a server total. Ten rows
			// with one bad exam give a record count of 9.
			mPageData.setRecordCount(mPageData.getList().size());
			return mPageData;
		} catch (Exception ex) {
			Log.e("GradeService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}

	/**
	 * 老师查看个人成绩列表
	 * 
	 * @param pageSize
	 * @param pageIndex
	 * @param mSearchGradeItems
	 * @return
	 */
	public PageData getGradeListForTeacher(int pageSize, int pageIndex, GradeItems mSearchGradeItems) {		
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("CMD", "20304");				
			mParams.put("PageSize", pageSize);
			mParams.put("PageIndex", pageIndex);			
			mParams.put("ExamId", mSearchGradeItems.getExamId());
			mParams.put("CourseId", mSearchGradeItems.getSubjectId());
			JSONObject jsonObj = TransportUpdateUtils.doPost(mParams);
			// optInt yields 0 when Count is absent, and this value becomes the page's record
			// count.
			int recordTotal = jsonObj.optInt("Count");	
			classAvgGrade = jsonObj.optDouble("ClassAve");
			JSONArray jsonArr = jsonObj.getJSONArray("List");
			PageData mPageData = new PageData();
			// A row missing any of the required keys is logged and skipped, so the page can hold
			// fewer items than the server sent.
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					GradeItems mGradeItems = new GradeItems();										
					mGradeItems.setItemId(jsonObject.getLong("ItemId"));
					mGradeItems.setExamId(jsonObject.getLong("ExamId"));
					mGradeItems.setStudentName(jsonObject.getString("StudentName"));
					mGradeItems.setSubjectId(jsonObject.getLong("CourseId"));
					mGradeItems.setSubjectName(jsonObject.getString("CourseName"));
					mGradeItems.setGrade(jsonObject.getDouble("Grade"));
					mGradeItems.setGradeLevel(jsonObject.getString("GradeLevel"));
					mGradeItems.setGradeOrder(jsonObject.getInt("ClassOrder"));					
					mPageData.getList().add(mGradeItems);					
				} catch (Exception ex) {
					Log.e("GradeService", ex.getMessage(), ex);
				}
			}			
			mPageData.setRecordCount(recordTotal);
			return mPageData;
		} catch (Exception ex) {
			Log.e("GradeService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}

	/**
	 * 取得考试成绩
	 * 
	 * @return
	 */
	public PageData getGradeListForParent(GradeExam mGradeExam) {

		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("CMD", "20303");
			mParams.put("ExamId", mGradeExam.getExamId());
			// TextUtils.isEmpty is true for both null and "", so an exam without a student id
			// falls back to the currently selected child.
			if (TextUtils.isEmpty(mGradeExam.studentId)) {
				mParams.put("ChildrenId", UserInfoService.getCurrentChildrenId());
			} else {
				mParams.put("ChildrenId", mGradeExam.studentId);
			}

			JSONObject jsonObj = TransportUpdateUtils.doPost(mParams);
			int recordTotal = jsonObj.optInt("Count");
			// The summary fields use optDouble and optInt, so absent totals become NaN or 0 rather
			// than failing the call.
			gradeStat = new GradeStat();
			gradeStat.setCountPoint(jsonObj.optDouble("TotalGrade"));
			gradeStat.setAvgPoint(jsonObj.optDouble("TotalGradeAve"));
			gradeStat.setSeq(jsonObj.optInt("UserOrderBy"));
			gradeStat.setClassGvgPoint(jsonObj.optDouble("ClassTotalGradeAve"));

			JSONArray jsonArr = jsonObj.getJSONArray("List");
			PageData mPageData = new PageData();
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					GradeStatItem mGradeStatItem = new GradeStatItem();
					mGradeStatItem.setGradeId(jsonObject.getLong("ItemId"));
					mGradeStatItem.setExamId(jsonObject.getLong("ExamId"));
					mGradeStatItem.setStuName(jsonObject.getString("TeacherName"));
					mGradeStatItem.setSubjectId(jsonObject.getLong("CourseId"));
					mGradeStatItem.setSubjectName(jsonObject.getString("CourseName"));
					mGradeStatItem.setGrade(jsonObject.getDouble("Grade"));
					mGradeStatItem.setExamLevel(jsonObject.getString("GradeLevel"));
					mGradeStatItem.setSeq(jsonObject.getInt("ClassOrder"));
					mGradeStatItem.setClassAvgGrade(jsonObject.getDouble("ClassAve"));
					mPageData.getList().add(mGradeStatItem);
				} catch (Exception ex) {
					Log.e("GradeService", ex.getMessage(), ex);
				}
			}
			// Here the record count comes from the server's Count, unlike getList, which counts
			// the parsed exams.
			mPageData.setRecordCount(recordTotal);
			return mPageData;
		} catch (Exception ex) {
			Log.e("GradeService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}

	/**
	 * 成绩分析<br/>
	 * 
	 * @param isRefresh
	 * @return
	 */
	public HashMap<String, Object> analyseGradeForParent(long courseId, boolean isRefresh) {
		try {
			HashMap<String, Object> mParams = new HashMap<String, Object>();
			mParams.put("CMD", listCmdParent);

			mParams.put("CourseId", courseId);
			// Unlike getList, the child id is read straight from the static CurrentChildrenId
			// field.
			mParams.put("ChildrenId", UserInfoService.CurrentChildrenId);
			mParams.put("MaxLength", Integer.MAX_VALUE);
			// The screen width and the activity's analysis image height are sent along with the
			// request. The reply's ImageUrl is returned as given.
			mParams.put("ImageWidth", ApplicationUtils.getScreenWidth());
			mParams.put("ImageHeight", GradeAnalyseParentActivity.getAnalyseImageHeight());

			JSONObject jsonObj = TransportUpdateUtils.doPost(mParams);

			// The result map has three keys: ImageUrl, ExamReport and PageData. Callers must cast
			// each value. optString makes the two strings empty when absent.
			HashMap<String, Object> returnObj = new HashMap<String, Object>();
			returnObj.put("ImageUrl", jsonObj.optString("ImageUrl"));
			returnObj.put("ExamReport", jsonObj.optString("ExamReport"));

			JSONArray jsonArr = jsonObj.getJSONArray("List");
			PageData mPageData = new PageData();
			for (int i = 0; i < jsonArr.length(); i++) {
				try {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					GradeStatItem mGradeStatItem = new GradeStatItem();
					// These reads use optX, so a missing field gives a default value and the row
					// is still added instead of being skipped.
					mGradeStatItem.setStuName(jsonObject.optString("TeacherName"));
					mGradeStatItem.setExamDate(jsonObject.optString("ExamDate"));
					mGradeStatItem.setGrade(jsonObject.optDouble("Grade"));
					mGradeStatItem.setSeq(jsonObject.optInt("ClassOrder"));
					mPageData.getList().add(mGradeStatItem);
				} catch (Exception ex) {
					Log.e("GradeService", ex.getMessage(), ex);
				}
			}
			// The PageData here gets no record count; only its list is filled.
			returnObj.put("PageData", mPageData);
			return returnObj;
		} catch (Exception ex) {
			Log.e("GradeService", ex.getMessage(), ex);
			handleException(ex);
		}
		return null;
	}

}
