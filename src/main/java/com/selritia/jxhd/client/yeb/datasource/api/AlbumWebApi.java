/*
 * Wraps the album server's form-post endpoints as typed Java calls. Every public method funnels
 * into post, which prefixes AlbumApiConfig.apiUrl and hands off to postTo. postTo builds the form
 * body, does the HTTP exchange and rejects any reply whose success flag is not true. Replies are
 * then read by page (list plus count into a PageData), by list (the list array only) or by direct
 * field access. tryPost turns the exception into false and a log line, so the boolean methods
 * never throw; the others, including praise and cancelPraise, let it propagate. postTo is also
 * reused by CourseApi and GrowthFileApi.
 */
package com.selritia.jxhd.client.yeb.datasource.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Album;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.AuditPowerList;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.Comment;
import com.selritia.jxhd.client.yeb.datamodel.webApi_album.CreatePhotoResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the album web API (albums, photos, comments, praises, audit and publish rights). Each
 * call posts form fields to AlbumApiConfig.apiUrl + path; the reply is JSON with "success" and the
 * data ("data", "list" + "count", or named fields). A failed call throws IllegalStateException;
 * the calls answering true/false answer false instead.
 */
public class AlbumWebApi {
	/** Album lists of getAlbums: school, class, a child's growth albums, a class's growth albums, the user's rejected ones. */
	public static final int SCHOOL = 1, CLASS = 2, GROWTH = 3, CLASS_GROWTH = 4, PENDING = 5, REJECTED = 6;

	/**
	 * type should be one of the constants above; the reply's list and count fill the PageData
	 * through page.
	 */
	public PageData getAlbums(String schoolId, String userId, int type, String referenceId, int pageSize, int pageIndex) {
		return page(post("album/list", "schoolId", schoolId, "userId", userId, "type", String.valueOf(type),
				"referenceId", referenceId, "pageSize", String.valueOf(pageSize), "pageIndex", String.valueOf(pageIndex)));
	}

	/** Albums waiting for this user's audit, with at most photoCount photos each. */
	public PageData getPendingAlbums(String schoolId, String userId, int pageSize, int pageIndex, int photoCount) {
		// Sends type PENDING with photoCount and no referenceId, through the same list endpoint
		// getAlbums uses.
		return page(post("album/list", "schoolId", schoolId, "userId", userId, "type", String.valueOf(PENDING),
				"pageSize", String.valueOf(pageSize), "pageIndex", String.valueOf(pageIndex), "photoCount",
				String.valueOf(photoCount)));
	}

	/** The students of a class, each as the album of its growth file (userId, name, logo, pictureCount). */
	public PageData getStudents(String schoolId, String classId, int pageSize, int pageIndex) {
		return page(post("student/list", "schoolId", schoolId, "classId", classId, "pageSize", String.valueOf(pageSize),
				"pageIndex", String.valueOf(pageIndex)));
	}

	/** One album with its photos, praises and targets; counts the view. */
	public Album getAlbum(String schoolId, String userId, String albumId) {
		// A refused call throws IllegalStateException rather than returning null; a successful
		// reply without data gives null.
		return post("album/detail", "schoolId", schoolId, "userId", userId, "photoAlbumId", albumId).getObject("data",
				Album.class);
	}

	/**
	 * The same call as getAlbum under another name.
	 */
	public Album getAlbumDetail(String schoolId, String userId, String photoAlbumId) {
		return getAlbum(schoolId, userId, photoAlbumId);
	}

	/**
	 * Creates an album published to the references (photoAlbumType 1 school / 2 class,
	 * referenceId, referenceName, ...); it waits for audit when allowAudit comes back true.
	 */
	public CreatePhotoResult createAlbum(String dbId, String schoolId, String appDbId, String userId, String remark,
			org.json.JSONArray references) {
		// references is sent as its JSON text, produced by org.json's toString.
		JSONObject reply = post("album/create", "dbId", dbId, "schoolId", schoolId, "appDbId", appDbId, "userId", userId,
				"remark", remark, "references", references.toString());
		CreatePhotoResult result = new CreatePhotoResult();
		result.albumid = reply.getString("albumid");
		// A missing allowAudit reads as false and a missing albumid as null.
		result.allowAudit = reply.getBooleanValue("allowAudit");
		return result;
	}

