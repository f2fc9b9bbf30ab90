// Part of the school server stand-in: community groups, topics and replies (CMD 50201-50216), home
// contact evaluations (50401-50405), Evaluate and the older Assess (both 50601-50604) and grades
// (20301, 20303, 20304, 20311). Tables: channel, channelmember, topic, post, topiccollect,
// homecontact, evaluation, assess, exam, grade; teacher evaluations also write sysmsg rows. Channels
// 1-3 ("Fixed") are the expert, parenting and reading pages the app names by id; an exam row is one
// subject of a sitting (same name, date and class).
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Registers handlers on the SchoolServer for community groups, topics and replies, home-contact
 * evaluations, the Evaluate and Assess screens that share commands 50601-50604, and exam grades.
 * All of them read and write JSONObject rows in the server's Store and answer with
 * SchoolServer.ok, fail or page. Each handler gets the caller from req.user through me and builds
 * its replies with helpers such as group, topics, assess and item. Teacher evaluations and marks
 * also add one message per parent through tellParents. register calls seedDates once, so only rows
 * already in the store at that moment have DayOffset and At turned into dates relative to today.
 */
public class CommunityCommands {

	static final String[] HC_RANKS = { "RelationshipsRank", "HygieneRank", "LaborRank", "AttendanceRank", "DietRank",
			"RestRank", "CivilizationRank", "DisciplineRank" };
	static final String[] EV_RANKS = { "DisciplineRank", "RestRank", "DietRank", "HygieneRank", "CivilizationRank",
			"LaborRank", "RelationshipRank", "AssistanceRank", "CooperationRank" };
	static final String[] EV_NAMES = { "Discipline", "Sleep", "Meals", "Hygiene", "Manners", "Chores", "Talking",
			"Helping", "Teamwork" };
	static final String[] AS_RANKS = { "DisciplineRank", "RestRank", "DietRank", "HygieneRank", "CivilizationRank",
			"LaborRank" };
	static final String[] EXAM_TYPES = { "Unit test", "Midterm", "Final" };
	/** Upper marks of the score bands an exam's LevelList counts. */
	static final int[] BANDS = { 60, 70, 80, 90, 100 };

