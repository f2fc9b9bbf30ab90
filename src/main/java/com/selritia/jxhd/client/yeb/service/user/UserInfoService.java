/*
 * Loads the logged-in user from the server into static session fields, then picks the current
 * class, child and school from this user's saved preferences. init() has to run first. It parses
 * the reply, publishes UserInfo, has initByUserInfo() point SPUtil at this user and run
 * setClass_Children(), and only then saves the user. setClass_Children() ends with
 * AppSession.update(), so every caller of it gets the republished state. isTeacher,
 * getPlatformUserId and setClass_Children dereference UserInfo, so each needs init() or an
 * assignment of UserInfo before it runs.
 */
package com.selritia.jxhd.client.yeb.service.user;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.util.SPUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The logged-in session: the user, the current class and child, and the login flags. AppSession
 * shows the same state under its own names through AppSession.update().
 */
public class UserInfoService extends BaseService {
	/**
	 * Assigned only after every list has parsed, so a reply that fails partway leaves the previous
	 * user in place.
	 */
	public static UserInfo UserInfo;
	public static String UserName, Password;
	/**
	 * Written only by setClass_Children(). The two ids fall back to 0 when there is no class or
	 * child; the school falls back to the user's own school.
	 */
	public static long CurrentClassId, CurrentChildrenId, CurrentSchoolId;
	public static Department CurrentClass;
	public static Children CurrentChildren;
	/**
	 * init() copies isShowAdvertise and hasPhotoActivity into each new UserInfo, so they must be
	 * set before init() runs to reach the user.
	 */
	public static boolean isNeedValidateCode, isCheckFunctionCanUsed, isShowAdvertise, hasPhotoActivity;

	public static boolean isCheckFunctionCanUsed() {
		return isCheckFunctionCanUsed;
	}

	public static boolean isTeacher() {
		// Throws NullPointerException if called before UserInfo is set.
		return UserInfo.getUserType() == 40;
	}

	/** JPush alias: the user id prefixed with the platform key. */
	public static String getPlatformUserId() {
		return platformKey + "_" + UserInfo.getUserId();
	}

	public static long getCurrentChildrenId() {
		return CurrentChildrenId;
	}

	/**
	 * Loads the logged-in user. CMD 10006 {} -> UserId, UserName, UserType, IsSchoolMaster, SchoolId,
	 * PhotoUrl, Sign?, Telephones?, SmsSign?, ClassList [{ClassId, ClassName, SchoolId?, SchoolName,
	 * SchoolType?, IsClassMaster?}], ChildrenList [{UserId, Name, ImageUrl, ClassId, ClassName,
	 * SchoolId?}], SubjectList? [{SubjectId, SubjectName, ClassIds}] (? = optional).
	 */
	public void init() throws Exception {
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "10006");
			JSONObject jo = checkValid(Transport.doPost(params));

			UserInfo user = new UserInfo();
			// Each getX call throws JSONException when its field is missing, which aborts the
			// whole load. Each optX call falls back to a default instead.
			user.setUserId(jo.getLong("UserId"));
			user.setUsername(jo.getString("UserName"));
			user.isSchoolMaster = jo.optBoolean("IsSchoolMaster");
			user.setUserType(jo.getInt("UserType"));
			user.setSchoolId(jo.getLong("SchoolId"));
			user.setPhotoUrl(jo.getString("PhotoUrl"));
			user.sign = jo.optString("Sign");
			// A missing Telephones keeps whatever a new UserInfo starts with. A missing Sign
			// becomes an empty string, because optString(name) defaults to that.
			user.telephones = jo.optString("Telephones", user.telephones);
			user.smsSign = jo.optBoolean("SmsSign");
			user.isShowAdvertise = isShowAdvertise;
			user.hasPhotoActivity = hasPhotoActivity;

			ArrayList<Department> classes = new ArrayList<Department>();
			JSONArray ja = jo.getJSONArray("ClassList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				Department d = new Department();
				d.setDepartmentId(o.getLong("ClassId"));
				d.setDepartmentName(o.getString("ClassName"));
				// A class without its own SchoolId inherits the user's school; children do the
				// same below.
				d.setSchoolId(o.optLong("SchoolId", user.getSchoolId()));
				d.setSchoolName(o.getString("SchoolName"));
				d.schoolType = o.optString("SchoolType");
				d.setClassMaster(o.optBoolean("IsClassMaster"));
				classes.add(d);
			}
			user.setClassList(classes);
			user.setClassCount(classes.size());

