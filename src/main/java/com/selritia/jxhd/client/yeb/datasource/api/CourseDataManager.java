/*
 * Loads course data into static fields shared by every instance, so screens read the last result
 * after a load method returns true. Each load goes through call, which turns any failure into a
 * logged null, so the method answers false or null and leaves the fields as they were. The list
 * helper copies JSON arrays into new ArrayLists, and most loads replace a field with that copy;
 * courseList instead is refilled in place on the main thread. themeList and monthTarget are
 * written by more than one load, so they hold whichever load ran last.
 */
package com.selritia.jxhd.client.yeb.datasource.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The course plans of the class in session, from the course web API: the month view, a day's
 * lessons, the term's themes, the courseware library and the play history. Each load fills the
 * static fields below and answers whether the server answered.
 */
public class CourseDataManager {
	/** Month view: its themes, its target and its days (dayOfMonthString, haveClassString, stateString). */
	public static String monthTheme = "", monthTarget = "";
	/**
	 * Replaced, not cleared, by loadMonth, so references held to the old list keep the old days.
	 */
	public static ArrayList<Video> dayList = new ArrayList<Video>();
	/** The lessons of the day loaded, in order, each carrying the week's objectiveString; refilled in place (the week's adapter shows it). */
	public static ArrayList<Video> courseList = new ArrayList<Video>();
	/** The term's themes with their targets; termThemeId is the id of the month target. */
	public static ArrayList<Video> themeList = new ArrayList<Video>();
	/**
	 * Set only by loadThemes.
	 */
	public static String termThemeId = "";
	public static ArrayList<Video> playHistoryList = new ArrayList<Video>();
	/** Courseware library: the videos found, their count and the domains (catalogs) to filter by. */
	public static ArrayList<Video> videoList = new ArrayList<Video>();
	public static ArrayList<Video> catalogList = new ArrayList<Video>();
	public static int videoCount;
	/** The courseware getVideoList last loaded; empty when it found none. */
	public static String courseId = "", coverUrl = "", timeCount = "", tags = "";
	public static int playCount;

	private final CourseApi api = new CourseApi();

	/** Courseware count, lessons taken, plays and points of the class. */
	public Video loadVideoStatistics() {
		try {
			// Returns null on failure or when the reply has no data.
			return api.post("course/statistics").getObject("data", Video.class);
		} catch (RuntimeException e) {
			Log.e("CourseDataManager", "statistics", e);
			return null;
		}
	}

	/** month: "yyyy-MM". */
	public boolean loadMonth(String month) {
		JSONObject reply = call("course/month", "month", month);
		if (reply == null)
			return false;
		monthTheme = reply.getString("theme");
		monthTarget = reply.getString("target");
		// A reply without list leaves dayList empty, not null.
		dayList = list(reply, "list");
		return true;
	}

