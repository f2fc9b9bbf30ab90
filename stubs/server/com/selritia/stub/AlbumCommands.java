// Part of the school server stand-in: the old album (CMD 304xx/304xxx). Tables: album (a user's
// albums; each user has a default phone album), photo (its files are kept and served by URL; ClassIds,
// GroupIds, OrganizationIds, ActivityIds say where it is shared, Privacy 64 puts it on the square),
// photocomment, photopraise, albumshare (whole albums shared to classes), photoactivity, albumgroup.
// Sharing a photo to a class writes sysmsg rows (MsgKey "photo") for the class's parents.
package com.selritia.stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Registers the album command codes on the server. Each handler reads its request and reads or
 * writes rows of the in-memory Store tables. It builds its answer from SchoolServer.ok, page or
 * fail. The helpers below are shared by the handlers: own checks ownership, sorted and out build
 * photo lists, and share applies share targets and sends notices.
 */
public class AlbumCommands {

	/** The default album's name, which the app compares with ("phone album"). */
	static final String PHONE_ALBUM = "\u624b\u673a\u76f8\u518c";
	/**
	 * The order is part of the protocol: 30459 maps ShareType 1 to 4 onto this array minus one, so
	 * ShareType 2 means GroupIds. share walks these same keys to decide which lists a request
	 * replaces.
	 */
	static final String[] TARGETS = { "ClassIds", "GroupIds", "OrganizationIds", "ActivityIds" };

