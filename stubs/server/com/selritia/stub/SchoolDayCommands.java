// Part of the school server stand-in: the school day. Recipes ("meal" kinds, "recipeday" per school
// and weekday 1..7 = Monday..Sunday, "dish" rows with a photo), the text menu "carte", the class
// timetable ("lessontime" slots per class, day 1..7 = Sunday..Saturday and lesson number;
// "curriculum" = the lesson or activity placed in a slot; "activitydict" = a class's activity list),
// lesson records and leaves, and homework ("homework", one "worktouser" row per pupil).
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SchoolDayCommands {

	static final String[] MEAL_KEYS = { "", "Breakfast", "Lunch", "HightTea", "DinnerFood", "SupperFood" };
	static final String[] PERIODS = { "08:30", "09:20", "10:10", "11:00", "14:00", "14:50", "15:40", "16:30" };
	static final String[] LEAVE_STATES = { "Pending", "Approved", "Refused" };
	static final List<String> VOICE = Arrays.asList("amr", "3gp", "aac", "m4a", "mp3", "wav");

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		seed(db);

		// ---------------------------------------------------------------- text menu (carte)
		// 50301/50302 come both from the carte screens (OrganizationId = the school, CMD as text)
		// and from the old recipe editor (OrganizationId 0, CMD as a number), with the same fields
		// and meaning: one day's three meal texts. 0 stands for the user's own school.
		s.on("50301", req -> {
			JSONObject row = carte(db, req);
			if (row == null) {
				row = new JSONObject();
				row.put("SchoolId", org(req, "OrganizationId"));
				row.put("DayOfWeek", req.num("DayOfWeek"));
				db.insert("carte", "CarteId", row);
			}
			row.put("Breakfast", req.str("Breakfast"));
			row.put("Lunch", req.str("Lunch"));
			row.put("HightTea", req.str("HighTea"));
			return SchoolServer.ok();
		});
		s.on("50302", req -> {
			JSONObject row = carte(db, req);
			return row != null && db.rows("carte").remove(row) ? SchoolServer.ok() : SchoolServer.fail(102, "No menu for that day");
		});
		s.on("50303", req -> {
			JSONObject row = carte(db, req), o = SchoolServer.ok();
			o.put("DayOfWeek", req.num("DayOfWeek"));
			for (String k : new String[] { "Breakfast", "Lunch", "HightTea" }) {
				o.put(k, row == null ? "" : row.getString(k));
			}
			return o;
		});
		s.on("50304", req -> {
			List<JSONObject> rows = db.where("carte", "SchoolId", org(req, "OrganizationId"));
			rows.sort(Comparator.comparing(r -> r.getIntValue("DayOfWeek")));
			JSONObject o = SchoolServer.ok();
			o.put("Recipes", rows);
			return o;
		});

		// ---------------------------------------------------------------- recipes with dishes
		s.on("50305", req -> {
			JSONArray list = new JSONArray();
			for (int day = 1; day <= 5; day++) {
				JSONObject o = recipeDay(db, req, day, false);
				for (int m = 1; m < MEAL_KEYS.length; m++) {
					for (Object d : o.getJSONArray(MEAL_KEYS[m])) {
						((JSONObject) d).keySet().retainAll(Arrays.asList("Name"));
					}
				}
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("50306", req -> {
			JSONObject o = SchoolServer.ok();
			o.putAll(recipeDay(db, req, (int) req.num("DayOfWeek"), true));
			return o;
		});
		s.on("50309", req -> db.delete("dish", "PhotoId", req.num("PhotoId")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such dish"));
		s.on("50310", req -> {
			JSONObject day = db.find("recipeday", "RecipeId", req.num("RecipeId"));
			if (day == null) {
				return SchoolServer.fail(102, "No such recipe");
			}
			day.put("Effective", true);
			return SchoolServer.ok();
		});
		// A dish is added to the day's meal, or renamed (and its photo replaced) when PhotoId names it.
		s.on("50311", req -> {
			long school = org(req, "DepartmentId");
			int dayOfWeek = weekday((int) req.num("DayOfWeek"));
			JSONObject day = db.find("recipeday", "RecipeId", req.num("RecipeId"));
			if (day == null) {
				day = recipeDayRow(db, school, dayOfWeek, true);
			}
			JSONObject dish = req.num("PhotoId") == 0 ? null : db.find("dish", "PhotoId", req.num("PhotoId"));
			if (dish == null) {
				dish = new JSONObject();
				dish.put("RecipeId", day.get("RecipeId"));
				dish.put("SchoolId", school);
				dish.put("DayOfWeek", day.get("DayOfWeek"));
				dish.put("MealType", req.num("MealType"));
				dish.put("Url", "");
				db.insert("dish", "PhotoId", dish);
			}
			dish.put("Name", req.str("Name"));
			if (!req.files.isEmpty()) {
				dish.put("Url", s.keep(req.files.get(0), original(req.files.get(0))));
			}
			JSONObject o = SchoolServer.ok();
			o.put("PhotoId", dish.get("PhotoId"));
			o.put("RecipeId", day.get("RecipeId"));
			o.put("Url", dish.getString("Url"));
			return o;
		});
		s.on("50312", req -> {
			long id = req.num("RecipeId");
			db.delete("dish", "RecipeId", id);
			return db.delete("recipeday", "RecipeId", id) ? SchoolServer.ok() : SchoolServer.fail(102, "No such recipe");
		});
		// The school's meal kinds, counted by the recipe screens to lay out their rows.
		s.on("50313", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject m : meals(db, org(req, "DepartmentId"))) {
				JSONObject o = new JSONObject();
				o.put("Name", m.get("MealName"));
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// One day (0 or 7 = Sunday): per meal at least three dish slots, blank ones with PhotoId 0.
		s.on("50314", req -> {
			long school = org(req, "OrganizationId");
			int dayOfWeek = weekday((int) req.num("DayOfWeek"));
			JSONObject day = recipeDayRow(db, school, dayOfWeek, false);
			JSONArray list = new JSONArray();
			for (JSONObject m : meals(db, school)) {
				JSONArray dishes = new JSONArray();
				for (JSONObject d : dishes(db, school, dayOfWeek, m.getIntValue("MealType"))) {
					dishes.add(dish(d, m, day));
				}
				while (dishes.size() < 3) {
					dishes.add(dish(null, m, day));
				}
				JSONObject o = new JSONObject();
				o.put("MealName", m.get("MealName"));
				o.put("List", dishes);
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// The week: per meal, Monday..Sunday with the day's dish names joined by commas.
		s.on("50315", req -> {
			long school = org(req, "OrganizationId");
			JSONArray list = new JSONArray();
			for (JSONObject m : meals(db, school)) {
				JSONArray days = new JSONArray();
				for (int day = 1; day <= 7; day++) {
					List<String> names = new ArrayList<String>();
					for (JSONObject d : dishes(db, school, day, m.getIntValue("MealType"))) {
						names.add(d.getString("Name"));
					}
					JSONObject o = new JSONObject();
					o.put("MealName", m.get("MealName"));
					o.put("Names", String.join(",", names));
					days.add(o);
				}
				JSONObject o = new JSONObject();
				o.put("MealName", m.get("MealName"));
				o.put("List", days);
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});

		// ---------------------------------------------------------------- timetable
		// 30301 comes from the timetable (ClassId, BeginDate, EndDate: a week) and from the child
		// activities (ClassId, Date, empty BeginDate and EndDate: one day); told apart by BeginDate.
		s.on("30301", req -> {
			List<String> dates = new ArrayList<String>();
			if (!req.str("BeginDate").isEmpty()) {
				for (String d = req.str("BeginDate").substring(0, 10); d.compareTo(req.str("EndDate").substring(0, 10)) <= 0
						&& dates.size() < 62; d = plusDays(d, 1)) {
					dates.add(d);
				}
			} else {
				dates.add(req.str("Date").substring(0, 10));
			}
			JSONArray list = new JSONArray();
			for (String d : dates) {
				for (JSONObject c : lessons(db, r -> Store.same(r.get("ClassId"), req.num("ClassId")), d)) {
					list.add(lesson(db, c, d));
				}
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("30302", req -> {
			String d = req.str("Date").substring(0, 10);
			JSONArray list = new JSONArray();
			for (JSONObject c : lessons(db, r -> Store.same(r.get("UserId"), req.num("UserId")), d)) {
				list.add(lesson(db, c, d));
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});

		// ---------------------------------------------------------------- infant events
		// Every slot of the class's timetable, with the activity placed in it (CurriculumId 0 if none).
		s.on("30316", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject t : slots(db, req.num("ClassId"))) {
				JSONObject c = db.find("curriculum", "LessonTimeId", t.get("LessonTimeId"));
				JSONObject o = new JSONObject();
				o.put("CurriculumId", c == null ? 0 : c.get("CurriculumId"));
				o.put("TimetableId", t.get("TimetableId"));
				o.put("DayOfWeek", t.get("DayOfWeek"));
				o.put("LessonTimeNo", t.get("LessonTimeNo"));
				o.put("LessonTimeId", t.get("LessonTimeId"));
				o.put("UserName", c == null ? "" : c.getString("UserName"));
				o.put("CourseName", c == null ? "" : c.getString("CourseName"));
				o.put("CouresDetail", c == null ? "" : c.getString("CourseDetail"));
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// Places an activity in a slot: changes the slot's activity, or adds one when it has none.
		s.on("30315", req -> {
			JSONObject t = db.find("lessontime", "LessonTimeId", req.num("LessonTimeId"));
			if (t == null || !Store.same(t.get("TimetableId"), req.num("TimetableId"))) {
				return SchoolServer.fail(102, "No such lesson in this timetable");
			}
			JSONObject c = req.num("CurriculumId") == 0 ? null : db.find("curriculum", "CurriculumId", req.num("CurriculumId"));
			if (c == null) {
				c = db.find("curriculum", "LessonTimeId", t.get("LessonTimeId"));
			}
			if (c == null) {
				c = new JSONObject();
				c.put("TimetableId", t.get("TimetableId"));
				c.put("LessonTimeId", t.get("LessonTimeId"));
				c.put("ClassId", t.get("ClassId"));
				c.put("DayOfWeek", t.get("DayOfWeek"));
				c.put("LessonTimeNo", t.get("LessonTimeNo"));
				c.put("Type", 9);
				db.insert("curriculum", "CurriculumId", c);
			}
			JSONObject teacher = db.find("user", "UserName", req.str("TeacherName"));
			c.put("UserId", teacher == null ? 0 : teacher.get("UserId"));
			c.put("UserName", req.str("TeacherName"));
			c.put("CourseName", req.str("CourseName"));
			c.put("CourseDetail", req.str("CourseDetail"));
			return SchoolServer.ok();
		});
		s.on("30317", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("CourseList", db.where("activitydict", "ClassId", req.num("ClassId")));
			return o;
		});
		s.on("30318", req -> db.delete("curriculum", "CurriculumId", req.num("CurriculumId")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such activity"));
		s.on("30319", req -> {
			JSONObject a = req.num("ActivityId") == 0 ? null : db.find("activitydict", "ActivityId", req.num("ActivityId"));
			if (a == null) {
				a = new JSONObject();
				a.put("ClassId", req.num("ClassId"));
				db.insert("activitydict", "ActivityId", a);
			}
			a.put("TeacherName", req.str("TeacherName"));
			a.put("CourseName", req.str("CourseName"));
			a.put("CourseDetail", req.str("CourseDetail"));
			return SchoolServer.ok();
		});
		s.on("30320", req -> db.delete("activitydict", "ActivityId", req.num("ActivityId")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such activity"));

		// ---------------------------------------------------------------- lesson records and leave
		s.on("30303", req -> {
			String from = req.str("StartTime"), to = req.str("EndTime");
			List<JSONObject> rows = Store.newestFirst(db.where("lessonrecord", r -> Store.same(r.get("Type"), req.num("Type"))
					&& (req.num("CurriculumId") == 0 || Store.same(r.get("CurriculumId"), req.num("CurriculumId")))
					&& (req.num("StudentId") == 0 || Store.same(r.get("StuId"), req.num("StudentId")))
					&& (from.isEmpty() || r.getString("RecorTime").compareTo(from) >= 0)
					&& (to.isEmpty() || r.getString("RecorTime").compareTo(to) <= 0)), "RecorTime");
			return SchoolServer.page(rows, req);
		});
		s.on("30304", req -> {
			JSONObject c = db.find("curriculum", "CurriculumId", req.num("CurriculumId"));
			for (String id : req.str("StudentIds").split(",")) {
				JSONObject stu = db.find("user", "UserId", id.trim());
				if (stu == null) {
					return SchoolServer.fail(102, "No such pupil " + id);
				}
				JSONObject r = new JSONObject();
				r.put("Type", req.num("Type"));
				r.put("CurriculumId", req.num("CurriculumId"));
				r.put("LessonTimeId", req.num("LessonTimeId"));
				r.put("ClassId", stu.get("ClassId"));
				r.put("ClassName", className(db, stu.get("ClassId")));
				r.put("StuId", stu.get("UserId"));
				r.put("StuName", stu.get("UserName"));
				r.put("StuImageUrl", stu.getString("PhotoUrl"));
				r.put("TypeId", req.num("TypeId"));
				r.put("TypeDesc", req.str("TypeDesc"));
				r.put("RecorderId", req.user.get("UserId"));
				r.put("RecoderName", req.user.get("UserName"));
				r.put("RecorTime", req.str("RecorTime").isEmpty() ? StartCommands.now() : req.str("RecorTime"));
				r.put("SubjectName", c == null ? "" : c.getString("CourseName"));
				db.insert("lessonrecord", "RecordId", r);
			}
			return SchoolServer.ok();
		});
		s.on("30305", req -> {
			String from = req.str("StartTime"), to = req.str("EndTime");
			List<JSONObject> rows = Store.newestFirst(db.where("lessonleave", r -> (req.num("ClassId") <= 0
					|| Store.same(r.get("ClassId"), req.num("ClassId")))
					&& (req.num("StudentId") <= 0 || Store.same(r.get("StuId"), req.num("StudentId")))
					&& (req.num("LeaveType") <= 0 || Store.same(r.get("LeaveType"), req.num("LeaveType")))
					&& (req.num("Implementaion") <= 0 || Store.same(r.get("Implementaion"), req.num("Implementaion")))
					&& (req.num("Status") < 0 || Store.same(r.get("Status"), req.num("Status")))
					&& (to.isEmpty() || r.getString("StartTime").compareTo(to) <= 0)
					&& (from.isEmpty() || r.getString("EndTime").compareTo(from) >= 0)), "StartTime");
			return SchoolServer.page(rows, req);
		});
		s.on("30306", req -> {
			JSONObject stu = db.find("user", "UserId", req.num("StudentId"));
			if (stu == null) {
				return SchoolServer.fail(102, "No such pupil");
			}
			JSONObject r = new JSONObject();
			r.put("ClassId", stu.get("ClassId"));
			r.put("StuId", stu.get("UserId"));
			r.put("StuName", stu.get("UserName"));
			r.put("StuImageUrl", stu.getString("PhotoUrl"));
			for (String k : new String[] { "LeaveType", "Implementaion" }) {
				r.put(k, req.num(k));
			}
			for (String k : new String[] { "LeaveTypeName", "ImplementaionName", "StartTime", "EndTime", "Reason" }) {
				r.put(k, req.str(k));
			}
			r.put("Status", 0);
			r.put("StatusName", LEAVE_STATES[0]);
			r.put("AdderName", req.user.get("UserName"));
			r.put("AddTime", StartCommands.now());
			db.insert("lessonleave", "LeaveRecordId", r);
			return SchoolServer.ok();
		});
		s.on("30307", req -> {
			JSONObject r = db.find("lessonleave", "LeaveRecordId", req.num("LeaveRecordId"));
			if (r == null) {
				return SchoolServer.fail(102, "No such leave");
			}
			JSONObject o = SchoolServer.ok();
			o.putAll(r);
			return o;
		});
		s.on("30308", req -> {
			JSONObject r = db.find("lessonleave", "LeaveRecordId", req.num("LeaveRecordId"));
			int status = (int) req.num("Status");
			if (r == null || status < 0 || status >= LEAVE_STATES.length) {
				return SchoolServer.fail(102, "No such leave");
			}
			r.put("Status", status);
			r.put("StatusName", LEAVE_STATES[status]);
			return SchoolServer.ok();
		});
		s.on("30309", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("List", pupils(db, req.num("ClassId")));
			return o;
		});

		// ---------------------------------------------------------------- homework
		// A parent (StudentId sent) sees the works of the child's class with the child's row only;
		// a teacher sees the works set for any of the teacher's classes.
		s.on("30321", req -> {
			long student = req.num("StudentId");
			JSONObject stu = student == 0 ? null : db.find("user", "UserId", student);
			String name = req.str("WorkName"), type = req.str("WorkType"), state = req.str("WorkState");
			String from = req.str("StartTime"), to = req.str("EndTime");
			List<JSONObject> works = Store.newestFirst(db.where("homework", w -> (stu != null
					? ids(w.getString("ClassIds")).contains(stu.getString("ClassId")) : teaches(req.user, w))
					&& (req.num("SubjectId") == 0 || Store.same(w.get("SubjectId"), req.num("SubjectId")))
					&& w.getString("WorkName").contains(name)
					&& (type.isEmpty() || type.equals("0") || type.equals(w.getString("WorkType")))
					&& (state.isEmpty() || state.equals("-1") || state.equals(w.getString("WorkState")))
					&& (from.isEmpty() || w.getString("StartTime").compareTo(from) >= 0)
					&& (to.isEmpty() || w.getString("StartTime").compareTo(to) <= 0)), "StartTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject w : works) {
				list.add(work(db, w, student));
			}
			return SchoolServer.page(list, req);
		});
		// Publishes a homework to its classes: one row per pupil and a message to each parent.
		s.on("30322", req -> {
			Set<String> classes = ids(req.str("ClassIds"));
			JSONObject subject = db.find("subject", "SubjectId", req.num("SubjectId"));
			if (classes.isEmpty() || subject == null || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "Subject, classes and text are needed");
			}
			String content = req.str("Content").trim();
			JSONObject w = new JSONObject();
			w.put("SubjectId", subject.get("SubjectId"));
			w.put("SubjectName", subject.get("SubjectName"));
			w.put("WorkName", content.split("\n")[0].length() > 20 ? content.split("\n")[0].substring(0, 20) : content.split("\n")[0]);
			w.put("Content", content);
			w.put("WorkType", "1");
			w.put("WorkState", "1");
			w.put("StartTime", StartCommands.now());
			w.put("EndTime", plusDays(StartCommands.today(), 1) + " 23:59:59");
			w.put("ClassIds", String.join(",", classes));
			w.put("TeacherId", req.user.get("UserId"));
			w.put("TeacherName", req.user.get("UserName"));
			w.put("IsSetProgress", req.json.getBooleanValue("IsSetProgress"));
			JSONArray files = new JSONArray();
			JSONObject times = req.json.getJSONObject("RecordTime");
			for (File f : req.files) {
				String name = original(f);
				boolean voice = VOICE.contains(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
				JSONObject a = new JSONObject();
				a.put("FileType", voice ? 1 : 2);
				a.put("FileAddress", s.keep(f, name));
				a.put("SmallImageUrl", voice ? "" : a.get("FileAddress"));
				a.put("RecordTime", voice && times != null ? times.getIntValue(name) : 0);
				files.add(a);
			}
			w.put("AccessoryList", files);
			db.insert("homework", "WorkId", w);
			publish(db, w, 0);
			JSONObject o = SchoolServer.ok();
			o.put("WorkId", w.get("WorkId"));
			return o;
		});
		// One work; with StudentId only that pupil's row, and a parent's look marks it read.
		s.on("30323", req -> {
			JSONObject w = db.find("homework", "WorkId", req.num("WorkId"));
			if (w == null) {
				return SchoolServer.fail(102, "No such homework");
			}
			long student = req.num("StudentId");
			if (student != 0 && req.user.getIntValue("UserType") == 60) {
				for (JSONObject u : db.where("worktouser", u -> Store.same(u.get("WorkId"), w.get("WorkId"))
						&& Store.same(u.get("StudentId"), student))) {
					u.put("ParentCheck", true);
				}
			}
			JSONObject o = SchoolServer.ok();
			o.putAll(work(db, w, student));
			o.put("AccessoryList", w.get("AccessoryList"));
			return o;
		});
		s.on("30324", req -> {
			JSONObject u = pupilWork(db, req);
			if (u == null) {
				return SchoolServer.fail(102, "No such homework for this pupil");
			}
			u.put("State", req.num("State") > 0 ? 1 : 0);
			u.put("Score", "");
			return SchoolServer.ok();
		});
		s.on("30325", req -> {
			JSONObject u = pupilWork(db, req);
			if (u == null) {
				return SchoolServer.fail(102, "No such homework for this pupil");
			}
			u.put("State", 2);
			u.put("Score", req.str("Score"));
			return SchoolServer.ok();
		});
		// Progress: one row per work and class, counting the class's pupils who have done it.
		s.on("30326", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject w : Store.newestFirst(db.where("homework", w -> teaches(req.user, w)
					&& (req.num("SubjectId") == 0 || Store.same(w.get("SubjectId"), req.num("SubjectId")))
					&& w.getString("WorkName").contains(req.str("WorkName"))), "StartTime")) {
				for (String classId : ids(w.getString("ClassIds"))) {
					List<JSONObject> users = db.where("worktouser", u -> Store.same(u.get("WorkId"), w.get("WorkId"))
							&& Store.same(u.get("ClassId"), classId));
					JSONObject o = new JSONObject();
					o.put("WorkId", w.get("WorkId"));
					o.put("WorkName", w.get("WorkName"));
					o.put("SubjectName", w.get("SubjectName"));
					o.put("ClassId", classId);
					o.put("ClassName", className(db, classId));
					o.put("StartTime", w.get("StartTime"));
					o.put("Finished", users.stream().filter(u -> u.getIntValue("State") > 0).count());
					o.put("Total", users.size());
					list.add(o);
				}
			}
			return SchoolServer.page(list, req);
		});
	}

	// ---------------------------------------------------------------- seed (this week, from today)

	static void seed(Store db) {
		String[][] dishes = { { "Milk", "Egg" }, { "Rice", "Tomato and egg" }, { "Apple", "Biscuit" }, { "Porridge", "Bun" },
				{ "Noodles", "Green beans" }, { "Banana", "Yoghurt" } };
		long dishId = 9201;
		for (int day = 1; day <= 5; day++) {
			JSONObject rd = new JSONObject();
			rd.put("RecipeId", 9100 + day);
			rd.put("SchoolId", 1);
			rd.put("DayOfWeek", day);
			rd.put("Effective", true);
			db.insert("recipeday", "RecipeId", rd);
			for (int meal = 1; meal <= 3; meal++) {
				for (String name : dishes[(meal - 1 + (day % 2) * 3) % dishes.length]) {
					JSONObject d = new JSONObject();
					d.put("PhotoId", dishId++);
					d.put("RecipeId", rd.get("RecipeId"));
					d.put("SchoolId", 1);
					d.put("DayOfWeek", day);
					d.put("MealType", meal);
					d.put("Name", name);
					d.put("Url", "");
					db.insert("dish", "PhotoId", d);
				}
			}
		}
		String[] activities = { "Morning exercise", "Story time", "Painting", "Music", "Building blocks", "Outdoor play" };
		List<JSONObject> classes = db.rows("class");
		for (int ci = 0; ci < classes.size(); ci++) {
			JSONObject cls = classes.get(ci);
			JSONObject teacher = null;
			for (JSONObject u : db.rows("user")) {
				if (u.getIntValue("UserType") == 40 && StartCommands.list(u, "ClassMaster").contains(cls.get("ClassId"))) {
					teacher = u;
				}
			}
			for (int day = 1; day <= 7; day++) {
				for (int no = 1; no <= PERIODS.length; no++) {
					JSONObject t = new JSONObject();
					t.put("LessonTimeId", 9301 + ci * 56 + (day - 1) * 8 + no - 1);
					t.put("TimetableId", 9091 + ci);
					t.put("ClassId", cls.get("ClassId"));
					t.put("DayOfWeek", day);
					t.put("LessonTimeNo", no);
					t.put("LessonTimeName", "Lesson " + no);
					t.put("LessonTimeType", no <= 4 ? "AM" : "PM");
					t.put("BeginTime", PERIODS[no - 1] + ":00");
					t.put("EndTime", plusMinutes(PERIODS[no - 1], 40) + ":00");
					db.insert("lessontime", "LessonTimeId", t);
					// Weekdays get four lessons, the weekend two, so every day of the week has some.
					if (no == 1 || no == 2 || (day > 1 && day < 7 && (no == 5 || no == 6))) {
						JSONObject c = new JSONObject();
						c.put("CurriculumId", 9401 + ci * 56 + (day - 1) * 8 + no - 1);
						c.put("TimetableId", t.get("TimetableId"));
						c.put("LessonTimeId", t.get("LessonTimeId"));
						c.put("ClassId", cls.get("ClassId"));
						c.put("DayOfWeek", day);
						c.put("LessonTimeNo", no);
						c.put("CourseName", activities[(day + no + ci) % activities.length]);
						c.put("CourseDetail", "");
						c.put("UserId", teacher == null ? 0 : teacher.get("UserId"));
						c.put("UserName", teacher == null ? "" : teacher.get("UserName"));
						c.put("Type", 9);
						db.insert("curriculum", "CurriculumId", c);
					}
				}
			}
		}
		JSONObject teacher = db.find("user", "UserId", 1001);
		JSONObject w = new JSONObject();
		w.put("WorkId", 9501);
		w.put("SubjectId", 9011);
		w.put("SubjectName", db.find("subject", "SubjectId", 9011).get("SubjectName"));
		w.put("WorkName", "Draw your family");
		w.put("Content", "Draw your family with crayons and bring the picture tomorrow.");
		w.put("WorkType", "1");
		w.put("WorkState", "1");
		w.put("StartTime", StartCommands.today() + " 08:00:00");
		w.put("EndTime", plusDays(StartCommands.today(), 1) + " 23:59:59");
		w.put("ClassIds", "101");
		w.put("TeacherId", teacher.get("UserId"));
		w.put("TeacherName", teacher.get("UserName"));
		w.put("IsSetProgress", false);
		w.put("AccessoryList", new JSONArray());
		db.insert("homework", "WorkId", w);
		publish(db, w, 9601);
		JSONObject rec = new JSONObject();
		rec.put("RecordId", 9701);
		rec.put("Type", 102);
		rec.put("CurriculumId", 0);
		rec.put("LessonTimeId", 0);
		rec.put("ClassId", 101);
		rec.put("ClassName", className(db, 101));
		rec.put("StuId", 3001);
		rec.put("StuName", db.find("user", "UserId", 3001).get("UserName"));
		rec.put("StuImageUrl", "");
		rec.put("TypeId", 1);
		rec.put("TypeDesc", "Praise: helped a friend tidy up");
		rec.put("RecorderId", teacher.get("UserId"));
		rec.put("RecoderName", teacher.get("UserName"));
		rec.put("RecorTime", StartCommands.today() + " 09:00:00");
		rec.put("SubjectName", "");
		db.insert("lessonrecord", "RecordId", rec);
		JSONObject r = new JSONObject();
		r.put("LeaveRecordId", 9801);
		r.put("ClassId", 101);
		r.put("StuId", 3003);
		r.put("StuName", db.find("user", "UserId", 3003).get("UserName"));
		r.put("StuImageUrl", "");
		r.put("LeaveType", 1);
		r.put("LeaveTypeName", "Sick leave");
		r.put("Implementaion", 1);
		r.put("ImplementaionName", "Whole day");
		r.put("StartTime", StartCommands.today() + " 00:00:00");
		r.put("EndTime", StartCommands.today() + " 23:59:59");
		r.put("Reason", "A cold");
		r.put("Status", 0);
		r.put("StatusName", LEAVE_STATES[0]);
		r.put("AdderName", teacher.get("UserName"));
		r.put("AddTime", StartCommands.today() + " 07:40:00");
		db.insert("lessonleave", "LeaveRecordId", r);
	}

	/**
	 * A pupil row per pupil of the work's classes, and one "work" message per parent. Seeded rows
	 * take ids from seedId (messages) and seedId + 10 (pupil rows); 0 takes the next free ones.
	 */
	static void publish(Store db, JSONObject w, long seedId) {
		Set<Object> parents = new LinkedHashSet<Object>();
		int pupils = 0;
		for (String classId : ids(w.getString("ClassIds"))) {
			for (JSONObject p : pupils(db, Long.parseLong(classId))) {
				JSONObject stu = db.find("user", "UserId", p.get("UserId"));
				JSONObject u = new JSONObject();
				u.put("WorkToUserId", seedId == 0 ? 0 : seedId + 10 + pupils++);
				u.put("WorkId", w.get("WorkId"));
				u.put("StudentId", stu.get("UserId"));
				u.put("StudentName", stu.get("UserName"));
				u.put("ClassId", stu.get("ClassId"));
				u.put("State", 0);
				u.put("Score", "");
				u.put("ParentCheck", false);
				db.insert("worktouser", "WorkToUserId", u);
				for (Object parent : StartCommands.list(stu, "Parents")) {
					if (parents.add(parent)) {
						JSONObject m = new JSONObject();
						m.put("MessageId", seedId == 0 ? 0 : seedId + parents.size() - 1);
						m.put("ReceiverId", parent);
						m.put("MsgKey", "work");
						m.put("Title", w.get("SubjectName") + ": " + w.get("WorkName"));
						m.put("Content", w.get("Content"));
						m.put("AddTime", w.get("StartTime"));
						m.put("AdderId", w.get("TeacherId"));
						m.put("AdderName", w.get("TeacherName"));
						m.put("IsNew", true);
						m.put("RelationId", w.get("WorkId"));
						m.put("StudentId", stu.get("UserId"));
						db.insert("sysmsg", "MessageId", m);
					}
				}
			}
		}
	}

	// ---------------------------------------------------------------- helpers

	static long org(SchoolServer.Req req, String key) {
		return req.num(key) != 0 ? req.num(key) : req.user.getLongValue("SchoolId");
	}

	static JSONObject carte(Store db, SchoolServer.Req req) {
		long school = org(req, "OrganizationId");
		List<JSONObject> rows = db.where("carte", r -> Store.same(r.get("SchoolId"), school)
				&& Store.same(r.get("DayOfWeek"), req.num("DayOfWeek")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Recipe days count 1..7 from Monday; the daily screens send Sunday as 0. */
	static int weekday(int day) {
		return day % 7 == 0 ? 7 : day % 7;
	}

	static List<JSONObject> meals(Store db, long school) {
		List<JSONObject> rows = db.where("meal", "SchoolId", school);
		rows.sort(Comparator.comparing(r -> r.getIntValue("MealType")));
		return rows;
	}

	static List<JSONObject> dishes(Store db, long school, int day, int mealType) {
		List<JSONObject> rows = db.where("dish", r -> Store.same(r.get("SchoolId"), school)
				&& Store.same(r.get("DayOfWeek"), day) && Store.same(r.get("MealType"), mealType));
		rows.sort(Comparator.comparing(r -> r.getLongValue("PhotoId")));
		return rows;
	}

	static JSONObject recipeDayRow(Store db, long school, int day, boolean create) {
		List<JSONObject> rows = db.where("recipeday", r -> Store.same(r.get("SchoolId"), school)
				&& Store.same(r.get("DayOfWeek"), day));
		if (rows.isEmpty() && create) {
			JSONObject rd = new JSONObject();
			rd.put("SchoolId", school);
			rd.put("DayOfWeek", day);
			rd.put("Effective", false);
			return db.insert("recipeday", "RecipeId", rd);
		}
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** One day of the old recipe screens: its RecipeId and per meal key the dishes [Name, PhotoId, Url]. */
	static JSONObject recipeDay(Store db, SchoolServer.Req req, int day, boolean withPhotos) {
		long school = org(req, "DepartmentId");
		JSONObject rd = recipeDayRow(db, school, day, false), o = new JSONObject();
		o.put("DayOfWeek", day);
		o.put("RecipeId", rd == null ? "" : String.valueOf(rd.get("RecipeId")));
		for (int m = 1; m < MEAL_KEYS.length; m++) {
			JSONArray list = new JSONArray();
			for (JSONObject d : dishes(db, school, day, m)) {
				JSONObject x = new JSONObject();
				x.put("Name", d.get("Name"));
				x.put("PhotoId", String.valueOf(d.get("PhotoId")));
				x.put("Url", d.getString("Url"));
				list.add(x);
			}
			o.put(MEAL_KEYS[m], list);
		}
		return o;
	}

	static JSONObject dish(JSONObject d, JSONObject meal, JSONObject day) {
		JSONObject o = new JSONObject();
		o.put("RecipeId", day == null ? 0 : day.get("RecipeId"));
		o.put("MealType", meal.get("MealType"));
		o.put("MealName", meal.get("MealName"));
		o.put("PhotoId", d == null ? 0 : d.get("PhotoId"));
		o.put("Name", d == null ? "" : d.get("Name"));
		o.put("Url", d == null ? "" : d.getString("Url"));
		return o;
	}

	/** The name a client gave an uploaded file (the server keeps it as up_<uuid>_<name>). */
	static String original(File f) {
		String n = f.getName();
		return n.startsWith("up_") ? n.substring(n.indexOf('_', 3) + 1) : n;
	}

	static List<JSONObject> slots(Store db, long classId) {
		List<JSONObject> rows = db.where("lessontime", "ClassId", classId);
		rows.sort(Comparator.comparing(r -> r.getIntValue("DayOfWeek") * 100 + r.getIntValue("LessonTimeNo")));
		return rows;
	}

	/** The lessons (filtered) on the weekday of date, in lesson order. */
	static List<JSONObject> lessons(Store db, java.util.function.Predicate<JSONObject> test, String date) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
		int day = c.get(Calendar.DAY_OF_WEEK);
		List<JSONObject> rows = db.where("curriculum", r -> test.test(r) && Store.same(r.get("DayOfWeek"), day));
		rows.sort(Comparator.comparing(r -> r.getIntValue("LessonTimeNo")));
		return rows;
	}

	static JSONObject lesson(Store db, JSONObject c, String date) {
		JSONObject t = db.find("lessontime", "LessonTimeId", c.get("LessonTimeId")), o = new JSONObject();
		o.put("Date", date);
		o.put("LessonTimeId", c.get("LessonTimeId"));
		o.put("CurriculumId", c.get("CurriculumId"));
		o.put("Type", c.get("Type"));
		o.put("CourseName", c.get("CourseName"));
		o.put("ClassId", c.get("ClassId"));
		o.put("ClassName", className(db, c.get("ClassId")));
		o.put("UserId", c.get("UserId"));
		o.put("UserName", c.get("UserName"));
		o.put("BeginTime", date + " " + t.getString("BeginTime"));
		o.put("EndTime", date + " " + t.getString("EndTime"));
		o.put("OrderBy", t.get("LessonTimeNo"));
		o.put("LessonTimeName", t.get("LessonTimeName"));
		o.put("LessonTimeType", t.get("LessonTimeType"));
		return o;
	}

	static List<JSONObject> pupils(Store db, long classId) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject u : db.where("user", r -> r.getIntValue("UserType") == 20 && Store.same(r.get("ClassId"), classId))) {
			JSONObject o = new JSONObject();
			o.put("UserId", u.get("UserId"));
			o.put("UserName", u.get("UserName"));
			o.put("PhotoUrl", u.getString("PhotoUrl"));
			list.add(o);
		}
		return list;
	}

	static String className(Store db, Object classId) {
		JSONObject c = db.find("class", "ClassId", classId);
		return c == null ? "" : c.getString("ClassName");
	}

	static Set<String> ids(String text) {
		Set<String> out = new LinkedHashSet<String>();
		for (String id : (text == null ? "" : text).split(",")) {
			if (!id.trim().isEmpty()) {
				out.add(id.trim());
			}
		}
		return out;
	}

	/** Whether the user teaches one of the work's classes. */
	static boolean teaches(JSONObject user, JSONObject w) {
		for (Object c : StartCommands.list(user, "ClassIds")) {
			if (ids(w.getString("ClassIds")).contains(String.valueOf(c))) {
				return true;
			}
		}
		return false;
	}

	/** A work as the lists read it, with its pupils (only student's when given) and counts. */
	static JSONObject work(Store db, JSONObject w, long student) {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "WorkId", "SubjectId", "SubjectName", "WorkName", "Content", "WorkType", "WorkState",
				"StartTime", "EndTime", "TeacherName" }) {
			o.put(k, w.get(k));
		}
		List<String> names = new ArrayList<String>();
		for (String id : ids(w.getString("ClassIds"))) {
			names.add(className(db, id));
		}
		o.put("ClassName", String.join(",", names));
		List<JSONObject> users = db.where("worktouser", u -> Store.same(u.get("WorkId"), w.get("WorkId"))
				&& (student == 0 || Store.same(u.get("StudentId"), student)));
		int finished = 0, notScore = 0;
		JSONArray list = new JSONArray();
		for (JSONObject u : users) {
			finished += u.getIntValue("State") > 0 ? 1 : 0;
			notScore += u.getIntValue("State") == 1 ? 1 : 0;
			JSONObject x = new JSONObject();
			for (String k : new String[] { "StudentId", "StudentName", "State", "Score", "ParentCheck" }) {
				x.put(k, u.get(k));
			}
			list.add(x);
		}
		o.put("Finished", finished);
		o.put("Unfinished", users.size() - finished);
		o.put("NotScore", notScore);
		o.put("WorkToUserList", list);
		return o;
	}

	static JSONObject pupilWork(Store db, SchoolServer.Req req) {
		return db.where("worktouser", u -> Store.same(u.get("WorkId"), req.num("WorkId"))
				&& Store.same(u.get("StudentId"), req.num("StudentId"))).stream().findFirst().orElse(null);
	}

	static String plusDays(String date, int days) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(date));
			c.add(Calendar.DAY_OF_MONTH, days);
			return f.format(c.getTime());
		} catch (Exception e) {
			throw new IllegalArgumentException(date);
		}
	}

	static String plusMinutes(String hhmm, int minutes) {
		int m = Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3)) + minutes;
		return String.format("%02d:%02d", m / 60, m % 60);
	}
}