	/** date: "yyyy-MM-dd". */
	public boolean loadWeekCourses(String date) {
		JSONObject reply = call("course/day", "date", date);
		if (reply == null)
			return false;
		// lessons is final so the posted Runnable can read it.
		final ArrayList<Video> lessons = list(reply, "list");
		// The week screen's list shows courseList, so it changes on the main thread, ahead of the
		// screen's own message that redraws it.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				courseList.clear();
				courseList.addAll(lessons);
			}
		});
		// Answers true as soon as the update is queued, so courseList may still hold the previous
		// day when this returns.
		return true;
	}

	/** Replaces the lessons of the day addTime, in list order, and sets the week's objective. */
	public boolean saveWeekCourses(HashMap<String, Object> week) {
		// addTime and objective must be Strings or null, otherwise the cast throws
		// ClassCastException before anything is sent; a missing departmentId is sent as the word
		// null.
		return call("course/saveDay", "departmentId", String.valueOf(week.get("departmentId")), "date",
				(String) week.get("addTime"), "objective", (String) week.get("objective"), "list",
				JSON.toJSONString(week.get("list"))) != null;
	}

	public boolean loadThemes(String month) {
		JSONObject reply = call("course/themes", "month", month);
		if (reply == null)
			return false;
		// Overwrites the monthTarget that loadMonth set.
		monthTarget = reply.getString("target");
		termThemeId = reply.getString("termThemeId");
		themeList = list(reply, "list");
		return true;
	}

	/** Each entry: departmentId, isTerm (the month target), themeId, monthTarget. */
	public boolean saveThemes(List<HashMap<String, Object>> themes) {
		return call("course/saveThemes", "list", JSON.toJSONString(themes)) != null;
	}

	/** type: 1 teaching resources, 2 between-class resources. */
	public boolean loadPlayHistory(int type) {
		JSONObject reply = call("course/history", "type", String.valueOf(type));
		if (reply == null)
			return false;
		playHistoryList = list(reply, "list");
		return true;
	}

	public void reportPlay(String videoId) {
		// Throws IllegalStateException when the server refuses, since it calls api.post directly
		// instead of call.
		api.post("courseware/play", "videoId", videoId);
	}

	/** The courseware to pick for the day date: type 0 all, catalogId "0" all. */
	public boolean queryVideos(String userId, int typeIndex, String catalogId, String date) {
		// Fetches the first page of up to 1000 items through pageVideos, which fills videoList,
		// and answers whether that call succeeded.
		return pageVideos(0, typeIndex, 0, catalogId, "0", 1000, 1) != null;
	}

	/**
	 * One page of the library filtered by term, type and grade (0 all), catalog and theme ("0" all);
	 * null when it failed. Also refreshes videoCount, the domains and the themes.
	 */
	public PageData pageVideos(int term, int type, int grade, String catalogId, String themeId, int pageSize, int pageIndex) {
		JSONObject reply = call("courseware/list", "term", String.valueOf(term), "type", String.valueOf(type), "grade",
				String.valueOf(grade), "catalogId", catalogId, "themeId", themeId, "pageSize", String.valueOf(pageSize),
				"pageIndex", String.valueOf(pageIndex));
		if (reply == null)
			return null;
		// All four fields change together, and themeList replaces whatever loadThemes left there.
		videoList = list(reply, "list");
		videoCount = reply.getIntValue("count");
		catalogList = list(reply, "catalogs");
		themeList = list(reply, "themes");
		PageData<Video> page = new PageData<Video>();
		// The page shares its list object with videoList.
		page.setList(videoList);
		page.setRecordCount(videoCount);
		return page;
	}

	/** The courseware videoId, or null. */
	public Video getVideo(String videoId) {
		JSONObject reply = call("courseware/detail", "videoId", videoId);
		return reply == null ? null : reply.getObject("data", Video.class);
	}

	/** The parts of the courseware videoId (title, content, picture, video, nodes); fills courseId and the header fields. */
	public List<Video> getVideoList(String videoId) {
		// Reset before the call, so a failure leaves these empty rather than holding the previous
		// courseware.
		courseId = coverUrl = timeCount = tags = "";
		playCount = 0;
		JSONObject reply = call("courseware/detail", "videoId", videoId);
		if (reply == null)
			return new ArrayList<Video>();
		JSONObject data = reply.getJSONObject("data");
		courseId = data.getString("videoId");
		coverUrl = data.getString("imageUrl");
		timeCount = data.getString("duration");
		playCount = data.getIntValue("playCount");
		tags = data.getString("tags");
		// Returns the sections array of data, or an empty list when it is missing.
		return list(data, "sections");
	}

	private JSONObject call(String path, String... fields) {
		try {
			return api.post(path, fields);
		} catch (RuntimeException e) {
			Log.e("CourseDataManager", path, e);
			return null;
		}
	}

	private static ArrayList<Video> list(JSONObject reply, String key) {
		JSONArray rows = reply.getJSONArray(key);
		// A missing key gives an empty list; the copy is a mutable ArrayList the caller can
		// change.
		return rows == null ? new ArrayList<Video>() : new ArrayList<Video>(rows.toJavaList(Video.class));
	}
}
