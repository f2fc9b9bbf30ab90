/*
 * Wraps the growth-file server's endpoints. Every call builds a URL from API and the path, posts
 * it through AlbumWebApi.postTo, and catches any failure in call, which logs it and yields null.
 * Readers then unpack the reply with data (the data object), list (the list array) or page (list
 * plus count); each passes null straight through, so a failed load returns null, never an empty
 * value. Write calls answer whether call returned a reply. Numeric ids and values are turned into
 * text by string concatenation before sending.
 */
package com.selritia.jxhd.client.yeb.datasource.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.UserPosition;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment.Assessment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment.AssessmentComment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow.GrowthCurve;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.organization.Grade;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkCommentItem;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkDetail;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkTemplate;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkUpdate;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.PersonStatistics;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.Statistics;

import org.zenbenia.framework.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * Client of the growth-file web API: class and school statistics of a week, a child's remarks,
 * five-domain assessment and body growth, remark items, grades and templates. Dates are
 * "yyyy-MM-dd" (any day of the week meant). Each call posts form fields through
 * AlbumWebApi.postTo; a failed call gives null, or false for the calls answering true/false.
 */
public class GrowthFileApi {
	/**
	 * Not used directly as the URL: call passes API + path through Config.host on every request.
	 */
	public static final String API = "http://growth.school-app.example/api/";

	public Statistics getClassStatistics(long classId, String date) {
		// classId is sent as decimal text, so 42 becomes "42". Returns null when the call fails or
		// data is absent.
		return data(call("statistics/class", "classId", "" + classId, "date", date), Statistics.class);
	}

	public Statistics getSchoolStatistics(long schoolId, String date) {
		return data(call("statistics/school", "schoolId", "" + schoolId, "date", date), Statistics.class);
	}

	/** This week's statistics of the school's classes of one grade. */
	public Statistics getSectionData(long schoolId, String gradeNo) {
		return data(call("statistics/section", "schoolId", "" + schoolId, "gradeNo", gradeNo), Statistics.class);
	}

	/** The school's remark items, shown (layer 1) and hidden (layer 2). */
	public ArrayList<RemarkCommentItem> getRemarkItems(long schoolId) {
		// Returns null, not an empty list, when the call fails.
		return list(call("remarkItem/list", "schoolId", "" + schoolId), RemarkCommentItem.class);
	}

	public boolean addRemarkItem(long schoolId, int remarkCreateType, String name, String logo) {
		// Returns true when the server accepted the item; a null logo is sent as empty.
		return call("remarkItem/add", "schoolId", "" + schoolId, "remarkCreateType", "" + remarkCreateType, "name", name,
				"logo", logo) != null;
	}

	/** Shows the items of ids (comma-separated, in order) for the grade and hides the others. */
	public boolean setRemarkItems(long schoolId, String gradeNo, String ids) {
		return call("remarkItem/set", "schoolId", "" + schoolId, "gradeNo", gradeNo, "ids", ids) != null;
	}

	public boolean deleteRemarkItem(long schoolId, int itemId) {
		return call("remarkItem/delete", "schoolId", "" + schoolId, "itemId", "" + itemId) != null;
	}

	public ArrayList<Grade> getGrades(long schoolId) {
		return list(call("grade/list", "schoolId", "" + schoolId), Grade.class);
	}

	public PageData<RemarkTemplate> getRemarkTemplates(int pageIndex, int pageSize) {
		// The parameter order here is pageIndex before pageSize, the reverse of getClassPersons.
		return page(call("remarkTemplate/list", "pageIndex", "" + pageIndex, "pageSize", "" + pageSize), RemarkTemplate.class);
	}

	/** The children of a class, each with the week's statistics. */
	public PageData<PersonStatistics> getClassPersons(long schoolId, long classId, String date, int pageSize, int pageIndex) {
		return page(call("student/list", "schoolId", "" + schoolId, "classId", "" + classId, "date", date, "pageSize",
				"" + pageSize, "pageIndex", "" + pageIndex), PersonStatistics.class);
	}

	/** userId is a child, or a parent meaning the parent's first child. */
	public PersonStatistics fetchPersonStatistics(long schoolId, long userId, String date) {
		return data(call("student/statistics", "schoolId", "" + schoolId, "userId", "" + userId, "date", date),
				PersonStatistics.class);
	}

	/** The child's age and place for the birthday. */
	public UserPosition getUserPosition(long termId, long userId, String birthday, int sex) {
		// sex goes as its integer text.
		return data(call("student/position", "termId", "" + termId, "userId", "" + userId, "birthday", birthday, "sex",
				"" + sex), UserPosition.class);
	}

