// Part of the school server stand-in: contacts (CMD 20007 a member's profile, 20011 editing one's
// own or one's child's profile) and 60202 (the caller number the chat app is given). The contact
// lists 20001/20002 are MessagingCommands'. Reads and edits the table user.
package com.selritia.stub;

import com.alibaba.fastjson.JSONObject;

public class ContactsCommands {

	static void register(SchoolServer s) {
		Store db = s.store;
		s.on("20007", req -> {
			JSONObject u = db.find("user", "UserId", req.num("UserId"));
			if (u == null) {
				return SchoolServer.fail(102, "No such user");
			}
			JSONObject o = SchoolServer.ok();
			o.put("UserId", u.get("UserId"));
			o.put("Name", u.getString("UserName"));
			o.put("Career", MessagingCommands.contact(db, u, 0).getString("PositionName"));
			for (String k : new String[] { "Birthday", "ComeFrom", "University", "Memo", "Email" }) {
				o.put(k, text(u, k));
			}
			o.put("Mobile", text(u, "Mobile") + (text(u, "Mobile2").isEmpty() ? "" : "," + text(u, "Mobile2")));
			o.put("ImageUrl", text(u, "PhotoUrl"));
			o.put("FileInfo", text(u, "FileInfo"));
			o.put("Sex", "F".equals(u.getString("Sex")) ? 1 : "M".equals(u.getString("Sex")) ? 2 : 0);
			return o;
		});
		// One's own profile, or a parent's child's.
		s.on("20011", req -> {
			JSONObject u = db.find("user", "UserId", req.num("UserId"));
			if (u == null || !(Store.same(u.get("UserId"), req.user.get("UserId"))
					|| MessagingCommands.has(StartCommands.list(req.user, "Children"), u.get("UserId")))) {
				return SchoolServer.fail(102, "This profile cannot be edited");
			}
			u.put("Email", req.str("Email"));
			u.put("Birthday", req.str("Birthday"));
			u.put("Sign", req.str("Sign"));
			u.put("Sex", req.num("Sex") == 1 ? "F" : req.num("Sex") == 2 ? "M" : "");
			String[] phones = (req.str("Telephone").replace("null", "") + ",").split(",", -1);
			if (!phones[0].trim().isEmpty()) {
				u.put("Mobile", phones[0].trim());
			}
			u.put("Mobile2", phones[1].trim());
			if (!req.files.isEmpty()) {
				u.put("PhotoUrl", s.keep(req.files.get(0), "face.jpg"));
			}
			return SchoolServer.ok();
		});
		s.on("60202", req -> {
			JSONObject o = SchoolServer.ok();
			o.put("Caller", text(req.user, "Mobile"));
			return o;
		});
	}

	static String text(JSONObject row, String key) {
		return row.getString(key) == null ? "" : row.getString(key);
	}
}
