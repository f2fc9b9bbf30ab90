// Part of the school server stand-in: the school-gate kiosk (timecard). Devices are "device_kiosk" rows
// (DeviceNo, Password, SchoolId; a signed-in device keeps its SessionId there). A swipe lands in the
// "swipe" table that the app's attendance reads. Inside the parent app the kiosk code runs on the
// teacher's session instead, so either a user or a device may call these commands.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class KioskCommands {

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		// A device's session is not a user's: these commands check it themselves (see caller).
		StartCommands.OPEN.addAll(Arrays.asList("11002", "40117", "40118", "50501"));
		// The kiosk's banners (Position AD1) show a picture from this server.
		File png = File.createTempFile("banner", ".png");
		Files.write(png.toPath(), AttendanceCommands.png(0xF2A93B));
		String banner = s.keep(png, "banner.png");
		for (JSONObject a : db.where("advertise", "Position", "AD1")) {
			if (a.getString("AdImageUrl") == null) {
				a.put("AdImageUrl", banner);
			}
		}

		s.on("11001", req -> {
			JSONObject device = db.find("device_kiosk", "DeviceNo", req.str("DeviceNo"));
			if (device == null || !device.getString("Password").equals(req.str("Password"))) {
				return SchoolServer.fail(102, "Wrong device number or password");
			}
			device.put("SessionId", UUID.randomUUID().toString().replace("-", ""));
			JSONObject o = SchoolServer.ok();
			o.put("SessionId", device.get("SessionId"));
			o.put("PlatformKey", db.rows("platform").get(0).get("PlatformKey"));
			o.put("OrganizationId", device.get("SchoolId"));
			return o;
		});
		s.on("11002", req -> {
			if (caller(db, req) == null) {
				return SchoolServer.fail(101, "logged out");
			}
			JSONObject device = db.find("device_kiosk", "DeviceNo", req.str("DeviceNo"));
			if (device != null) {
				device.put("LastSeen", StartCommands.now());
			}
			return SchoolServer.ok();
		});
		// The day's arrivals and departures of the school's pupils.
		s.on("40117", req -> {
			if (caller(db, req) == null) {
				return SchoolServer.fail(101, "logged out");
			}
			JSONObject counts = AttendanceCommands.counts(db, pupils(db, req.num("OrganizationId")), req.str("Day"));
			JSONObject o = SchoolServer.ok();
			o.put("InSchool", counts.get("InSchool"));
			o.put("OutSchool", counts.get("OutSchool"));
			return o;
		});
		// A card swipe: stored as the pupil's arrival, or departure when the day's last swipe was an arrival.
		s.on("40118", req -> {
			if (caller(db, req) == null) {
				return SchoolServer.fail(101, "logged out");
			}
			JSONObject pupil = pupils(db, req.num("OrganizationId")).stream().filter(p -> !req.str("CardNo").isEmpty()
					&& Store.same(p.get("CardNo"), req.str("CardNo"))).findFirst().orElse(null);
			if (pupil == null) {
				// 102 with a Name is the reply the kiosk shows and speaks; the text is its own for an invalid card.
				return SchoolServer.fail(102, "无效卡号");
			}
			String time = req.str("SwingCardTime").isEmpty() ? StartCommands.now() : req.str("SwingCardTime");
			List<JSONObject> today = AttendanceCommands.swipes(db, pupil.get("UserId"), time.substring(0, 10));
			long inOut = req.num("InOutType") != 0 ? req.num("InOutType")
					: !today.isEmpty() && today.get(today.size() - 1).getIntValue("InOutType") == 1 ? 2 : 1;
			if (req.json.getBooleanValue("IsUploadSwingCard")) {
				JSONObject swipe = new JSONObject();
				swipe.put("UserId", pupil.get("UserId"));
				swipe.put("CardNo", pupil.get("CardNo"));
				swipe.put("ClassId", pupil.get("ClassId"));
				swipe.put("SwingCardTime", time);
				swipe.put("InOutType", inOut);
				swipe.put("PickUpUserName", "");
				swipe.put("PictureUrl", req.files.isEmpty() ? "" : s.keep(req.files.get(0), "capture.jpg"));
				swipe.put("VideoUrl", "");
				swipe.put("DeviceNo", req.str("DeviceNo"));
				db.insert("swipe", "SwipeId", swipe);
			}
			JSONObject o = SchoolServer.ok();
			o.put("UserId", pupil.get("UserId"));
			o.put("UserName", pupil.get("UserName"));
			o.put("PhotoUrl", pupil.getString("PhotoUrl"));
			o.put("ClassId", pupil.get("ClassId"));
			o.put("ClassName", db.find("class", "ClassId", pupil.get("ClassId")).get("ClassName"));
			JSONArray parents = new JSONArray();
			for (Object id : StartCommands.list(pupil, "Parents")) {
				JSONObject parent = db.find("user", "UserId", id), row = new JSONObject();
				row.put("UserName", parent.get("UserName"));
				row.put("PhotoUrl", parent.getString("PhotoUrl"));
				parents.add(row);
			}
			o.put("Parents", parents);
			JSONObject swingCard = new JSONObject();
			swingCard.put("SwingCardTime", time);
			swingCard.put("InOutType", inOut);
			o.put("SwingCard", swingCard);
			List<JSONObject> readings = Store.newestFirst(db.where("temperature", r -> Store.same(r.get("UserId"), o.get("UserId"))
					&& String.valueOf(r.get("CheckTime")).startsWith(time.substring(0, 10))), "CheckTime");
			if (!readings.isEmpty()) {
				o.put("Temperature", readings.get(0).get("Temperature"));
			}
			return o;
		});
	}

	/** The signed-in device of the request's session, or null. */
	static JSONObject device(Store db, SchoolServer.Req req) {
		return req.session == null ? null : db.find("device_kiosk", "SessionId", req.session);
	}

	/** Who sends a kiosk command: the app's user (the kiosk inside the app) or a signed-in device. */
	static JSONObject caller(Store db, SchoolServer.Req req) {
		return req.user != null ? req.user : device(db, req);
	}

	static List<JSONObject> pupils(Store db, long schoolId) {
		return db.where("user", r -> r.getIntValue("UserType") == 20 && Store.same(r.get("SchoolId"), schoolId));
	}
}