	public boolean updateBirthday(long userId, String birthday) {
		return call("student/birthday", "userId", "" + userId, "birthday", birthday) != null;
	}

	/** The week's remarks of the child with the items of the school. */
	public RemarkDetail fetchTeacherRemarks(long schoolId, long userId, String date) {
		return data(call("remark/school", "schoolId", "" + schoolId, "userId", "" + userId, "date", date), RemarkDetail.class);
	}

	/** The week's remarks of the child with the items of the class. */
	public RemarkDetail fetchDepartmentRemarks(long departmentId, long userId, String date) {
		return data(call("remark/department", "departmentId", "" + departmentId, "userId", "" + userId, "date", date),
				RemarkDetail.class);
	}

	/** Rates the child on the items for the week, with the teacher's message (URL-encoded text). */
	public boolean submitRemarks(long departmentId, long userId, String message, String date, List<RemarkUpdate> remarks) {
		// postTo URL-encodes message for the form body like every other value, and remarks go as
		// one JSON array.
		return call("remark/submit", "departmentId", "" + departmentId, "userId", "" + userId, "message", message, "date",
				date, "remarks", JSON.toJSONString(remarks)) != null;
	}

	public Assessment fetchAssessment(long schoolId, long userId, String date) {
		return data(call("assessment/detail", "schoolId", "" + schoolId, "userId", "" + userId, "date", date),
				Assessment.class);
	}

	/** This week's five-domain assessment; attachments uploaded with updateId join it. */
	public boolean submitAssessment(AssessmentComment language, AssessmentComment art, AssessmentComment science,
			AssessmentComment society, AssessmentComment health, long departmentId, long userId, String updateId) {
		// Each domain's comment is serialised to JSON separately; a null one goes as the text
		// null, which is what fastjson's toJSONString gives for null.
		return call("assessment/submit", "language", JSON.toJSONString(language), "art", JSON.toJSONString(art), "science",
				JSON.toJSONString(science), "society", JSON.toJSONString(society), "health", JSON.toJSONString(health),
				"departmentId", "" + departmentId, "userId", "" + userId, "updateId", updateId) != null;
	}

	public boolean deleteAttachment(int attachmentId) {
		// attachmentId is sent as decimal text.
		return call("assessment/deleteAttachment", "attachmentId", "" + attachmentId) != null;
	}

	/** Height and weight by month over the year up to date. */
	public GrowthCurve fetchGrowthCurve(long userId, String date) {
		return data(call("growth/curve", "userId", "" + userId, "date", date), GrowthCurve.class);
	}

	/** Carries the child's latest height and weight into the month of date when it has none. */
	public boolean syncGrowth(long userId, String date) {
		return call("growth/sync", "userId", "" + userId, "date", date) != null;
	}

	public boolean updateHeight(long userId, String date, double height) {
		// height goes as Java's double text, so 105.5 stays 105.5 and 100 becomes 100.0.
		return call("growth/height", "userId", "" + userId, "date", date, "value", "" + height) != null;
	}

	public boolean updateWeight(long userId, String date, double weight) {
		// Uses the same encoding as updateHeight, under the same value field name.
		return call("growth/weight", "userId", "" + userId, "date", date, "value", "" + weight) != null;
	}

	private static JSONObject call(String path, String... fields) {
		try {
			// Catches RuntimeException, which covers postTo's IllegalStateException for both
			// network errors and unsuccessful replies.
			return AlbumWebApi.postTo(Config.host(API + path), fields);
		} catch (RuntimeException e) {
			Log.e("GrowthFileApi", path, e);
			return null;
		}
	}

	private static <T> T data(JSONObject reply, Class<T> type) {
		// A reply without data also gives null, so null alone does not tell a failed call from an
		// empty one.
		return reply == null ? null : reply.getObject("data", type);
	}

	private static <T> ArrayList<T> list(JSONObject reply, Class<T> type) {
		// Callers get a fresh ArrayList they may change, or null when the call failed.
		return reply == null ? null : new ArrayList<T>(reply.getJSONArray("list").toJavaList(type));
	}

	private static <T> PageData<T> page(JSONObject reply, Class<T> type) {
		// A failed call gives null rather than an empty page.
		if (reply == null)
			return null;
		PageData<T> page = new PageData<T>();
		page.setList(list(reply, type));
		// A missing count reads as 0.
		page.setRecordCount(reply.getIntValue("count"));
		return page;
	}
}