	public CreatePhotoResult createAlbumWithReferences(String appDbId, String orgDbId, String schoolDbId, String userId,
			String remark, org.json.JSONArray references) {
		// The argument order differs from createAlbum: schoolDbId is sent as dbId and orgDbId as
		// schoolId.
		return createAlbum(schoolDbId, orgDbId, appDbId, userId, remark, references);
	}

	/** Creates a growth ("my best") album of the child ownerUserId and returns its id. */
	public String createAlbum(String ownerDbId, String ownerUserId, String appDbId, String orgId, String schoolDbId,
			String userId, String remark) {
		// Unlike the other createAlbum, this sends ownerUserId and no references, and returns only
		// the id.
		return post("album/create", "dbId", ownerDbId, "ownerUserId", ownerUserId, "appDbId", appDbId, "schoolId", orgId,
				"userId", userId, "remark", remark).getString("albumid");
	}

	public boolean deleteAlbum(String schoolId, String userId, String albumId) {
		// Returns false after logging any failure, whether network or server-side.
		return tryPost("album/delete", "schoolId", schoolId, "userId", userId, "photoAlbumId", albumId);
	}

	public boolean removePhoto(String appId, String userId, String photoId) {
		return tryPost("photo/delete", "appId", appId, "userId", userId, "photoId", photoId);
	}

	/** The link of the album's share page. */
	public String share(String schoolId, String userId, String photoAlbumId, String names) {
		return post("album/share", "schoolId", schoolId, "userId", userId, "photoAlbumId", photoAlbumId, "names", names)
				.getString("url");
	}

	public String getShareId(String appId, String userId, String photoAlbumId, String name) {
		// An alias of share; name is sent as names.
		return share(appId, userId, photoAlbumId, name);
	}

	public List<Comment> getComments(String schoolId, String userId, String albumId) {
		// Returns an empty list when the reply has no list array.
		return list(post("comment/list", "schoolId", schoolId, "userId", userId, "photoAlbumId", albumId), Comment.class);
	}

	/** Adds a comment, or a reply when parentId is another comment's id. */
	public boolean addComment(String photoAlbumId, String schoolId, String userId, String parentId, String replyUserId,
			String content) {
		return tryPost("comment/add", "photoAlbumId", photoAlbumId, "schoolId", schoolId, "userId", userId, "parentId",
				parentId, "replyUserId", replyUserId, "content", content);
	}

	public boolean publishComment(String photoAlbumId, String schoolId, String userId, String parentId,
			String replyUserId, String content) {
		return addComment(photoAlbumId, schoolId, userId, parentId, replyUserId, content);
	}

	public void praise(String photoAlbumId, String schoolId, String userId, String remark) {
		// Unlike the boolean calls, a failure here throws IllegalStateException to the caller.
		post("praise/add", "photoAlbumId", photoAlbumId, "schoolId", schoolId, "userId", userId, "remark", remark);
	}

	public void cancelPraise(String photoAlbumId, String schoolId, String userId) {
		post("praise/cancel", "photoAlbumId", photoAlbumId, "schoolId", schoolId, "userId", userId);
	}

	/** The publish and audit rights of the user's role. */
	public AuditPowerList fetchAuditPower(String dbId, String userId, String sessionId, String schoolDbId) {
		return post("audit/power", "dbId", dbId, "userId", userId, "sessionId", sessionId, "schoolDbId", schoolDbId)
				.getObject("data", AuditPowerList.class);
	}

	/** How many albums wait for this user's audit. */
	public int fetchAuditCount(String dbId, String userId) {
		// A missing count reads as 0.
		return post("audit/count", "dbId", dbId, "userId", userId).getIntValue("count");
	}

