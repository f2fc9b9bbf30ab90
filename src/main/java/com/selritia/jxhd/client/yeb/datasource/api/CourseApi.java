/*
 * Talks to the course server over the shared AlbumWebApi.postTo, always adding the session's
 * userId and classId to the form. loadSchedule and createTag return null on failure, the boolean
 * calls go through tryPost, and post itself throws; CourseDataManager calls post directly. Picture
 * uploads bypass post and go to FileUploader, so they carry no session fields.
 */
package com.selritia.jxhd.client.yeb.datasource.api;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.Tuple;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.UpLoadBean;
import com.selritia.jxhd.client.yeb.datamodel.webApi_course.WeekOfBean;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.util.fileupload.FileUploader;

import org.zenbenia.framework.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Client of the course web API: course plans, courseware and play history (through
 * CourseDataManager) and the class schedule of the infant-event screens. Each call posts form fields,
 * with the session's userId and classId, to apiUrl + path; the JSON reply says "success".
 */
public class CourseApi {
	/**
	 * Config.host is applied once, when the class is initialised.
	 */
	public static String apiUrl = Config.host("http://course.example/api/");

	/** Hands back the text a schedule call answered. */
	public interface CourseCallback {
		void onResult(String data);
	}

	/** Posts name/value pairs to the path; throws IllegalStateException when the call fails. */
	public JSONObject post(String path, String... fields) {
		ArrayList<String> all = new ArrayList<String>(Arrays.asList(fields));
		// The session fields are appended after the caller's and read from AppSession at each
		// call: post("schedule/deleteTag", "id", "5") sends id, userId and classId in that order.
		all.addAll(Arrays.asList("userId", String.valueOf(AppSession.userId), "classId", String.valueOf(AppSession.classId)));
		return AlbumWebApi.postTo(apiUrl + path, all.toArray(new String[0]));
	}

	/** The week around date of the class schoolClassId ("school-class"), as JSON text; null when it failed. */
	public String loadSchedule(String date, String schoolClassId) {
		try {
			// The whole reply, success flag included, is handed back as JSON text.
			return post("schedule/week", "date", date, "schoolClassId", schoolClassId).toJSONString();
		} catch (RuntimeException e) {
			Log.e("CourseApi", "schedule/week", e);
			return null;
		}
	}

	/** Saves the week's courses and targets. */
	public boolean updateSchedule(WeekOfBean week) {
		return tryPost("schedule/save", "data", JSON.toJSONString(week));
	}

	/** Adds a common course (type 1) or holiday (type 2) tag of the class; its id, or null when it failed. */
	public String createTag(String schoolClassId, int type, String reason, String name) {
		try {
			// Returns null when the call fails or the reply has no id.
			return post("schedule/createTag", "schoolClassId", schoolClassId, "type", String.valueOf(type), "reason",
					reason, "name", name).getString("id");
		} catch (RuntimeException e) {
			Log.e("CourseApi", "schedule/createTag", e);
			return null;
		}
	}

	public boolean deleteTag(String id) {
		return tryPost("schedule/deleteTag", "id", id);
	}

	/** Uploads the pictures; the tuple holds the key (and URL) the last one is stored under. */
	public UpLoadBean uploadImages(ArrayList<String> paths) {
		UpLoadBean bean = new UpLoadBean();
		try {
			for (String path : paths) {
				// Each file is posted on its own. The bean's success and tuple are overwritten
				// every time, so they describe the last file, and an empty paths list leaves the
				// bean as constructed.
				JSONObject reply = JSON.parseObject(FileUploader.post(apiUrl + "schedule/upload",
						new HashMap<String, String>(), new File(path), "file", null, null));
				bean.setSuccess(reply.getBooleanValue("success"));
				bean.setTuple(new Tuple<String, String>(reply.getString("key"), reply.getString("url")));
			}
		} catch (Exception e) {
			Log.e("CourseApi", "schedule/upload", e);
			// An exception stops the loop, so files after the failing one are not uploaded.
			bean.setSuccess(false);
		}
		return bean;
	}

	/** Makes the uploaded picture (key) the schedule of date's week, with the week's targets. */
	public boolean saveImageSchedule(String date, String schoolClassId, String key, String teaching, String activities) {
		return tryPost("schedule/saveImage", "date", date, "schoolClassId", schoolClassId, "key", key, "teaching",
				teaching, "activities", activities);
	}

	/**
	 * Package-private; returns false on any RuntimeException, logged with the path.
	 */
	boolean tryPost(String path, String... fields) {
		try {
			post(path, fields);
			return true;
		} catch (RuntimeException e) {
			Log.e("CourseApi", path, e);
			return false;
		}
	}
}
