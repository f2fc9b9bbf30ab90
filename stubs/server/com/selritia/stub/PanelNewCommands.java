// Part of the school server stand-in: what the newer panel's code asks beyond the old panel's
// commands: signing in elsewhere (a TV) by scanning its code. Table scanLogin {AuthCode, ExpireTime,
// State 0 waiting / 1 confirmed / 2 cancelled, UserId, AppName, Scene}; seeded codes carry
// ExpireMinutes, made into ExpireTime at registration. The menu's icons are served as pictures (the
// newer panel and the message centre load AppIcon as an address): a seeded AppIcon names the app's
// placeholder drawable.
package com.selritia.stub;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PanelNewCommands {

	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		for (JSONObject m : db.rows("menu")) {
			File icon = new File("src/main/res/drawable/" + m.getString("AppIcon") + ".png");
			if (icon.isFile()) {
				m.put("AppIcon", s.keep(icon, icon.getName()));
			}
		}
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (JSONObject code : db.rows("scanLogin")) {
			if (code.containsKey("ExpireMinutes")) {
				code.put("ExpireTime", time.format(new Date(System.currentTimeMillis() + 60000L * code.getIntValue("ExpireMinutes"))));
			}
		}
		s.on("10031", req -> {
			JSONObject code = db.find("scanLogin", "AuthCode", req.str("AuthCode"));
			JSONObject o = SchoolServer.ok();
			o.put("IsExpaire", code == null || code.getIntValue("State") != 0 || code.getString("ExpireTime").compareTo(StartCommands.now()) < 0);
			o.put("Scene", code == null ? "" : code.getString("Scene"));
			o.put("AppName", code == null ? "" : code.getString("AppName"));
			return o;
		});
		s.on("10032", req -> answer(db, req, 1));
		s.on("10033", req -> answer(db, req, 2));
	}

	/** Confirms (1) or cancels (2) a waiting code that has not expired, as the signed-in user. */
	static JSONObject answer(Store db, SchoolServer.Req req, int state) {
		JSONObject code = db.find("scanLogin", "AuthCode", req.str("AuthCode"));
		if (code == null || code.getIntValue("State") != 0 || code.getString("ExpireTime").compareTo(StartCommands.now()) < 0) {
			return SchoolServer.fail(102, "The code has expired");
		}
		code.put("State", state);
		code.put("UserId", req.user.get("UserId"));
		return SchoolServer.ok();
	}
}
