// Part of the school server stand-in: temperature readings, medicine requests and vaccines
// (CMD 50501-50515, 50701-50709, 50801-50806) and the main panel's temperature strip counts.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HealthCommands {

	static final String[] BANDS = { "Normal", "Low fever", "High fever" };

	static void register(SchoolServer s) {
		Store db = s.store;
		seedDates(db);

		// ---------------------------------------------------------------- temperature
		// Also the kiosk's reading (Code = its device number, Flag1..Flag6 = the device's flags), sent
		// by a signed-in gate device (KioskCommands opens 50501 to devices) or inside the app.
		s.on("50501", req -> {
			if (KioskCommands.caller(db, req) == null) {
				return SchoolServer.fail(101, "logged out");
			}
			JSONObject pupil = pupil(db, req.num("UserId"));
			double t = Math.round(req.json.getDoubleValue("Temperature") * 10) / 10.0;
			if (pupil == null) {
				return SchoolServer.fail(102, "No such pupil");
			}
			if (t <= 0) {
				return SchoolServer.fail(102, "The temperature is missing");
			}
			JSONObject row = req.num("Id") > 0 ? db.find("temperature", "Id", req.num("Id")) : null;
			if (row == null) {
				row = db.insert("temperature", "Id", new JSONObject());
				row.put("HealthType", 0);
				row.put("Disease", "");
			}
			row.put("UserId", pupil.get("UserId"));
			row.put("DepartmentId", req.num("DepartmentId") > 0 ? req.num("DepartmentId") : pupil.getLongValue("ClassId"));
			row.put("CheckTime", checkTime(req.str("CheckTime")));
			row.put("Temperature", t);
			row.put("Type", req.num("Type"));
			row.put("MachineCode", req.json.containsKey("Code") ? req.str("Code") : "app");
			row.put("AdderId", req.user == null ? 0 : req.user.get("UserId"));
			for (int i = 1; i <= 6; i++) {
				if (req.json.containsKey("Flag" + i)) {
					row.put("Flag" + i, req.num("Flag" + i));
				}
			}
			return SchoolServer.ok();
		});
		s.on("50502", req -> {
			long userId = req.num("UserId");
			if (userId == 0 && StartCommands.list(req.user, "Children").size() > 0) {
				userId = Long.parseLong(String.valueOf(StartCommands.list(req.user, "Children").get(0)));
			}
			String from = day(req.str("StartTime")), to = day(req.str("EndTime"));
			Map<String, JSONObject> byDay = new LinkedHashMap<String, JSONObject>();
			JSONArray list = new JSONArray();
			for (JSONObject r : readings(db, userId, null)) {
				String d = day(r.getString("CheckTime"));
				if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
					if (req.num("Type") != 2) {
						list.add(point(r));
					} else if (!byDay.containsKey(d) || byDay.get(d).getDoubleValue("Temperature") < r.getDoubleValue("Temperature")) {
						byDay.put(d, r);
					}
				}
			}
			for (JSONObject r : byDay.values()) {
				list.add(point(r));
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("50503", req -> pupilReadings(db, classPupils(db, req.num("DepartmentId")), day(req.str("AddTime")), req));
		s.on("50504", req -> {
			List<JSONObject> children = new ArrayList<JSONObject>();
			for (Object id : StartCommands.list(req.user, "Children")) {
				children.add(db.find("user", "UserId", id));
			}
			return pupilReadings(db, children, day(req.str("AddTime")), req);
		});
		s.on("50505", req -> {
			Map<String, JSONArray> byDay = new LinkedHashMap<String, JSONArray>();
			List<JSONObject> rows = readings(db, req.num("UserId"), null);
			for (int i = rows.size() - 1; i >= 0; i--) {
				String d = day(rows.get(i).getString("CheckTime"));
				if (!byDay.containsKey(d)) {
					byDay.put(d, new JSONArray());
				}
				byDay.get(d).add(0, point(rows.get(i)));
			}
			List<JSONObject> days = new ArrayList<JSONObject>();
			for (Map.Entry<String, JSONArray> e : byDay.entrySet()) {
				JSONObject o = new JSONObject();
				o.put("AddTime", e.getKey());
				o.put("List", e.getValue());
				days.add(o);
			}
			return SchoolServer.page(days, req);
		});
		s.on("50507", req -> strip(db, classPupils(db, req.num("DepartmentId")), day(req.str("CheckTime"))));
		s.on("50509", req -> strip(db, schoolPupils(db, req.user), StartCommands.today()));
		s.on("50510", req -> {
			String today = StartCommands.today();
			JSONObject o = SchoolServer.ok();
			String[] keys = { "HighFeverCount", "PinkeyeCount", "RunnyNoseCount", "RashCount", "HfmdCount", "CoughCount",
					"LaryngitisCount" };
			int[] types = { 1, 2, 3, 5, 6, 7, 8 };
			for (int i = 0; i < keys.length; i++) {
				o.put(keys[i], health(db, schoolPupils(db, req.user), types[i], today).size());
			}
			JSONObject strip = strip(db, schoolPupils(db, req.user), today);
			o.put("NormalCount", strip.get("NormalCount"));
			o.put("UncheckedCount", strip.get("UncheckedCount"));
			o.put("DoseCount", db.where("medicine", r -> today.equals(r.getString("MedicationTime"))
					&& pupil(db, r.getLongValue("UserId")) != null
					&& Store.same(pupil(db, r.getLongValue("UserId")).get("SchoolId"), req.user.get("SchoolId"))).size());
			return o;
		});
		s.on("50511", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			String today = StartCommands.today();
			for (JSONObject p : health(db, schoolPupils(db, req.user), (int) req.num("HealthType"), today)) {
				JSONObject latest = latest(db, p, today);
				JSONObject row = pupilRow(db, p);
				row.put("Temperature", latest == null ? 0 : latest.get("Temperature"));
				rows.add(row);
			}
			return byClass(rows);
		});
		s.on("50512", req -> uncheckedByClass(db, req.user));
		s.on("50513", req -> uncheckedByClass(db, req.user));
		s.on("50514", req -> history(db, req, 0));
		s.on("50515", req -> history(db, req, (int) req.num("HealthType")));

		// ---------------------------------------------------------------- medicine
		s.on("50701", req -> {
			JSONObject pupil = pupil(db, req.num("UserId"));
			String date = day(req.str("MedicationTime"));
			if (pupil == null) {
				return SchoolServer.fail(102, "No such pupil");
			}
			if (req.str("DrugName").trim().isEmpty()) {
				return SchoolServer.fail(102, "The medicine's name is missing");
			}
			JSONObject row = req.num("RemindId") > 0 ? db.find("medicine", "RemindId", req.num("RemindId")) : null;
			boolean added = row == null;
			if (added && !db.where("medicine", r -> Store.same(r.get("UserId"), pupil.get("UserId"))
					&& date.equals(r.getString("MedicationTime"))).isEmpty()) {
				return SchoolServer.fail(102, "There is already a request for this day");
			}
			if (added) {
				row = db.insert("medicine", "RemindId", new JSONObject());
				row.put("AddTime", StartCommands.now());
				row.put("AdderId", req.user.get("UserId"));
			}
			long classId = req.num("DepartmentId") > 0 ? req.num("DepartmentId") : pupil.getLongValue("ClassId");
			row.put("UserId", pupil.get("UserId"));
			row.put("DepartmentId", classId);
			row.put("Pathogen", req.str("Pathogen"));
			row.put("DrugName", req.str("DrugName"));
			row.put("MedicationTime", date);
			row.put("Remark", req.str("Remark"));
			if (added) {
				String content = pupil.getString("UserName") + ": " + row.getString("DrugName") + " on " + date
						+ (row.getString("Pathogen").isEmpty() ? "" : " (" + row.getString("Pathogen") + ")");
				for (JSONObject t : db.where("user", u -> u.getIntValue("UserType") == 40
						&& StartCommands.list(u, "ClassMaster").stream().anyMatch(c -> Store.same(c, classId)))) {
					SystemCommands.message(db, t.getLongValue("UserId"), "daiyao", "Medicine request", content, req.user, row.getLongValue("RemindId"));
				}
			}
			return SchoolServer.ok();
		});
		s.on("50702", req -> {
			String date = day(req.str("MedicationTime"));
			JSONObject o = SchoolServer.ok();
			o.put("List", medicineRows(db, db.where("medicine", r -> Store.same(r.get("DepartmentId"), req.num("DepartmentId"))
					&& date.equals(r.getString("MedicationTime")))));
			return o;
		});
		s.on("50703", req -> dates(db.where("medicine", "DepartmentId", req.num("DepartmentId"))));
		s.on("50704", req -> {
			if (req.json.containsKey("UserId")) {
				JSONObject pupil = pupil(db, req.num("UserId"));
				if (pupil == null) {
					return SchoolServer.fail(102, "No such pupil");
				}
				String content = pupil.getString("UserName") + ": " + req.str("DrugName") + " at " + req.str("MedicationTime");
				for (Object parent : StartCommands.list(pupil, "Parents")) {
					SystemCommands.message(db, Long.parseLong(String.valueOf(parent)), "daiyao", "Medicine reminder", content, req.user, 0);
				}
				return SchoolServer.ok();
			}
			String today = StartCommands.today();
			return byClass(medicineRows(db, db.where("medicine", r -> today.equals(r.getString("MedicationTime"))
					&& pupil(db, r.getLongValue("UserId")) != null
					&& Store.same(pupil(db, r.getLongValue("UserId")).get("SchoolId"), req.user.get("SchoolId")))));
		});
		s.on("50705", req -> db.delete("medicine", "RemindId", req.num("RemindId")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such request"));
		s.on("50707", req -> dates(db.where("medicine", "UserId", req.num("UserId"))));
		s.on("50708", req -> {
			String date = day(req.str("MedicationTime"));
			List<JSONObject> rows = db.where("medicine", r -> Store.same(r.get("UserId"), req.num("UserId"))
					&& date.equals(r.getString("MedicationTime")));
			if (rows.isEmpty()) {
				return SchoolServer.fail(102, "No request for this day");
			}
			JSONObject o = SchoolServer.ok();
			for (String k : new String[] { "RemindId", "Pathogen", "DrugName", "MedicationTime", "Remark" }) {
				o.put(k, rows.get(0).get(k));
			}
			return o;
		});
		s.on("50709", req -> {
			List<JSONObject> rows = db.where("medicine", "UserId", req.num("UserId"));
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("MedicationTime") + r.getString("AddTime")).reversed());
			return SchoolServer.page(medicineRows(db, rows), req);
		});

		// ---------------------------------------------------------------- vaccines
		s.on("50801", req -> {
			String today = StartCommands.today();
			List<JSONObject> rows = db.where("vaccine_record", "UserId", req.num("UserId"));
			rows.sort(Comparator.comparing((JSONObject r) -> r.getString("InjectionTime")));
			JSONArray list = new JSONArray();
			for (JSONObject r : rows) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "Id", "Name", "Months", "Effect", "Precautions", "InjectionTime" }) {
					o.put(k, r.get(k));
				}
				o.put("InjectionType", r.getBooleanValue("IsInjection") ? 1 : today.equals(r.getString("InjectionTime")) ? 3 : 2);
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("50803", req -> db.delete("vaccine_record", "Id", req.num("Id")) ? SchoolServer.ok()
				: SchoolServer.fail(102, "No such vaccine record"));
		s.on("50804", req -> {
			JSONObject row = db.find("vaccine_record", "Id", req.num("Id"));
			if (row == null) {
				return SchoolServer.fail(102, "No such vaccine record");
			}
			if (!req.str("InjectionTime").isEmpty()) {
				row.put("InjectionTime", day(req.str("InjectionTime")));
			}
			row.put("IsInjection", req.json.getBooleanValue("IsInjection"));
			return SchoolServer.ok();
		});
		s.on("50805", req -> {
			if (req.str("Name").trim().isEmpty()) {
				return SchoolServer.fail(102, "The vaccine's name is missing");
			}
			JSONObject row = new JSONObject();
			for (String k : new String[] { "UserId", "DepartmentId", "VaccineId" }) {
				row.put(k, req.num(k));
			}
			for (String k : new String[] { "Name", "Effect", "Precautions" }) {
				row.put(k, req.str(k));
			}
			row.put("InjectionTime", day(req.str("InjectionTime")));
			row.put("IsInjection", req.json.getBooleanValue("IsInjection"));
			fromCatalogue(db, row);
			db.insert("vaccine_record", "Id", row);
			return SchoolServer.ok();
		});
		s.on("50806", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject v : db.rows("vaccine")) {
				JSONObject o = new JSONObject();
				for (String k : new String[] { "VaccineId", "Name", "Effect", "Precautions" }) {
					o.put(k, v.get(k));
				}
				o.put("IsAdded", !db.where("vaccine_record", r -> Store.same(r.get("UserId"), req.num("UserId"))
						&& Store.same(r.get("VaccineId"), v.get("VaccineId"))).isEmpty());
				list.add(o);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
	}

	/** Seed rows give DayOffset (days from today) and At (a time); they become real dates here. */
	static void seedDates(Store db) {
		for (String table : new String[] { "temperature", "medicine", "vaccine_record" }) {
			for (JSONObject r : db.rows(table)) {
				if (r.containsKey("DayOffset")) {
					String d = LocalDate.now().plusDays(r.getIntValue("DayOffset")).toString();
					String at = d + " " + (r.containsKey("At") ? r.getString("At") : "08:00:00");
					r.put(table.equals("temperature") ? "CheckTime" : table.equals("medicine") ? "MedicationTime" : "InjectionTime",
							table.equals("temperature") ? at : d);
					if (table.equals("medicine")) {
						r.put("AddTime", at);
					}
					r.remove("DayOffset");
					r.remove("At");
				}
				if (table.equals("vaccine_record")) {
					fromCatalogue(db, r);
				}
			}
		}
	}

	/** A record of a catalogue vaccine takes the catalogue's texts it lacks, and its Months. */
	static void fromCatalogue(Store db, JSONObject r) {
		JSONObject v = db.find("vaccine", "VaccineId", r.get("VaccineId"));
		for (String k : new String[] { "Name", "Effect", "Precautions", "Months" }) {
			if (v != null && (r.getString(k) == null || r.getString(k).isEmpty())) {
				r.put(k, v.get(k));
			} else if (r.getString(k) == null) {
				r.put(k, "");
			}
		}
	}

	/** "yyyy-MM-dd HH:mm:ss" from a picker's date-time (seconds or time may be missing; empty = now). */
	static String checkTime(String t) {
		t = t.trim();
		return t.isEmpty() ? StartCommands.now() : t.length() == 10 ? t + StartCommands.now().substring(10)
				: t.length() == 16 ? t + ":00" : t;
	}

	static String day(String t) {
		return t.length() >= 10 ? t.substring(0, 10) : t;
	}

	static JSONObject pupil(Store db, long userId) {
		JSONObject u = db.find("user", "UserId", userId);
		return u != null && u.getIntValue("UserType") == 20 ? u : null;
	}

	static List<JSONObject> classPupils(Store db, long classId) {
		return db.where("user", u -> u.getIntValue("UserType") == 20 && Store.same(u.get("ClassId"), classId));
	}

	static List<JSONObject> schoolPupils(Store db, JSONObject user) {
		return db.where("user", u -> u.getIntValue("UserType") == 20 && Store.same(u.get("SchoolId"), user.get("SchoolId")));
	}

	/** A pupil's readings, oldest first, of one day (or all when day is null). */
	static List<JSONObject> readings(Store db, long userId, String day) {
		List<JSONObject> rows = db.where("temperature", r -> Store.same(r.get("UserId"), userId)
				&& (day == null || day.equals(day(r.getString("CheckTime")))));
		rows.sort(Comparator.comparing((JSONObject r) -> r.getString("CheckTime")));
		return rows;
	}

	static JSONObject latest(Store db, JSONObject pupil, String day) {
		List<JSONObject> rows = readings(db, pupil.getLongValue("UserId"), day);
		return rows.isEmpty() ? null : rows.get(rows.size() - 1);
	}

	/** 0 normal (up to 37.4), 1 low fever (up to 38.0), 2 high fever: the app's bands. */
	static int band(double t) {
		return t < 37.45 ? 0 : t < 38.05 ? 1 : 2;
	}

	static JSONObject point(JSONObject r) {
		JSONObject o = new JSONObject();
		o.put("CheckTime", r.get("CheckTime"));
		o.put("Temperature", r.get("Temperature"));
		return o;
	}

	static JSONObject pupilRow(Store db, JSONObject p) {
		JSONObject o = new JSONObject();
		o.put("UserId", p.get("UserId"));
		o.put("UserName", p.get("UserName"));
		o.put("Logo", p.getString("PhotoUrl") == null ? "" : p.getString("PhotoUrl"));
		o.put("DepartmentId", p.get("ClassId"));
		JSONObject c = db.find("class", "ClassId", p.get("ClassId"));
		o.put("DepartmentName", c == null ? "" : c.get("ClassName"));
		return o;
	}

	/** On leave that day, by group D's leave rows (LeaveDate on the row or in its List). */
	static boolean onLeave(Store db, JSONObject p, String day) {
		for (JSONObject l : db.where("leave", "UserId", p.get("UserId"))) {
			if (day.equals(day(String.valueOf(l.get("LeaveDate"))))) {
				return true;
			}
			for (Object d : StartCommands.list(l, "List")) {
				if (d instanceof JSONObject && day.equals(day(String.valueOf(((JSONObject) d).get("LeaveDate"))))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The strip counts and the five lists of pupils by their latest reading of the day. */
	static JSONObject strip(Store db, List<JSONObject> pupils, String day) {
		String[] names = { "Normal", "LowFever", "HighFever", "Unchecked", "Leave" };
		JSONArray[] lists = new JSONArray[5];
		for (int i = 0; i < 5; i++) {
			lists[i] = new JSONArray();
		}
		for (JSONObject p : pupils) {
			JSONObject latest = latest(db, p, day);
			JSONObject row = pupilRow(db, p);
			row.put("Temperature", latest == null ? 0 : latest.get("Temperature"));
			lists[onLeave(db, p, day) ? 4 : latest == null ? 3 : band(latest.getDoubleValue("Temperature"))].add(row);
		}
		JSONObject o = SchoolServer.ok();
		for (int i = 0; i < 5; i++) {
			o.put(names[i], lists[i]);
			o.put(names[i] + "Count", lists[i].size());
		}
		return o;
	}

	/** Pupils of a health category today: 1 high fever by the latest reading, else readings of that HealthType. */
	static List<JSONObject> health(Store db, List<JSONObject> pupils, int type, String day) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : pupils) {
			JSONObject latest = latest(db, p, day);
			boolean hit = type == 1 ? latest != null && band(latest.getDoubleValue("Temperature")) == 2 : false;
			for (JSONObject r : readings(db, p.getLongValue("UserId"), day)) {
				hit |= type != 1 && r.getIntValue("HealthType") == type;
			}
			if (hit) {
				out.add(p);
			}
		}
		return out;
	}

	/** Rows (with DepartmentId/DepartmentName) grouped by class: List of {List}, non-empty classes only. */
	static JSONObject byClass(List<JSONObject> rows) {
		Map<Object, JSONArray> groups = new LinkedHashMap<Object, JSONArray>();
		rows.sort(Comparator.comparing((JSONObject r) -> r.getLongValue("DepartmentId")));
		for (JSONObject r : rows) {
			groups.computeIfAbsent(r.getLongValue("DepartmentId"), k -> new JSONArray()).add(r);
		}
		JSONArray list = new JSONArray();
		for (JSONArray g : groups.values()) {
			JSONObject o = new JSONObject();
			o.put("List", g);
			list.add(o);
		}
		JSONObject o = SchoolServer.ok();
		o.put("List", list);
		return o;
	}

	static JSONObject uncheckedByClass(Store db, JSONObject user) {
		JSONArray list = new JSONArray();
		for (JSONObject c : db.where("class", "SchoolId", user.get("SchoolId"))) {
			int n = strip(db, classPupils(db, c.getLongValue("ClassId")), StartCommands.today()).getIntValue("UncheckedCount");
			if (n > 0) {
				JSONObject o = new JSONObject();
				o.put("DepartmentId", c.get("ClassId"));
				o.put("DepartmentName", c.get("ClassName"));
				o.put("Count", n);
				list.add(o);
			}
		}
		JSONObject o = SchoolServer.ok();
		o.put("List", list);
		return o;
	}

	/** Each pupil with that day's readings, newest first (50503/50504). */
	static JSONObject pupilReadings(Store db, List<JSONObject> pupils, String day, SchoolServer.Req req) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : pupils) {
			JSONObject row = pupilRow(db, p);
			JSONArray list = new JSONArray();
			for (JSONObject r : readings(db, p.getLongValue("UserId"), day)) {
				list.add(0, point(r));
			}
			row.put("List", list);
			rows.add(row);
		}
		return SchoolServer.page(rows, req);
	}

	/** A pupil's readings, newest first, with their disease (or band) and source (50514/50515). */
	static JSONObject history(Store db, SchoolServer.Req req, int healthType) {
		JSONObject p = pupil(db, req.num("UserId"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (p != null) {
			for (JSONObject r : readings(db, p.getLongValue("UserId"), null)) {
				if (healthType == 0 || r.getIntValue("HealthType") == healthType) {
					JSONObject o = pupilRow(db, p);
					o.putAll(point(r));
					String disease = r.getString("Disease");
					o.put("Disease", disease == null || disease.isEmpty() ? BANDS[band(r.getDoubleValue("Temperature"))] : disease);
					o.put("MachineCode", r.getString("MachineCode") == null ? "" : r.getString("MachineCode"));
					rows.add(0, o);
				}
			}
		}
		return SchoolServer.page(rows, req);
	}

	static List<JSONObject> medicineRows(Store db, List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows) {
			JSONObject p = db.find("user", "UserId", r.get("UserId"));
			JSONObject o = pupilRow(db, p);
			for (String k : new String[] { "RemindId", "AddTime", "Pathogen", "DrugName", "MedicationTime", "Remark" }) {
				o.put(k, r.get(k));
			}
			out.add(o);
		}
		return out;
	}

	static JSONObject dates(List<JSONObject> rows) {
		JSONArray list = new JSONArray();
		for (JSONObject r : rows) {
			JSONObject o = new JSONObject();
			o.put("Date", r.getString("MedicationTime"));
			if (!list.contains(o)) {
				list.add(o);
			}
		}
		JSONObject o = SchoolServer.ok();
		o.put("List", list);
		return o;
	}
}
