// Part of the school server stand-in: sign-in, the logged-in user, menus, version, server time
// and badges (the app's start path).
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StartCommands {

	/** Commands answered without a session. */
	static final Set<String> OPEN = new HashSet<String>(Arrays.asList("10001", "10004", "10013", "10301", "20016",
			"21005", "11001", "10023"));

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	public static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		s.onPath("/v1/oauth/user/login", req -> {
			JSONObject user = account(db, req.query.get("username"));
			JSONObject o = new JSONObject();
			if (user == null || !user.getString("Password").equals(req.query.get("password"))) {
				o.put("code", 401);
				o.put("msg", "Wrong account or password");
				return o;
			}
			JSONArray data = new JSONArray();
			for (JSONObject p : db.rows("platform")) {
				JSONObject plat = new JSONObject();
				plat.put("dbId", p.get("DbId"));
				plat.put("userId", String.valueOf(user.get("UserId")));
				plat.put("platformKey", p.get("PlatformKey"));
				plat.put("userType", user.get("UserType"));
				plat.put("name", user.get("UserName"));
				plat.put("account", user.get("Account"));
				plat.put("customAccount", String.valueOf(user.get("Account")));
				plat.put("password", "");
				plat.put("areaCode", p.get("AreaCode"));
				plat.put("webSysname", p.get("WebSysname"));
				plat.put("webUrl", s.url(p.getString("WebUrl")));
				plat.put("schoolName", db.find("school", "SchoolId", user.get("SchoolId")).get("SchoolName"));
				data.add(plat);
			}
			o.put("code", 200);
			o.put("msg", "");
			o.put("data", data);
			return o;
		});
		s.on("10301", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("IsEnabled", false);
			return o;
		});
		s.on("10001", req -> {
			JSONObject user = account(db, req.str("Account"));
			if (user == null || !user.getString("Password").equals(req.str("Password"))) {
				return SchoolServer.fail(102, "Wrong account or password");
			}
			JSONObject o = SchoolServer.ok();
			o.put("SessionId", s.login(user.getLongValue("UserId")));
			o.put("Token", o.get("SessionId"));
			o.put("PlatformKey", db.rows("platform").get(0).get("PlatformKey"));
			o.put("NeedValidateCode", user.getBooleanValue("NeedValidateCode")); // the phone-card check, until 10021
			if (user.getBooleanValue("NeedValidateCode") && req.json.getBooleanValue("IsSendValidateCode")) {
				SystemCommands.sendCode(db, user);
			}
			o.put("CheckFunctionCanUsed", false);
			o.put("IsShowAd", false);
			o.put("HasPhotoActivity", false);
			return o;
		});
		s.on("10002", req -> SchoolServer.ok());
		s.on("10003", req -> {
			s.logout(req.session);
			return SchoolServer.ok();
		});
		s.on("10004", req -> {
			JSONObject o = SchoolServer.ok();
			o.putAll(db.rows("version").get(0));
			return o;
		});
		s.on("10005", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("Time", now());
			return o;
		});
		s.on("10006", req -> userInfo(db, req.user));
		s.on("10008", req -> menus(db, req.user, false));
		s.on("10009", req -> menus(db, req.user, true));
		s.on("10016", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("List", db.where("functionLimit", "UserType", req.user.get("UserType")));
			return o;
		});
		// Badges: the user's unread messages of the message centre (table sysmsg), counted per MsgKey.
		s.on("21002", req -> {
			java.util.Map<String, Integer> counts = new java.util.TreeMap<String, Integer>();
			for (JSONObject m : db.where("sysmsg", r -> Store.same(r.get("ReceiverId"), req.user.get("UserId"))
					&& r.getBooleanValue("IsNew"))) {
				counts.merge(m.getString("MsgKey"), 1, Integer::sum);
			}
			JSONArray rows = new JSONArray();
			for (java.util.Map.Entry<String, Integer> e : counts.entrySet()) {
				JSONObject row = new JSONObject();
				row.put("MsgKey", e.getKey());
				row.put("Count", e.getValue());
				rows.add(row);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", rows);
			return o;
		});
		// Marks read one message, or (MessageId 0) all the user's messages of that MsgKey.
		s.on("21004", req -> {
			for (JSONObject m : db.where("sysmsg", r -> Store.same(r.get("ReceiverId"), req.user.get("UserId"))
					&& (req.num("MessageId") == 0 ? Store.same(r.get("MsgKey"), req.str("MsgKey"))
							: Store.same(r.get("MessageId"), req.num("MessageId"))))) {
				m.put("IsNew", false);
			}
			return SchoolServer.ok();
		});
		s.on("10011", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("RequestToken", req.session + "." + req.str("AppKey"));
			return o;
		});
		s.on("10012", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("Token", req.session + "." + req.str("Scene"));
			return o;
		});
	}

	/** Menu rows the user's type sees: the main menu (no Parent) or the child menus. */
	static JSONObject menus(Store db, JSONObject user, boolean child) {
		List<JSONObject> rows = db.where("menu", r -> r.containsKey("Parent") == child
				&& list(r, "UserTypes").contains(user.getIntValue("UserType")));
		JSONObject o = SchoolServer.ok();
		o.put("List", rows);
		o.put("Count", rows.size());
		return o;
	}

	static JSONObject account(Store db, String account) {
		return account == null ? null : db.find("user", "Account", account.trim());
	}

	/** The user, the classes (a parent's: the children's) and children as CMD 10006 returns them. */
	static JSONObject userInfo(Store db, JSONObject user) {
		JSONObject o = SchoolServer.ok();
		o.put("UserId", user.get("UserId"));
		o.put("UserName", user.get("UserName"));
		o.put("UserType", user.get("UserType"));
		o.put("IsSchoolMaster", user.getIntValue("UserType") == 30);
		o.put("SchoolId", user.get("SchoolId"));
		o.put("PhotoUrl", user.getString("PhotoUrl"));
		o.put("Telephones", user.getString("Mobile"));
		JSONObject school = db.find("school", "SchoolId", user.get("SchoolId"));
		JSONArray classes = new JSONArray();
		List<Object> classIds = new ArrayList<Object>(list(user, "ClassIds"));
		for (Object id : list(user, "Children")) { // a parent's classes are the children's
			Object classId = db.find("user", "UserId", id).get("ClassId");
			if (!classIds.contains(classId)) {
				classIds.add(classId);
			}
		}
		for (Object id : classIds) {
			JSONObject c = db.find("class", "ClassId", id);
			JSONObject row = new JSONObject();
			row.put("ClassId", c.get("ClassId"));
			row.put("ClassName", c.get("ClassName"));
			row.put("SchoolId", c.get("SchoolId"));
			row.put("SchoolName", school.get("SchoolName"));
			row.put("IsClassMaster", list(user, "ClassMaster").contains(id));
			classes.add(row);
		}
		o.put("ClassList", classes);
		JSONArray children = new JSONArray();
		for (Object id : list(user, "Children")) {
			JSONObject c = db.find("user", "UserId", id);
			JSONObject row = new JSONObject();
			row.put("UserId", c.get("UserId"));
			row.put("Name", c.get("UserName"));
			row.put("ImageUrl", c.getString("PhotoUrl"));
			row.put("ClassId", c.get("ClassId"));
			row.put("ClassName", db.find("class", "ClassId", c.get("ClassId")).get("ClassName"));
			row.put("SchoolId", c.get("SchoolId"));
			children.add(row);
		}
		o.put("ChildrenList", children);
		// A teacher's subjects; a parent's are those examined in the children's classes.
		JSONArray subjects = new JSONArray();
		subjects.addAll(db.where("subject", "UserId", user.get("UserId")));
		Set<Object> courses = new HashSet<Object>();
		for (Object id : list(user, "Children")) {
			for (JSONObject exam : db.where("exam", "ClassId", db.find("user", "UserId", id).get("ClassId"))) {
				if (courses.add(exam.get("CourseId"))) {
					JSONObject row = new JSONObject();
					row.put("SubjectId", exam.get("CourseId"));
					row.put("SubjectName", exam.get("CourseName"));
					row.put("ClassIds", String.valueOf(exam.get("ClassId")));
					subjects.add(row);
				}
			}
		}
		o.put("SubjectList", subjects);
		return o;
	}

	static List<Object> list(JSONObject row, String key) {
		return row.getJSONArray(key) == null ? new ArrayList<Object>() : row.getJSONArray(key);
	}

	/** Registers every *Commands class beside this one (each area adds its own). */
	static void registerAreas(SchoolServer s) throws Exception {
		File dir = new File("stubs/server/com/selritia/stub");
		for (String f : dir.list()) {
			if (f.endsWith("Commands.java") && !f.equals("StartCommands.java")) {
				Class.forName("com.selritia.stub." + f.replace(".java", ""))
						.getDeclaredMethod("register", SchoolServer.class).invoke(null, s);
			}
		}
	}
}
