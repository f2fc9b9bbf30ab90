// Part of the school server stand-in: account and settings (10010 password, 20016 forgotten
// password, 10013/10020/10021 phone-card check and SMS code), the message centre and push
// (21031 timeline, 21005 unread summary, 21006 read from a push, 21007 push switch; 21035 delete is
// MessagingCommands'),
// feedback and sharing (20801, 20804, 20806), panel ads (10023), the photos of the people who pick
// a child up (40120-40123) and the web pages the app opens (h5/school.html, h5/appstore.html).
//
// Table sysmsg, the message centre (other areas' commands append to it when a user posts):
//   MessageId   long     id of the message (Store.insert gives the next free one)
//   ReceiverId  long     the user who sees it
//   MsgKey      string   function it belongs to: notice, pandemicNotice, sms, smsPerformance, work,
//                        grade, photo, card, YouerInfo, curriculum, dianping, vaccine, thermometer,
//                        daiyao, classManage (the app opens the matching screen)
//   Title, Content       what the row shows
//   AddTime     string   "yyyy-MM-dd HH:mm:ss"; seed rows may give a day offset from today (Day or
//                        DayOffset) and a time (Clock or At) instead
//   AdderId, AdderName   who posted it
//   IsNew       boolean  unread (panel badges 21002, push summary 21005)
//   RelationId  long     id of the posted thing in its own table (notice, photo, exam, ...)
//   optional: StudentId, DepartmentId, AttrType (2 picture MessageAttr, 3 picture AttrSmallImage),
//             MessageAttr, AttrSmallImage, GroupKey
// Other tables: smsout (texts the server "sends": Mobile, Content, AddTime), validatecode
// (UserId, Code), advice (20801), advertise (10023; Position "panel" or the kiosk's, Image = a
// drawable served as the picture), sharetext (20806), pickupphoto (40121-40123).
// The user row's Password is what the sign-in commands check; NeedValidateCode asks the sign-in
// (10001) for the phone-card check until 10021 accepts a code; AcceptPush (absent = true) is the
// push switch; WeiboShares counts 20804.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class SystemCommands {

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		// Pictures named by seed rows are the app's placeholder drawables, served by URL.
		for (String table : new String[] { "advertise", "pickupphoto" }) {
			for (JSONObject r : db.where(table, r -> r.containsKey("Image"))) {
				File f = new File("src/main/res/drawable/" + r.getString("Image") + ".png");
				r.put(table.equals("advertise") ? "AdImageUrl" : "PictureUrl", f.isFile() ? s.keep(f, f.getName()) : "");
			}
		}
		// Web pages of the menu (HTML5 items and the app store) live on the school's host.
		for (JSONObject m : db.rows("menu")) {
			JSONObject p = m.getJSONObject("Params");
			if (onHost(s, m.getString("CompCLS"))) {
				m.put("CompCLS", s.url(m.getString("CompCLS")));
			}
			if (p != null && onHost(s, p.getString("url"))) {
				p.put("url", s.url(p.getString("url")));
			}
		}

		s.on("10010", req -> {
			if (!req.user.getString("Password").equals(req.str("OldPassword"))) {
				return SchoolServer.fail(102, "The current password is wrong");
			}
			req.user.put("Password", req.str("NewPassword"));
			return SchoolServer.ok();
		});
		s.on("20016", req -> {
			JSONObject user = db.find("user", "Mobile", req.str("Mobile").trim());
			JSONObject o = SchoolServer.ok();
			JSONObject principal = first(db.where("user", r -> r.getIntValue("UserType") == 30
					&& (user == null || Store.same(r.get("SchoolId"), user.get("SchoolId")))));
			o.put("ContactPhone", principal == null ? "" : principal.getString("Mobile"));
			if (user == null || user.getString("Password") == null) {
				o.put("Result", 0);
				o.put("Content", "No account uses the number " + req.str("Mobile") + ".");
			} else {
				text(db, user.getString("Mobile"), "Your password is " + user.getString("Password") + ".");
				o.put("Result", 1);
				o.put("Content", "Your password has been sent by SMS to " + masked(user.getString("Mobile")) + ".");
			}
			return o;
		});
		// A telecom card: the account's mobile number is on the telecom network.
		s.on("10013", req -> {
			JSONObject user = StartCommands.account(db, req.str("Account"));
			return user != null && isTelecom(user.getString("Mobile")) ? SchoolServer.ok() : answer(false, "");
		});
		s.on("10020", req -> sendCode(db, req.user));
		s.on("10021", req -> {
			JSONObject row = db.find("validatecode", "UserId", req.user.get("UserId"));
			if (row == null || !row.getString("Code").equals(req.str("Code").trim())) {
				return answer(false, "The code is wrong.");
			}
			db.delete("validatecode", "UserId", req.user.get("UserId"));
			req.user.remove("NeedValidateCode");
			return answer(true, "Your phone is verified.");
		});

		// The message centre: the user's messages of the asked functions, newest first.
		s.on("21031", req -> {
			Set<String> keys = new HashSet<String>(Arrays.asList(req.str("MsgKey").split(",")));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : db.where("sysmsg", r -> Store.same(r.get("ReceiverId"), req.user.get("UserId"))
					&& (req.str("MsgKey").isEmpty() || keys.contains(r.getString("MsgKey"))))) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "MessageId", "MsgKey", "RelationId", "DepartmentId", "StudentId", "Title",
						"Content", "AdderName", "AdderId", "AttrSmallImage", "MessageAttr", "GroupKey" }) {
					o.put(k, m.get(k) == null ? "" : String.valueOf(m.get(k)));
				}
				o.put("AttrType", m.getIntValue("AttrType"));
				o.put("IsNew", m.getBooleanValue("IsNew"));
				o.put("AddTime", addTime(m));
				rows.add(o);
			}
			rows.sort(Comparator.comparing((JSONObject o) -> o.getString("AddTime"))
					.thenComparing(o -> Long.parseLong(o.getString("MessageId"))).reversed());
			return SchoolServer.page(rows, req);
		});
		// Push summary, asked without a session by the push receiver for the stored user id.
		s.on("21005", req -> {
			JSONObject user = db.find("user", "UserId", req.num("UserId"));
			Set<String> keys = new HashSet<String>(Arrays.asList(req.str("MsgKey").split(",")));
			List<JSONObject> unread = db.where("sysmsg", r -> Store.same(r.get("ReceiverId"), req.num("UserId"))
					&& r.getBooleanValue("IsNew") && (req.str("MsgKey").isEmpty() || keys.contains(r.getString("MsgKey"))));
			unread.sort(Comparator.comparing(SystemCommands::addTime).reversed());
			JSONObject o = SchoolServer.ok();
			o.put("IsShow", user != null && !Boolean.FALSE.equals(user.getBoolean("AcceptPush")));
			o.put("Count", unread.size());
			if (!unread.isEmpty()) {
				o.put("Title", unread.get(0).getString("Title"));
				o.put("Content", unread.get(0).getString("AdderName") + ": " + unread.get(0).getString("Content"));
			}
			return o;
		});
		// A tapped push marks its message read; the app posts it to the platform's base path.
		for (JSONObject p : db.rows("platform")) {
			s.onPath("/" + p.getString("WebUrl").replaceFirst("^[a-z]+://", "").replaceAll("/*$", "/"), req -> {
				if (!"21006".equals(req.json.getString("CMD"))) {
					return SchoolServer.fail(202, "unknown command " + req.json.getString("CMD"));
				}
				for (JSONObject m : db.where("sysmsg", r -> Store.same(r.get("MessageId"), req.str("MessageId"))
						&& Store.same(r.get("ReceiverId"), req.str("UserId")))) {
					m.put("IsNew", false);
				}
				return SchoolServer.ok();
			});
		}
		s.on("21007", req -> {
			req.user.put("AcceptPush", req.json.getBooleanValue("Flag"));
			return SchoolServer.ok();
		});

		s.on("20801", req -> {
			if (req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "Please write something");
			}
			JSONObject row = new JSONObject();
			row.put("UserId", req.user.get("UserId"));
			row.put("UserName", req.user.get("UserName"));
			row.put("Content", req.str("Content"));
			row.put("AddTime", StartCommands.now());
			db.insert("advice", "AdviceId", row);
			return SchoolServer.ok();
		});
		s.on("20804", req -> {
			req.user.put("WeiboShares", req.user.getIntValue("WeiboShares") + 1);
			return SchoolServer.ok();
		});
		s.on("20806", req -> {
			JSONObject school = db.find("school", "SchoolId", req.user.get("SchoolId"));
			JSONObject o = SchoolServer.ok();
			o.put("Message", db.rows("sharetext").isEmpty() ? ""
					: db.rows("sharetext").get(0).getString("Message").replace("{school}", school.getString("SchoolName")));
			return o;
		});
		// Panel ads, or (with Position) the kiosk's.
		s.on("10023", req -> {
			String position = req.str("Position").isEmpty() ? "panel" : req.str("Position");
			JSONArray list = new JSONArray();
			for (JSONObject a : db.where("advertise", "Position", position)) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "Name", "Description", "AdImageUrl", "ClickUrl", "AppKey" }) {
					o.put(k, a.getString(k) == null ? "" : a.getString(k));
				}
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("AdImageList", list);
			return o;
		});

		// Photos of the people who may pick a child up: four numbered places per child.
		s.on("40120", req -> answer(req.user.getString("Password").equals(req.str("Password")), ""));
		s.on("40121", req -> {
			if (!mayEdit(req.user, req.num("UserId"))) {
				return SchoolServer.fail(102, "Only the child's parents can change these photos");
			}
			if (req.files.isEmpty()) {
				return SchoolServer.fail(102, "No picture was sent");
			}
			JSONObject row = first(db.where("pickupphoto", r -> Store.same(r.get("UserId"), req.num("UserId"))
					&& Store.same(r.get("OrderNumber"), req.num("OrderNumber"))));
			if (row == null) {
				row = new JSONObject();
				row.put("UserId", req.num("UserId"));
				row.put("OrderNumber", req.num("OrderNumber"));
				db.insert("pickupphoto", "PictureId", row);
			}
			row.put("Relation", req.str("Relation"));
			row.put("PictureUrl", s.keep(req.files.get(0), "pickup.jpg"));
			row.put("PictureState", 1);
			row.put("PictureStateName", "In use");
			row.put("AdderId", req.user.get("UserId"));
			return SchoolServer.ok();
		});
		s.on("40122", req -> {
			List<JSONObject> rows = db.where("pickupphoto", "UserId", req.num("UserId"));
			rows.sort(Comparator.comparing((JSONObject r) -> r.getIntValue("OrderNumber")));
			JSONObject o = SchoolServer.ok();
			o.put("List", rows);
			return o;
		});
		s.on("40123", req -> mayEdit(req.user, req.num("UserId"))
				&& db.rows("pickupphoto").removeIf(r -> Store.same(r.get("UserId"), req.num("UserId"))
						&& Store.same(r.get("OrderNumber"), req.num("OrderNumber"))) ? SchoolServer.ok()
								: SchoolServer.fail(102, "No such photo"));

		// The school's page for an HTML5 menu item; a valid request token (10011) names the user.
		s.onPath("/h5/school.html", req -> {
			JSONObject user = tokenUser(s, req.query.get("requestToken"));
			JSONObject school = db.find("school", "SchoolId", user == null ? 1 : user.get("SchoolId"));
			StringBuilder h = new StringBuilder("<html><body><h1>" + school.getString("SchoolName") + "</h1>");
			h.append(user == null ? "<p>Not signed in.</p>" : "<p id=\"user\">Signed in as " + user.getString("UserName") + "</p>");
			h.append("<ul>");
			List<JSONObject> notices = db.where("notice", r -> r.getIntValue("NoticeType") == 1
					&& Store.same(r.get("ReferenceId"), school.get("SchoolId")));
			for (JSONObject n : notices) {
				h.append("<li>").append(n.getString("Title")).append("</li>");
			}
			return h.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
		// The app store page (Cordova): the functions on offer and a button back to the app.
		s.onPath("/h5/appstore.html", req -> {
			StringBuilder h = new StringBuilder("<html><body><h1>App store</h1><ul>");
			Set<String> seen = new HashSet<String>();
			for (JSONObject m : db.rows("menu")) {
				if (!m.containsKey("Parent") && seen.add(m.getString("AppName"))) {
					h.append("<li>").append(m.getString("AppName")).append("</li>");
				}
			}
			h.append("</ul><button id=\"back\" onclick=\"_cordovaNative.exec('PG_BackerPlugin','goBack','1','[]')\">Back</button>");
			return h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
	}

	/** A fixed-host web address not yet pointed at this server. */
	static boolean onHost(SchoolServer s, String url) {
		return url != null && url.startsWith("http") && !url.startsWith(s.base);
	}

	static JSONObject first(List<JSONObject> rows) {
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** A reply the app reads with isAddSuccess and Msg. */
	static JSONObject answer(boolean success, String msg) {
		JSONObject o = SchoolServer.ok();
		o.put("Success", success);
		o.put("Msg", msg);
		return o;
	}

	/** The text the server sends to a mobile (kept in smsout). */
	static void text(Store db, String mobile, String content) {
		JSONObject row = new JSONObject();
		row.put("Mobile", mobile);
		row.put("Content", content);
		row.put("AddTime", StartCommands.now());
		db.rows("smsout").add(row);
	}

	static String masked(String mobile) {
		return mobile == null || mobile.length() < 7 ? String.valueOf(mobile)
				: mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
	}

	/** A new SMS code for the user, texted to the user's phone (10020, and 10001 for an account NeedValidateCode). */
	static JSONObject sendCode(Store db, JSONObject user) {
		String code = String.format("%06d", new Random().nextInt(1000000));
		db.delete("validatecode", "UserId", user.get("UserId"));
		JSONObject row = new JSONObject();
		row.put("UserId", user.get("UserId"));
		row.put("Code", code);
		db.rows("validatecode").add(row);
		text(db, user.getString("Mobile"), "Your code is " + code + ".");
		return answer(true, "A code has been sent to " + masked(user.getString("Mobile")) + ".");
	}

	static boolean isTelecom(String mobile) {
		return mobile != null && mobile.matches("(133|149|153|173|177|180|181|189|191|199)\\d{8}");
	}

	/** A user may edit a child's pick-up photos when it is the child's parent. */
	static boolean mayEdit(JSONObject user, long childId) {
		for (Object child : StartCommands.list(user, "Children")) {
			if (Store.same(child, childId)) {
				return true;
			}
		}
		return false;
	}

	/** The user of a request token: "session.appKey" as 10011 gives it. */
	static JSONObject tokenUser(SchoolServer s, String token) {
		if (token == null || token.indexOf('.') < 0) {
			return null;
		}
		Long id;
		synchronized (s.sessions) {
			id = s.sessions.get(token.substring(0, token.indexOf('.')));
		}
		return id == null ? null : s.store.find("user", "UserId", id);
	}

	/** Adds a message-centre row (table sysmsg) for the receiver and returns it. */
	static JSONObject message(Store db, Object receiverId, String msgKey, String title, String content, JSONObject adder,
			Object relationId) {
		JSONObject m = new JSONObject();
		m.put("ReceiverId", receiverId);
		m.put("MsgKey", msgKey);
		m.put("Title", title);
		m.put("Content", content);
		m.put("AddTime", StartCommands.now());
		m.put("AdderId", adder.get("UserId"));
		m.put("AdderName", adder.get("UserName"));
		m.put("IsNew", true);
		m.put("RelationId", relationId);
		return db.insert("sysmsg", "MessageId", m);
	}

	/** A message's time: AddTime, or (seed rows) today plus Day/DayOffset at Clock/At. */
	static String addTime(JSONObject m) {
		if (m.getString("AddTime") != null) {
			return m.getString("AddTime");
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, m.containsKey("Day") ? m.getIntValue("Day") : m.getIntValue("DayOffset"));
		String clock = m.containsKey("Clock") ? m.getString("Clock") : m.getString("At");
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime()) + " " + (clock == null ? "00:00:00" : clock);
	}
}