	/**
	 * seedImages runs before any handler is registered, so seeded photos and activities already
	 * carry an ImageUrl when the first list is read. Every handler below captures this same db.
	 */
	static void register(SchoolServer s) throws Exception {
		Store db = s.store;
		seedImages(s, db);

		// ---------------------------------------------------------------- photo lists
		s.on("304232", req -> {
			// The square holds only photos with Privacy 64, ordered by Type (1 newest, 2 most
			// commented, 3 most praised). LastPhotoId pages by position: with rows 9, 7, 5, 3 and
			// LastPhotoId 7, from becomes 2 and the page starts at photo 5. An id that is not in
			// the list leaves from at 0, which returns the first page again. LastPhotoId 0 skips
			// the loop.
			List<JSONObject> rows = sorted(db, db.where("photo", p -> p.getIntValue("Privacy") == 64), (int) req.num("Type"));
			int from = 0;
			for (int i = 0; i < rows.size() && req.num("LastPhotoId") != 0; i++) {
				if (Store.same(rows.get(i).get("PhotoId"), req.num("LastPhotoId"))) {
					from = i + 1;
				}
			}
			JSONObject o = SchoolServer.ok();
			// Math.min keeps the sublist inside the list, so the last page may be shorter than
			// pageSize. Count is the size of the whole square, not of the page.
			o.put("List", out(db, rows.subList(from, Math.min(rows.size(), from + req.pageSize())), req));
			o.put("Count", rows.size());
			return o;
		});
		// For class and organisation lists, AlbumId 0 in the request means any album (see
		// inAlbum). Group and album lists take no album filter.
		s.on("304102", req -> photos(db, req, p -> inClass(db, p, req.num("ClassId")) && inAlbum(p, req), 1));
		s.on("304302", req -> photos(db, req, p -> has(p, "OrganizationIds", req.num("OrgId")) && inAlbum(p, req), 1));
		s.on("304142", req -> photos(db, req, p -> has(p, "GroupIds", req.num("GroupId")), 1));
		s.on("304042", req -> photos(db, req, p -> Store.same(p.get("AlbumId"), req.num("AlbumId")), 1));
		// Only the activity list honours the requested Type order. The other photo lists always
		// come newest first.
		s.on("304712", req -> photos(db, req, p -> has(p, "ActivityIds", req.num("ActivityId")), (int) req.num("Type")));
		// Both codes return one photo and count the view (see photo).
		s.on("30455", req -> photo(db, req));
		s.on("30474", req -> photo(db, req));

		// ---------------------------------------------------------------- album lists
		// Albums with photos shared to the class, or shared to it whole.
		s.on("304092", req -> {
			// An album is listed when at least one of its photos is visible to the class, or when
			// the whole album is shared to it. A whole-album share makes every one of its photos
			// visible, because inClass also checks albumshare.
			long classId = req.num("ClassId");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : db.rows("album")) {
				List<JSONObject> shown = sorted(db, db.where("photo", p -> Store.same(p.get("AlbumId"), a.get("AlbumId"))
						&& inClass(db, p, classId)), 1);
				JSONObject share = db.find("albumshare", "Key", a.get("AlbumId") + "/" + classId);
				if (shown.isEmpty() && share == null) {
					continue;
				}
				JSONObject o = album(a, shown);
				// The sharer comes from the albumshare row when there is one. Otherwise it is the
				// adder of shown.get(0), which is the newest visible photo because sorted ran with
				// order 1. Share time is chosen the same way.
				JSONObject sharer = user(db, share != null ? share.get("ShareId") : shown.get(0).get("AdderId"));
				o.put("ShareId", sharer.get("UserId"));
				o.put("ShareName", sharer.getString("UserName"));
				o.put("SharerFace", text(sharer, "PhotoUrl"));
				o.put("ShareTime", share != null ? share.getString("ShareTime") : shown.get(0).getString("AddTime"));
				rows.add(o);
			}
			// The albums are ordered by ShareTime, newest first, and then paged.
			return SchoolServer.page(Store.newestFirst(rows, "ShareTime"), req);
		});
		s.on("304012", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			// albumsOf may insert the user's phone album as a side effect, so this list always
			// contains it, with its cover taken from its newest photo.
			for (JSONObject a : albumsOf(db, req.num("UserId"))) {
				JSONObject o = album(a, sorted(db, db.where("photo", "AlbumId", a.get("AlbumId")), 1));
				o.put("Privacy", a.getIntValue("Privacy"));
				o.put("AddTime", text(a, "AddTime"));
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("30401", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : albumsOf(db, req.num("UserId"))) {
				JSONObject o = new JSONObject();
				o.put("AlbumId", a.get("AlbumId"));
				o.put("Name", a.getString("Name"));
				// This lighter list gives only each album's id, name and photo count, with no
				// cover.
				o.put("PhotoCount", db.where("photo", "AlbumId", a.get("AlbumId")).size());
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("30413", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			// Only groups whose UserIds list contains the caller are returned. PhotoNum counts
			// photos whose GroupIds include the group.
			for (JSONObject g : db.where("albumgroup", g -> MessagingCommands.has(StartCommands.list(g, "UserIds"), me(req)))) {
				JSONObject adder = user(db, g.get("AdderId"));
				JSONObject o = new JSONObject();
				o.put("GroupId", g.get("GroupId"));
				o.put("Name", g.getString("Name"));
				o.put("Logo", text(g, "Logo"));
				o.put("PhotoNum", db.where("photo", p -> has(p, "GroupIds", g.get("GroupId"))).size());
				o.put("AdderId", adder.get("UserId"));
				o.put("Adder", adder.getString("UserName"));
				o.put("AdderFace", text(adder, "PhotoUrl"));
				o.put("AddTime", text(g, "AddTime"));
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});

		// ---------------------------------------------------------------- albums
		s.on("30402", req -> {
			// The name is required and is stored trimmed. A non-zero AlbumId edits an existing
			// album, and only its owner may do that. Zero creates a new album owned by the caller.
			if (req.str("Name").trim().isEmpty()) {
				return SchoolServer.fail(102, "The album needs a name");
			}
			JSONObject a = new JSONObject();
			if (req.num("AlbumId") != 0) {
				a = own(db, "album", "AlbumId", req.num("AlbumId"), "UserId", req);
				if (a == null) {
					return SchoolServer.fail(102, "Only the album's owner can change it");
				}
			} else {
				a.put("UserId", me(req));
				a.put("AddTime", StartCommands.now());
				db.insert("album", "AlbumId", a);
			}
			a.put("Name", req.str("Name").trim());
			a.put("Description", req.str("Description"));
			a.put("Privacy", req.num("Privacy"));
			a.put("Lable", req.str("Lable"));
			return SchoolServer.ok();
		});
		s.on("30403", req -> {
			// The album's photos are removed first, each with its comments and praise through
			// deletePhoto. Then its whole-album shares are removed, and the album last.
			JSONObject a = own(db, "album", "AlbumId", req.num("AlbumId"), "UserId", req);
			if (a == null) {
				return SchoolServer.fail(102, "Only the album's owner can delete it");
			}
			for (JSONObject p : db.where("photo", "AlbumId", a.get("AlbumId"))) {
				deletePhoto(db, p);
			}
			db.delete("albumshare", "AlbumId", a.get("AlbumId"));
			db.delete("album", "AlbumId", a.get("AlbumId"));
			return SchoolServer.ok();
		});
		s.on("30460", req -> {
			JSONObject o = SchoolServer.ok();
			JSONArray classes = new JSONArray();
			// Lists the classes the caller can share to. Each is flagged IsShared when an
			// albumshare row with Key "AlbumId/ClassId" exists for the requested album.
			for (Object c : classesOf(db, req.user)) {
				classes.add(target(db.find("class", "ClassId", c), "ClassId", "ClassName",
						db.find("albumshare", "Key", req.num("AlbumId") + "/" + c) != null));
			}
			o.put("Classes", classes);
			return o;
		});
		s.on("30461", req -> {
			JSONObject a = own(db, "album", "AlbumId", req.num("AlbumId"), "UserId", req);
			if (a == null) {
				return SchoolServer.fail(102, "Only the album's owner can share it");
			}
			// Sharing replaces the album's shares: all its rows are deleted, then one row is added
			// per id in ReferenceIds, so an empty list unshares it. The rows are added straight to
			// the table with the composite Key that inClass and 30460 look up.
			db.delete("albumshare", "AlbumId", a.get("AlbumId"));
			for (Object c : ids(req.str("ReferenceIds"))) {
				JSONObject share = new JSONObject();
				share.put("Key", a.get("AlbumId") + "/" + c);
				share.put("AlbumId", a.get("AlbumId"));
				share.put("ClassId", c);
				share.put("ShareId", me(req));
				share.put("ShareTime", StartCommands.now());
				db.rows("albumshare").add(share);
			}
			return SchoolServer.ok();
		});

		// ---------------------------------------------------------------- photos
		// With files: upload, one photo per file. Without: edit, move or share one's own photo.
		s.on("30405", req -> {
			JSONObject p;
			// Upload path. A missing or foreign AlbumId falls back to albumsOf(...).get(0), which
			// is the caller's phone album because albumsOf sorts it first. FileType 0 is stored as
			// 1 (photo). FileType 2 keeps the file under a video name. The one kept URL serves all
			// three image sizes.
			if (!req.files.isEmpty()) {
				JSONObject album = own(db, "album", "AlbumId", req.num("AlbumId"), "UserId", req);
				if (album == null) {
					album = albumsOf(db, me(req)).get(0);
				}
				for (File f : req.files) {
					p = new JSONObject();
					p.put("AlbumId", album.get("AlbumId"));
					p.put("Name", req.str("Name"));
					p.put("Description", req.str("Description"));
					p.put("FileType", req.num("FileType") == 0 ? 1 : req.num("FileType"));
					String url = s.keep(f, req.num("FileType") == 2 ? "video.mp4" : "photo.jpg");
					p.put("ImageUrl", url);
					p.put("BigImageUrl", url);
					p.put("SmallImageUrl", url);
					p.put("AdderId", me(req));
					p.put("AddTime", StartCommands.now());
					db.insert("photo", "PhotoId", p);
					// Each new photo takes the share targets and Privacy sent with the upload, so
					// parents of a targeted class are told once per uploaded file.
					share(db, p, req.json, req.user);
				}
				return SchoolServer.ok();
			}
			// Edit path, open only to the photo's adder. Moving is allowed only into an album the
			// caller owns. Name and Description change only when the request sends them, so absent
			// keys keep their values.
			p = own(db, "photo", "PhotoId", req.num("PhotoId"), "AdderId", req);
			if (p == null) {
				return SchoolServer.fail(102, "Only the photo's owner can change it");
			}
			if (req.json.containsKey("AlbumId")) {
				JSONObject album = own(db, "album", "AlbumId", req.num("AlbumId"), "UserId", req);
				if (album == null) {
					return SchoolServer.fail(102, "No such album");
				}
				p.put("AlbumId", album.get("AlbumId"));
			}
			for (String k : new String[] { "Name", "Description" }) {
				if (req.json.containsKey(k)) {
					p.put(k, req.str(k));
				}
			}
			// Passing the whole request lets share replace only the target lists and Privacy that
			// the request contains.
			share(db, p, req.json, req.user);
			return SchoolServer.ok();
		});
		s.on("30459", req -> {
			JSONObject p = own(db, "photo", "PhotoId", req.num("PhotoId"), "AdderId", req);
			// A ShareType outside 1 to 4 is refused before it is used as an index into TARGETS.
			// For example, ShareType 3 selects OrganizationIds.
			if (p == null || req.num("ShareType") < 1 || req.num("ShareType") > 4) {
				return SchoolServer.fail(102, "This photo cannot be shared there");
			}
			String key = TARGETS[(int) req.num("ShareType") - 1];
			JSONObject asked = new JSONObject();
			// The new ids are appended to the existing list and joined back into comma-separated
			// text, because share reads each target as such text. Ids already present do not count
			// as new in share.
			JSONArray all = new JSONArray(StartCommands.list(p, key));
			all.addAll(ids(req.str("ReferenceIds")));
			asked.put(key, join(all));
			share(db, p, asked, req.user);
			return SchoolServer.ok();
		});
		s.on("30406", req -> {
			JSONObject p = own(db, "photo", "PhotoId", req.num("PhotoId"), "AdderId", req);
			if (p == null) {
				return SchoolServer.fail(102, "Only the photo's owner can delete it");
			}
			deletePhoto(db, p);
			return SchoolServer.ok();
		});
		s.on("30417", req -> {
			// When the photo does not exist, the empty object none makes every IsShared false. The
			// school entry is offered only to users of type 30 or 40.
			JSONObject p = db.find("photo", "PhotoId", req.num("PhotoId"));
			JSONObject none = new JSONObject();
			JSONObject o = SchoolServer.ok();
			JSONArray list = new JSONArray();
			for (JSONObject a : db.where("photoactivity", "ActivityStatus", 1)) {
				list.add(target(a, "ActivityId", "Name", has(p == null ? none : p, "ActivityIds", a.get("ActivityId"))));
			}
			o.put("Activitys", list);
			list = new JSONArray();
			for (Object c : classesOf(db, req.user)) {
				list.add(target(db.find("class", "ClassId", c), "ClassId", "ClassName", has(p == null ? none : p, "ClassIds", c)));
			}
			o.put("Classes", list);
			list = new JSONArray();
			for (JSONObject g : db.where("albumgroup", g -> MessagingCommands.has(StartCommands.list(g, "UserIds"), me(req)))) {
				list.add(target(g, "GroupId", "Name", has(p == null ? none : p, "GroupIds", g.get("GroupId"))));
			}
			o.put("Groups", list);
			list = new JSONArray();
			if (req.user.getIntValue("UserType") == 30 || req.user.getIntValue("UserType") == 40) {
				JSONObject school = db.find("school", "SchoolId", req.user.get("SchoolId"));
				list.add(target(school, "SchoolId", "SchoolName", has(p == null ? none : p, "OrganizationIds", school.get("SchoolId"))));
			}
			o.put("Schools", list);
			return o;
		});

		// ---------------------------------------------------------------- comments and praise
		s.on("30408", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject c : db.where("photocomment", "PhotoId", req.num("PhotoId"))) {
				// Each comment is a copy enriched with its adder and the author of the comment it
				// replies to. A ReplyCommentId of 0, or one with no matching comment, gives
				// ReplyUserId 0 and empty name and face.
				JSONObject o = c.clone();
				JSONObject adder = user(db, c.get("AdderId"));
				o.put("Adder", adder.getString("UserName"));
				o.put("AdderFace", text(adder, "PhotoUrl"));
				JSONObject replied = db.find("photocomment", "CommentId", c.get("ReplyCommentId"));
				JSONObject to = replied == null ? null : user(db, replied.get("AdderId"));
				o.put("ReplyUserId", to == null ? 0 : to.get("UserId"));
				o.put("ReplyUserName", to == null ? "" : to.getString("UserName"));
				o.put("ReplyUserFace", to == null ? "" : text(to, "PhotoUrl"));
				rows.add(o);
			}
			// CommentId ascends, so the oldest comment comes first, before paging.
			rows.sort(Comparator.comparing((JSONObject c) -> c.getLongValue("CommentId")));
			return SchoolServer.page(rows, req);
		});
		s.on("30407", req -> {
			// A comment needs an existing photo and content that is not blank. The answer carries
			// the photo's new comment count.
			if (db.find("photo", "PhotoId", req.num("PhotoId")) == null || req.str("Content").trim().isEmpty()) {
				return SchoolServer.fail(102, "Nothing to comment on");
			}
			JSONObject c = new JSONObject();
			c.put("PhotoId", req.num("PhotoId"));
			c.put("ReplyCommentId", req.num("ReplyCommentId"));
			c.put("Grade", 0);
			c.put("Content", req.str("Content"));
			c.put("AdderId", me(req));
			c.put("AddTime", StartCommands.now());
			db.insert("photocomment", "CommentId", c);
			JSONObject o = SchoolServer.ok();
			o.put("Comments", db.where("photocomment", "PhotoId", req.num("PhotoId")).size());
			return o;
		});
		// 30418 praises and 30419 withdraws; both go through praise.
		s.on("30418", req -> praise(db, req, true));
		s.on("30419", req -> praise(db, req, false));

		// ---------------------------------------------------------------- photo activities
		s.on("30469", req -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject a : db.rows("photoactivity")) {
				JSONObject o = a.clone();
				// PhotoNum counts photos whose ActivityIds include the activity.
				o.put("PhotoNum", db.where("photo", p -> has(p, "ActivityIds", a.get("ActivityId"))).size());
				rows.add(o);
			}
			return SchoolServer.page(rows, req);
		});
		s.on("30473", req -> {
			JSONObject o = SchoolServer.ok();
			// Only activities with ActivityStatus 1 are offered here. 30469 lists them all.
			o.put("List", db.where("photoactivity", "ActivityStatus", 1));
			return o;
		});
	}

	static long me(SchoolServer.Req req) {
		return req.user.getLongValue("UserId");
	}

	static JSONObject user(Store db, Object id) {
		return db.find("user", "UserId", id);
	}

	/** The row if the logged-in user owns it (ownerKey is their id). */
	static JSONObject own(Store db, String table, String key, long id, String ownerKey, SchoolServer.Req req) {
		JSONObject row = db.find(table, key, id);
		// Gives null both when the row is absent and when someone else owns it, so callers cannot
		// tell these cases apart and report them with one message.
		return row != null && Store.same(row.get(ownerKey), me(req)) ? row : null;
	}

	/** The user's albums, the phone album (made on first need) first. */
	static List<JSONObject> albumsOf(Store db, long userId) {
		List<JSONObject> albums = db.where("album", "UserId", userId);
		// The phone album is created on first need, so each user ends up with one, and later calls
		// find it by name.
		if (albums.stream().noneMatch(a -> PHONE_ALBUM.equals(a.getString("Name")))) {
			JSONObject a = new JSONObject();
			a.put("UserId", userId);
			a.put("Name", PHONE_ALBUM);
			a.put("AddTime", StartCommands.now());
			albums.add(db.insert("album", "AlbumId", a));
		}
		// The key is false for the phone album and true for the others, and false sorts first.
		// List.sort is stable, so the other albums keep the order in which the query returned
		// them.
		albums.sort(Comparator.comparing((JSONObject a) -> !PHONE_ALBUM.equals(a.getString("Name"))));
		return albums;
	}

	/** An album as the album lists give it, its cover the newest of photos. */
	static JSONObject album(JSONObject a, List<JSONObject> photos) {
		JSONObject o = new JSONObject();
		o.put("AlbumId", a.get("AlbumId"));
		o.put("Name", a.getString("Name"));
		o.put("Description", text(a, "Description"));
		o.put("Lable", text(a, "Lable"));
		o.put("PhotoCount", photos.size());
		// The cover is the first photo, which is the newest only if the caller passed the list
		// sorted with order 1. An album with no photos gives empty URLs.
		o.put("ImageUrl", photos.isEmpty() ? "" : photos.get(0).getString("SmallImageUrl"));
		o.put("BigImageUrl", photos.isEmpty() ? "" : photos.get(0).getString("BigImageUrl"));
		return o;
	}

	/** Classes a user shares to: a teacher's own, a parent's children's. */
	static List<Object> classesOf(Store db, JSONObject u) {
		// The user's ClassIds are copied, so adding children's classes never changes the user row.
		// A class shared by two children is added once.
		List<Object> ids = new ArrayList<Object>(StartCommands.list(u, "ClassIds"));
		for (Object child : StartCommands.list(u, "Children")) {
			JSONObject c = user(db, child);
			if (c != null && !MessagingCommands.has(ids, c.get("ClassId"))) {
				ids.add(c.get("ClassId"));
			}
		}
		return ids;
	}

	static boolean inClass(Store db, JSONObject p, Object classId) {
		// A photo is in a class when its own ClassIds name the class, or when its album is shared
		// whole to that class.
		return has(p, "ClassIds", classId) || db.find("albumshare", "Key", p.get("AlbumId") + "/" + classId) != null;
	}

	static boolean inAlbum(JSONObject p, SchoolServer.Req req) {
		return req.num("AlbumId") == 0 || Store.same(p.get("AlbumId"), req.num("AlbumId"));
	}

	static boolean has(JSONObject row, String key, Object value) {
		return MessagingCommands.has(StartCommands.list(row, key), value);
	}

	/** Newest first (order 1), or most commented (2) or praised (3) first. */
	static List<JSONObject> sorted(Store db, List<JSONObject> photos, int order) {
		// Orders 2 and 3 sort by the negated count, then newest. For example, photo 3 with 4
		// comments, photo 8 with 2 and photo 5 with 2 give the order 3, 8, 5. Any other order
		// sorts newest first. The list is sorted in place and returned.
		Comparator<JSONObject> newest = Comparator.comparing((JSONObject p) -> p.getLongValue("PhotoId")).reversed();
		String table = order == 2 ? "photocomment" : order == 3 ? "photopraise" : null;
		if (table != null) {
			newest = Comparator.comparing((JSONObject p) -> -db.where(table, "PhotoId", p.get("PhotoId")).size()).thenComparing(newest);
		}
		photos.sort(newest);
		return photos;
	}

	static JSONObject photos(Store db, SchoolServer.Req req, java.util.function.Predicate<JSONObject> where, int order) {
		List<JSONObject> rows = sorted(db, db.where("photo", where), order);
		// The rows are paged first, and only that page's rows are converted by out.
		JSONObject o = SchoolServer.page(rows, req);
		o.put("List", out(db, (List<JSONObject>) o.get("List"), req));
		return o;
	}

	static JSONObject photo(Store db, SchoolServer.Req req) {
		JSONObject p = db.find("photo", "PhotoId", req.num("PhotoId"));
		if (p == null) {
			return SchoolServer.fail(102, "The photo has been deleted");
		}
		// ClickCount is raised before the row is converted, so the returned count includes this
		// view. The ok fields are then merged on top of the photo fields.
		p.put("ClickCount", p.getIntValue("ClickCount") + 1);
		JSONObject o = out(db, p, me(req));
		o.putAll(SchoolServer.ok());
		return o;
	}

	static List<JSONObject> out(Store db, List<JSONObject> photos, SchoolServer.Req req) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : photos) {
			list.add(out(db, p, me(req)));
		}
		return list;
	}

	/** A photo as the viewer sees it (the PHOTO fields of the protocol). */
	static JSONObject out(Store db, JSONObject p, long viewer) {
		JSONObject o = new JSONObject();
		JSONObject adder = user(db, p.get("AdderId"));
		o.put("PhotoId", p.get("PhotoId"));
		o.put("AlbumId", p.get("AlbumId"));
		o.put("Name", text(p, "Name"));
		// A stored FileType of 0 is shown as 1. CollectCount, IsCollect and Refers are fixed
		// values. UserId and Face repeat the adder's id and face.
		o.put("FileType", p.getIntValue("FileType") == 0 ? 1 : p.getIntValue("FileType"));
		o.put("Description", text(p, "Description"));
		for (String k : new String[] { "ImageUrl", "BigImageUrl", "SmallImageUrl", "Lable", "AddTime" }) {
			o.put(k, text(p, k));
		}
		o.put("AdderId", adder.get("UserId"));
		o.put("UserId", adder.get("UserId"));
		o.put("Adder", adder.getString("UserName"));
		o.put("AdderFace", text(adder, "PhotoUrl"));
		o.put("Face", text(adder, "PhotoUrl"));
		o.put("ClickCount", p.getIntValue("ClickCount"));
		o.put("ReplyCount", db.where("photocomment", "PhotoId", p.get("PhotoId")).size());
		List<JSONObject> praise = db.where("photopraise", "PhotoId", p.get("PhotoId"));
		o.put("RecommendCount", praise.size());
		// IsRecommend tells whether this viewer's own praise row exists.
		o.put("IsRecommend", praise.stream().anyMatch(r -> Store.same(r.get("UserId"), viewer)));
		o.put("CollectCount", 0);
		o.put("IsCollect", false);
		o.put("Privacy", p.getIntValue("Privacy"));
		o.put("Refers", new JSONArray());
		o.put("Shares", StartCommands.list(p, "Shares"));
		return o;
	}

	/**
	 * Sets where the photo is shared from the request's target ids (only the keys it sends) and
	 * Privacy; a new class target tells that class's parents.
	 */
	static void share(Store db, JSONObject p, JSONObject asked, JSONObject sharer) {
		// ClassIds is copied before any change so that newly added classes can be found after the
		// lists are replaced.
		List<Object> before = new ArrayList<Object>(StartCommands.list(p, "ClassIds"));
		boolean added = false;
		for (String key : TARGETS) {
			if (asked.containsKey(key)) {
				// Each target sent replaces its list whole. added becomes true if any sent id was
				// not listed before, or if Privacy changes to 64. For example, ClassIds [1] with
				// "1,2" sent is an addition, while removing ids alone records nothing.
				JSONArray now = ids(asked.getString(key));
				for (Object id : now) {
					added |= !has(p, key, id);
				}
				p.put(key, now);
			}
		}
		if (asked.containsKey("Privacy")) {
			added |= asked.getIntValue("Privacy") == 64 && p.getIntValue("Privacy") != 64;
			p.put("Privacy", asked.getIntValue("Privacy"));
		}
		if (!added) {
			return;
		}
		// Only an addition appends a Shares entry and may send notices.
		JSONObject entry = new JSONObject();
		entry.put("SharerId", sharer.get("UserId"));
		entry.put("Sharer", sharer.getString("UserName"));
		entry.put("SharerFace", text(sharer, "PhotoUrl"));
		entry.put("ShareTime", StartCommands.now());
		JSONArray shares = new JSONArray(StartCommands.list(p, "Shares"));
		shares.add(entry);
		p.put("Shares", shares);
		for (Object classId : StartCommands.list(p, "ClassIds")) {
			if (MessagingCommands.has(before, classId)) {
				continue;
			}
			// Each class that was not targeted before tells its parents (UserType 60, per
			// parentOf), except the sharer, with a "photo" message. The class id is parsed from
			// its text form, so Long and text ids both work.
			for (JSONObject parent : db.where("user", u -> u.getIntValue("UserType") == 60
					&& MessagingCommands.parentOf(db, u, Long.parseLong(String.valueOf(classId)))
					&& !Store.same(u.get("UserId"), sharer.get("UserId")))) {
				SystemCommands.message(db, parent.get("UserId"), "photo", "New class photo",
						sharer.getString("UserName") + " shared a photo: " + text(p, "Name"), sharer, p.get("PhotoId"));
			}
		}
	}

	static JSONObject praise(Store db, SchoolServer.Req req, boolean on) {
		if (db.find("photo", "PhotoId", req.num("PhotoId")) == null) {
			return SchoolServer.fail(102, "The photo has been deleted");
		}
		// The existing row for this photo and user is always deleted first, so praising twice
		// leaves one row and withdrawing needs no lookup. Key "PhotoId/UserId" makes the row
		// unique.
		db.delete("photopraise", "Key", req.num("PhotoId") + "/" + me(req));
		if (on) {
			JSONObject r = new JSONObject();
			r.put("Key", req.num("PhotoId") + "/" + me(req));
			r.put("PhotoId", req.num("PhotoId"));
			r.put("UserId", me(req));
			db.rows("photopraise").add(r);
		}
		JSONObject o = SchoolServer.ok();
		o.put("RecommendNum", db.where("photopraise", "PhotoId", req.num("PhotoId")).size());
		return o;
	}

	/**
	 * The comments and praise are removed before the photo itself. Album shares are not touched,
	 * since they belong to the album.
	 */
	static void deletePhoto(Store db, JSONObject p) {
		db.delete("photocomment", "PhotoId", p.get("PhotoId"));
		db.delete("photopraise", "PhotoId", p.get("PhotoId"));
		db.delete("photo", "PhotoId", p.get("PhotoId"));
	}

	/** A share target row: its id, name and whether the photo or album is shared there. */
	static JSONObject target(JSONObject row, String idKey, String nameKey, boolean shared) {
		JSONObject o = new JSONObject();
		o.put(idKey, row.get(idKey));
		o.put("Name", row.getString(nameKey));
		o.put("IsShared", shared);
		return o;
	}

	/** "101,102" as ids; blanks are skipped. */
	static JSONArray ids(String csv) {
		JSONArray list = new JSONArray();
		for (String id : (csv == null ? "" : csv).split(",")) {
			if (id.trim().matches("\\d+")) {
				list.add(Long.parseLong(id.trim()));
			}
		}
		return list;
	}

	/**
	 * [3, 4] gives "3,4", and an empty list gives "".
	 */
	static String join(List<Object> ids) {
		StringBuilder sb = new StringBuilder();
		for (Object id : ids) {
			sb.append(sb.length() == 0 ? "" : ",").append(id);
		}
		return sb.toString();
	}

	static String text(JSONObject row, String key) {
		return ContactsCommands.text(row, key);
	}

	/** Seeded photos and activities without a picture get a plain coloured one, kept like uploads. */
	static void seedImages(SchoolServer s, Store db) throws Exception {
		// The photo rows are copied before the activities are added, so the photo table itself is
		// not extended.
		List<JSONObject> rows = new ArrayList<JSONObject>(db.rows("photo"));
		rows.addAll(db.rows("photoactivity"));
		for (JSONObject r : rows) {
			if (!text(r, "ImageUrl").isEmpty()) {
				continue;
			}
			BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			// Missing ids read as 0, so a photo's hue depends on PhotoId alone and an activity's
			// on ActivityId alone. For example, PhotoId 2 gives a hue of 0.26.
			g.setColor(Color.getHSBColor((r.getLongValue("PhotoId") + r.getLongValue("ActivityId")) * 0.13f % 1, 0.4f, 0.9f));
			g.fillRect(0, 0, 320, 240);
			g.setColor(Color.WHITE);
			g.fillOval(110, 70, 100, 100);
			g.dispose();
			File f = File.createTempFile("seed", ".png");
			ImageIO.write(img, "png", f);
			String url = s.keep(f, "seed.png");
			// The temporary file is removed after s.keep, and the rows store the URL that keep
			// returned.
			f.delete();
			r.put("ImageUrl", url);
			// Only photo rows get the big and small URLs. Activities carry just ImageUrl.
			if (r.containsKey("PhotoId")) {
				r.put("BigImageUrl", url);
				r.put("SmallImageUrl", url);
			}
		}
	}
}
