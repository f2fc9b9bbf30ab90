// Part of the school server stand-in: the growth-file web API (host growth.school-app.example:
// week statistics of a class, a grade or the school, a child's remarks, five-domain assessment,
// height and weight, remark items, grades and templates) and its two pages. Form posts, JSON
// replies {"success", ...}, as NewAlbumCommands. Tables (field names as the API's): growthItem,
// growthSetting, growthGrade, growthRemark, growthMessage, growthAssessment, growthAttachment,
// growthMeasure, growthTemplate, growthStandard, growthGoal. Weeks are keyed by their Monday.
package com.selritia.stub;

import static com.selritia.stub.NewAlbumCommands.f;
import static com.selritia.stub.NewAlbumCommands.fail;
import static com.selritia.stub.NewAlbumCommands.ok;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Seeds the store on registration, then answers the growth paths with JSON objects built by ok,
 * data, list and page, plus two HTML pages. During register, each row that has a DayOffset is
 * turned in place into a date for growthMeasure, or a Monday week string for the other three
 * tables, counted from today, and growthBirthday rows fill in a child's Birthday when it has none.
 * Each child handler resolves its user through child, where a parent of UserType 60 maps to its
 * first child, then reads or adds rows keyed by child and week (find, one) or by day (measure,
 * latest). statistics and person build their figures from these same rows.
 */
public class GrowthCommands {

	static final String HOST = "/growth.school-app.example/", API = HOST + "api/";
	/** The five domains: request field, name, attachType of their photos. */
	static final String[] DOMAINS = { "language", "art", "science", "society", "health" };
	static final String[] DOMAIN_NAMES = { "语言", "艺术", "科学", "社会", "健康" };
	static final int[] ATTACH_TYPES = { 1, 2, 3, 4, 5 };
	static final String[] REMARK_NAMES = { "待点评", "加油哦", "有进步", "不错呦", "好棒啊", "非常棒" };
	static final String[] DOMAIN_RATINGS = { "未评价", "待提高", "良好", "优秀" };
	static final int[] HEIGHT_BOUNDS = { 95, 105, 115 }, WEIGHT_BOUNDS = { 15, 20, 25 };

