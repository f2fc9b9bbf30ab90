// Part of the school server stand-in: card swipes, pick-ups, attendance dashboards and leave. Every
// count is computed from the "swipe" rows (UserId, CardNo, ClassId, SwingCardTime, InOutType 1 in /
// 2 out, PickUpUserName, PictureUrl, VideoUrl, DeviceNo) and the "leave" rows (LeaveId, UserId,
// UserType, ClassId, LeaveDate, LeaveTime 1 morning / 2 afternoon / 3 whole day, Reason, AddTime).
package com.selritia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AttendanceCommands {

	/** Arriving after this is late; leaving before this is early. */
	static final String LATE_AFTER = "08:30:00", EARLY_BEFORE = "16:00:00";
	static final String[] LEAVE_TIME_NAMES = { "", "Morning", "Afternoon", "Whole day" };

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		seedDates(s);

		// ---------------------------------------------------------------- card swipes
		s.on("40101", req -> {
			String start = req.str("StartTime"), end = req.str("EndTime");
			List<JSONObject> rows = Store.newestFirst(db.where("swipe", r -> (req.num("ClassId") == 0
					|| Store.same(r.get("ClassId"), req.num("ClassId")))
					&& (req.num("UserId") == 0 || Store.same(r.get("UserId"), req.num("UserId")))
					&& name(db, r.get("UserId")).contains(req.str("UserName"))
					&& (start.isEmpty() || time(r).compareTo(start) >= 0)
					&& (end.isEmpty() || time(r).compareTo(end.length() == 10 ? end + " 23:59:59" : end) <= 0)), "SwingCardTime");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : rows) {
				JSONObject o = new JSONObject();
				o.put("MessageId", r.get("SwipeId"));
				o.put("InOutType", r.get("InOutType"));
				o.put("SwingCardType", r.getIntValue("InOutType") == 1 ? "In" : "Out");
				o.put("SwingCardTime", time(r));
				o.put("UserName", name(db, r.get("UserId")));
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});
		// Late arrivals, early departures and absences (no arrival, not on leave, Monday to Friday)
		// of the class's pupils over the days of the range up to today.
		s.on("40102", req -> {
			int absent = 0, late = 0, early = 0;
			for (String day : days(req.str("StartTime"), req.str("EndTime"))) {
				for (JSONObject p : people(db, req.user, req.num("ClassId"), 50)) {
					List<JSONObject> sw = swipes(db, p.get("UserId"), day);
					JSONObject in = first(sw, 1), out = last(sw, 2);
					if (in == null && onLeave(db, p.get("UserId"), day) == null && weekday(day)) {
						absent++;
					}
					if (in != null && time(in).substring(11).compareTo(LATE_AFTER) > 0) {
						late++;
					}
					if (out != null && time(out).substring(11).compareTo(EARLY_BEFORE) < 0) {
						early++;
					}
				}
			}
			JSONObject o = SchoolServer.ok();
			o.put("Absent", absent);
			o.put("LateInSchool", late);
			o.put("EarlyOutSchool", early);
			return o;
		});
		// One pupil's days with swipes in the range, newest first.
		s.on("40103", req -> {
			JSONObject p = db.find("user", "UserId", req.num("UserId"));
			Set<String> daySet = new TreeSet<String>();
			for (JSONObject r : db.where("swipe", "UserId", req.num("UserId"))) {
				if (time(r).compareTo(req.str("StartTime")) >= 0 && time(r).compareTo(req.str("EndTime")) <= 0) {
					daySet.add(time(r).substring(0, 10));
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (String day : daySet) {
				list.add(0, cardDay(db, p, day));
			}
			return SchoolServer.page(list, req);
		});
		// Every pupil of the class for one day, with that day's swipes (none for absent pupils).
		s.on("40104", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : people(db, req.user, req.num("ClassId"), (int) req.num("UserType"))) {
				list.add(cardDay(db, p, day(req.str("SwingCardDate"))));
			}
			return SchoolServer.page(list, req);
		});
		// Details of one day of the class: one pupil's swipes (UserName), or the late (3), early
		// (4) or absent (7) pupils.
		s.on("40108", req -> {
			String day = day(req.str("SwingCardDate"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : people(db, req.user, req.num("ClassId"), 50)) {
				List<JSONObject> sw = swipes(db, p.get("UserId"), day);
				JSONObject in = first(sw, 1), out = last(sw, 2);
				List<JSONObject> shown = new ArrayList<JSONObject>();
				if (!req.str("UserName").isEmpty()) {
					if (p.getString("UserName").equals(req.str("UserName"))) {
						shown = sw;
					}
				} else if (req.num("AttendanceType") == 3 && in != null && time(in).substring(11).compareTo(LATE_AFTER) > 0) {
					shown.add(in);
				} else if (req.num("AttendanceType") == 4 && out != null && time(out).substring(11).compareTo(EARLY_BEFORE) < 0) {
					shown.add(out);
				} else if (req.num("AttendanceType") == 7 && in == null && onLeave(db, p.get("UserId"), day) == null) {
					JSONObject none = new JSONObject();
					none.put("InOutType", "");
					none.put("SwingCardTime", "");
					shown.add(none);
				}
				for (JSONObject r : shown) {
					JSONObject o = new JSONObject();
					o.put("UserName", p.get("UserName"));
					o.put("InOutType", String.valueOf(r.get("InOutType")));
					o.put("SwingCardTime", r.getString("SwingCardTime"));
					list.add(o);
				}
			}
			return SchoolServer.page(list, req);
		});
		// The teacher's attendance SMS to the parents of the pupils (UserIds, comma separated):
		// type 1 about this morning's arrival, 2 about this afternoon's. Each parent gets an "sms"
		// message in the message centre.
		s.on("40109", req -> {
			String today = StartCommands.today();
			for (String id : req.str("UserIds").split(",")) {
				JSONObject p = db.find("user", "UserId", id.trim());
				if (p == null) {
					return SchoolServer.fail(102, "No such pupil");
				}
				boolean morning = req.num("AttendanceSmsType") == 1;
				JSONObject in = null;
				for (JSONObject r : swipes(db, p.get("UserId"), today)) {
					if (in == null && r.getIntValue("InOutType") == 1 && (time(r).substring(11).compareTo("12:00:00") < 0) == morning) {
						in = r;
					}
				}
				String half = morning ? "this morning" : "this afternoon";
				String content = in != null ? p.getString("UserName") + " arrived at school " + half + " at " + time(in).substring(11, 16) + "."
						: p.getString("UserName") + " has not arrived at school " + half + ".";
				for (Object parent : StartCommands.list(p, "Parents")) {
					SystemCommands.message(db, parent, "sms", "Attendance SMS", content, req.user, req.user.get("UserId"));
				}
			}
			return SchoolServer.ok();
		});
		// The day's swipes of a pupil that have a snapshot.
		s.on("40110", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : swipes(db, req.num("UserId"), day(req.str("SwingCardDate")))) {
				if (!str(r, "PictureUrl").isEmpty()) {
					JSONObject o = new JSONObject();
					o.put("MessageId", String.valueOf(r.get("SwipeId")));
					o.put("InOutType", r.getIntValue("InOutType") == 1 ? "In" : "Out");
					o.put("SwingCardTime", time(r));
					o.put("ThumbnailUrl", r.get("PictureUrl"));
					o.put("ImageUrl", r.get("PictureUrl"));
					list.add(o);
				}
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// The gate camera's video of a swipe, played by the system player (PlayerType 1).
		s.on("40111", req -> {
			JSONObject r = db.find("swipe", "SwipeId", req.str("MessageId"));
			if (r == null || str(r, "VideoUrl").isEmpty()) {
				return SchoolServer.fail(102, "No video for this swipe");
			}
			JSONObject o = SchoolServer.ok();
			o.put("DeviceNo", r.get("DeviceNo"));
			o.put("PlayerType", 1);
			o.put("SwingCardTime", time(r));
			o.put("SwingCardTimeDeviation", 0);
			o.put("VideoUrl", r.get("VideoUrl"));
			return o;
		});

		// ---------------------------------------------------------------- pick-up
		s.on("40113", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : classes(db, req.user, req.num("ClassId"))) {
				JSONObject o = counts(db, people(db, req.user, c.getLongValue("ClassId"), 50), day(req.str("AttendanceDate")));
				o.put("ClassId", c.get("ClassId"));
				o.put("ClassName", c.get("ClassName"));
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// A pupil's last seven days, newest first, each with its swipes in time order.
		s.on("40114", req -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < 7; i++) {
				String day = dayOffset(-i);
				JSONArray items = new JSONArray();
				for (JSONObject r : swipes(db, req.num("UserId"), day)) {
					JSONObject o = new JSONObject();
					o.put("SwingCardTime", time(r));
					o.put("PickUpUserName", str(r, "PickUpUserName"));
					o.put("Type", r.get("InOutType"));
					o.put("PictureUrl", str(r, "PictureUrl"));
					items.add(o);
				}
				JSONObject o = new JSONObject();
				o.put("AttendanceDate", day);
				o.put("List", items);
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// Who (pupils of a class or the school, or the staff: UserType 40) has arrived (Type 1),
		// not arrived (2), left (3) or not left (4) on the day.
		s.on("40115", req -> {
			String day = day(req.str("AttendanceDate"));
			int type = (int) req.num("Type");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : people(db, req.user, req.num("ClassId"), (int) req.num("UserType"))) {
				List<JSONObject> sw = swipes(db, p.get("UserId"), day);
				JSONObject in = first(sw, 1), out = last(sw, 2);
				JSONObject shown = type == 1 ? in : type == 3 ? out : type == 4 && out == null ? in : null;
				if (type == 2 ? in == null : shown != null) {
					JSONObject o = new JSONObject();
					o.put("UserName", p.get("UserName"));
					o.put("UserLogo", str(p, "PhotoUrl"));
					o.put("SwingCardTime", shown == null ? "" : time(shown));
					o.put("PickUpUserName", shown == null ? "" : str(shown, "PickUpUserName"));
					list.add(o);
				}
			}
			return SchoolServer.page(list, req);
		});

		// ---------------------------------------------------------------- dashboards
		s.on("40124", req -> {
			JSONObject o = counts(db, people(db, req.user, req.num("ClassId"), (int) req.num("UserType")), day(req.str("AttendanceDate")));
			o.putAll(SchoolServer.ok());
			return o;
		});
		// Pupils in one state (Type as in 40115) per class: first the school, then each class.
		s.on("40128", req -> {
			String day = day(req.str("AttendanceDate"));
			String[] key = { "", "InSchool", "NotInSchool", "OutSchool", "NotOutSchool" };
			String k = key[(int) req.num("Type")];
			JSONArray list = new JSONArray();
			JSONObject school = db.find("school", "SchoolId", req.user.get("SchoolId"));
			list.add(classRow("0", school.getString("SchoolName"), counts(db, people(db, req.user, 0, 50), day).getIntValue(k)));
			for (JSONObject c : classes(db, req.user, 0)) {
				list.add(classRow(c.getString("ClassId"), c.getString("ClassName"),
						counts(db, people(db, req.user, c.getLongValue("ClassId"), 50), day).getIntValue(k)));
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// The user's own (UserId 0) or a given user's first arrival and last departure of the day.
		s.on("40129", req -> {
			Object uid = req.num("UserId") == 0 ? req.user.get("UserId") : req.num("UserId");
			List<JSONObject> sw = swipes(db, uid, day(req.str("AttendanceDate")));
			JSONObject in = first(sw, 1), out = last(sw, 2);
			JSONObject o = SchoolServer.ok();
			o.put("InSchoolTime", in == null ? "" : time(in));
			o.put("OutSchoolTime", out == null ? "" : time(out));
			return o;
		});

		// ---------------------------------------------------------------- leave
		// A parent applies for the child (UserType 50), a teacher for herself (40): one row per day
		// of List (replacing a leave the user already has that day). A parent's leave goes to the
		// message centre of the class teachers.
		s.on("20720", req -> {
			JSONObject u = db.find("user", "UserId", req.num("UserId"));
			if (u == null) {
				return SchoolServer.fail(102, "No such user");
			}
			boolean staff = u.getIntValue("UserType") != 20;
			long classId = staff ? 0 : req.num("ClassId") > 0 ? req.num("ClassId") : u.getLongValue("ClassId");
			String now = StartCommands.now();
			JSONArray days = JSON.parseArray(req.str("List"));
			StringBuilder text = new StringBuilder();
			long firstId = 0;
			for (int i = 0; i < days.size(); i++) {
				JSONObject d = days.getJSONObject(i);
				JSONObject row = req.num("LeaveId") != 0 ? db.find("leave", "LeaveId", req.num("LeaveId")) : null;
				if (row == null) {
					db.rows("leave").removeIf(r -> Store.same(r.get("UserId"), u.get("UserId")) && Store.same(r.get("LeaveDate"), d.get("LeaveDate")));
					row = db.insert("leave", "LeaveId", new JSONObject());
				}
				row.put("UserId", u.get("UserId"));
				row.put("UserType", staff ? 40 : 50);
				row.put("ClassId", classId);
				row.put("LeaveDate", d.getString("LeaveDate"));
				row.put("LeaveTime", d.getIntValue("LeaveTime"));
				row.put("LeaveTypeName", "Leave");
				row.put("Reason", req.str("Reason"));
				row.put("AddTime", now);
				row.put("AdderId", req.user.get("UserId"));
				firstId = firstId == 0 ? row.getLongValue("LeaveId") : firstId;
				text.append(i > 0 ? ", " : "").append(row.get("LeaveDate")).append(" (")
						.append(LEAVE_TIME_NAMES[row.getIntValue("LeaveTime")]).append(")");
			}
			if (!staff) {
				for (JSONObject t : db.where("user", r -> StartCommands.list(r, "ClassMaster").stream().anyMatch(c -> Store.same(c, classId)))) {
					SystemCommands.message(db, t.get("UserId"), "classManage", "Leave request",
							u.getString("UserName") + " asks for leave on " + text + ". Reason: " + req.str("Reason"), req.user, firstId);
				}
			}
			return SchoolServer.ok();
		});
		// The days with leave in MinTime..MaxTime: of one user, or of a class's pupils (UserId 0).
		s.on("20721", req -> {
			Set<String> days = new TreeSet<String>();
			for (JSONObject r : leaves(db, req.num("ClassId"), req.num("UserId"))) {
				String d = r.getString("LeaveDate");
				if (d.compareTo(req.str("MinTime").substring(0, 10)) >= 0 && d.compareTo(req.str("MaxTime").substring(0, 10)) <= 0) {
					days.add(d);
				}
			}
			JSONArray list = new JSONArray();
			for (String d : days) {
				JSONObject o = new JSONObject();
				o.put("LeaveDate", d);
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		// The leave on one day: of one user, or of a class's pupils (UserId 0).
		s.on("20722", req -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : leaves(db, req.num("ClassId"), req.num("UserId"))) {
				if (r.getString("LeaveDate").equals(day(req.str("LeaveDate")))) {
					JSONObject o = new JSONObject();
					o.put("LeaveId", String.valueOf(r.get("LeaveId")));
					o.put("UserId", String.valueOf(r.get("UserId")));
					o.put("UserName", name(db, r.get("UserId")));
					o.put("LeaveTime", r.get("LeaveTime"));
					o.put("LeaveTimeName", LEAVE_TIME_NAMES[r.getIntValue("LeaveTime")]);
					o.put("Reason", r.get("Reason"));
					o.put("AddTime", r.get("AddTime"));
					list.add(o);
				}
			}
			return SchoolServer.page(list, req);
		});
		s.on("20723", req -> db.delete("leave", "LeaveId", req.num("LeaveId")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such leave"));
		// Who is on leave on the day: the staff (UserType 40), or the pupils of a class or (ClassId
		// 0) of the school.
		s.on("20724", req -> {
			String day = day(req.str("LeaveDate"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject p : people(db, req.user, req.num("ClassId"), (int) req.num("UserType"))) {
				if (onLeave(db, p.get("UserId"), day) != null) {
					JSONObject o = new JSONObject();
					o.put("UserId", p.get("UserId"));
					o.put("UserName", p.get("UserName"));
					o.put("PhotoUrl", str(p, "PhotoUrl"));
					list.add(o);
				}
			}
			return SchoolServer.page(list, req);
		});
		// A user's leave, latest day first; UserId 0: the user's own, or a parent's children's.
		s.on("20725", req -> {
			List<Object> ids = new ArrayList<Object>();
			if (req.num("UserId") != 0) {
				ids.add(req.num("UserId"));
			} else {
				ids.add(req.user.get("UserId"));
				ids.addAll(StartCommands.list(req.user, "Children"));
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject r : Store.newestFirst(db.where("leave", r -> ids.stream().anyMatch(id -> Store.same(id, r.get("UserId")))), "LeaveDate")) {
				JSONObject u = db.find("user", "UserId", r.get("UserId"));
				JSONObject c = db.find("class", "ClassId", r.get("ClassId"));
				JSONObject o = new JSONObject();
				o.put("UserName", u.get("UserName"));
				o.put("ClassName", c == null ? "" : c.get("ClassName"));
				o.put("AddTime", r.get("AddTime"));
				o.put("LeaveTypeName", r.get("LeaveTypeName"));
				o.put("Reason", r.get("Reason"));
				o.put("LeaveDate", r.get("LeaveDate"));
				o.put("LeaveTimeName", LEAVE_TIME_NAMES[r.getIntValue("LeaveTime")]);
				o.put("PhotoUrl", str(u, "PhotoUrl"));
				list.add(o);
			}
			return SchoolServer.page(list, req);
		});
		// Pupils on leave on the day: first the school, then each class.
		s.on("20726", req -> {
			String day = day(req.str("LeaveDate"));
			JSONArray list = new JSONArray();
			JSONObject school = db.find("school", "SchoolId", req.user.get("SchoolId"));
			list.add(classRow("0", school.getString("SchoolName"), leaveCount(db, people(db, req.user, 0, 50), day)));
			for (JSONObject c : classes(db, req.user, 0)) {
				list.add(classRow(c.getString("ClassId"), c.getString("ClassName"),
						leaveCount(db, people(db, req.user, c.getLongValue("ClassId"), 50), day)));
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
	}

	/** Seed swipes and leave carry "Day" (days from today) instead of a date: it is filled in here. */
	static void seedDates(SchoolServer s) throws IOException {
		File png = File.createTempFile("swipe", ".png");
		Files.write(png.toPath(), png(0x6BBF42));
		String picture = s.keep(png, "swipe.png");
		String video = s.keep(File.createTempFile("swipe", ".mp4"), "swipe.mp4");
		for (JSONObject r : s.store.rows("swipe")) {
			if (r.containsKey("Day")) {
				r.put("SwingCardTime", dayOffset(r.getIntValue("Day")) + " " + r.remove("Time"));
				r.remove("Day");
				if (Boolean.TRUE.equals(r.remove("Snapshot"))) {
					r.put("PictureUrl", picture);
				}
				if (Boolean.TRUE.equals(r.remove("Video"))) {
					r.put("VideoUrl", video);
				}
			}
		}
		for (JSONObject r : s.store.rows("leave")) {
			if (r.containsKey("Day")) {
				r.put("LeaveDate", dayOffset(r.getIntValue("Day")));
				r.put("AddTime", dayOffset(r.getIntValue("AddDay")) + " " + r.remove("AddClock"));
				r.remove("Day");
				r.remove("AddDay");
			}
		}
	}

	/** A small solid PNG, the gate camera's snapshot. */
	static byte[] png(int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < 16; y++) {
			raw.write(0);
			for (int x = 0; x < 16; x++) {
				raw.write(rgb >> 16);
				raw.write(rgb >> 8);
				raw.write(rgb);
			}
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes("US-ASCII"));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes("US-ASCII"));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	static String dayOffset(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** The date part of a "yyyy-MM-dd[ HH:mm[:ss]]" value; today when empty. */
	static String day(String value) {
		return value == null || value.length() < 10 ? StartCommands.today() : value.substring(0, 10);
	}

	/** The days from start to end, not after today. */
	static List<String> days(String start, String end) throws Exception {
		List<String> out = new ArrayList<String>();
		String last = day(end).compareTo(StartCommands.today()) < 0 ? day(end) : StartCommands.today();
		for (String d = day(start); d.compareTo(last) <= 0; d = next(d)) {
			out.add(d);
		}
		return out;
	}

	static String next(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		c.add(Calendar.DAY_OF_MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Monday to Friday: a school day. */
	static boolean weekday(String day) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(day));
		return c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY;
	}

	static String str(JSONObject row, String key) {
		return row.getString(key) == null ? "" : row.getString(key);
	}

	static String time(JSONObject swipe) {
		return swipe.getString("SwingCardTime");
	}

	static String name(Store db, Object userId) {
		JSONObject u = db.find("user", "UserId", userId);
		return u == null ? "" : u.getString("UserName");
	}

	/** The pupils (UserType 0, 20, 50) of a class or (classId 0) of the user's school, or its staff (40). */
	static List<JSONObject> people(Store db, JSONObject user, long classId, int userType) {
		boolean staff = userType == 40;
		return db.where("user", r -> Store.same(r.get("SchoolId"), user.get("SchoolId"))
				&& (staff ? r.getIntValue("UserType") == 40 || r.getIntValue("UserType") == 30
						: r.getIntValue("UserType") == 20 && (classId == 0 || Store.same(r.get("ClassId"), classId))));
	}

	static List<JSONObject> classes(Store db, JSONObject user, long classId) {
		return db.where("class", r -> Store.same(r.get("SchoolId"), user.get("SchoolId"))
				&& (classId == 0 || Store.same(r.get("ClassId"), classId)));
	}

	/** The user's swipes of the day, in time order. */
	static List<JSONObject> swipes(Store db, Object userId, String day) {
		List<JSONObject> rows = db.where("swipe", r -> Store.same(r.get("UserId"), userId) && time(r).startsWith(day));
		rows.sort((a, b) -> time(a).compareTo(time(b)));
		return rows;
	}

	static JSONObject first(List<JSONObject> swipes, int inOut) {
		for (JSONObject r : swipes) {
			if (r.getIntValue("InOutType") == inOut) {
				return r;
			}
		}
		return null;
	}

	static JSONObject last(List<JSONObject> swipes, int inOut) {
		JSONObject found = null;
		for (JSONObject r : swipes) {
			found = r.getIntValue("InOutType") == inOut ? r : found;
		}
		return found;
	}

	static JSONObject onLeave(Store db, Object userId, String day) {
		List<JSONObject> rows = db.where("leave", r -> Store.same(r.get("UserId"), userId) && Store.same(r.get("LeaveDate"), day));
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Leave rows of one user, or (userId 0) of the pupils of a class. */
	static List<JSONObject> leaves(Store db, long classId, long userId) {
		return db.where("leave", r -> userId != 0 ? Store.same(r.get("UserId"), userId)
				: Store.same(r.get("ClassId"), classId) && r.getIntValue("UserType") != 40);
	}

	static int leaveCount(Store db, List<JSONObject> people, String day) {
		int n = 0;
		for (JSONObject p : people) {
			n += onLeave(db, p.get("UserId"), day) != null ? 1 : 0;
		}
		return n;
	}

	/** The day's counts of a group of people, as the dashboards read them. */
	static JSONObject counts(Store db, List<JSONObject> people, String day) {
		int in = 0, out = 0, inNotOut = 0;
		for (JSONObject p : people) {
			List<JSONObject> sw = swipes(db, p.get("UserId"), day);
			boolean arrived = first(sw, 1) != null, left = last(sw, 2) != null;
			in += arrived ? 1 : 0;
			out += left ? 1 : 0;
			inNotOut += arrived && !left ? 1 : 0;
		}
		int total = people.size();
		JSONObject o = new JSONObject();
		o.put("Total", total);
		o.put("InSchool", in);
		o.put("NotInSchool", total - in);
		o.put("OutSchool", out);
		o.put("NotOutSchool", inNotOut);
		o.put("Leave", leaveCount(db, people, day));
		o.put("InSchoolRatio", (total == 0 ? 0 : Math.round(100f * in / total)) + "%");
		o.put("OutSchoolRatio", (total == 0 ? 0 : Math.round(100f * out / total)) + "%");
		return o;
	}

	static JSONObject classRow(String classId, String className, int total) {
		JSONObject o = new JSONObject();
		o.put("ClassId", classId);
		o.put("ClassName", className);
		o.put("Total", total);
		return o;
	}

	/** One pupil's day as the card lists read it. */
	static JSONObject cardDay(Store db, JSONObject p, String day) {
		JSONArray records = new JSONArray();
		boolean image = false, video = false;
		for (JSONObject r : swipes(db, p.get("UserId"), day)) {
			JSONObject o = new JSONObject();
			o.put("InOutType", String.valueOf(r.get("InOutType")));
			o.put("SwingCardTime", time(r));
			records.add(o);
			image |= !str(r, "PictureUrl").isEmpty();
			video |= !str(r, "VideoUrl").isEmpty();
		}
		JSONObject o = new JSONObject();
		o.put("SwingCardDay", day);
		o.put("UserName", p.get("UserName"));
		o.put("UserFaceUrl", str(p, "PhotoUrl"));
		o.put("UserId", p.get("UserId"));
		o.put("IsImage", image);
		o.put("IsVideo", video);
		o.put("SwingCardRecordsInDay", records);
		return o;
	}
}
