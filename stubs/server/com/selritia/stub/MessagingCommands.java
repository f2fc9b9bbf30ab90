// Part of the school server stand-in: SMS and chat, notices (school 1, class 2, area 3, epidemic 11)
// with comments, the information feed, blogs and the contact lists the SMS pickers read.
// Tables: "sms" (one row per sent SMS), "chat" (one row per message and receiver: SMS copies and
// chat replies, GroupKey = the pair of users), "notice", "noticeComment", "infor", "inforCatalog",
// "inforSort", "inforSave", "blog", "blogComment"; every SMS, chat reply and notice also adds a
// message-centre row (table "sysmsg") for each receiver.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessagingCommands {

	static void register(SchoolServer s) {
		Store db = s.store;
		seedDates(db);

		// ---------------------------------------------------------------- contacts
		s.on("20001", req -> {
			int type = (int) req.num("UserType");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : classMembers(db, req.num("ClassId"))) {
				if (type == 0 || type(u) == type) {
					rows.add(contact(db, u, req.num("ClassId")));
				}
			}
			return SchoolServer.page(rows, req);
		});
		s.on("20002", req -> {
			List<String> types = Arrays.asList(req.str("UserType").split(","));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject u : db.where("user", r -> Store.same(r.get("SchoolId"), req.num("SchoolId"))
					&& (req.str("UserType").isEmpty() || types.contains(String.valueOf(type(r)))))) {
				rows.add(contact(db, u, 0));
			}
			return SchoolServer.page(rows, req);
		});
		// A class (GradeId) gives its members; anything else the school's classes and staff.
		s.on("20003", req -> {
			List<String> types = Arrays.asList(req.str("UserType").split(","));
			JSONObject cls = db.find("class", "ClassId", req.num("GradeId"));
			JSONArray classes = new JSONArray(), users = new JSONArray();
			List<JSONObject> members;
			if (cls != null) {
				members = classMembers(db, cls.getLongValue("ClassId"));
			} else {
				for (JSONObject c : db.where("class", "SchoolId", req.user.get("SchoolId"))) {
					JSONObject o = new JSONObject();
					o.put("ClassId", c.get("ClassId"));
					o.put("Name", c.get("ClassName"));
					o.put("Type", 2);
					o.put("Property", 0);
					classes.add(o);
				}
				members = db.where("user", r -> Store.same(r.get("SchoolId"), req.user.get("SchoolId"))
						&& (type(r) == 30 || type(r) == 40));
			}
			for (JSONObject u : members) {
				if (req.str("UserType").isEmpty() || types.contains(String.valueOf(type(u)))) {
					users.add(contact(db, u, cls == null ? 0 : cls.getLongValue("ClassId")));
				}
			}
			JSONObject o = SchoolServer.ok();
			o.put("ClassList", classes);
			o.put("UserList", users);
			return o;
		});

		// ---------------------------------------------------------------- SMS
		s.on("20603", req -> sendSms(s, req, req.str("SmsContent"), req.str("ReceiverList"), req.str("SendType"),
				(int) req.num("SmsType")));
		s.on("20605", req -> sendSms(s, req, req.str("Content"), req.str("ReceiverId"), "COMMON", 0));
		// Sent (Type 0) or received (Type 2) SMS of the user.
		s.on("20601", req -> SchoolServer.page(smsOf(db, req, (int) req.num("Type"), -1, "", ""), req));
		s.on("20604", req -> SchoolServer.page(smsOf(db, req, (int) req.num("Type"), (int) req.num("SmsType"),
				req.str("BeginTime"), req.str("EndTime")), req));
		// The same list, each row with the number of SMS exchanged with its sender.
		s.on("20611", req -> {
			List<JSONObject> rows = smsOf(db, req, (int) req.num("Type"), (int) req.num("SmsType"),
					req.str("BeginTime"), req.str("EndTime"));
			for (JSONObject r : rows) {
				long other = r.getLongValue("SenderId");
				r.put("DialogCount", db.where("sms", m -> Store.same(m.get("SenderId"), other)
						|| Store.same(m.get("SenderId"), me(req)) && ids(m.getString("ReceiverIds")).contains(other)).size());
			}
			return SchoolServer.page(rows, req);
		});
		// SMS between the user and UserId, oldest last.
		s.on("20612", req -> {
			long other = req.num("UserId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : Store.newestFirst(db.where("sms", r -> (req.num("SmsType") == -1
					|| r.getIntValue("SmsType") == req.num("SmsType"))
					&& (Store.same(r.get("SenderId"), me(req)) && ids(r.getString("ReceiverIds")).contains(other)
							|| Store.same(r.get("SenderId"), other) && ids(r.getString("ReceiverIds")).contains(me(req)))),
					"SendTime")) {
				rows.add(smsRow(m));
			}
			return SchoolServer.page(rows, req);
		});
		s.on("20602", req -> {
			JSONObject m = db.find("sms", "MessageId", req.num("MessageId"));
			if (m == null || !Store.same(m.get("SenderId"), me(req)) && !ids(m.getString("ReceiverIds")).contains(me(req))) {
				return SchoolServer.fail(102, "No such message");
			}
			JSONObject o = SchoolServer.ok();
			o.putAll(smsRow(m));
			return o;
		});

		// ---------------------------------------------------------------- chat (message centre "sms")
		// Conversations in which the user received a message, newest first, one row per partner.
		s.on("21032", req -> {
			Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject m : Store.newestFirst(visible(db, req, 0), "SendTime")) {
				if ((req.str("BeginTime").isEmpty() || m.getString("SendTime").compareTo(req.str("BeginTime")) >= 0)
						&& (req.str("EndTime").isEmpty() || m.getString("SendTime").compareTo(req.str("EndTime")) <= 0)
						&& m.getString("Content").contains(req.str("Content"))) {
					groups.computeIfAbsent(m.getString("GroupKey"), k -> new ArrayList<JSONObject>()).add(m);
				}
			}
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (List<JSONObject> g : groups.values()) {
				if (!Boolean.parseBoolean(req.str("OnlyReceive"))
						|| g.stream().anyMatch(m -> Store.same(m.get("ReceiverId"), me(req)))) {
					JSONObject partner = partner(db, g.get(0), me(req));
					JSONObject o = chatRow(g.get(0), partner);
					o.put("Title", partner.get("UserName"));
					o.put("Content", summary(g.get(0)));
					o.put("NotReadCount", g.stream().filter(m -> Store.same(m.get("ReceiverId"), me(req))
							&& m.getBooleanValue("IsNew")).count());
					rows.add(o);
				}
			}
			return SchoolServer.page(rows, req);
		});
		// One conversation (UserId = the partner, or the user for all of theirs), read once shown.
		s.on("21033", req -> {
			long other = req.num("UserId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject m : Store.newestFirst(visible(db, req, other), "SendTime")) {
				if (req.str("GroupKey").isEmpty() || Store.same(m.get("GroupKey"), req.str("GroupKey"))) {
					if (Store.same(m.get("ReceiverId"), me(req))) {
						m.put("IsNew", false);
					}
					rows.add(chatRow(m, partner(db, m, me(req))));
				}
			}
			JSONObject partner = user(db, other);
			JSONObject o = SchoolServer.page(rows, req);
			o.put("UserId", other);
			o.put("UserName", partner == null ? "" : partner.get("UserName"));
			o.put("UserFace", partner == null ? "" : partner.getString("PhotoUrl"));
			o.put("GroupKey", req.str("GroupKey"));
			return o;
		});
		// A reply in a conversation: text (AttrType 0), voice (1) or picture (2) in part "Data".
		s.on("21034", req -> {
			JSONObject receiver = user(db, req.num("ReceiverId"));
			if (receiver == null || Store.same(receiver.get("UserId"), me(req))) {
				return SchoolServer.fail(102, "No receiver");
			}
			int attr = (int) req.num("AttrType");
			if (attr == 0 && req.str("Content").trim().isEmpty() || attr != 0 && req.files.isEmpty()) {
				return SchoolServer.fail(102, "The message is empty");
			}
			String url = attr == 0 ? "" : s.keep(req.files.get(0), req.files.get(0).getName());
			String key = req.str("MsgKey").isEmpty() ? "sms" : req.str("MsgKey");
			JSONObject m = chat(db, req.user, receiver, req.str("GroupKey"), key, req.str("Content"), attr, url,
					sendTime(req.str("SendTime")), 0);
			SystemCommands.message(db, receiver.get("UserId"), key, req.user.getString("UserName"), summary(m),
					req.user, m.get("MessageId")).put("DepartmentId", departmentOf(db, receiver));
			return SchoolServer.ok();
		});
		// Deletes one of the user's chat messages (a GroupKey naming it) or else the user's
		// message-centre row with that MessageId.
		s.on("21035", req -> {
			boolean done = db.rows("chat").removeIf(m -> Store.same(m.get("MessageId"), req.num("MessageId"))
					&& Store.same(m.get("GroupKey"), req.str("GroupKey"))
					&& (Store.same(m.get("SenderId"), me(req)) || Store.same(m.get("ReceiverId"), me(req))));
			if (!done) {
				done = db.rows("sysmsg").removeIf(m -> Store.same(m.get("MessageId"), req.num("MessageId"))
						&& Store.same(m.get("ReceiverId"), me(req)));
			}
			return done ? SchoolServer.ok() : SchoolServer.fail(102, "No such message");
		});

		// ---------------------------------------------------------------- notices
		s.on("20102", req -> {
			int type = (int) req.num("NoticeType");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject n : Store.newestFirst(db.where("notice", r -> r.getIntValue("NoticeType") == type
					&& (type == 3 || Store.same(r.get("ReferenceId"), req.num("ReferenceId")))), "AddTime")) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "NoticeId", "Title", "AddTime", "ReferenceName", "PublishOrg" }) {
					o.put(k, n.get(k));
				}
				String text = n.getString("Content").replaceAll("<[^>]*>", "");
				o.put("Summary", text.length() > 60 ? text.substring(0, 60) + "..." : text);
				o.put("ImageUrl", images(n).isEmpty() ? "" : images(n).get(0));
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("20103", req -> {
			JSONObject n = db.find("notice", "NoticeId", req.num("NoticeId"));
			if (n == null) {
				return SchoolServer.fail(102, "The notice was deleted");
			}
			StringBuilder html = new StringBuilder(n.getString("Content"));
			for (Object url : images(n)) {
				html.append("\n<p><img src=\"").append(url).append("\" width=\"100%\" /></p>");
			}
			JSONObject o = SchoolServer.ok();
			o.put("Title", n.get("Title"));
			o.put("AddTime", n.get("AddTime"));
			o.put("Adder", n.get("Adder"));
			o.put("Content", html.toString());
			o.put("PublishOrg", n.get("PublishOrg"));
			o.put("Comments", db.where("noticeComment", "NoticeId", n.get("NoticeId")).size());
			return o;
		});
		s.on("20101", req -> {
			int type = (int) req.num("NoticeType");
			if (req.str("Title").trim().isEmpty() || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "Title and content are required");
			}
			JSONObject ref = type == 2 ? db.find("class", "ClassId", req.num("ReferenceId"))
					: db.find("school", "SchoolId", req.num("ReferenceId"));
			if (ref == null || type == 2 && !has(StartCommands.list(req.user, "ClassMaster"), ref.get("ClassId"))
					|| type != 2 && !master(req.user)) {
				return SchoolServer.fail(102, "You may not publish this notice");
			}
			JSONObject n = new JSONObject();
			n.put("NoticeType", type);
			n.put("ReferenceId", req.num("ReferenceId"));
			n.put("ReferenceName", type == 2 ? ref.get("ClassName") : ref.get("SchoolName"));
			n.put("Title", req.str("Title"));
			n.put("Content", req.str("Content"));
			n.put("PublishOrg", req.str("PublishOrg"));
			n.put("AdderId", me(req));
			n.put("Adder", req.user.get("UserName"));
			n.put("AddTime", StartCommands.now());
			JSONArray images = new JSONArray();
			for (File f : req.files) {
				images.add(s.keep(f, f.getName()));
			}
			n.put("Images", images);
			db.insert("notice", "NoticeId", n);
			List<JSONObject> readers = type == 2 ? classMembers(db, n.getLongValue("ReferenceId"))
					: db.where("user", r -> Store.same(r.get("SchoolId"), req.user.get("SchoolId")) && type(r) != 20);
			for (JSONObject u : readers) {
				if (type(u) != 20 && !Store.same(u.get("UserId"), me(req))) {
					SystemCommands.message(db, u.get("UserId"), type == 11 ? "pandemicNotice" : "notice", n.getString("Title"),
							n.getString("Content").replaceAll("<[^>]*>", ""), req.user, n.get("NoticeId")).put("DepartmentId", departmentOf(db, u));
				}
			}
			return SchoolServer.ok();
		});
		// Deletes a notice (NewsId) with its comments and message-centre rows.
		s.on("20106", req -> {
			JSONObject n = db.find("notice", "NoticeId", req.num("NewsId"));
			if (n == null || !Store.same(n.get("AdderId"), me(req)) && !master(req.user) && !(n.getIntValue("NoticeType") == 2
					&& has(StartCommands.list(req.user, "ClassMaster"), n.get("ReferenceId")))) {
				return SchoolServer.fail(102, "You may not delete this notice");
			}
			db.delete("notice", "NoticeId", n.get("NoticeId"));
			db.delete("noticeComment", "NoticeId", n.get("NoticeId"));
			db.rows("sysmsg").removeIf(m -> Store.same(m.get("RelationId"), n.get("NoticeId"))
					&& Arrays.asList("notice", "pandemicNotice").contains(m.getString("MsgKey")));
			return SchoolServer.ok();
		});
		s.on("20105", req -> SchoolServer.page(Store.newestFirst(db.where("noticeComment", "NoticeId",
				req.num("NoticeId")), "AddTime"), req));
		s.on("20104", req -> {
			if (db.find("notice", "NoticeId", req.num("NoticeId")) == null || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "The comment can not be added");
			}
			JSONObject c = new JSONObject();
			c.put("NoticeId", req.num("NoticeId"));
			c.put("Content", req.str("Content"));
			c.put("AdderId", me(req));
			c.put("Adder", req.user.get("UserName"));
			c.put("AddTime", StartCommands.now());
			db.insert("noticeComment", "ReplyId", c);
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- information
		s.on("21305", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : db.rows("inforCatalog")) {
				JSONObject o = new JSONObject();
				o.put("CatalogId", c.get("CatalogId"));
				o.put("Name", c.get("Name"));
				o.put("SortList", db.where("inforSort", "CatalogId", c.get("CatalogId")));
				rows.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", rows);
			return o;
		});
		s.on("21308", req -> byDate(db, req, db.where("infor", "Key", req.str("Key"))));
		s.on("21303", req -> byDate(db, req, db.where("infor", r -> req.num("SortId") == 0
				|| Store.same(r.get("SortId"), req.num("SortId")))));
		s.on("21304", req -> {
			JSONObject i = db.find("infor", "InfoId", req.num("InfoId"));
			if (i == null) {
				return SchoolServer.fail(102, "No such article");
			}
			JSONObject o = SchoolServer.ok();
			o.put("Title", i.get("Title"));
			o.put("Content", i.get("Content"));
			o.put("AddTime", i.get("AddTime"));
			o.put("IsCollect", saved(db, me(req), i.get("InfoId")));
			return o;
		});
		s.on("21306", req -> {
			if (db.find("infor", "InfoId", req.num("InfoId")) == null) {
				return SchoolServer.fail(102, "No such article");
			}
			db.rows("inforSave").removeIf(r -> Store.same(r.get("InfoId"), req.num("InfoId")) && Store.same(r.get("UserId"), me(req)));
			if (req.num("OperaType") == 1) {
				JSONObject r = new JSONObject();
				r.put("InfoId", req.num("InfoId"));
				r.put("UserId", me(req));
				r.put("AddTime", StartCommands.now());
				db.rows("inforSave").add(r);
			}
			return SchoolServer.ok();
		});
		s.on("21307", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject r : Store.newestFirst(db.where("inforSave", "UserId", me(req)), "AddTime")) {
				rows.add(inforItem(db, me(req), db.find("infor", "InfoId", r.get("InfoId"))));
			}
			return SchoolServer.page(rows, req);
		});

		// ---------------------------------------------------------------- blog
		s.on("20901", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject b : Store.newestFirst(db.where("blog", r -> (req.num("BlogType") == 0
					|| Store.same(r.get("TypeId"), req.num("BlogType")))
					&& (req.num("ClassId") == 0 || Store.same(r.get("ClassId"), req.num("ClassId")))), "AddTime")) {
				JSONObject o = b.clone();
				String text = b.getString("Content");
				o.put("Content", text.length() > 100 ? text.substring(0, 100) + "..." : text);
				o.put("Comments", db.where("blogComment", "ReplayMessageId", b.get("ArticleId")).size());
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("20902", req -> {
			if (req.str("Title").trim().isEmpty() || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "Title and content are required");
			}
			JSONObject b = new JSONObject();
			b.put("TypeId", 1);
			b.put("ClassId", departmentOf(db, req.user));
			b.put("Title", req.str("Title"));
			b.put("Content", req.str("Content"));
			b.put("AdderId", me(req));
			b.put("AdderName", req.user.get("UserName"));
			b.put("AddTime", StartCommands.now());
			b.put("UpdateTime", b.get("AddTime"));
			b.put("ImageUrl", "");
			db.insert("blog", "ArticleId", b);
			return SchoolServer.ok();
		});
		s.on("20905", req -> {
			JSONObject b = db.find("blog", "ArticleId", req.num("ArticleId"));
			if (b == null) {
				return SchoolServer.fail(102, "No such article");
			}
			JSONObject o = SchoolServer.ok();
			o.put("Content", b.get("Content"));
			return o;
		});
		s.on("20903", req -> SchoolServer.page(Store.newestFirst(db.where("blogComment", "ReplayMessageId",
				req.num("RelationId")), "AddTime"), req));
		s.on("20904", req -> {
			if (db.find("blog", "ArticleId", req.num("ReplayMessageId")) == null || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "The comment can not be added");
			}
			JSONObject c = new JSONObject();
			c.put("ReplayMessageId", req.num("ReplayMessageId"));
			c.put("Content", req.str("Content"));
			c.put("AdderId", me(req));
			c.put("AdderName", req.user.get("UserName"));
			c.put("AddTime", StartCommands.now());
			db.insert("blogComment", "MessageId", c);
			return SchoolServer.ok();
		});
	}

	/** Stores an SMS, a copy of it in each receiver's chat and a message-centre row for each. */
	static JSONObject sendSms(SchoolServer s, SchoolServer.Req req, String content, String receiverList, String sendType,
			int smsType) throws Exception {
		Store db = s.store;
		Set<JSONObject> receivers = new LinkedHashSet<JSONObject>();
		for (long id : ids(receiverList)) {
			if ("CLASS".equals(sendType)) {
				receivers.addAll(db.where("user", u -> type(u) == 60 && parentOf(db, u, id)));
			} else if (user(db, id) != null && type(user(db, id)) == 20) { // a pupil's SMS goes to the parents
				receivers.addAll(db.where("user", u -> has(StartCommands.list(user(db, id), "Parents"), u.get("UserId"))));
			} else if (user(db, id) != null) {
				receivers.add(user(db, id));
			}
		}
		for (String mobile : req.str("NumberList").split("[,; ]+")) {
			if (!mobile.isEmpty() && db.find("user", "Mobile", mobile) != null) {
				receivers.add(db.find("user", "Mobile", mobile));
			}
		}
		receivers.removeIf(u -> Store.same(u.get("UserId"), me(req)));
		if (content.trim().isEmpty() || receivers.isEmpty()) {
			return SchoolServer.fail(102, content.trim().isEmpty() ? "The message is empty" : "No receiver");
		}
		JSONObject school = db.find("school", "SchoolId", req.user.get("SchoolId"));
		String text = content;
		if (req.json.getBooleanValue("Sign_AddSchool")) {
			text = req.num("Sign_SchoolPosition") == 2 ? text + " [" + school.get("SchoolName") + "]"
					: "[" + school.get("SchoolName") + "] " + text;
		}
		if (req.json.getBooleanValue("Sign_AddSenderName")) {
			text += " -- " + req.str("Sign_SenderName");
		}
		if (req.json.getBooleanValue("Sign_AddDate")) {
			text += " " + StartCommands.today();
		}
		if (req.json.getBooleanValue("Sign_AddPhone")) {
			text += " " + req.user.getString("Mobile");
		}
		int attr = req.files.isEmpty() ? 0 : (int) req.num("AttrType");
		String url = attr == 0 ? "" : s.keep(req.files.get(0), req.files.get(0).getName());
		String sendTime = sendTime(req.str("SendTime"));
		List<String> names = new ArrayList<String>();
		JSONArray receiverIds = new JSONArray();
		for (JSONObject u : receivers) {
			names.add(u.getString("UserName"));
			receiverIds.add(u.get("UserId"));
		}
		JSONObject sms = new JSONObject();
		sms.put("SenderId", me(req));
		sms.put("SenderName", req.user.get("UserName"));
		sms.put("SenderLogo", req.user.getString("PhotoUrl"));
		sms.put("SenderPositions", type(req.user) == 60 ? "Parent" : "Teacher");
		sms.put("SmsContent", text);
		sms.put("SendTime", sendTime);
		sms.put("SendMode", sendTime.compareTo(StartCommands.now()) > 0 ? "Timed" : "Now");
		sms.put("SendType", sendType);
		sms.put("SmsType", smsType);
		sms.put("AddTime", StartCommands.now());
		sms.put("State", sendTime.compareTo(StartCommands.now()) > 0 ? "Scheduled" : "Sent");
		sms.put("ReceiverList", String.join(", ", names));
		sms.put("ReceiverIds", receiverIds.toJSONString());
		sms.put("NumberList", req.str("NumberList"));
		sms.put("SmsAttr", url);
		sms.put("AttrType", attr);
		sms.put("SmsAttrSmallImage", attr == 2 ? url : "");
		db.insert("sms", "MessageId", sms);
		String key = smsType == 2005 ? "smsPerformance" : "sms";
		for (JSONObject u : receivers) {
			chat(db, req.user, u, "", key, text, attr, url, sendTime, sms.getLongValue("MessageId"));
			SystemCommands.message(db, u.get("UserId"), key, req.user.getString("UserName"), text, req.user,
					sms.get("MessageId")).put("DepartmentId", departmentOf(db, u));
		}
		return SchoolServer.ok();
	}

	/** Adds a chat row from sender to receiver; the group key is the pair's unless one is given. */
	static JSONObject chat(Store db, JSONObject sender, JSONObject receiver, String groupKey, String msgKey, String content,
			int attr, String url, String sendTime, long smsId) {
		long a = sender.getLongValue("UserId"), b = receiver.getLongValue("UserId");
		JSONObject m = new JSONObject();
		m.put("GroupKey", groupKey.isEmpty() ? "sms_" + Math.min(a, b) + "_" + Math.max(a, b) : groupKey);
		m.put("MsgKey", msgKey);
		m.put("SenderId", a);
		m.put("ReceiverId", b);
		m.put("Content", content);
		m.put("AttrType", attr);
		m.put("MessageAttr", url);
		m.put("AttrSmallImage", attr == 2 ? url : "");
		m.put("AddTime", StartCommands.now());
		m.put("SendTime", sendTime);
		m.put("IsNew", true);
		m.put("SmsId", smsId);
		return db.insert("chat", "MessageId", m);
	}

	/** Chat rows of the user (with partner "other" unless 0 or the user), hiding timed ones not yet due for the receiver. */
	static List<JSONObject> visible(Store db, SchoolServer.Req req, long other) {
		long me = me(req);
		String now = StartCommands.now();
		return db.where("chat", m -> (Store.same(m.get("SenderId"), me) || Store.same(m.get("ReceiverId"), me)
				&& m.getString("SendTime").compareTo(now) <= 0)
				&& (other == 0 || other == me || Store.same(m.get("SenderId"), other) || Store.same(m.get("ReceiverId"), other)));
	}

	static JSONObject chatRow(JSONObject m, JSONObject partner) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "GroupKey", "MessageId", "MsgKey", "Content", "MessageAttr", "AttrType",
				"AttrSmallImage", "AddTime", "SendTime" }) {
			o.put(k, m.get(k));
		}
		if (Store.same(m.get("SenderId"), partner.get("UserId"))) { // the receiver's unread flag, on received rows only
			o.put("IsNew", m.get("IsNew"));
		}
		o.put("RelationId", partner.get("UserId"));
		o.put("UserId", partner.get("UserId"));
		o.put("UserName", partner.get("UserName"));
		o.put("UserFace", partner.getString("PhotoUrl"));
		o.put("UserFaceList", new JSONArray());
		o.put("Title", partner.get("UserName"));
		o.put("AdderId", m.get("SenderId"));
		o.put("DepartmentId", partner.containsKey("ClassId") ? partner.get("ClassId") : 0);
		o.put("StudentId", 0);
		o.put("AttrAudioLength", 0);
		o.put("AddTimeFormat", m.getString("AddTime").substring(5, 16));
		o.put("SendTimeFormat", m.getString("SendTime").substring(5, 16));
		o.put("AcceptTime", m.get("SendTime"));
		o.put("IsTiming", m.getString("SendTime").compareTo(m.getString("AddTime")) > 0);
		return o;
	}

	static JSONObject partner(Store db, JSONObject m, long me) {
		return user(db, Store.same(m.get("SenderId"), me) ? m.getLongValue("ReceiverId") : m.getLongValue("SenderId"));
	}

	static String summary(JSONObject m) {
		int attr = m.getIntValue("AttrType");
		return attr == 1 ? "[Voice]" : attr == 2 ? "[Photo]" : m.getString("Content");
	}

	/** The user's sent (type 0) or received SMS of one SmsType (-1 all) sent within the range. */
	static List<JSONObject> smsOf(Store db, SchoolServer.Req req, int type, int smsType, String from, String to) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : Store.newestFirst(db.where("sms", r -> (type == 0 ? Store.same(r.get("SenderId"), me(req))
				: ids(r.getString("ReceiverIds")).contains(me(req)))
				&& (smsType == -1 || r.getIntValue("SmsType") == smsType)
				&& (from.isEmpty() || r.getString("SendTime").compareTo(from) >= 0)
				&& (to.isEmpty() || r.getString("SendTime").compareTo(to) <= 0)), "SendTime")) {
			rows.add(smsRow(m));
		}
		return rows;
	}

	static JSONObject smsRow(JSONObject m) {
		JSONObject o = m.clone();
		o.remove("ReceiverIds");
		return o;
	}

	/** "yyyy-MM-dd HH:mm:ss" of a picked time, or now when none was picked (":00"). */
	static String sendTime(String t) {
		return t.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}(:\\d{2})?")
				? (t.length() == 16 ? t + ":00" : t) : StartCommands.now();
	}

	static List<Long> ids(String list) {
		List<Long> out = new ArrayList<Long>();
		for (String id : String.valueOf(list).split("[^0-9]+")) {
			if (!id.isEmpty()) {
				out.add(Long.parseLong(id));
			}
		}
		return out;
	}

	static long me(SchoolServer.Req req) {
		return req.user.getLongValue("UserId");
	}

	static int type(JSONObject u) {
		return u.getIntValue("UserType");
	}

	static boolean master(JSONObject u) {
		return type(u) == 30;
	}

	static boolean has(List<Object> list, Object value) {
		return list.stream().anyMatch(v -> Store.same(v, value));
	}

	static JSONObject user(Store db, long id) {
		return db.find("user", "UserId", id);
	}

	static boolean parentOf(Store db, JSONObject parent, long classId) {
		for (Object child : StartCommands.list(parent, "Children")) {
			if (Store.same(user(db, Long.parseLong(String.valueOf(child))).get("ClassId"), classId)) {
				return true;
			}
		}
		return false;
	}

	/** Teachers, pupils and parents of a class. */
	static List<JSONObject> classMembers(Store db, long classId) {
		return db.where("user", u -> has(StartCommands.list(u, "ClassIds"), classId)
				|| type(u) == 20 && Store.same(u.get("ClassId"), classId) || type(u) == 60 && parentOf(db, u, classId));
	}

	/** A user's class: a pupil's own, a parent's child's, a teacher's first. */
	static long departmentOf(Store db, JSONObject u) {
		if (type(u) == 20) {
			return u.getLongValue("ClassId");
		}
		List<Object> list = StartCommands.list(u, type(u) == 60 ? "Children" : "ClassIds");
		if (list.isEmpty()) {
			return 0;
		}
		long id = Long.parseLong(String.valueOf(list.get(0)));
		return type(u) == 60 ? user(db, id).getLongValue("ClassId") : id;
	}

	static JSONObject contact(Store db, JSONObject u, long classId) {
		JSONObject o = new JSONObject();
		o.put("UserId", u.get("UserId"));
		o.put("Name", u.get("UserName"));
		o.put("UserType", type(u));
		o.put("ImageUrl", u.getString("PhotoUrl") == null ? "" : u.getString("PhotoUrl"));
		o.put("Mobile", u.getString("Mobile") == null ? "" : u.getString("Mobile"));
		String position = type(u) == 30 ? "Principal" : type(u) == 20 ? "Pupil" : "Teacher";
		if (type(u) == 40 && has(StartCommands.list(u, "ClassMaster"), classId)) {
			position = "Class master";
		}
		if (type(u) == 60) {
			List<Object> children = StartCommands.list(u, "Children");
			position = (children.isEmpty() ? "" : user(db, Long.parseLong(String.valueOf(children.get(0))))
					.getString("UserName") + "'s ") + u.getString("Relation");
		}
		o.put("PositionName", position);
		return o;
	}

	static List<Object> images(JSONObject notice) {
		return StartCommands.list(notice, "Images");
	}

	static boolean saved(Store db, long userId, Object infoId) {
		return !db.where("inforSave", r -> Store.same(r.get("InfoId"), infoId) && Store.same(r.get("UserId"), userId)).isEmpty();
	}

	static JSONObject inforItem(Store db, long userId, JSONObject i) {
		JSONObject o = new JSONObject();
		o.put("InfoId", i.get("InfoId"));
		o.put("Title", i.get("Title"));
		o.put("Summary", i.get("Summary"));
		o.put("ImageUrl", i.get("ImageUrl"));
		o.put("IsCollect", saved(db, userId, i.get("InfoId")));
		return o;
	}

	/** A page of articles, newest first, grouped by day: List[Name = the day at 00:00:00, Items]. */
	static JSONObject byDate(Store db, SchoolServer.Req req, List<JSONObject> rows) {
		JSONObject page = SchoolServer.page(Store.newestFirst(rows, "AddTime"), req);
		Map<String, JSONArray> days = new LinkedHashMap<String, JSONArray>();
		for (Object r : page.getJSONArray("List")) {
			JSONObject i = (JSONObject) r;
			days.computeIfAbsent(i.getString("AddTime").substring(0, 10), k -> new JSONArray())
					.add(inforItem(db, me(req), i));
		}
		JSONArray list = new JSONArray();
		for (Map.Entry<String, JSONArray> e : days.entrySet()) {
			JSONObject g = new JSONObject();
			g.put("Name", e.getKey() + " 00:00:00");
			g.put("Items", e.getValue());
			list.add(g);
		}
		page.put("List", list);
		return page;
	}

	/** Seed rows give "Day" (offset from today) and "Clock"; they become the row's time field. */
	static void seedDates(Store db) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		for (String t : new String[] { "sms", "chat", "notice", "noticeComment", "infor", "blog", "blogComment", "sysmsg" }) {
			for (JSONObject r : db.rows(t)) {
				if (r.containsKey("Day")) {
					Calendar c = Calendar.getInstance();
					c.add(Calendar.DAY_OF_MONTH, r.getIntValue("Day"));
					String time = f.format(c.getTime()) + " " + r.remove("Clock");
					r.remove("Day");
					r.put("AddTime", time);
					if (t.equals("sms") || t.equals("chat")) {
						r.put("SendTime", time);
					}
					if (t.equals("blog")) {
						r.put("UpdateTime", time);
					}
				}
			}
		}
	}
}