	static void register(SchoolServer s) {
		Store db = s.store;
		for (String table : new String[] { "growthRemark", "growthMessage", "growthMeasure", "growthAssessment" }) {
			for (JSONObject r : db.rows(table)) {
				if (r.containsKey("DayOffset")) {
					LocalDate day = LocalDate.now().plusDays(r.getIntValue("DayOffset"));
					r.put(table.equals("growthMeasure") ? "date" : "week", table.equals("growthMeasure") ? day.toString() : week(day));
					r.remove("DayOffset");
				}
			}
		}
		for (JSONObject b : db.rows("growthBirthday")) {
			JSONObject child = db.find("user", "UserId", b.get("userId"));
			if (child != null && !child.containsKey("Birthday")) {
				child.put("Birthday", LocalDate.now().plusDays(b.getIntValue("DayOffset")).toString());
			}
		}

		s.onPath(API + "statistics/class", req -> data(statistics(db,
				db.where("user", r -> r.getIntValue("UserType") == 20 && Store.same(r.get("ClassId"), f(req, "classId"))),
				date(req))));
		s.onPath(API + "statistics/school", req -> data(statistics(db,
				db.where("user", r -> r.getIntValue("UserType") == 20 && Store.same(r.get("SchoolId"), f(req, "schoolId"))),
				date(req))));
		s.onPath(API + "statistics/section", req -> {
			JSONObject grade = grade(db, f(req, "schoolId"), f(req, "gradeNo"));
			List<Object> classes = grade == null ? new ArrayList<Object>() : grade.getJSONArray("ClassIds");
			return data(statistics(db, db.where("user", r -> r.getIntValue("UserType") == 20
					&& classes.stream().anyMatch(c -> Store.same(c, r.get("ClassId")))), LocalDate.now()));
		});

		s.onPath(API + "remarkItem/list", req -> list(items(db, f(req, "schoolId"))));
		s.onPath(API + "remarkItem/add", req -> {
			JSONObject item = new JSONObject();
			item.put("enterpriseId", Long.parseLong(f(req, "schoolId")));
			item.put("name", f(req, "name"));
			item.put("logo", f(req, "logo"));
			item.put("layer", 2);
			item.put("listorder", items(db, f(req, "schoolId")).size());
			item.put("remarkCreateType", f(req, "remarkCreateType"));
			item.put("isSystem", false);
			db.insert("growthItem", "id", item);
			return ok();
		});
		s.onPath(API + "remarkItem/set", req -> {
			List<String> ids = Arrays.asList(f(req, "ids").split(","));
			for (JSONObject item : items(db, f(req, "schoolId"))) {
				int at = ids.indexOf(item.getString("id"));
				item.put("layer", at < 0 ? 2 : 1);
				item.put("listorder", at < 0 ? ids.size() + item.getIntValue("listorder") : at);
			}
			if (!f(req, "gradeNo").isEmpty()) {
				db.rows("growthSetting").removeIf(r -> Store.same(r.get("schoolId"), f(req, "schoolId"))
						&& Store.same(r.get("gradeNo"), f(req, "gradeNo")));
				JSONObject setting = new JSONObject();
				setting.put("schoolId", f(req, "schoolId"));
				setting.put("gradeNo", f(req, "gradeNo"));
				setting.put("ids", f(req, "ids"));
				db.rows("growthSetting").add(setting);
			}
			return ok();
		});
		s.onPath(API + "remarkItem/delete", req -> db.rows("growthItem").removeIf(r -> Store.same(r.get("id"), f(req, "itemId"))
				&& Store.same(r.get("enterpriseId"), f(req, "schoolId"))) ? ok() : fail("No such remark item"));
		s.onPath(API + "grade/list", req -> list(db.where("growthGrade", "schoolId", f(req, "schoolId"))));
		s.onPath(API + "remarkTemplate/list", req -> page(db.rows("growthTemplate"), req));

		s.onPath(API + "student/list", req -> {
			List<JSONObject> children = db.where("user",
					r -> r.getIntValue("UserType") == 20 && Store.same(r.get("ClassId"), f(req, "classId")));
			children.sort(Comparator.comparing(r -> r.getLongValue("UserId")));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : children) {
				rows.add(person(db, c, date(req)));
			}
			return page(rows, req);
		});
		s.onPath(API + "student/statistics", req -> {
			JSONObject child = child(db, f(req, "userId"));
			return child == null ? fail("No such child") : data(person(db, child, date(req)));
		});
		s.onPath(API + "student/birthday", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			child.put("Birthday", LocalDate.parse(f(req, "birthday")).toString());
			return ok();
		});
		s.onPath(API + "student/position", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			JSONObject p = new JSONObject();
			p.put("userId", child.get("UserId"));
			p.put("name", child.get("UserName"));
			p.put("sex", sex(child));
			p.put("userLogo", child.getString("PhotoUrl"));
			p.put("birthDay", f(req, "birthday"));
			p.put("ageName", ageName(f(req, "birthday"), LocalDate.now()));
			return data(p);
		});

		s.onPath(API + "remark/school", req -> remarks(db, req));
		s.onPath(API + "remark/department", req -> remarks(db, req));
		s.onPath(API + "remark/submit", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			String week = week(date(req));
			for (Object o : JSON.parseArray(f(req, "remarks"))) {
				JSONObject u = (JSONObject) o;
				JSONObject row = one(db, "growthRemark", child, week, "itemId", u.get("itemId"));
				row.put("rating", u.getIntValue("rating"));
				row.put("remark", u.getString("remark") == null ? "" : u.getString("remark"));
				row.put("departmentId", f(req, "departmentId"));
			}
			one(db, "growthMessage", child, week, null, null).put("message", f(req, "message"));
			return ok();
		});

		s.onPath(API + "assessment/detail", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			String week = week(date(req));
			JSONObject a = new JSONObject();
			for (int i = 0; i < DOMAINS.length; i++) {
				JSONObject row = find(db, "growthAssessment", child, week, "domain", DOMAINS[i]);
				int rating = row == null ? 0 : row.getIntValue("rating");
				JSONObject cell = new JSONObject();
				cell.put("rating", rating);
				cell.put("ratingName", DOMAIN_RATINGS[rating]);
				cell.put("remark", row == null ? "" : row.getString("remark"));
				int type = ATTACH_TYPES[i];
				cell.put("attrLists", db.where("growthAttachment", r -> Store.same(r.get("userId"), child.get("UserId"))
						&& week.equals(r.getString("week")) && r.getIntValue("type") == type));
				a.put(DOMAINS[i], cell);
			}
			return data(a);
		});
		s.onPath(API + "assessment/submit", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			String week = week(LocalDate.now());
			for (String domain : DOMAINS) {
				JSONObject comment = JSON.parseObject(f(req, domain));
				JSONObject row = one(db, "growthAssessment", child, week, "domain", domain);
				row.put("rating", comment.getIntValue("rating"));
				row.put("remark", comment.getString("remark") == null ? "" : comment.getString("remark"));
			}
			for (JSONObject att : db.where("growthAttachment", "updateId", f(req, "updateId"))) {
				att.put("userId", child.get("UserId"));
				att.put("week", week);
			}
			return ok();
		});
		s.onPath(API + "assessment/updateAttachment", req -> {
			if (req.files.isEmpty()) {
				return fail("No file");
			}
			JSONObject att = new JSONObject();
			att.put("type", Integer.parseInt(f(req, "attachType")));
			att.put("recordType", f(req, "recordType"));
			att.put("departmentId", f(req, "departmentId"));
			att.put("updateId", f(req, "updateId"));
			att.put("userId", f(req, "userId"));
			att.put("url", s.keep(req.files.get(0), req.files.get(0).getName()));
			att.put("thumbUrl", att.get("url"));
			db.insert("growthAttachment", "attachmentId", att);
			JSONObject o = ok();
			o.put("attachmentId", att.get("attachmentId"));
			return o;
		});
		s.onPath(API + "assessment/deleteAttachment", req -> db.delete("growthAttachment", "attachmentId",
				f(req, "attachmentId")) ? ok() : fail("No such attachment"));

		s.onPath(API + "growth/curve", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			JSONObject curve = new JSONObject();
			curve.put("heights", curve(db, child, date(req), "height"));
			curve.put("weights", curve(db, child, date(req), "weight"));
			return data(curve);
		});
		s.onPath(API + "growth/sync", req -> {
			JSONObject child = child(db, f(req, "userId"));
			if (child == null) {
				return fail("No such child");
			}
			LocalDate day = date(req);
			String month = day.toString().substring(0, 7);
			for (String field : new String[] { "height", "weight" }) {
				JSONObject last = latest(db, child, day, field);
				if (last != null && !last.getString("date").startsWith(month)) {
					measure(db, child, day.toString()).put(field, last.getDoubleValue(field));
				}
			}
			return ok();
		});
		for (String field : new String[] { "height", "weight" }) {
			s.onPath(API + "growth/" + field, req -> {
				JSONObject child = child(db, f(req, "userId"));
				if (child == null) {
					return fail("No such child");
				}
				measure(db, child, date(req).toString()).put(field, Double.parseDouble(f(req, "value")));
				return ok();
			});
		}

		s.onPath(HOST + "html/assessment.html", req -> {
			StringBuilder h = page("Five-domain goals");
			for (int i = 0; i < DOMAINS.length; i++) {
				h.append("<h3>").append(DOMAIN_NAMES[i]).append("</h3><ul>");
				for (JSONObject g : db.where("growthGoal", "domain", DOMAINS[i])) {
					h.append("<li>").append(g.getString("goal")).append("</li>");
				}
				h.append("</ul>");
			}
			return h.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
		s.onPath(HOST + "html/contrast.html", req -> {
			StringBuilder h = page("Height and weight standards");
			h.append("<table border=1><tr><th>Age</th><th>Sex</th><th>Height (cm)</th><th>Weight (kg)</th></tr>");
			for (JSONObject st : db.rows("growthStandard")) {
				h.append("<tr><td>").append(st.get("age")).append("</td><td>").append(st.get("sex")).append("</td><td>")
						.append(st.get("heightMin")).append(" - ").append(st.get("heightMax")).append("</td><td>")
						.append(st.get("weightMin")).append(" - ").append(st.get("weightMax")).append("</td></tr>");
			}
			return h.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
	}

	static StringBuilder page(String title) {
		return new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(title).append("</title></head><body><h2>")
				.append(title).append("</h2>");
	}

	static JSONObject data(Object data) {
		JSONObject o = ok();
		o.put("data", data);
		return o;
	}

	static JSONObject list(List<JSONObject> rows) {
		JSONObject o = ok();
		o.put("list", rows);
		return o;
	}

	static JSONObject page(List<JSONObject> rows, SchoolServer.Req req) {
		int size = Integer.parseInt(f(req, "pageSize")), from = (Integer.parseInt(f(req, "pageIndex")) - 1) * size;
		JSONObject o = list(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
		o.put("count", rows.size());
		return o;
	}

	static LocalDate date(SchoolServer.Req req) {
		return f(req, "date").isEmpty() ? LocalDate.now() : LocalDate.parse(f(req, "date"));
	}

	/** The Monday of the day's week. */
	static String week(LocalDate day) {
		return day.with(DayOfWeek.MONDAY).toString();
	}

	/** The child of the id: a child's own row, or a parent's first child. */
	static JSONObject child(Store db, String userId) {
		JSONObject u = db.find("user", "UserId", userId);
		if (u != null && u.getIntValue("UserType") == 60 && !u.getJSONArray("Children").isEmpty()) {
			u = db.find("user", "UserId", u.getJSONArray("Children").get(0));
		}
		return u != null && u.getIntValue("UserType") == 20 ? u : null;
	}

	static int sex(JSONObject child) {
		return "F".equals(child.getString("Sex")) ? 1 : "M".equals(child.getString("Sex")) ? 2 : 0;
	}

	static String birthday(JSONObject child) {
		return child.containsKey("Birthday") ? child.getString("Birthday") : "1900-01-01";
	}

	/** "4岁2个月" on the day for the birthday, or "" without one. */
	static String ageName(String birthday, LocalDate day) {
		if (birthday == null || birthday.isEmpty() || birthday.equals("1900-01-01")) {
			return "";
		}
		Period age = Period.between(LocalDate.parse(birthday), day);
		return age.getYears() + "岁" + age.getMonths() + "个月";
	}

	static JSONObject grade(Store db, String schoolId, String gradeNo) {
		for (JSONObject g : db.where("growthGrade", "schoolId", schoolId)) {
			if (gradeNo.equals(g.getString("gradeNo"))) {
				return g;
			}
		}
		return null;
	}

	/** The school's remark items, shown ones first, each group in its order. */
	static List<JSONObject> items(Store db, String schoolId) {
		List<JSONObject> items = db.where("growthItem", "enterpriseId", schoolId);
		items.sort(Comparator.comparing((JSONObject r) -> r.getIntValue("layer")).thenComparing(r -> r.getIntValue("listorder")));
		return items;
	}

	/** The items a child is rated on: those set for the grade of its class, else the school's shown ones. */
	static List<JSONObject> childItems(Store db, JSONObject child) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject setting : db.where("growthSetting", "schoolId", child.get("SchoolId"))) {
			JSONObject grade = grade(db, child.getString("SchoolId"), setting.getString("gradeNo"));
			if (grade != null && grade.getJSONArray("ClassIds").stream().anyMatch(c -> Store.same(c, child.get("ClassId")))) {
				for (String id : setting.getString("ids").split(",")) {
					JSONObject item = db.find("growthItem", "id", id);
					if (item != null) {
						items.add(item);
					}
				}
				return items;
			}
		}
		for (JSONObject item : items(db, child.getString("SchoolId"))) {
			if (item.getIntValue("layer") == 1) {
				items.add(item);
			}
		}
		return items;
	}

	static Object remarks(Store db, SchoolServer.Req req) {
		JSONObject child = child(db, f(req, "userId"));
		if (child == null) {
			return fail("No such child");
		}
		String week = week(date(req));
		JSONArray list = new JSONArray();
		for (JSONObject item : childItems(db, child)) {
			JSONObject row = find(db, "growthRemark", child, week, "itemId", item.get("id"));
			int rating = row == null ? 0 : row.getIntValue("rating");
			JSONObject r = new JSONObject();
			r.put("itemId", item.get("id"));
			r.put("name", item.get("name"));
			r.put("logo", item.get("logo"));
			r.put("rating", rating);
			r.put("ratingName", REMARK_NAMES[rating]);
			r.put("remark", row == null ? "" : row.getString("remark"));
			list.add(r);
		}
		JSONObject message = find(db, "growthMessage", child, week, null, null);
		JSONObject detail = new JSONObject();
		detail.put("remarkItems", list);
		detail.put("teacherMessage", message == null ? "" : message.getString("message"));
		return data(detail);
	}

	/** The row of the child and week (and key = value when key is given), or null. */
	static JSONObject find(Store db, String table, JSONObject child, String week, String key, Object value) {
		for (JSONObject r : db.where(table, "userId", child.get("UserId"))) {
			if (week.equals(r.getString("week")) && (key == null || Store.same(r.get(key), value))) {
				return r;
			}
		}
		return null;
	}

	/** As find, adding the row when there is none. */
	static JSONObject one(Store db, String table, JSONObject child, String week, String key, Object value) {
		JSONObject r = find(db, table, child, week, key, value);
		if (r == null) {
			r = new JSONObject();
			r.put("userId", child.get("UserId"));
			r.put("week", week);
			if (key != null) {
				r.put(key, value);
			}
			db.insert(table, "Id", r);
		}
		return r;
	}

	/** The child's measurement row of the day, added when there is none. */
	static JSONObject measure(Store db, JSONObject child, String day) {
		for (JSONObject r : db.where("growthMeasure", "userId", child.get("UserId"))) {
			if (day.equals(r.getString("date"))) {
				return r;
			}
		}
		JSONObject r = new JSONObject();
		r.put("userId", child.get("UserId"));
		r.put("date", day);
		return db.insert("growthMeasure", "Id", r);
	}

	/** The child's last measurement of field (height or weight) on or before the day, or null. */
	static JSONObject latest(Store db, JSONObject child, LocalDate day, String field) {
		JSONObject last = null;
		for (JSONObject r : db.where("growthMeasure", "userId", child.get("UserId"))) {
			if (r.getDoubleValue(field) > 0 && r.getString("date").compareTo(day.toString()) <= 0
					&& (last == null || r.getString("date").compareTo(last.getString("date")) >= 0)) {
				last = r;
			}
		}
		return last;
	}

	/** The field's last value in each month of the year up to the day that has one. */
	static JSONArray curve(Store db, JSONObject child, LocalDate day, String field) {
		JSONArray cells = new JSONArray();
		for (int back = 11; back >= 0; back--) {
			LocalDate end = back == 0 ? day : day.minusMonths(back).withDayOfMonth(day.minusMonths(back).lengthOfMonth());
			JSONObject last = latest(db, child, end, field);
			if (last != null && last.getString("date").startsWith(end.toString().substring(0, 7))) {
				JSONObject cell = new JSONObject();
				cell.put("month", end.getMonthValue());
				cell.put("value", (int) Math.round(last.getDoubleValue(field)));
				cells.add(cell);
			}
		}
		return cells;
	}

	/** The standard's name for the child's measured value: below, normal or above its age's range. */
	static String standard(Store db, JSONObject child, LocalDate day, double value, String field, String low, String high) {
		if (value <= 0) {
			return "未测量";
		}
		if (!child.containsKey("Birthday")) {
			return "未知";
		}
		int age = Math.max(2, Math.min(6, Period.between(LocalDate.parse(child.getString("Birthday")), day).getYears()));
		for (JSONObject st : db.where("growthStandard", "age", age)) {
			if (st.getString("sex").equals(child.getString("Sex"))) {
				return value < st.getDoubleValue(field + "Min") ? low : value > st.getDoubleValue(field + "Max") ? high : "正常";
			}
		}
		return "未知";
	}

	/** A child with the week's ratings, domains and latest height and weight. */
	static JSONObject person(Store db, JSONObject child, LocalDate day) {
		String week = week(day);
		JSONObject p = new JSONObject();
		p.put("userId", child.get("UserId"));
		p.put("sex", sex(child));
		p.put("name", child.get("UserName"));
		p.put("userLogo", child.getString("PhotoUrl"));
		p.put("birthDay", birthday(child));
		p.put("ageName", ageName(child.getString("Birthday"), day));
		p.put("organizationId", child.get("ClassId"));
		for (String domain : DOMAINS) {
			JSONObject row = find(db, "growthAssessment", child, week, "domain", domain);
			p.put(domain + "RatingName", DOMAIN_RATINGS[row == null ? 0 : row.getIntValue("rating")]);
		}
		List<JSONObject> rated = db.where("growthRemark",
				r -> Store.same(r.get("userId"), child.get("UserId")) && r.getIntValue("rating") > 0);
		p.put("remarkRatingTotalCount", rated.size());
		p.put("remarkRatingCount", rated.stream().filter(r -> week.equals(r.getString("week"))).count());
		JSONObject h = latest(db, child, day, "height"), w = latest(db, child, day, "weight");
		double height = h == null ? 0 : h.getDoubleValue("height"), weight = w == null ? 0 : w.getDoubleValue("weight");
		p.put("hight", height);
		p.put("weight", weight);
		p.put("hightStandardName", standard(db, child, day, height, "height", "偏矮", "偏高"));
		p.put("weightStandardName", standard(db, child, day, weight, "weight", "偏瘦", "偏胖"));
		return p;
	}

	/**
	 * The week's figures of the children: how many got each rounded average remark rating (or
	 * none), each rating of each domain, and each height and weight band by sex.
	 */
	static JSONObject statistics(Store db, List<JSONObject> children, LocalDate day) {
		String week = week(day);
		int[] remark = new int[6];
		int[][] domains = new int[DOMAINS.length][4];
		int[][] heights = new int[HEIGHT_BOUNDS.length + 1][3], weights = new int[WEIGHT_BOUNDS.length + 1][3];
		for (JSONObject child : children) {
			double sum = 0;
			int n = 0;
			for (JSONObject r : db.where("growthRemark", "userId", child.get("UserId"))) {
				if (week.equals(r.getString("week")) && r.getIntValue("rating") > 0) {
					sum += r.getIntValue("rating");
					n++;
				}
			}
			remark[n == 0 ? 0 : (int) Math.round(sum / n)]++;
			for (int i = 0; i < DOMAINS.length; i++) {
				JSONObject row = find(db, "growthAssessment", child, week, "domain", DOMAINS[i]);
				domains[i][row == null ? 0 : row.getIntValue("rating")]++;
			}
			int sex = sex(child) == 2 ? 0 : sex(child) == 1 ? 1 : 2;
			JSONObject h = latest(db, child, day, "height"), w = latest(db, child, day, "weight");
			if (h != null) {
				heights[band(h.getDoubleValue("height"), HEIGHT_BOUNDS)][sex]++;
			}
			if (w != null) {
				weights[band(w.getDoubleValue("weight"), WEIGHT_BOUNDS)][sex]++;
			}
		}
		JSONObject st = new JSONObject();
		JSONObject r = new JSONObject();
		r.put("noRating", remark[0]);
		for (int i = 1; i <= 5; i++) {
			r.put("rating" + i, remark[i]);
		}
		st.put("ramark", r);
		JSONArray assessment = new JSONArray();
		for (int i = 0; i < DOMAINS.length; i++) {
			JSONObject a = new JSONObject();
			a.put("assessmentName", DOMAIN_NAMES[i]);
			a.put("noRating", domains[i][0]);
			a.put("rating1", domains[i][1]);
			a.put("rating2", domains[i][2]);
			a.put("rating3", domains[i][3]);
			assessment.add(a);
		}
		st.put("assessment", assessment);
		st.put("height", sections(heights, HEIGHT_BOUNDS));
		st.put("weight", sections(weights, WEIGHT_BOUNDS));
		return st;
	}

	static int band(double value, int[] bounds) {
		int i = 0;
		while (i < bounds.length && value >= bounds[i]) {
			i++;
		}
		return i;
	}

	static JSONArray sections(int[][] counts, int[] bounds) {
		JSONArray list = new JSONArray();
		for (int i = 0; i < counts.length; i++) {
			JSONObject sec = new JSONObject();
			sec.put("section", i == 0 ? "<" + bounds[0] : i == bounds.length ? ">=" + bounds[i - 1] : bounds[i - 1] + "-" + bounds[i]);
			sec.put("numForBoy", counts[i][0]);
			sec.put("numForGirl", counts[i][1]);
			sec.put("numForNoSex", counts[i][2]);
			list.add(sec);
		}
		return list;
	}
}
