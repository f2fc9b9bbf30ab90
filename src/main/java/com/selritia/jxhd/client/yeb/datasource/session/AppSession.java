/*
 * Mirrors the login state of UserInfoService and BaseService into public statics, with several
 * names aliasing the same object or number. Nothing refreshes them on its own: after
 * UserInfoService changes its class or child, update() must run, or readers see the previous
 * values. updateScene and getConfig ask UserInfoService for tokens. The token set by updateScene
 * lasts only until the next update() resets authToken to BaseService.token.
 */
package com.selritia.jxhd.client.yeb.datasource.session;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

/**
 * The session of UserInfoService under the names the newer screens use. update() copies it and is
 * called by UserInfoService each time it selects the current class and child.
 */
public class AppSession {
	public static UserInfo userInfo, user, currentUser, loginUser, userRole;
	public static Department classInfo, currentClass, currentDepartment;
	public static Children childInfo, currentChild, teacher;
	public static long userId, schoolId, currentSchoolId, defaultSchoolId, schoolDbId, dbId, termId;
	public static long classId, currentClassId, defaultDepartmentId, departmentId;
	public static String sessionId, authToken, configCode;
	/** The user type, which DialogUtil.checkForUserType compares. */
	public static int sessionState;

	public static void update() {
		userInfo = user = currentUser = loginUser = userRole = UserInfoService.UserInfo;
		classInfo = currentClass = currentDepartment = UserInfoService.CurrentClass;
		childInfo = currentChild = teacher = UserInfoService.CurrentChildren;
		// A parent has no current class of its own, so one is built from the child's class id,
		// name and school. Only currentClass gets it; classInfo and currentDepartment stay null.
		if (currentClass == null && currentChild != null) {
			// A parent's current class is the current child's.
			currentClass = new Department();
			currentClass.setDepartmentId(currentChild.getClassId());
			currentClass.setDepartmentName(currentChild.getClassName());
			currentClass.setSchoolId(currentChild.getSchoolId());
		}
		// With no signed-in user both userId and sessionState become 0.
		userId = userInfo == null ? 0 : userInfo.getUserId();
		sessionState = userInfo == null ? 0 : userInfo.getUserType();
		schoolId = currentSchoolId = defaultSchoolId = schoolDbId = UserInfoService.CurrentSchoolId;
		classId = currentClassId = defaultDepartmentId = departmentId = UserInfoService.CurrentClassId;
		sessionId = BaseService.stateCode;
		authToken = BaseService.token;
		configCode = BaseService.platformKey;
	}

	/** Requests a token for the scene and keeps it as the web-API token. */
	public void updateScene(String scene) throws Exception {
		authToken = new UserInfoService().getInlineToken(scene);
	}

	/** The request token of the web app named key, or "" when it cannot be had. */
	public String getConfig(String key) {
		try {
			return new UserInfoService().getRequestToken(key);
		} catch (Exception e) {
			// The failure is only logged, so a caller must treat the empty string as "no token".
			Log.e("AppSession", e.getMessage(), e);
			return "";
		}
	}
}