	/** The rights of every role of the school. */
	public List<AuditPowerList> getAuditPowerList(String appKey, String userId, String authToken, String schoolKey) {
		return list(post("audit/powerList", "appKey", appKey, "userId", userId, "authToken", authToken, "schoolKey",
				schoolKey), AuditPowerList.class);
	}

	public boolean setAuditPower(String appKey, String userId, String authToken, String schoolId, int userType,
			boolean allowAudit, boolean allowPublish) {
		// The booleans go as the text true or false.
		return tryPost("audit/setPower", "appKey", appKey, "userId", userId, "authToken", authToken, "schoolId", schoolId,
				"userType", String.valueOf(userType), "allowAudit", String.valueOf(allowAudit), "allowPublish",
				String.valueOf(allowPublish));
	}

	/** Passes (auditStatus 2) or rejects (3) each album of the array. */
	public boolean audit(org.json.JSONArray audits) {
		return tryPost("audit/submit", "audits", audits.toString());
	}

	private static PageData page(JSONObject reply) {
		// The rows are always typed as Album, and getStudents also uses this, so students come
		// back as Album objects.
		PageData<Album> page = new PageData<Album>();
		page.setList(new ArrayList<Album>(list(reply, Album.class)));
		page.setRecordCount(reply.getIntValue("count"));
		return page;
	}

	private static <T> List<T> list(JSONObject reply, Class<T> type) {
		JSONArray rows = reply.getJSONArray("list");
		// A reply without list gives an empty list rather than null, so callers can iterate
		// directly.
		return rows == null ? new ArrayList<T>() : rows.toJavaList(type);
	}

	private boolean tryPost(String path, String... fields) {
		try {
			// Catches RuntimeException, which covers the IllegalStateException postTo throws for
			// both IO failures and unsuccessful replies.
			post(path, fields);
			return true;
		} catch (RuntimeException e) {
			Log.e("AlbumWebApi", path, e);
			return false;
		}
	}

	/** Posts name/value pairs to the API path and returns the reply; throws when it is not a success. */
	public static JSONObject post(String path, String... fields) {
		// apiUrl is read on each call, so a change to AlbumApiConfig.apiUrl applies from the next
		// request.
		return postTo(AlbumApiConfig.apiUrl + path, fields);
	}

	/** Posts name/value pairs as a form to url; the JSON reply must say "success": true. */
	public static JSONObject postTo(String url, String... fields) {
		try {
			StringBuilder body = new StringBuilder();
			// Fields come in name/value pairs; an odd count makes fields[i + 1] throw
			// ArrayIndexOutOfBoundsException. Names are sent as given, and values are URL-encoded
			// with null sent as empty: userId, 7, remark, null gives userId=7&remark=.
			for (int i = 0; i < fields.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
						.append(URLEncoder.encode(fields[i + 1] == null ? "" : fields[i + 1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// A connect or read timeout surfaces as IOException, and so reaches callers as
			// IllegalStateException.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			// setDoOutput lets the connection send a body, which turns the request into a POST.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try {
				OutputStream out = conn.getOutputStream();
				out.write(body.toString().getBytes("UTF-8"));
				out.close();
				ByteArrayOutputStream text = new ByteArrayOutputStream();
				// For an HTTP error status getInputStream throws IOException, so the error body is
				// not read and the call fails with IllegalStateException wrapping it.
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[4096];
				// read returns -1 at the end of the stream, which ends the loop.
				for (int n; (n = in.read(buf)) > 0;)
					text.write(buf, 0, n);
				in.close();
				JSONObject reply = JSON.parseObject(text.toString("UTF-8"));
				// A missing success field counts as false, so any reply without it fails, carrying
				// the server's message if there is one.
				if (!reply.getBooleanValue("success"))
					throw new IllegalStateException(url + ": " + reply.getString("message"));
				return reply;
			} finally {
				// Runs on both the success and throw paths, releasing the connection either way.
				conn.disconnect();
			}
		} catch (IOException e) {
			// IO failures are rethrown unchecked with the URL as message, so callers only need to
			// catch RuntimeException.
			throw new IllegalStateException(url, e);
		}
	}
}