			ArrayList<Children> children = new ArrayList<Children>();
			ja = jo.getJSONArray("ChildrenList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				Children c = new Children();
				c.setUserId(o.getLong("UserId"));
				c.setName(o.getString("Name"));
				c.setImageUrl(o.getString("ImageUrl"));
				c.setClassId(o.getLong("ClassId"));
				c.setClassName(o.getString("ClassName"));
				c.setSchoolId(o.optLong("SchoolId", user.getSchoolId()));
				children.add(c);
			}
			user.setChildrenList(children);
			user.setChildrenCount(children.size());

			ArrayList<Subject> subjects = new ArrayList<Subject>();
			// SubjectList may be absent. optJSONArray then gives null, the loop condition skips
			// the loop, and the user gets an empty list rather than null.
			ja = jo.optJSONArray("SubjectList");
			for (int i = 0; ja != null && i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				Subject sub = new Subject();
				sub.setSubjectId(o.getLong("SubjectId"));
				sub.setSubjectName(o.getString("SubjectName"));
				sub.setClassIds(o.optString("ClassIds"));
				subjects.add(sub);
			}
			user.setSubjectList(subjects);
			user.setSubjectCount(subjects.size());

			// Published before initByUserInfo because setClass_Children reads the static field,
			// not the local.
			UserInfo = user;
			initByUserInfo();
			// Saved after the derivation, so the department name and class-master flag set by
			// setClass_Children are included.
			user.saveUserInfo();
		} catch (Exception e) {
			// Logged, handed to handleException, then rethrown so the caller still sees the
			// failure.
			Log.e("UserInfoService", e.getMessage(), e);
			handleException(e);
			throw e;
		}
	}

	/** Switches the preferences to this user and derives the current class, child and school. */
	public void initByUserInfo() {
		// Must come before setClass_Children, so the saved ids read there come from this user's
		// preferences.
		SPUtil.setUserSp(UserInfo.getUserId());
		setClass_Children();
	}

	/** Selects the saved class and child (SystemUtils stores them), else the first of each. */
	public void setClass_Children() {
		long classId = SPUtil.getValue("currentClassId", 0L);
		long childId = SPUtil.getValue("currentChildId", 0L);
		// Cleared first so that a null or empty list leaves them null rather than keeping an
		// earlier choice.
		CurrentClass = null;
		CurrentChildren = null;
		if (UserInfo.getClassList() != null) {
			// Takes the first entry, then replaces it with any entry whose id matches the saved
			// one. For example, with classes 5, 7, 9 and saved id 7 the result is 7. A saved 0 or
			// an unknown id keeps 5, and with repeated ids the last match wins.
			for (Department d : UserInfo.getClassList()) {
				if (CurrentClass == null || d.getDepartmentId() == classId)
					CurrentClass = d;
			}
		}
		if (UserInfo.getChildrenList() != null) {
			for (Children c : UserInfo.getChildrenList()) {
				if (CurrentChildren == null || c.getUserId() == childId)
					CurrentChildren = c;
			}
		}
		CurrentChildrenId = CurrentChildren == null ? 0 : CurrentChildren.getUserId();
		// A class takes precedence over a child. A user with only children takes the child's
		// class. With neither, the ids are 0 and the class name is empty.
		CurrentClassId = CurrentClass != null ? CurrentClass.getDepartmentId()
				: CurrentChildren != null ? CurrentChildren.getClassId() : 0;
		CurrentSchoolId = CurrentClass != null ? CurrentClass.getSchoolId()
				: CurrentChildren != null ? CurrentChildren.getSchoolId() : UserInfo.getSchoolId();
		UserInfo.setDepartmentName(CurrentClass != null ? CurrentClass.getDepartmentName()
				: CurrentChildren != null ? CurrentChildren.getClassName() : "");
		// The flag is true only when a class is selected and marked as class master, so it is
		// false when only a child is selected.
		UserInfo.setClassMaster(CurrentClass != null && CurrentClass.isClassMaster());
		// Called last so AppSession republishes the fully derived state.
		AppSession.update();
	}

	/** Token for a web app. CMD 10011 {AppKey} -> RequestToken. */
	public String getRequestToken(String appKey) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CMD", "10011");
		params.put("AppKey", appKey);
		// optString returns an empty string when RequestToken is absent, so a missing token gives
		// no exception, only an empty result.
		return checkValid(Transport.doPost(params)).optString("RequestToken");
	}

	/** Token for a scene of the messaging app. CMD 10012 {Scene} -> Token. */
	public String getInlineToken(String scene) throws Exception {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CMD", "10012");
		params.put("Scene", scene);
		return checkValid(Transport.doPost(params)).optString("Token");
	}
}
