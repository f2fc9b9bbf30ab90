// Part of the school server stand-in: class videos (CMD 30501-30507), live cameras (40201-40204),
// the early-education video school (its own path, Global.EnlightenmentSchoolPath: API/MobileLogin.ashx
// and API/MobileAction.ashx, whose CMD numbers 10001 and 20101-20107 are its own) and the picture
// books (host picturebook.example, form posts with JSON replies {"success", ...}).
// Tables: videoCategory, video, device, esCategory, esVideo, esCollect, pbCatalog, pbBook.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Answers the school server's class-video, camera, early-education and picture-book requests from
 * the in-memory Store tables; register runs seedFiles before adding any handler. seedFiles gives
 * the seeded rows generated pictures, a one-second silent WAV and zero-byte temporary .mp4 files,
 * so each seeded video URL points to an empty file rather than playable footage; only videos
 * uploaded through 30504 keep real content. Handlers change stored rows in place, such as play and
 * praise counts, favourites and shared ClassIds.
 */
public class VideoCommands {

	static void register(SchoolServer s) throws IOException {
		Store db = s.store;
		seedFiles(s);

		// ---------------------------------------------------------------- class videos
		s.on("30501", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : db.rows("videoCategory")) {
				JSONObject row = c.clone();
				row.put("VideoCount", db.where("video", "TypeId", c.get("TypeId")).size());
				rows.add(row);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("30502", req -> {
			if (req.str("Name").trim().isEmpty()) {
				return SchoolServer.fail(102, "The category needs a name");
			}
			JSONObject c = new JSONObject();
			c.put("Name", req.str("Name"));
			c.put("Description", req.str("Description"));
			c.put("CoverLogo", "");
			db.insert("videoCategory", "TypeId", c);
			return SchoolServer.ok();
		});
		s.on("30503", req -> SchoolServer.page(videos(db.where("video", "TypeId", req.num("AlbumId"))), req));
		s.on("30504", req -> {
			if (req.files.isEmpty() || req.str("Name").trim().isEmpty()) {
				return SchoolServer.fail(102, "A name and a video file are needed");
			}
			JSONObject v = new JSONObject();
			v.put("TypeId", req.num("TypeId"));
			v.put("Name", req.str("Name"));
			v.put("Description", "");
			v.put("WebPath", s.keep(req.files.get(0), req.files.get(0).getName()));
			v.put("ScreenShootUrl", "");
			v.put("AdderId", req.user.get("UserId"));
			v.put("AdderName", req.user.get("UserName"));
			v.put("AddTime", StartCommands.now());
			v.put("ClassIds", new JSONArray(StartCommands.list(req.user, "ClassIds")));
			db.insert("video", "VideoId", v);
			return SchoolServer.ok();
		});
		s.on("30505", req -> SchoolServer.page(videos(db.where("video",
				v -> StartCommands.list(v, "ClassIds").stream().anyMatch(c -> Store.same(c, req.num("ClassId"))))), req));
		s.on("30506", req -> {
			JSONObject v = db.find("video", "VideoId", req.num("VideoId"));
			if (v == null) {
				return SchoolServer.fail(102, "No such video");
			}
			JSONArray list = new JSONArray();
			for (Object id : StartCommands.list(req.user, "ClassIds")) {
				JSONObject row = new JSONObject();
				row.put("ClassId", id);
				row.put("ClassName", db.find("class", "ClassId", id).get("ClassName"));
				row.put("ShareStatus", StartCommands.list(v, "ClassIds").stream().anyMatch(c -> Store.same(c, id)));
				list.add(row);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("30507", req -> {
			JSONObject v = db.find("video", "VideoId", req.num("VideoId"));
			if (v == null) {
				return SchoolServer.fail(102, "No such video");
			}
			JSONArray classes = new JSONArray();
			for (String id : req.str("ClassIds").split(",")) {
				if (!id.trim().isEmpty()) {
					classes.add(Long.parseLong(id.trim()));
				}
			}
			v.put("ClassIds", classes);
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- cameras
		s.on("40201", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : cameras(db, req)) {
				JSONObject row = new JSONObject();
				row.put("DeviceId", d.get("DeviceId"));
				row.put("UserName", d.get("Account"));
				row.put("Password", d.get("Password"));
				list.add(row);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("40202", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : cameras(db, req)) {
				JSONObject row = new JSONObject();
				for (String k : Arrays.asList("Name", "Account", "Password", "UrlAddress", "Port")) {
					row.put(k, d.get(k));
				}
				list.add(row);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("40203", req -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : cameras(db, req)) {
				JSONObject row = new JSONObject();
				row.put("DeviceId", d.get("DeviceId"));
				row.put("Name", d.get("Name"));
				row.put("RTSP", d.get("VideoUrl"));
				row.put("SchoolName", db.find("school", "SchoolId", d.get("SchoolId")).get("SchoolName"));
				list.add(row);
			}
			JSONObject o = SchoolServer.ok();
			o.put("List", list);
			return o;
		});
		s.on("40204", req -> {
			JSONObject d = db.find("device", "DeviceId", req.num("DeviceId"));
			if (d == null) {
				return SchoolServer.fail(102, "No such camera");
			}
			JSONObject o = SchoolServer.ok();
			for (String k : Arrays.asList("PlayerType", "DeviceNo", "VideoUrl", "Port", "Account", "Password", "ExParam",
					"PlayerUrl", "PlayerVersion", "CompPKG", "CompCLS")) {
				o.put(k, d.get(k));
			}
			o.put("HasControlPower", d.getBooleanValue("HasControlPower"));
			o.put("IsAllowAccess", Store.same(d.get("SchoolId"), req.user.get("SchoolId")));
			return o;
		});

		// ---------------------------------------------------------------- early-education videos
		s.onPath("/jxpt2app_es/api/mobilelogin.ashx", req -> {
			String token = req.str("RequestToken");
			Long uid;
			synchronized (s.sessions) {
				uid = s.sessions.get(token.contains(".") ? token.substring(0, token.indexOf('.')) : token);
			}
			return uid == null ? SchoolServer.fail(102, "The request token is not valid") : SchoolServer.ok();
		});
		s.onPath("/jxpt2app_es/api/mobileaction.ashx", req -> {
			String cmd = req.str("CMD");
			if (cmd.equals("20107")) {
				JSONObject o = SchoolServer.ok();
				o.put("List", db.rows("esCategory"));
				return o;
			}
			if (cmd.equals("20101")) {
				return SchoolServer.page(db.where("esVideo", "Catalog", req.num("Catalog")), req);
			}
			JSONObject v = db.find("esVideo", "VideoId", req.num("VideoId"));
			if (cmd.equals("20105")) {
				if (req.user == null) {
					return SchoolServer.fail(101, "logged out");
				}
				List<JSONObject> rows = new ArrayList<JSONObject>();
				for (JSONObject c : db.where("esCollect", "UserId", req.user.get("UserId"))) {
					rows.add(db.find("esVideo", "VideoId", c.get("VideoId")));
				}
				return SchoolServer.page(rows, req);
			}
			if (v == null) {
				return SchoolServer.fail(102, "No such video");
			}
			if (cmd.equals("20102")) {
				JSONObject o = SchoolServer.ok();
				o.putAll(v);
				return o;
			}
			if (cmd.equals("20103")) {
				v.put("PraiseCount", v.getIntValue("PraiseCount") + 1);
				return SchoolServer.ok();
			}
			if (req.user == null) {
				return SchoolServer.fail(101, "logged out");
			}
			JSONObject mine = null;
			for (JSONObject c : db.where("esCollect", "UserId", req.user.get("UserId"))) {
				if (Store.same(c.get("VideoId"), v.get("VideoId"))) {
					mine = c;
				}
			}
			if (cmd.equals("20104")) {
				if (mine == null) {
					mine = new JSONObject();
					mine.put("UserId", req.user.get("UserId"));
					mine.put("VideoId", v.get("VideoId"));
					mine.put("AddTime", StartCommands.now());
					db.rows("esCollect").add(mine);
				}
				return SchoolServer.ok();
			}
			if (cmd.equals("20106")) {
				db.rows("esCollect").remove(mine);
				return SchoolServer.ok();
			}
			return SchoolServer.fail(202, "unknown command " + cmd);
		});

		// ---------------------------------------------------------------- picture books
		String pb = "/picturebook.example/api/";
		s.onPath(pb + "catalog/list", req -> {
			JSONObject o = NewAlbumCommands.ok();
			o.put("list", db.where("pbCatalog", "groupId", NewAlbumCommands.f(req, "groupId")));
			return o;
		});
		s.onPath(pb + "book/list", req -> {
			String group = NewAlbumCommands.f(req, "groupId"), catalog = NewAlbumCommands.f(req, "catalogId");
			String keyword = NewAlbumCommands.f(req, "keyword").toLowerCase();
			List<JSONObject> rows = db.where("pbBook", b -> (group.equals("0") || Store.same(b.get("groupId"), group))
					&& (catalog.equals("0") || Store.same(b.get("catalogId"), catalog))
					&& b.getString("title").toLowerCase().contains(keyword));
			int size = NewAlbumCommands.num(req, "pageSize", 12), from = (NewAlbumCommands.num(req, "pageIndex", 1) - 1) * size;
			JSONObject o = NewAlbumCommands.ok();
			o.put("list", rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
			o.put("count", rows.size());
			return o;
		});
		s.onPath(pb + "book/detail", req -> {
			JSONObject b = db.find("pbBook", "resourcesId", NewAlbumCommands.f(req, "resourcesId"));
			if (b == null) {
				return NewAlbumCommands.fail("No such book");
			}
			b.put("playCount", b.getIntValue("playCount") + 1);
			JSONObject o = NewAlbumCommands.ok();
			o.put("data", b);
			return o;
		});
		s.onPath(pb + "book/share", req -> {
			JSONObject b = db.find("pbBook", "resourcesId", NewAlbumCommands.f(req, "resourcesId"));
			if (b == null) {
				return NewAlbumCommands.fail("No such book");
			}
			JSONObject data = new JSONObject();
			data.put("url", b.get("imageUrl"));
			data.put("shareUrl", b.get("imageUrl"));
			data.put("title", b.get("title"));
			data.put("description", b.get("description"));
			JSONObject o = NewAlbumCommands.ok();
			o.put("data", data);
			return o;
		});
	}

	/** Video rows as the lists send them ("typeId" in lower case, as the app reads it). */
	static List<JSONObject> videos(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject v : Store.newestFirst(rows, "AddTime")) {
			JSONObject row = v.clone();
			row.put("typeId", v.get("TypeId"));
			out.add(row);
		}
		return out;
	}

	/** The cameras of the school asked for (OrganizationId), else of the user's school. */
	static List<JSONObject> cameras(Store db, SchoolServer.Req req) {
		Object school = req.num("OrganizationId") > 0 ? req.num("OrganizationId") : req.user.get("SchoolId");
		return db.where("device", "SchoolId", school);
	}

	/**
	 * Files behind the seeded rows: a picture for each video screenshot, early-education cover and
	 * picture-book page (rows carry the page texts in "pages"), and a short silent sound for the
	 * books marked isAudio.
	 */
	static void seedFiles(SchoolServer s) throws IOException {
		Store db = s.store;
		File wav = silence();
		for (JSONObject v : db.rows("esVideo")) {
			v.put("ImageUrl", s.keep(NewAlbumCommands.picture(v.getString("Title"), 0xF2C14E), "cover.png"));
			v.put("VideoUrl", s.keep(File.createTempFile("video", ".mp4"), "video.mp4"));
		}
		for (JSONObject v : db.rows("video")) {
			v.put("ScreenShootUrl", s.keep(NewAlbumCommands.picture(v.getString("Name"), 0xB9E28C), "shot.png"));
			v.put("WebPath", s.keep(File.createTempFile("video", ".mp4"), "video.mp4"));
		}
		for (JSONObject b : db.rows("pbBook")) {
			JSONArray pages = new JSONArray();
			Object[] texts = b.getJSONArray("pages") == null ? new Object[0] : b.getJSONArray("pages").toArray();
			for (int i = 0; i < texts.length; i++) {
				JSONObject page = new JSONObject();
				page.put("imageUrl", s.keep(NewAlbumCommands.picture(b.getString("title") + " - page " + (i + 1), 0xF5E6C8),
						"page" + (i + 1) + ".png"));
				page.put("content", texts[i]);
				pages.add(page);
			}
			b.remove("pages");
			b.put("pictureBooksItem", pages);
			b.put("imageUrl", pages.isEmpty() ? "" : pages.getJSONObject(0).get("imageUrl"));
			if (b.getBooleanValue("isAudio")) {
				b.put("audioUrl", s.keep(wav, "story.wav"));
			}
			if (b.containsKey("videoName")) {
				b.put("url", s.keep(File.createTempFile("video", ".mp4"), b.getString("videoName")));
			}
		}
	}

	/** One second of silence as a WAV file (8 kHz, 8 bit, mono). */
	static File silence() throws IOException {
		int n = 8000;
		java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		for (int i = 0; i < n; i++) {
			b.put((byte) 128);
		}
		File f = File.createTempFile("silence", ".wav");
		Files.write(f.toPath(), b.array());
		return f;
	}
}
