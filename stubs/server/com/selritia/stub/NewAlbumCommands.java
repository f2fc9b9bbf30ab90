// Part of the school server stand-in: the album web API of the newer album screens (host
// album.example: albums, photos, comments, praises, publish targets, audit and publish rights, the
// upload of album files and the school's photo wall). Form posts, JSON replies {"success", ...}.
// Tables (field names as the API's): webAlbum, webPhoto, webComment, webPraise, webAuditPower.
// auditStatus of an album: 1 waiting, 2 passed, 3 rejected.
package com.selritia.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

public class NewAlbumCommands {

	static final String API = "/album.example/api/";
	/** List types of album/list. */
	static final int SCHOOL = 1, CLASS = 2, GROWTH = 3, CLASS_GROWTH = 4, PENDING = 5, REJECTED = 6;

	static void register(SchoolServer s) throws IOException {
		Store db = s.store;
		for (JSONObject p : db.rows("webPhoto")) {
			if (!p.containsKey("photoUrl")) {
				p.put("photoUrl", s.keep(picture(p.getString("caption"), p.getIntValue("color")), "photo.png"));
				p.put("smallPhotoUrl", p.get("photoUrl"));
			}
		}

		s.onPath(API + "album/list", req -> {
			JSONObject user = user(db, f(req, "userId"));
			int type = Integer.parseInt(f(req, "type"));
			String ref = f(req, "referenceId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : db.rows("webAlbum")) {
				boolean growth = a.getBooleanValue("growth");
				int status = a.getIntValue("auditStatus");
				boolean in = false;
				if (type == SCHOOL || type == CLASS) {
					in = !growth && status == 2 && targets(a, type == SCHOOL ? "1" : "2", type == SCHOOL ? null : ref);
				} else if (type == GROWTH) {
					in = growth && Store.same(a.get("ownerUserId"), ref);
				} else if (type == CLASS_GROWTH) {
					JSONObject child = db.find("user", "UserId", a.get("ownerUserId"));
					in = growth && child != null && Store.same(child.get("ClassId"), ref);
				} else if (type == PENDING) {
					in = !growth && status == 1 && mayAudit(user, a);
				} else if (type == REJECTED) {
					in = !growth && status == 3 && Store.same(a.get("addUserId"), user.get("UserId"));
				}
				if (in) {
					rows.add(a);
				}
			}
			rows.sort(Comparator.comparing((JSONObject a) -> a.getString("addTime"))
					.thenComparing(a -> a.getLongValue("photoAlbumId")).reversed());
			int size = num(req, "pageSize", 10), from = (num(req, "pageIndex", 1) - 1) * size;
			int photos = num(req, "photoCount", Integer.MAX_VALUE);
			JSONArray list = new JSONArray();
			for (JSONObject a : rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()))) {
				list.add(view(db, a, user, photos));
			}
			JSONObject o = ok();
			o.put("list", list);
			o.put("count", rows.size());
			return o;
		});
		s.onPath(API + "album/detail", req -> {
			JSONObject a = album(db, req);
			if (a == null) {
				return fail("The album was deleted");
			}
			a.put("previewCount", a.getIntValue("previewCount") + 1);
			JSONObject o = ok();
			o.put("data", view(db, a, user(db, f(req, "userId")), Integer.MAX_VALUE));
			return o;
		});
		s.onPath(API + "album/create", req -> {
			JSONObject user = user(db, f(req, "userId"));
			JSONObject power = power(db, user.getIntValue("UserType"));
			boolean growth = !f(req, "ownerUserId").isEmpty();
			if (!growth && !power.getBooleanValue("allowPublish")) {
				return fail("No right to publish albums");
			}
			JSONObject a = new JSONObject();
			a.put("dbId", f(req, "dbId"));
			a.put("schoolId", f(req, "schoolId"));
			a.put("remark", f(req, "remark"));
			a.put("addUserId", String.valueOf(user.get("UserId")));
			a.put("addTime", StartCommands.now());
			a.put("previewCount", 0);
			a.put("growth", growth);
			if (growth) {
				a.put("ownerUserId", f(req, "ownerUserId"));
				a.put("auditStatus", 2);
				a.put("photoAlbumTypeLimitList", new JSONArray());
			} else {
				a.put("auditStatus", power.getBooleanValue("allowAudit") ? 1 : 2);
				JSONArray refs = new JSONArray();
				for (Object r : JSON.parseArray(f(req, "references"))) {
					JSONObject ref = (JSONObject) r;
					JSONObject t = new JSONObject();
					t.put("photoAlbumType", ref.getString("photoAlbumType"));
					t.put("referenceId", ref.getString("referenceId"));
					t.put("referenceName", ref.getString("referenceName"));
					t.put("referenceDbId", ref.getString("referenceDbId"));
					refs.add(t);
				}
				a.put("photoAlbumTypeLimitList", refs);
			}
			db.insert("webAlbum", "photoAlbumId", a);
			JSONObject o = ok();
			o.put("albumid", String.valueOf(a.get("photoAlbumId")));
			o.put("allowAudit", a.getIntValue("auditStatus") == 1);
			return o;
		});
		s.onPath(API + "album/delete", req -> {
			String id = f(req, "photoAlbumId");
			if (!db.delete("webAlbum", "photoAlbumId", id)) {
				return fail("No such album");
			}
			db.delete("webPhoto", "photoAlbumId", id);
			db.delete("webComment", "photoAlbumId", id);
			db.delete("webPraise", "photoAlbumId", id);
			return ok();
		});
		s.onPath(API + "album/share", req -> {
			if (album(db, req) == null) {
				return fail("No such album");
			}
			JSONObject o = ok();
			o.put("url", s.url("http://album.example/share.html") + "?id=" + f(req, "photoAlbumId"));
			return o;
		});
		s.onPath("/album.example/share.html", req -> {
			JSONObject a = db.find("webAlbum", "photoAlbumId", req.query.get("id"));
			StringBuilder html = new StringBuilder("<html><body>");
			if (a != null) {
				html.append("<p>").append(java.net.URLDecoder.decode(a.getString("remark"), "UTF-8")).append("</p>");
				for (JSONObject p : db.where("webPhoto", "photoAlbumId", a.get("photoAlbumId"))) {
					html.append("<img src=\"").append(p.getString("photoUrl")).append("\"/>");
				}
			}
			return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
		});
		s.onPath(API + "photo/delete", req -> db.delete("webPhoto", "photoId", f(req, "photoId")) ? ok() : fail("No such photo"));
		s.onPath(API + "mobile/uploadsinglefile", req -> {
			JSONObject a = db.find("webAlbum", "photoAlbumId", f(req, "photoAlbumId"));
			if (a == null || req.files.isEmpty()) {
				return fail(a == null ? "No such album" : "No file");
			}
			JSONObject p = new JSONObject();
			p.put("photoAlbumId", a.get("photoAlbumId"));
			p.put("photoType", num(req, "photoType", 1));
			p.put("photoUrl", s.keep(req.files.get(0), req.files.get(0).getName()));
			p.put("smallPhotoUrl", p.get("photoUrl"));
			db.insert("webPhoto", "photoId", p);
			JSONObject o = ok();
			o.put("url", p.get("photoUrl"));
			return o;
		});

		s.onPath(API + "comment/list", req -> {
			JSONObject o = ok();
			o.put("list", db.where("webComment", "photoAlbumId", f(req, "photoAlbumId")));
			return o;
		});
		s.onPath(API + "comment/add", req -> {
			if (album(db, req) == null) {
				return fail("The album was deleted");
			}
			JSONObject user = user(db, f(req, "userId"));
			JSONObject c = new JSONObject();
			c.put("photoAlbumId", f(req, "photoAlbumId"));
			c.put("parentId", f(req, "parentId").isEmpty() ? "0" : f(req, "parentId"));
			c.put("content", f(req, "content"));
			c.put("addTime", StartCommands.now());
			c.put("userId", String.valueOf(user.get("UserId")));
			c.put("userType", user.get("UserType"));
			c.put("name", user.get("UserName"));
			c.put("logo", user.getString("PhotoUrl"));
			db.insert("webComment", "commentId", c);
			return ok();
		});
		s.onPath(API + "praise/add", req -> {
			JSONObject user = user(db, f(req, "userId"));
			if (album(db, req) == null) {
				return fail("The album was deleted");
			}
			if (praise(db, req) == null) {
				JSONObject p = new JSONObject();
				p.put("photoAlbumId", f(req, "photoAlbumId"));
				p.put("userId", String.valueOf(user.get("UserId")));
				p.put("name", user.get("UserName"));
				p.put("logo", user.getString("PhotoUrl"));
				p.put("addTime", StartCommands.now());
				db.rows("webPraise").add(p);
			}
			return ok();
		});
		s.onPath(API + "praise/cancel", req -> {
			db.rows("webPraise").remove(praise(db, req));
			return ok();
		});

		s.onPath(API + "audit/power", req -> {
			JSONObject o = ok();
			o.put("data", power(db, user(db, f(req, "userId")).getIntValue("UserType")));
			return o;
		});
		s.onPath(API + "audit/powerlist", req -> {
			JSONObject o = ok();
			o.put("list", db.where("webAuditPower", r -> r.getIntValue("userType") == 40 || r.getIntValue("userType") == 60));
			return o;
		});
		s.onPath(API + "audit/setpower", req -> {
			JSONObject p = power(db, num(req, "userType", 0));
			p.put("allowAudit", Boolean.parseBoolean(f(req, "allowAudit")));
			p.put("allowPublish", Boolean.parseBoolean(f(req, "allowPublish")));
			return ok();
		});
		s.onPath(API + "audit/count", req -> {
			JSONObject user = user(db, f(req, "userId"));
			JSONObject o = ok();
			o.put("count", db.where("webAlbum", a -> !a.getBooleanValue("growth") && a.getIntValue("auditStatus") == 1
					&& mayAudit(user, a)).size());
			return o;
		});
		s.onPath(API + "audit/submit", req -> {
			for (Object item : JSON.parseArray(f(req, "audits"))) {
				JSONObject audit = (JSONObject) item;
				JSONObject a = db.find("webAlbum", "photoAlbumId", audit.get("photoAlbumId"));
				int status = audit.getIntValue("auditStatus");
				if (a == null || a.getIntValue("auditStatus") != 1 || (status != 2 && status != 3)) {
					return fail("The album is not waiting for audit");
				}
				a.put("auditStatus", status);
			}
			return ok();
		});

		s.onPath(API + "student/list", req -> {
			List<JSONObject> pupils = db.where("user", u -> u.getIntValue("UserType") == 20
					&& Store.same(u.get("ClassId"), f(req, "classId")));
			JSONArray list = new JSONArray();
			for (JSONObject u : pupils) {
				JSONObject row = new JSONObject();
				row.put("dbId", f(req, "schoolId"));
				row.put("userId", String.valueOf(u.get("UserId")));
				row.put("name", u.get("UserName"));
				row.put("logo", u.getString("PhotoUrl"));
				row.put("pictureCount", db.where("webAlbum", a -> a.getBooleanValue("growth")
						&& Store.same(a.get("ownerUserId"), u.get("UserId"))).size());
				list.add(row);
			}
			JSONObject o = ok();
			o.put("list", list);
			o.put("count", list.size());
			return o;
		});

		s.onPath(API + "school/info", req -> {
			JSONObject school = db.find("school", "SchoolId", f(req, "schoolId"));
			if (school == null) {
				return fail("No such school");
			}
			JSONObject info = new JSONObject();
			info.put("OrganizationId", school.get("SchoolId"));
			info.put("OrganizationName", school.get("SchoolName"));
			info.put("Logo", school.getString("LogoUrl"));
			info.put("WebSite", "");
			info.put("PhotoWallUrl", school.getString("PhotoWallUrl"));
			info.put("PhotoWallThumbUrl", school.getString("PhotoWallUrl"));
			JSONObject o = ok();
			o.put("data", info);
			return o;
		});
		s.onPath(API + "school/photowall", req -> {
			JSONObject school = db.find("school", "SchoolId", f(req, "schoolId"));
			if (school == null || req.files.isEmpty()) {
				return fail("No school or no picture");
			}
			school.put("PhotoWallUrl", s.keep(req.files.get(0), "wall.jpg"));
			return ok();
		});
	}

	/** An album as the API shows it to user: with its photos (at most photoCount), praises and counts. */
	static JSONObject view(Store db, JSONObject a, JSONObject user, int photoCount) {
		JSONObject o = a.clone();
		o.put("photoAlbumId", String.valueOf(a.get("photoAlbumId")));
		JSONObject adder = db.find("user", "UserId", a.get("addUserId"));
		o.put("addUserName", adder == null ? "" : adder.get("UserName"));
		o.put("addUserLogo", adder == null ? "" : adder.getString("PhotoUrl"));
		o.put("adderUserType", adder == null ? 0 : adder.get("UserType"));
		o.put("addUserDbId", a.get("dbId"));
		if (a.getBooleanValue("growth")) {
			JSONObject child = db.find("user", "UserId", a.get("ownerUserId"));
			o.put("userId", a.get("ownerUserId"));
			o.put("name", child == null ? "" : child.get("UserName"));
			o.put("logo", child == null ? "" : child.getString("PhotoUrl"));
		}
		List<JSONObject> photos = db.where("webPhoto", "photoAlbumId", a.get("photoAlbumId"));
		o.put("pictureCount", photos.size());
		o.put("photoList", photos.subList(0, Math.min(photoCount, photos.size())));
		List<JSONObject> praises = db.where("webPraise", "photoAlbumId", a.get("photoAlbumId"));
		o.put("praiseList", praises);
		o.put("praiseCount", praises.size());
		o.put("isPraise", user != null && praises.stream().anyMatch(p -> Store.same(p.get("userId"), user.get("UserId"))));
		o.put("commentCount", db.where("webComment", "photoAlbumId", a.get("photoAlbumId")).size());
		return o;
	}

	/** Whether the album is published to type ("1" school, "2" class) and, when given, to that reference. */
	static boolean targets(JSONObject a, String type, String reference) {
		for (Object r : a.getJSONArray("photoAlbumTypeLimitList")) {
			JSONObject ref = (JSONObject) r;
			if (type.equals(ref.getString("photoAlbumType")) && (reference == null || Store.same(ref.get("referenceId"), reference))) {
				return true;
			}
		}
		return false;
	}

	/** The principal audits every album; a teacher those published to one of the teacher's classes. */
	static boolean mayAudit(JSONObject user, JSONObject a) {
		if (user == null) {
			return false;
		}
		if (user.getIntValue("UserType") == 30) {
			return true;
		}
		if (user.getIntValue("UserType") == 40) {
			for (Object c : StartCommands.list(user, "ClassIds")) {
				if (targets(a, "2", String.valueOf(c))) {
					return true;
				}
			}
		}
		return false;
	}

	/** The rights of a role (a row is added, publish allowed without audit, when it has none). */
	static JSONObject power(Store db, int userType) {
		JSONObject p = db.find("webAuditPower", "userType", userType);
		if (p == null) {
			p = new JSONObject();
			p.put("userType", userType);
			p.put("allowAudit", false);
			p.put("allowPublish", true);
			p.put("schoolDbId", "1");
			p.put("schoolId", "1");
			db.rows("webAuditPower").add(p);
		}
		return p;
	}

	static JSONObject album(Store db, SchoolServer.Req req) {
		return db.find("webAlbum", "photoAlbumId", f(req, "photoAlbumId"));
	}

	static JSONObject praise(Store db, SchoolServer.Req req) {
		for (JSONObject p : db.where("webPraise", "photoAlbumId", f(req, "photoAlbumId"))) {
			if (Store.same(p.get("userId"), f(req, "userId"))) {
				return p;
			}
		}
		return null;
	}

	static JSONObject user(Store db, String userId) {
		JSONObject u = db.find("user", "UserId", userId);
		if (u == null) {
			throw new IllegalArgumentException("No such user " + userId);
		}
		return u;
	}

	static String f(SchoolServer.Req req, String key) {
		String v = req.form.get(key);
		return v == null ? "" : v;
	}

	static int num(SchoolServer.Req req, String key, int fallback) {
		return f(req, key).isEmpty() ? fallback : Integer.parseInt(f(req, key));
	}

	static JSONObject ok() {
		JSONObject o = new JSONObject();
		o.put("success", true);
		return o;
	}

	static JSONObject fail(String message) {
		JSONObject o = new JSONObject();
		o.put("success", false);
		o.put("message", message);
		return o;
	}

	/** A plain picture with a caption, for the seeded photos and picture-book pages. */
	static File picture(String caption, int rgb) throws IOException {
		BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb == 0 ? 0x8FC8E8 : rgb));
		g.fillRect(0, 0, 320, 240);
		g.setColor(Color.DARK_GRAY);
		g.drawString(caption == null ? "" : caption, 16, 120);
		g.dispose();
		File f = File.createTempFile("picture", ".png");
		ImageIO.write(img, "png", f);
		return f;
	}
}