	static void register(SchoolServer s) {
		Store db = s.store;
		seedDates(db);

		// ---------------------------------------------------------------- groups
		s.on("50215", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : db.where("channel", r -> !r.getBooleanValue("Fixed") && r.getString("Name").contains(req.str("Name")))) {
				list.add(group(db, c, me(req)));
			}
			list.sort(Comparator.comparing((JSONObject g) -> g.getIntValue("FansCount")).reversed());
			return SchoolServer.page(list, req);
		});
		s.on("50201", req -> {
			long user = req.num("UserId") == 0 ? me(req) : req.num("UserId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : db.rows("channel")) {
				if (member(db, c.getLongValue("ChannelId"), user)) {
					list.add(group(db, c, me(req)));
				}
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			o.put("Count", list.size());
			return o;
		});
		s.on("50205", req -> {
			JSONObject c = db.find("channel", "ChannelId", req.num("Channelid"));
			if (c == null) {
				return SchoolServer.fail(102, "No such group");
			}
			JSONObject o = group(db, c, me(req));
			o.putAll(SchoolServer.ok());
			return o;
		});
		s.on("50202", req -> {
			JSONObject c = req.num("ChannelId") == 0 ? null : db.find("channel", "ChannelId", req.num("ChannelId"));
			if (req.num("ChannelId") != 0 && (c == null || !Store.same(c.get("AdderId"), me(req)))) {
				return SchoolServer.fail(102, "Only the group's creator can edit it");
			}
			if (req.str("Name").trim().isEmpty()) {
				return SchoolServer.fail(102, "The group needs a name");
			}
			if (c == null) {
				c = db.insert("channel", "ChannelId", new JSONObject());
				c.put("AdderId", me(req));
				c.put("AddTime", StartCommands.now());
				c.put("IsLock", false);
				c.put("Question", "");
				c.put("LogoUrl", "");
				join(db, c.getLongValue("ChannelId"), me(req));
			}
			c.put("Name", req.str("Name").trim());
			c.put("Description", req.str("Description"));
			if (!req.files.isEmpty()) {
				c.put("LogoUrl", s.keep(req.files.get(0), "group.jpg"));
			}
			return SchoolServer.ok();
		});
		s.on("50203", req -> {
			long id = req.num("ChannelId");
			JSONObject c = db.find("channel", "ChannelId", id);
			if (c == null || !Store.same(c.get("AdderId"), me(req))) {
				return SchoolServer.fail(102, "Only the group's creator can delete it");
			}
			for (JSONObject t : db.where("topic", "ChannelId", id)) {
				deleteTopic(db, t.get("TopicId"));
			}
			db.delete("channelmember", "ChannelId", id);
			db.delete("channel", "ChannelId", id);
			return SchoolServer.ok();
		});
		// Joins the group, or leaves it when the user is already a member (both screens send it).
		s.on("50204", req -> {
			long id = req.num("ChannelId"), user = me(req);
			JSONObject c = db.find("channel", "ChannelId", id);
			if (c == null) {
				return SchoolServer.fail(102, "No such group");
			}
			if (member(db, id, user)) {
				if (Store.same(c.get("AdderId"), user)) {
					return SchoolServer.fail(102, "The creator cannot leave the group");
				}
				db.rows("channelmember").removeIf(r -> Store.same(r.get("ChannelId"), id) && Store.same(r.get("UserId"), user));
			} else if (c.getBooleanValue("IsLock")) {
				return SchoolServer.fail(102, "This group is closed");
			} else {
				join(db, id, user);
			}
			return SchoolServer.ok();
		});
		s.on("50207", req -> {
			long id = req.num("Channelid");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : db.where("channelmember", "ChannelId", id)) {
				long user = m.getLongValue("UserId");
				JSONObject o = new JSONObject();
				o.put("UserId", user);
				o.put("Name", name(db, user));
				o.put("Logo", face(db, user));
				o.put("TopicCount", db.where("topic", r -> Store.same(r.get("ChannelId"), id) && Store.same(r.get("AdderId"), user)).size());
				o.put("ChannelCount", db.where("channelmember", "UserId", user).size());
				o.put("CollectCount", db.where("topiccollect", "UserId", user).size());
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});

		// ---------------------------------------------------------------- topics and replies
		// ChannelId 0 is the topic square (every group); TopicType 2 orders by replies (hot).
		s.on("50206", req -> {
			long id = req.num("ChannelId");
			return topics(db, db.where("topic", r -> id == 0 || Store.same(r.get("ChannelId"), id)), req.num("TopicType") == 2, req);
		});
		// Type 0: topics the user posted; 1: topics the user collected (joined); 2: topics replied to.
		s.on("50213", req -> {
			long user = req.num("UserId") == 0 ? me(req) : req.num("UserId");
			int type = (int) req.num("Type");
			return topics(db, db.where("topic", t -> type == 0 ? Store.same(t.get("AdderId"), user)
					: type == 1 ? collected(db, t.get("TopicId"), user)
							: !db.where("post", p -> Store.same(p.get("TopicId"), t.get("TopicId")) && Store.same(p.get("AdderId"), user)
									&& !Store.same(p.get("PostId"), t.get("FirstPostId"))).isEmpty()), false, req);
		});
		s.on("50209", req -> {
			long channel = req.num("ChannelId");
			if (req.str("Title").trim().isEmpty()) {
				return SchoolServer.fail(102, "The topic needs a title");
			}
			if (channel != 0 && db.find("channel", "ChannelId", channel) == null) {
				return SchoolServer.fail(102, "No such group");
			}
			JSONObject t = db.insert("topic", "TopicId", new JSONObject());
			t.put("ChannelId", channel);
			t.put("Title", req.str("Title").trim());
			t.put("AdderId", me(req));
			t.put("AddTime", StartCommands.now());
			t.put("IsTop", false);
			t.put("AttachmentUrl", req.files.isEmpty() ? "" : s.keep(req.files.get(0), "topic.jpg"));
			t.put("FirstPostId", post(db, t.getLongValue("TopicId"), req.str("Content"), me(req), t.getString("AttachmentUrl")).get("PostId"));
			if (channel != 0 && !member(db, channel, me(req))) {
				join(db, channel, me(req));
			}
			return SchoolServer.ok();
		});
		s.on("50210", req -> {
			JSONObject t = db.find("topic", "TopicId", req.num("TopicId"));
			if (t == null || !Store.same(t.get("AdderId"), me(req))) {
				return SchoolServer.fail(102, "Only the topic's author can delete it");
			}
			deleteTopic(db, t.get("TopicId"));
			return SchoolServer.ok();
		});
		// Collects the topic, or takes it out of the user's collection when it is already there.
		s.on("50214", req -> {
			long id = req.num("TopicId"), user = me(req);
			if (db.find("topic", "TopicId", id) == null) {
				return SchoolServer.fail(102, "No such topic");
			}
			if (!db.rows("topiccollect").removeIf(r -> Store.same(r.get("TopicId"), id) && Store.same(r.get("UserId"), user))) {
				JSONObject r = new JSONObject();
				r.put("TopicId", id);
				r.put("UserId", user);
				db.rows("topiccollect").add(r);
			}
			return SchoolServer.ok();
		});
		// A reply to a reply is stored as "@name:text", which the reply list splits again.
		s.on("50211", req -> {
			JSONObject t = db.find("topic", "TopicId", req.num("TopicId"));
			String text = req.str("content").trim();
			if (t == null) {
				return SchoolServer.fail(102, "No such topic");
			}
			if (text.isEmpty()) {
				return SchoolServer.fail(102, "The reply is empty");
			}
			JSONObject to = req.num("ReplyId") == 0 ? null : db.find("post", "PostId", req.num("ReplyId"));
			if (to != null) {
				text = "@" + name(db, to.get("AdderId")) + ":" + text;
			}
			post(db, t.getLongValue("TopicId"), text, me(req), req.files.isEmpty() ? "" : s.keep(req.files.get(0), "reply.jpg"));
			return SchoolServer.ok();
		});
		// The first post is the topic's own text; the rest are replies, oldest first.
		s.on("50208", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			List<JSONObject> posts = db.where("post", "TopicId", req.num("TopicId"));
			posts.sort(Comparator.comparing((JSONObject p) -> p.getLongValue("PostId")));
			for (JSONObject p : posts) {
				JSONObject o = new JSONObject();
				o.put("PostId", p.get("PostId"));
				o.put("Content", p.getString("Content"));
				o.put("AdderName", name(db, p.get("AdderId")));
				o.put("AdderFace", face(db, p.get("AdderId")));
				o.put("AddTime", p.get("AddTime"));
				o.put("AttachmentUrl", attachment(p));
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});
		s.on("50216", req -> {
			JSONObject t = db.find("topic", "TopicId", req.num("TopicId"));
			if (t == null) {
				return SchoolServer.fail(102, "No such topic");
			}
			t.put("IsTop", req.json.getBooleanValue("IsTop"));
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- home contact
		s.on("50402", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject pupil : pupils(db, req.num("DepartmentId"))) {
				List<JSONObject> evs = Store.newestFirst(db.where("homecontact", "UserId", pupil.get("UserId")), "AddTime");
				JSONObject o = new JSONObject();
				o.put("UserId", pupil.get("UserId"));
				o.put("UserName", pupil.get("UserName"));
				o.put("UserFace", face(db, pupil.get("UserId")));
				o.put("Count", evs.size());
				o.put("LastEvaluationTime", evs.isEmpty() ? "" : evs.get(0).getString("AddTime"));
				o.put("ParentNewComment", evs.stream().anyMatch(r -> r.getBooleanValue("ParentNewComment")));
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			o.put("Count", list.size());
			return o;
		});
		s.on("50403", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : Store.newestFirst(db.where("homecontact", "UserId", req.num("UserId")), "AddTime")) {
				JSONObject o = new JSONObject();
				o.put("UserName", name(db, r.get("UserId")));
				o.put("TotalRank", r.get("TotalRank"));
				o.put("CommentTime", r.get("AddTime"));
				o.put("EvaluationId", r.get("EvaluationId"));
				o.put("TeacherComment", r.getString("TeacherComments"));
				o.put("ParentComment", r.getString("ParentsComments"));
				o.put("ParentNewComment", r.getBooleanValue("ParentNewComment"));
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});
		// A teacher reading the detail has seen the parent's reply.
		s.on("50404", req -> {
			JSONObject r = db.find("homecontact", "EvaluationId", req.num("EvaluationId"));
			if (r == null) {
				return SchoolServer.fail(102, "No such evaluation");
			}
			if (req.user.getIntValue("UserType") != 60) {
				r.put("ParentNewComment", false);
			}
			JSONObject o = SchoolServer.ok();
			o.put("UserName", name(db, r.get("UserId")));
			o.put("EvaluationId", r.get("EvaluationId"));
			o.put("AddTime", r.get("AddTime"));
			o.put("TimeSpanType", r.get("TimeSpanType"));
			for (String k : HC_RANKS) {
				o.put(k, r.getIntValue(k));
			}
			o.put("TotalRank", r.get("TotalRank"));
			o.put("TeacherComments", r.getString("TeacherComments"));
			o.put("ParentsComments", r.getString("ParentsComments"));
			return o;
		});
		s.on("50401", req -> {
			JSONObject pupil = pupil(db, req.num("UserId"));
			if (pupil == null) {
				return SchoolServer.fail(102, "No such pupil");
			}
			if (req.str("TeacherComments").trim().isEmpty()) {
				return SchoolServer.fail(102, "The comment is empty");
			}
			JSONObject r = db.insert("homecontact", "EvaluationId", new JSONObject());
			r.put("UserId", pupil.get("UserId"));
			r.put("TeacherId", me(req));
			r.put("AddTime", StartCommands.now());
			r.put("TimeSpanType", req.num("TimeSpanType"));
			double sum = 0;
			for (String k : HC_RANKS) {
				r.put(k, req.num(k));
				sum += req.num(k);
			}
			r.put("TotalRank", Math.round(sum / HC_RANKS.length * 10) / 10.0);
			r.put("TeacherComments", req.str("TeacherComments"));
			r.put("ParentsComments", "");
			r.put("ParentNewComment", false);
			tellParents(db, pupil, "dianping", "Home contact", req.user.getString("UserName") + " evaluated "
					+ pupil.getString("UserName") + ": " + r.getString("TeacherComments"), req.user, r.get("EvaluationId"));
			return SchoolServer.ok();
		});
		s.on("50405", req -> {
			JSONObject r = db.find("homecontact", "EvaluationId", req.num("EvaluationId"));
			if (r == null) {
				return SchoolServer.fail(102, "No such evaluation");
			}
			if (req.str("ParentComments").trim().isEmpty()) {
				return SchoolServer.fail(102, "The reply is empty");
			}
			r.put("ParentsComments", req.str("ParentComments"));
			r.put("ParentNewComment", true);
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- Evaluate and Assess
		// Both send 50601-50604 with different fields, told apart here by what is sent:
		// 50601 DepartmentId = Evaluate's class grid, UserId = Assess's current record;
		// 50602 DateType = Evaluate's list, none = Assess's history;
		// 50603 Count = Assess's marks, none = Evaluate's add;
		// 50604 DepartmentId = Assess's class list, none = Evaluate's delete.
		s.on("50601", req -> req.json.containsKey("DepartmentId") ? evaluateClass(db, req) : assessCurrent(db, req));
		s.on("50602", req -> req.json.containsKey("DateType") ? evaluateList(db, req) : assessHistory(db, req));
		s.on("50603", req -> req.json.containsKey("Count") ? assessSubmit(db, req) : evaluateAdd(db, req));
		s.on("50604", req -> {
			if (req.json.containsKey("DepartmentId")) {
				List<JSONObject> list = new ArrayList<JSONObject>();
				for (JSONObject pupil : pupils(db, req.num("DepartmentId"))) {
					list.add(assess(db, pupil, currentAssess(db, pupil.get("UserId"))));
				}
				return SchoolServer.page(list, req);
			}
			JSONObject r = db.find("evaluation", "EvaluationId", req.num("EvaluationId"));
			if (r == null || !Store.same(r.get("TeacherId"), me(req))) {
				return SchoolServer.fail(102, "Only its teacher can delete an evaluation");
			}
			db.delete("evaluation", "EvaluationId", r.get("EvaluationId"));
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- grades
		s.on("20301", req -> {
			JSONObject child = pupil(db, req.num("ChildrenId"));
			long classId = child != null ? child.getLongValue("ClassId") : req.num("ClassId");
			String from = day(req.str("ExamDate")), to = day(req.str("ExamDateEnd"));
			long type = req.json.containsKey("ExamType") ? req.num("ExamType") : -1;
			List<JSONObject> exams = db.where("exam", e -> Store.same(e.get("ClassId"), classId)
					&& e.getString("ExamName").toLowerCase().contains(req.str("ExamName").trim().toLowerCase())
					&& (type < 0 || e.getLongValue("TypeId") == type)
					&& (req.num("CourseId") == 0 || e.getLongValue("CourseId") == req.num("CourseId"))
					&& (from.isEmpty() || e.getString("ExamDate").compareTo(from) >= 0)
					&& (to.isEmpty() || e.getString("ExamDate").compareTo(to) <= 0));
			exams.sort(Comparator.comparing((JSONObject e) -> e.getString("ExamDate")).reversed());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject e : exams) {
				List<JSONObject> grades = db.where("grade", "ExamId", e.get("ExamId"));
				JSONObject o = exam(db, e);
				o.put("ClassAve", average(grades));
				JSONObject mine = child == null ? null : gradeOf(db, e.get("ExamId"), child.get("UserId"));
				o.put("PersonalGrade", mine == null ? 0 : (int) Math.round(mine.getDoubleValue("Grade")));
				JSONArray levels = new JSONArray();
				for (int i = 0; i < BANDS.length; i++) {
					int low = i == 0 ? 0 : BANDS[i - 1], high = BANDS[i], last = i;
					JSONObject l = new JSONObject();
					l.put("LevelName", String.valueOf(high));
					l.put("Count", grades.stream().filter(g -> g.getDoubleValue("Grade") >= low
							&& (g.getDoubleValue("Grade") < high || last == BANDS.length - 1)).count());
					levels.add(l);
				}
				o.put("LevelList", levels);
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});
		s.on("20304", req -> {
			JSONObject e = db.find("exam", "ExamId", req.num("ExamId"));
			if (e == null) {
				return SchoolServer.fail(102, "No such exam");
			}
			List<JSONObject> grades = db.where("grade", "ExamId", e.get("ExamId"));
			grades.sort(Comparator.comparing((JSONObject g) -> g.getDoubleValue("Grade")).reversed());
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject g : grades) {
				JSONObject o = item(e, g, grades);
				o.put("StudentName", name(db, g.get("StudentId")));
				list.add(o);
			}
			JSONObject o = SchoolServer.page(list, req);
			o.put("ClassAve", average(grades));
			return o;
		});
		// Every subject of the sitting (same name, date and class) the exam belongs to, with the
		// child's total, its rank by total in the class and the class's average total.
		s.on("20303", req -> {
			JSONObject e = db.find("exam", "ExamId", req.num("ExamId"));
			if (e == null) {
				return SchoolServer.fail(102, "No such exam");
			}
			long child = req.num("ChildrenId");
			List<JSONObject> list = new ArrayList<JSONObject>();
			Map<Object, Double> totals = new LinkedHashMap<Object, Double>();
			for (JSONObject x : db.where("exam", r -> Store.same(r.get("ExamName"), e.get("ExamName"))
					&& Store.same(r.get("ExamDate"), e.get("ExamDate")) && Store.same(r.get("ClassId"), e.get("ClassId")))) {
				List<JSONObject> grades = db.where("grade", "ExamId", x.get("ExamId"));
				for (JSONObject g : grades) {
					totals.merge(g.getString("StudentId"), g.getDoubleValue("Grade"), Double::sum);
					if (Store.same(g.get("StudentId"), child)) {
						JSONObject o = item(x, g, grades);
						o.put("TeacherName", name(db, x.get("TeacherId")));
						o.put("ClassAve", average(grades));
						list.add(o);
					}
				}
			}
			double mine = totals.getOrDefault(String.valueOf(child), 0.0);
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			o.put("Count", list.size());
			o.put("TotalGrade", mine);
			o.put("TotalGradeAve", list.isEmpty() ? 0 : Math.round(mine / list.size() * 10) / 10.0);
			o.put("UserOrderBy", 1 + totals.values().stream().filter(t -> t > mine).count());
			o.put("ClassTotalGradeAve", totals.isEmpty() ? 0
					: Math.round(totals.values().stream().mapToDouble(Double::doubleValue).average().getAsDouble() * 10) / 10.0);
			return o;
		});
		// The child's scores in one subject, oldest first, with a chart of them drawn to the size asked.
		s.on("20311", req -> {
			long child = req.num("ChildrenId");
			List<JSONObject> exams = db.where("exam", e -> e.getLongValue("CourseId") == req.num("CourseId")
					&& gradeOf(db, e.get("ExamId"), child) != null);
			exams.sort(Comparator.comparing((JSONObject e) -> e.getString("ExamDate")));
			int max = req.num("MaxLength") > 0 ? (int) Math.min(req.num("MaxLength"), exams.size()) : exams.size();
			exams = new ArrayList<JSONObject>(exams.subList(exams.size() - max, exams.size()));
			List<JSONObject> list = new ArrayList<JSONObject>();
			double[] scores = new double[exams.size()];
			for (int i = 0; i < scores.length; i++) {
				JSONObject e = exams.get(i);
				JSONObject g = gradeOf(db, e.get("ExamId"), child);
				scores[i] = g.getDoubleValue("Grade");
				JSONObject o = new JSONObject();
				o.put("TeacherName", name(db, e.get("TeacherId")));
				o.put("ExamDate", e.get("ExamDate"));
				o.put("Grade", scores[i]);
				o.put("ClassOrder", item(e, g, db.where("grade", "ExamId", e.get("ExamId"))).get("ClassOrder"));
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			o.put("ImageUrl", scores.length == 0 ? "" : s.keep(chart(scores, (int) req.num("ImageWidth"), (int) req.num("ImageHeight")), "analysis.png"));
			o.put("ExamReport", report(scores, exams));
			return o;
		});
	}

	// -------------------------------------------------------------------- community helpers

	static long me(SchoolServer.Req req) {
		return req.user.getLongValue("UserId");
	}

	static String name(Store db, Object userId) {
		JSONObject u = db.find("user", "UserId", userId);
		return u == null ? "" : u.getString("UserName");
	}

	static String face(Store db, Object userId) {
		JSONObject u = db.find("user", "UserId", userId);
		return u == null ? "" : str(u, "PhotoUrl");
	}

	static String str(JSONObject row, String key) {
		return row.getString(key) == null ? "" : row.getString(key);
	}

	static boolean member(Store db, Object channelId, Object userId) {
		return !db.where("channelmember", r -> Store.same(r.get("ChannelId"), channelId) && Store.same(r.get("UserId"), userId)).isEmpty();
	}

	static void join(Store db, long channelId, long userId) {
		JSONObject r = new JSONObject();
		r.put("ChannelId", channelId);
		r.put("UserId", userId);
		db.rows("channelmember").add(r);
	}

	static boolean collected(Store db, Object topicId, Object userId) {
		return !db.where("topiccollect", r -> Store.same(r.get("TopicId"), topicId) && Store.same(r.get("UserId"), userId)).isEmpty();
	}

	/** A group as the user sees it. */
	static JSONObject group(Store db, JSONObject c, long me) {
		JSONObject g = new JSONObject();
		Object id = c.get("ChannelId");
		g.put("ChannelId", id);
		g.put("Name", str(c, "Name"));
		g.put("LogoUrl", str(c, "LogoUrl"));
		g.put("Description", str(c, "Description"));
		g.put("TopicCount", db.where("topic", "ChannelId", id).size());
		g.put("FansCount", db.where("channelmember", "ChannelId", id).size());
		g.put("IsJoin", member(db, id, me));
		g.put("IsCreated", Store.same(c.get("AdderId"), me));
		g.put("IsLock", c.getBooleanValue("IsLock"));
		g.put("Question", str(c, "Question"));
		g.put("AdderId", c.get("AdderId"));
		g.put("Adder", name(db, c.get("AdderId")));
		g.put("AddTime", c.get("AddTime"));
		g.put("AdderFace", face(db, c.get("AdderId")));
		return g;
	}

	/** A page of topics as the user sees them: stuck ones first, then newest (or most replied). */
	static JSONObject topics(Store db, List<JSONObject> rows, boolean hot, SchoolServer.Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject t : rows) {
			JSONObject o = new JSONObject();
			Object id = t.get("TopicId");
			o.put("TopicId", id);
			o.put("Title", t.getString("Title"));
			o.put("AdderId", t.get("AdderId"));
			o.put("Adder", name(db, t.get("AdderId")));
			o.put("AddTime", t.get("AddTime"));
			o.put("AdderFace", face(db, t.get("AdderId")));
			o.put("PostCount", db.where("post", "TopicId", id).size() - 1);
			o.put("CollectCount", db.where("topiccollect", "TopicId", id).size());
			o.put("IsCollect", collected(db, id, me(req)));
			o.put("AttachmentUrl", attachment(t));
			o.put("IsTop", t.getBooleanValue("IsTop"));
			list.add(o);
		}
		Comparator<JSONObject> order = Comparator.comparing((JSONObject o) -> o.getBooleanValue("IsTop"));
		if (hot) {
			order = order.thenComparing(o -> o.getIntValue("PostCount"));
		}
		list.sort(order.thenComparing(o -> o.getString("AddTime")).reversed());
		return SchoolServer.page(list, req);
	}

	/** The app marks "no attachment" with the text "null". */
	static String attachment(JSONObject row) {
		String url = row.getString("AttachmentUrl");
		return url == null || url.isEmpty() ? "null" : url;
	}

	static JSONObject post(Store db, long topicId, String content, long adderId, String attachment) {
		JSONObject p = new JSONObject();
		p.put("TopicId", topicId);
		p.put("Content", content);
		p.put("AdderId", adderId);
		p.put("AddTime", StartCommands.now());
		p.put("AttachmentUrl", attachment);
		return db.insert("post", "PostId", p);
	}

	static void deleteTopic(Store db, Object topicId) {
		db.delete("post", "TopicId", topicId);
		db.delete("topiccollect", "TopicId", topicId);
		db.delete("topic", "TopicId", topicId);
	}

	// -------------------------------------------------------------------- evaluation helpers

	static JSONObject pupil(Store db, long userId) {
		JSONObject u = db.find("user", "UserId", userId);
		return u != null && u.getIntValue("UserType") == 20 ? u : null;
	}

	static List<JSONObject> pupils(Store db, long classId) {
		return db.where("user", r -> r.getIntValue("UserType") == 20 && Store.same(r.get("ClassId"), classId));
	}

	static String className(Store db, Object classId) {
		JSONObject c = db.find("class", "ClassId", classId);
		return c == null ? "" : c.getString("ClassName");
	}

	/** One message-centre row per parent of the pupil. */
	static void tellParents(Store db, JSONObject pupil, String msgKey, String title, String content, JSONObject adder, Object relationId) {
		for (Object parent : StartCommands.list(pupil, "Parents")) {
			SystemCommands.message(db, parent, msgKey, title, content, adder, relationId).put("StudentId", pupil.get("UserId"));
		}
	}

	static JSONObject evaluateClass(Store db, SchoolServer.Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject pupil : pupils(db, req.num("DepartmentId"))) {
			JSONObject o = new JSONObject();
			o.put("DepartmentId", pupil.get("ClassId"));
			o.put("UserId", pupil.get("UserId"));
			o.put("UserName", pupil.get("UserName"));
			o.put("Logo", face(db, pupil.get("UserId")));
			o.put("Count", db.where("evaluation", "UserId", pupil.get("UserId")).size());
			list.add(o);
		}
		JSONObject o = SchoolServer.ok();
		o.put("List", list);
		o.put("Count", list.size());
		return o;
	}

	/** DateType 1 this week, 2 last week, 3 this month, 4 last month, else everything; by day. */
	static JSONObject evaluateList(Store db, SchoolServer.Req req) {
		JSONObject user = db.find("user", "UserId", req.num("UserId") == 0 ? me(req) : req.num("UserId"));
		if (user == null) {
			return SchoolServer.fail(102, "No such pupil");
		}
		LocalDate today = LocalDate.now(), week = today.with(DayOfWeek.MONDAY), month = today.withDayOfMonth(1);
		int type = (int) req.num("DateType");
		LocalDate from = type == 1 ? week : type == 2 ? week.minusWeeks(1) : type == 3 ? month : type == 4 ? month.minusMonths(1) : null;
		LocalDate to = type == 1 || type == 3 ? today : type == 2 ? week.minusDays(1) : type == 4 ? month.minusDays(1) : null;
		Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
		int praised = 0, all = 0;
		for (JSONObject r : Store.newestFirst(db.where("evaluation", "UserId", user.get("UserId")), "AddTime")) {
			String d = day(r.getString("AddTime"));
			if (from != null && (d.compareTo(from.toString()) < 0 || d.compareTo(to.toString()) > 0)) {
				continue;
			}
			JSONObject o = new JSONObject();
			o.put("EvaluationId", r.get("EvaluationId"));
			o.put("Time", r.getString("AddTime").substring(11, 16));
			o.put("Type", r.getIntValue("Type"));
			for (String k : EV_RANKS) {
				o.put(k, r.getIntValue(k));
			}
			o.put("Comment", r.getString("Comment"));
			o.put("TeacherName", name(db, r.get("TeacherId")));
			byDay.computeIfAbsent(d, k -> new JSONArray()).add(o);
			all++;
			praised += r.getIntValue("Type") == 1 ? 1 : 0;
		}
		List<JSONObject> days = new ArrayList<JSONObject>();
		for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
			JSONObject o = new JSONObject();
			o.put("Date", e.getKey());
			o.put("List", e.getValue());
			days.add(o);
		}
		JSONObject o = SchoolServer.page(days, req);
		o.put("DepartmentName", className(db, user.get("ClassId")));
		o.put("UserName", user.get("UserName"));
		o.put("Logo", face(db, user.get("UserId")));
		o.put("Percentage", all == 0 ? 0 : praised * 100 / all);
		return o;
	}

	/** UserId 0 with a DepartmentId evaluates every pupil of that class. */
	static JSONObject evaluateAdd(Store db, SchoolServer.Req req) {
		List<JSONObject> targets = req.num("UserId") != 0 ? new ArrayList<JSONObject>() : pupils(db, req.num("DepartmentId"));
		if (req.num("UserId") != 0 && pupil(db, req.num("UserId")) != null) {
			targets.add(pupil(db, req.num("UserId")));
		}
		StringBuilder marked = new StringBuilder();
		for (int i = 0; i < EV_RANKS.length; i++) {
			if (req.num(EV_RANKS[i]) == 1) {
				marked.append(marked.length() == 0 ? "" : " ").append(EV_NAMES[i]);
			}
		}
		if (targets.isEmpty() || marked.length() == 0 && req.str("Comment").trim().isEmpty()) {
			return SchoolServer.fail(102, targets.isEmpty() ? "No pupil to evaluate" : "The evaluation is empty");
		}
		int type = (int) req.num("Type");
		String comment = req.str("Comment").trim().isEmpty() ? (type == 1 ? "Praise" : "Try harder") + "," + marked : req.str("Comment");
		for (JSONObject pupil : targets) {
			JSONObject r = req.num("EvaluationId") == 0 ? null : db.find("evaluation", "EvaluationId", req.num("EvaluationId"));
			if (r == null) {
				r = db.insert("evaluation", "EvaluationId", new JSONObject());
				r.put("AddTime", StartCommands.now());
			}
			r.put("UserId", pupil.get("UserId"));
			r.put("DepartmentId", pupil.get("ClassId"));
			r.put("TeacherId", me(req));
			r.put("Type", type);
			for (String k : EV_RANKS) {
				r.put(k, req.num(k));
			}
			r.put("Comment", comment);
			tellParents(db, pupil, "dianping", "Teacher's evaluation", req.user.getString("UserName") + ": " + comment.replace(",", " "),
					req.user, r.get("EvaluationId"));
		}
		return SchoolServer.ok();
	}

	/** This month's marks of the pupil, or null. */
	static JSONObject currentAssess(Store db, Object userId) {
		String month = LocalDate.now().toString().substring(0, 7);
		List<JSONObject> rows = Store.newestFirst(db.where("assess", r -> Store.same(r.get("UserId"), userId)
				&& r.getString("AddTime").startsWith(month)), "AddTime");
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Assess's record of a pupil; zero marks when r is null. */
	static JSONObject assess(Store db, JSONObject pupil, JSONObject r) {
		JSONObject o = new JSONObject();
		o.put("EvaluationId", r == null ? 0 : r.get("EvaluationId"));
		o.put("AddTime", r == null ? "" : r.get("AddTime"));
		o.put("DepartmentName", className(db, pupil.get("ClassId")));
		o.put("UserId", pupil.get("UserId"));
		o.put("UserName", pupil.get("UserName"));
		o.put("Logo", face(db, pupil.get("UserId")));
		o.put("Count", r == null ? 0 : r.getIntValue("Count"));
		for (String k : AS_RANKS) {
			o.put(k, r == null ? 0 : r.getIntValue(k));
		}
		return o;
	}

	static JSONObject assessCurrent(Store db, SchoolServer.Req req) {
		JSONObject pupil = pupil(db, req.num("UserId"));
		if (pupil == null) {
			return SchoolServer.fail(102, "No such pupil");
		}
		JSONObject o = assess(db, pupil, currentAssess(db, pupil.get("UserId")));
		o.putAll(SchoolServer.ok());
		return o;
	}

	static JSONObject assessHistory(Store db, SchoolServer.Req req) {
		JSONObject pupil = pupil(db, req.num("UserId"));
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (pupil != null) {
			for (JSONObject r : Store.newestFirst(db.where("assess", "UserId", pupil.get("UserId")), "AddTime")) {
				list.add(assess(db, pupil, r));
			}
		}
		return SchoolServer.page(list, req);
	}

	static JSONObject assessSubmit(Store db, SchoolServer.Req req) {
		JSONObject pupil = pupil(db, req.num("UserId"));
		if (pupil == null) {
			return SchoolServer.fail(102, "No such pupil");
		}
		JSONObject r = req.num("EvaluationId") == 0 ? null : db.find("assess", "EvaluationId", req.num("EvaluationId"));
		if (r == null) {
			r = db.insert("assess", "EvaluationId", new JSONObject());
			r.put("UserId", pupil.get("UserId"));
			r.put("DepartmentId", pupil.get("ClassId"));
		}
		r.put("AddTime", StartCommands.now());
		for (String k : AS_RANKS) {
			r.put(k, req.num(k));
		}
		r.put("Count", req.num("Count"));
		tellParents(db, pupil, "dianping", "Teacher's marks", req.user.getString("UserName") + " marked " + pupil.getString("UserName")
				+ ": " + req.num("Count") + " of 6", req.user, r.get("EvaluationId"));
		return SchoolServer.ok();
	}

	// -------------------------------------------------------------------- grade helpers

	static JSONObject exam(Store db, JSONObject e) {
		JSONObject o = new JSONObject();
		o.put("ExamId", e.get("ExamId"));
		o.put("ExamName", e.get("ExamName"));
		o.put("Type", EXAM_TYPES[e.getIntValue("TypeId")]);
		o.put("ExamDate", e.get("ExamDate"));
		o.put("CourseId", e.get("CourseId"));
		o.put("CourseName", e.get("CourseName"));
		o.put("ClassId", e.get("ClassId"));
		return o;
	}

	static JSONObject gradeOf(Store db, Object examId, Object studentId) {
		List<JSONObject> rows = db.where("grade", r -> Store.same(r.get("ExamId"), examId) && Store.same(r.get("StudentId"), studentId));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One score row of an exam: level by band and rank in the class (equal scores share a rank). */
	static JSONObject item(JSONObject e, JSONObject g, List<JSONObject> grades) {
		double score = g.getDoubleValue("Grade");
		JSONObject o = new JSONObject();
		o.put("ItemId", g.get("ItemId"));
		o.put("ExamId", e.get("ExamId"));
		o.put("CourseId", e.get("CourseId"));
		o.put("CourseName", e.get("CourseName"));
		o.put("Grade", score);
		o.put("GradeLevel", score >= 90 ? "A" : score >= 80 ? "B" : score >= 70 ? "C" : score >= 60 ? "D" : "E");
		o.put("ClassOrder", 1 + grades.stream().filter(x -> x.getDoubleValue("Grade") > score).count());
		return o;
	}

	static double average(List<JSONObject> grades) {
		return grades.isEmpty() ? 0 : Math.round(grades.stream().mapToDouble(g -> g.getDoubleValue("Grade")).average().getAsDouble() * 10) / 10.0;
	}

	/** A line chart of the scores (0-100) on a light grid with a pass line at 60, as a PNG file. */
	static File chart(double[] scores, int width, int height) throws Exception {
		int w = Math.max(width, 200), h = Math.max(height, 120), pad = 16;
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, w, h);
		g.setColor(new Color(0xDDDDDD));
		for (int mark = 0; mark <= 100; mark += 20) {
			int y = h - pad - mark * (h - 2 * pad) / 100;
			g.drawLine(pad, y, w - pad, y);
		}
		g.setColor(new Color(0xE53935));
		int pass = h - pad - 60 * (h - 2 * pad) / 100;
		g.drawLine(pad, pass, w - pad, pass);
		g.setColor(new Color(0x43A047));
		g.setStroke(new BasicStroke(3));
		int lastX = -1, lastY = -1;
		for (int i = 0; i < scores.length; i++) {
			int x = scores.length == 1 ? w / 2 : pad + i * (w - 2 * pad) / (scores.length - 1);
			int y = h - pad - (int) (scores[i] * (h - 2 * pad) / 100);
			if (lastX >= 0) {
				g.drawLine(lastX, lastY, x, y);
			}
			g.fillOval(x - 5, y - 5, 10, 10);
			lastX = x;
			lastY = y;
		}
		g.dispose();
		File f = File.createTempFile("analysis", ".png");
		ImageIO.write(img, "png", f);
		return f;
	}

	static String report(double[] scores, List<JSONObject> exams) {
		if (scores.length == 0) {
			return "No scores in this subject yet.";
		}
		double sum = 0;
		int best = 0;
		for (int i = 0; i < scores.length; i++) {
			sum += scores[i];
			best = scores[i] > scores[best] ? i : best;
		}
		String r = scores.length + " exams, average " + Math.round(sum / scores.length * 10) / 10.0 + ", best " + scores[best]
				+ " (" + exams.get(best).getString("ExamName") + ").";
		if (scores.length > 1) {
			double change = scores[scores.length - 1] - scores[scores.length - 2];
			r += change > 0 ? " Up " + change + " on the exam before." : change < 0 ? " Down " + -change + " on the exam before." : " Same as the exam before.";
		}
		return r;
	}

	static String day(String time) {
		return time == null || time.length() < 10 ? "" : time.substring(0, 10);
	}

	/** Seed rows with "DayOffset" get their times relative to today. */
	static void seedDates(Store db) {
		for (String table : new String[] { "topic", "post", "homecontact", "evaluation", "assess", "exam", "channel" }) {
			for (JSONObject r : db.rows(table)) {
				if (r.containsKey("DayOffset")) {
					String d = LocalDate.now().plusDays(r.getIntValue("DayOffset")).toString();
					r.put(table.equals("exam") ? "ExamDate" : "AddTime", table.equals("exam") ? d : d + " " + r.getString("At"));
					r.remove("DayOffset");
					r.remove("At");
				}
			}
		}
	}
}
