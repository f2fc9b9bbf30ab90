// Part of the school server stand-in: the course web API (host course.example) of the course
// screens and of the newer class schedule. Form posts, JSON replies {"success", ...} as
// NewAlbumCommands; list rows carry the client's model field names. Tables: courseCatalog (the five
// domains), courseTheme (school themes, each of a month), courseware (with its sections, nodes and
// tags), coursePlan (a class's lessons of a day, in OrderBy), courseWeek (a class's objective of a
// week), courseMonth (a class's target of a month), courseTarget (a class's target of a theme),
// coursePlay (who played what, when); scheduleTag (a class's common courses 1, holidays 2, scenes 3),
// scheduleDay (the tag ids of a class's morning 1 / afternoon 2 of a day), scheduleWeek (a class's
// targets and picture schedule of a week). Seeded dates are offsets from this week's Monday
// (DayOffset, WeekOffset) or this month (MonthOffset), made into dates at registration.
package com.selritia.stub;

import static com.selritia.stub.NewAlbumCommands.f;
import static com.selritia.stub.NewAlbumCommands.fail;
import static com.selritia.stub.NewAlbumCommands.num;
import static com.selritia.stub.NewAlbumCommands.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CourseCommands {

	static final String API = "/course.example/api/";
	static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun" };

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		seed(s, db);

		// ---------------------------------------------------------------- course plans
		s.onPath(API + "course/month", req -> {
			String month = f(req, "month"), cls = f(req, "classId"), today = LocalDate.now().toString();
			JSONObject o = ok();
			List<String> themes = new ArrayList<String>();
			for (JSONObject t : db.where("courseTheme", "Month", month)) {
				themes.add(t.getString("Name"));
			}
			o.put("theme", String.join(", ", themes));
			o.put("target", text(monthRow(db, cls, month), "Target"));
			JSONArray days = new JSONArray();
			YearMonth ym = YearMonth.parse(month);
			for (int d = 1; d <= ym.lengthOfMonth(); d++) {
				String date = ym.atDay(d).toString();
				boolean mine = !db.where("coursePlan", r -> Store.same(r.get("ClassId"), cls) && date.equals(r.get("Date"))).isEmpty();
				boolean others = !db.where("coursePlan", r -> !Store.same(r.get("ClassId"), cls) && date.equals(r.get("Date"))).isEmpty();
				boolean played = !db.where("coursePlay", r -> Store.same(r.get("ClassId"), cls) && r.getString("PlayTime").startsWith(date)).isEmpty();
				String state = !mine ? "" : played ? "1" : date.compareTo(today) < 0 ? "2" : "";
				if (mine || others) {
					JSONObject day = new JSONObject();
					day.put("dayOfMonthString", String.valueOf(d));
					day.put("haveClassString", mine ? "1" : "2");
					day.put("stateString", state);
					days.add(day);
				}
			}
			o.put("list", days);
			return o;
		});
		s.onPath(API + "course/statistics", req -> {
			List<JSONObject> plays = db.where("coursePlay", "ClassId", f(req, "classId"));
			JSONObject data = new JSONObject();
			data.put("coursewareString", String.valueOf(db.rows("courseware").size()));
			data.put("coursesString", String.valueOf(plays.stream().map(p -> p.getString("CoursewareId")).distinct().count()));
			data.put("playTimesString", String.valueOf(plays.size()));
			// Ten points for each day the class played a lesson.
			data.put("integralString", String.valueOf(10 * plays.stream().map(p -> p.getString("PlayTime").substring(0, 10)).distinct().count()));
			JSONObject o = ok();
			o.put("data", data);
			return o;
		});
		s.onPath(API + "course/day", req -> {
			String cls = f(req, "classId"), date = f(req, "date");
			String objective = text(weekRow(db, cls, monday(date)), "Objective");
			JSONArray list = new JSONArray();
			for (JSONObject p : plans(db, cls, date)) {
				JSONObject ware = db.find("courseware", "CoursewareId", p.get("VideoId"));
				JSONObject row = new JSONObject();
				row.put("lessonIdString", p.getString("PlanId"));
				row.put("lessonNameString", p.getString("LessonName"));
				row.put("contentString", p.getString("Content"));
				row.put("isVideo", ware != null);
				row.put("videoIdString", ware == null ? "0" : ware.getString("CoursewareId"));
				row.put("imageUrlString", text(ware, "ImageUrl"));
				row.put("objectiveString", objective);
				row.put("integerOrderBy", p.getIntValue("OrderBy") + 1);
				list.add(row);
			}
			JSONObject o = ok();
			o.put("list", list);
			return o;
		});
		s.onPath(API + "course/saveDay", req -> {
			String cls = f(req, "departmentId"), date = f(req, "date");
			db.rows("coursePlan").removeIf(r -> Store.same(r.get("ClassId"), cls) && date.equals(r.get("Date")));
			for (JSONObject item : JSON.parseArray(f(req, "list")).toJavaList(JSONObject.class)) {
				JSONObject p = new JSONObject();
				String id = item.getString("lessonId");
				p.put("PlanId", id != null && id.matches("\\d+") ? Long.parseLong(id) : 0);
				p.put("ClassId", Long.parseLong(cls));
				p.put("Date", date);
				p.put("OrderBy", item.getIntValue("orderBy"));
				p.put("LessonName", item.getString("lessonName"));
				p.put("Content", item.getString("content"));
				p.put("VideoId", item.getLongValue("videoId"));
				db.insert("coursePlan", "PlanId", p);
			}
			JSONObject week = weekRow(db, cls, monday(date));
			if (week == null) {
				week = new JSONObject();
				week.put("ClassId", Long.parseLong(cls));
				week.put("Monday", monday(date));
				db.rows("courseWeek").add(week);
			}
			week.put("Objective", f(req, "objective"));
			return ok();
		});
		s.onPath(API + "course/themes", req -> {
			String cls = f(req, "classId"), month = f(req, "month");
			JSONObject target = monthRow(db, cls, month);
			if (target == null) {
				target = new JSONObject();
				target.put("ClassId", Long.parseLong(cls));
				target.put("Month", month);
				target.put("Target", "");
				db.insert("courseMonth", "MonthId", target);
			}
			JSONObject o = ok();
			o.put("target", target.getString("Target"));
			o.put("termThemeId", target.getString("MonthId"));
			List<JSONObject> themes = db.where("courseTheme", t -> term(t.getString("Month")).equals(term(month)));
			themes.sort(Comparator.comparing((JSONObject t) -> t.getString("Month")).thenComparing(t -> t.getLongValue("ThemeId")));
			JSONArray list = new JSONArray();
			for (JSONObject t : themes) {
				JSONObject row = theme(t);
				row.put("monthTargetSecondString", text(db.find("courseTarget", "Key", cls + "/" + t.get("ThemeId")), "Target"));
				row.put("monthThemeSecondString", t.getString("Month"));
				list.add(row);
			}
			o.put("list", list);
			return o;
		});
		s.onPath(API + "course/saveThemes", req -> {
			for (JSONObject item : JSON.parseArray(f(req, "list")).toJavaList(JSONObject.class)) {
				if (item.getBooleanValue("isTerm")) {
					JSONObject month = db.find("courseMonth", "MonthId", item.get("themeId"));
					if (month == null) {
						return fail("No such month");
					}
					month.put("Target", item.getString("monthTarget"));
				} else {
					String key = item.getString("departmentId") + "/" + item.getString("themeId");
					JSONObject target = db.find("courseTarget", "Key", key);
					if (target == null) {
						target = new JSONObject();
						target.put("Key", key);
						db.rows("courseTarget").add(target);
					}
					target.put("Target", item.getString("monthTarget"));
				}
			}
			return ok();
		});
		s.onPath(API + "course/history", req -> {
			Map<String, JSONObject> byWare = new LinkedHashMap<String, JSONObject>();
			for (JSONObject p : Store.newestFirst(db.where("coursePlay", "ClassId", f(req, "classId")), "PlayTime")) {
				JSONObject ware = db.find("courseware", "CoursewareId", p.get("CoursewareId"));
				if (ware == null || ware.getIntValue("Type") != num(req, "type", 1)) {
					continue;
				}
				JSONObject row = byWare.get(ware.getString("CoursewareId"));
				if (row == null) {
					byWare.put(ware.getString("CoursewareId"), row = new JSONObject());
					row.put("alreadyVideoIdString", ware.getString("CoursewareId"));
					row.put("alreadyTitleString", ware.getString("Name"));
					row.put("alreadyCatalogNameString", catalogName(db, ware));
					row.put("alreadyUrlString", ware.getString("ImageUrl"));
				}
				row.put("alreadyCount", row.getIntValue("alreadyCount") + 1);
			}
			JSONObject o = ok();
			o.put("list", new ArrayList<JSONObject>(byWare.values()));
			return o;
		});

		// ---------------------------------------------------------------- courseware library
		s.onPath(API + "courseware/list", req -> {
			List<JSONObject> rows = db.where("courseware", w -> (num(req, "term", 0) == 0 || w.getIntValue("Term") == num(req, "term", 0))
					&& (num(req, "type", 0) == 0 || w.getIntValue("Type") == num(req, "type", 0))
					&& (num(req, "grade", 0) == 0 || w.getIntValue("Grade") == num(req, "grade", 0))
					&& ("0".equals(f(req, "catalogId")) || f(req, "catalogId").isEmpty() || Store.same(w.get("CatalogId"), f(req, "catalogId")))
					&& ("0".equals(f(req, "themeId")) || f(req, "themeId").isEmpty() || Store.same(w.get("ThemeId"), f(req, "themeId"))));
			int size = num(req, "pageSize", 12), from = (num(req, "pageIndex", 1) - 1) * size;
			JSONArray list = new JSONArray();
			for (JSONObject w : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
				list.add(summary(db, w));
			}
			JSONArray catalogs = new JSONArray(), themes = new JSONArray();
			catalogs.add(catalog("0", "All domains"));
			for (JSONObject c : db.rows("courseCatalog")) {
				catalogs.add(catalog(c.getString("CatalogId"), c.getString("Name")));
			}
			JSONObject all = new JSONObject();
			all.put("ThemeId", "0");
			all.put("Name", "All themes");
			themes.add(theme(all));
			for (JSONObject t : db.rows("courseTheme")) {
				themes.add(theme(t));
			}
			JSONObject o = ok();
			o.put("list", list);
			o.put("count", rows.size());
			o.put("catalogs", catalogs);
			o.put("themes", themes);
			return o;
		});
		s.onPath(API + "courseware/detail", req -> {
			JSONObject w = db.find("courseware", "CoursewareId", f(req, "videoId"));
			if (w == null) {
				return fail("No such courseware");
			}
			JSONObject data = summary(db, w);
			data.put("tags", w.getString("Tags"));
			data.put("content", w.getString("Content"));
			JSONArray sections = new JSONArray();
			JSONObject whole = part(w.getString("Name"), w.getString("Content"), w);
			whole.put("videoUrl", w.getString("VideoUrl"));
			whole.put("timeLength", w.getIntValue("TimeLength"));
			sections.add(whole);
			for (JSONObject sec : list(w, "Sections")) {
				JSONObject part = part(sec.getString("Title"), sec.getString("Content"), sec);
				JSONArray nodes = new JSONArray();
				for (JSONObject n : list(sec, "Nodes")) {
					JSONObject node = part(n.getString("Title"), n.getString("Content"), n);
					JSONArray imgs = new JSONArray();
					for (JSONObject i : list(n, "Images")) {
						JSONObject img = new JSONObject();
						img.put("imageUrl", i.getString("ImageUrl"));
						img.put("smallImgUrl", i.getString("ImageUrl"));
						img.put("question", i.getString("Question"));
						imgs.add(img);
					}
					node.put("imgs", imgs);
					nodes.add(node);
				}
				part.put("nodes", nodes);
				sections.add(part);
			}
			data.put("sections", sections);
			JSONObject o = ok();
			o.put("data", data);
			return o;
		});
		s.onPath(API + "courseware/play", req -> {
			JSONObject w = db.find("courseware", "CoursewareId", f(req, "videoId"));
			if (w == null) {
				return fail("No such courseware");
			}
			w.put("PlayCount", w.getIntValue("PlayCount") + 1);
			JSONObject play = new JSONObject();
			play.put("UserId", Long.parseLong(f(req, "userId")));
			play.put("ClassId", Long.parseLong(f(req, "classId")));
			play.put("CoursewareId", w.get("CoursewareId"));
			play.put("PlayTime", StartCommands.now());
			db.insert("coursePlay", "PlayId", play);
			return ok();
		});

		// ---------------------------------------------------------------- class schedule
		s.onPath(API + "schedule/week", req -> {
			String cls = f(req, "schoolClassId"), monday = monday(f(req, "date"));
			JSONObject week = db.find("scheduleWeek", "Key", cls + "/" + monday), o = ok();
			o.put("teaching", text(week, "Teaching"));
			o.put("activities", text(week, "Activities"));
			o.put("imageUrl", text(week, "ImageUrl"));
			JSONArray days = new JSONArray();
			for (int d = 0; d < 7; d++) {
				String date = LocalDate.parse(monday).plusDays(d).toString();
				JSONObject day = new JSONObject();
				day.put("dayOfWeek", DAYS[d]);
				day.put("addTime", date);
				JSONArray slots = new JSONArray();
				for (int slot = 1; slot <= 2; slot++) {
					JSONArray courses = new JSONArray();
					JSONObject row = db.find("scheduleDay", "Key", cls + "/" + date + "/" + slot);
					for (String id : text(row, "Ids").split(",")) {
						JSONObject tag = db.find("scheduleTag", "TagId", id);
						if (tag != null) {
							JSONObject c = new JSONObject();
							c.put("courseId", tag.getString("TagId"));
							c.put("courseName", tag.getString("Name"));
							courses.add(c);
						}
					}
					slots.add(courses);
				}
				day.put("slots", slots);
				days.add(day);
			}
			o.put("days", days);
			JSONArray tags = new JSONArray();
			String[] typeNames = { "", "Common courses", "Holidays", "Scenes" };
			for (int type = 1; type <= 3; type++) {
				final int t = type;
				JSONArray list = new JSONArray();
				for (JSONObject tag : db.where("scheduleTag", r -> cls.equals(r.getString("SchoolClassId")) && r.getIntValue("Type") == t)) {
					JSONObject c = new JSONObject();
					c.put("commonCourseId", tag.getString("TagId"));
					c.put("courseName", tag.getString("Name"));
					list.add(c);
				}
				JSONObject group = new JSONObject();
				group.put("courseType", type);
				group.put("typeName", typeNames[type]);
				group.put("list", list);
				tags.add(group);
			}
			o.put("tags", tags);
			return o;
		});
		s.onPath(API + "schedule/save", req -> {
			JSONObject week = JSON.parseObject(f(req, "data"));
			String cls = week.getString("departmentId");
			List<JSONObject> days = week.getJSONArray("list").toJavaList(JSONObject.class);
			for (JSONObject day : days) {
				for (JSONObject slot : day.getJSONArray("list").toJavaList(JSONObject.class)) {
					JSONObject row = scheduleRow(db, "scheduleDay", cls + "/" + day.getString("addTime") + "/" + slot.getIntValue("orderBy"));
					row.put("Ids", text(slot, "ids"));
				}
			}
			JSONObject target = scheduleRow(db, "scheduleWeek", cls + "/" + monday(days.get(0).getString("addTime")));
			target.put("Teaching", text(week, "teaching"));
			target.put("Activities", text(week, "activities"));
			return ok();
		});
		s.onPath(API + "schedule/createTag", req -> {
			if (f(req, "name").trim().length() < 2) {
				return fail("The name is too short");
			}
			JSONObject tag = new JSONObject();
			tag.put("SchoolClassId", f(req, "schoolClassId"));
			tag.put("Type", num(req, "type", 1));
			tag.put("Name", f(req, "name").trim());
			db.insert("scheduleTag", "TagId", tag);
			JSONObject o = ok();
			o.put("id", tag.getString("TagId"));
			return o;
		});
		s.onPath(API + "schedule/deleteTag", req -> {
			String id = f(req, "id");
			if (!db.delete("scheduleTag", "TagId", id)) {
				return fail("No such course");
			}
			for (JSONObject day : db.rows("scheduleDay")) {
				List<String> ids = new ArrayList<String>(java.util.Arrays.asList(text(day, "Ids").split(",")));
				ids.remove(id);
				day.put("Ids", String.join(",", ids));
			}
			return ok();
		});
		s.onPath(API + "schedule/upload", req -> {
			if (req.files.isEmpty()) {
				return fail("No picture");
			}
			JSONObject o = ok();
			o.put("key", s.keep(req.files.get(0), "schedule.jpg"));
			o.put("url", o.get("key"));
			return o;
		});
		s.onPath(API + "schedule/saveImage", req -> {
			JSONObject week = scheduleRow(db, "scheduleWeek", f(req, "schoolClassId") + "/" + monday(f(req, "date")));
			week.put("ImageUrl", f(req, "key"));
			week.put("Teaching", f(req, "teaching"));
			if (!f(req, "activities").isEmpty()) {
				week.put("Activities", f(req, "activities"));
			}
			return ok();
		});
	}

	/** Makes the seeded offsets dates, keys the lookup rows and gives the courseware pictures and videos. */
	static void seed(SchoolServer s, Store db) throws Exception {
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		for (String table : new String[] { "courseTheme", "courseware", "coursePlan", "courseWeek", "courseMonth", "courseTarget",
				"coursePlay", "scheduleDay", "scheduleWeek" }) {
			for (JSONObject r : db.rows(table)) {
				if (r.containsKey("DayOffset")) {
					String date = monday.plusDays(r.getIntValue("DayOffset")).toString();
					r.put(table.equals("coursePlay") ? "PlayTime" : table.equals("scheduleDay") ? "AddTime" : "Date",
							table.equals("coursePlay") ? date + " " + r.getString("Time") : date);
				}
				if (r.containsKey("WeekOffset")) {
					r.put("Monday", monday.plusWeeks(r.getIntValue("WeekOffset")).toString());
				}
				if (r.containsKey("MonthOffset")) {
					r.put("Month", YearMonth.now().plusMonths(r.getIntValue("MonthOffset")).toString());
				}
			}
		}
		for (JSONObject r : db.rows("courseWeek")) {
			r.put("Key", r.get("ClassId") + "/" + r.get("Monday"));
		}
		for (JSONObject r : db.rows("courseTarget")) {
			r.put("Key", r.get("ClassId") + "/" + r.get("ThemeId"));
		}
		for (JSONObject r : db.rows("scheduleDay")) {
			r.put("Key", r.get("SchoolClassId") + "/" + r.get("AddTime") + "/" + r.get("OrderBy"));
		}
		for (JSONObject r : db.rows("scheduleWeek")) {
			r.put("Key", r.get("SchoolClassId") + "/" + r.get("Monday"));
		}
		File video = File.createTempFile("lesson", ".mp4");
		Files.write(video.toPath(), "stand-in lesson video".getBytes("UTF-8"));
		String videoUrl = s.keep(video, "lesson.mp4");
		for (JSONObject w : db.rows("courseware")) {
			w.put("ImageUrl", s.keep(NewAlbumCommands.picture(w.getString("Name"), w.getIntValue("Color")), "cover.png"));
			w.put("VideoUrl", videoUrl);
			for (JSONObject sec : list(w, "Sections")) {
				for (JSONObject n : list(sec, "Nodes")) {
					for (JSONObject i : list(n, "Images")) {
						i.put("ImageUrl", s.keep(NewAlbumCommands.picture(i.getString("Question"), 0), "node.png"));
					}
				}
			}
		}
	}

	/** "yyyy-Tn": the school year and term (1 autumn, 2 spring) of a month "yyyy-MM". */
	static String term(String month) {
		YearMonth m = YearMonth.parse(month);
		int n = m.getMonthValue();
		return (n >= 8 ? m.getYear() : m.getYear() - 1) + "-T" + (n >= 2 && n <= 7 ? 2 : 1);
	}

	static String monday(String date) {
		return LocalDate.parse(date).with(DayOfWeek.MONDAY).toString();
	}

	static List<JSONObject> plans(Store db, String cls, String date) {
		List<JSONObject> rows = db.where("coursePlan", r -> Store.same(r.get("ClassId"), cls) && date.equals(r.get("Date")));
		rows.sort(Comparator.comparing(r -> r.getIntValue("OrderBy")));
		return rows;
	}

	static JSONObject monthRow(Store db, String cls, String month) {
		List<JSONObject> rows = db.where("courseMonth", r -> Store.same(r.get("ClassId"), cls) && month.equals(r.get("Month")));
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JSONObject weekRow(Store db, String cls, String monday) {
		return db.find("courseWeek", "Key", cls + "/" + monday);
	}

	/** The row of table with this Key, added when missing. */
	static JSONObject scheduleRow(Store db, String table, String key) {
		JSONObject row = db.find(table, "Key", key);
		if (row == null) {
			String[] parts = key.split("/");
			row = new JSONObject();
			row.put("Key", key);
			row.put("SchoolClassId", parts[0]);
			row.put(table.equals("scheduleDay") ? "AddTime" : "Monday", parts[1]);
			if (parts.length > 2) {
				row.put("OrderBy", Integer.parseInt(parts[2]));
			}
			db.rows(table).add(row);
		}
		return row;
	}

	static JSONObject summary(Store db, JSONObject w) {
		JSONObject row = new JSONObject();
		row.put("videoId", w.getString("CoursewareId"));
		row.put("name", w.getString("Name"));
		row.put("imageUrl", w.getString("ImageUrl"));
		row.put("videoUrl", w.getString("VideoUrl"));
		row.put("catalogId", w.getString("CatalogId"));
		row.put("catalogNameString", catalogName(db, w));
		row.put("playCount", w.getIntValue("PlayCount"));
		int t = w.getIntValue("TimeLength");
		row.put("duration", String.format("%d:%02d", t / 60, t % 60));
		return row;
	}

	static JSONObject part(String title, String content, JSONObject from) {
		JSONObject part = new JSONObject();
		part.put("title", title);
		part.put("content", content == null ? "" : content);
		part.put("imageUrl", text(from, "ImageUrl"));
		part.put("videoUrl", text(from, "VideoUrl"));
		part.put("startTime", from.getIntValue("StartTime"));
		part.put("timeLength", from.getIntValue("TimeLength"));
		return part;
	}

	static JSONObject theme(JSONObject t) {
		JSONObject row = new JSONObject();
		row.put("themeIdString", t.getString("ThemeId"));
		row.put("courseThemesIdString", t.getString("ThemeId"));
		row.put("courseThemesNameString", t.getString("Name"));
		return row;
	}

	static JSONObject catalog(String id, String name) {
		JSONObject row = new JSONObject();
		row.put("courseCatalogsIdString", id);
		row.put("courseCatalogsNameString", name);
		return row;
	}

	static String catalogName(Store db, JSONObject w) {
		return text(db.find("courseCatalog", "CatalogId", w.get("CatalogId")), "Name");
	}

	static List<JSONObject> list(JSONObject row, String key) {
		JSONArray a = row.getJSONArray(key);
		return a == null ? new ArrayList<JSONObject>() : a.toJavaList(JSONObject.class);
	}

	static String text(JSONObject row, String key) {
		return row == null || row.getString(key) == null ? "" : row.getString(key);
	}
}
