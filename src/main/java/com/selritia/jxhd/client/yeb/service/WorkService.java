/*
 * Client for the homework commands. Requests are maps with a CMD code, posted through
 * Transport.doPost and checked by checkValid. parseWork turns replies into WorkData for both the
 * list and the detail, so both replies must carry the same work fields, WorkToUserList included.
 * Any exception is logged, passed to handleException, and becomes null or false. A non-teacher's
 * list is limited to the current child from UserInfoService, while the other commands take the
 * pupil explicitly.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkAccessory;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Homework. A work row: WorkId, SubjectId, SubjectName, WorkName, Content, WorkType, WorkState,
 * StartTime, EndTime, ClassName, TeacherName, Finished, Unfinished, NotScore, WorkToUserList
 * [StudentId, StudentName, State, Score, ParentCheck].
 */
public class WorkService extends BaseService {

	/**
	 * CMD 30321 {PageSize, PageIndex, SubjectId, StartTime, EndTime, WorkName, WorkType, WorkState;
	 * a parent also StudentId} -> Count, List[work]. A parent sees the current child's works only.
	 */
	public PageData getList(int pageSize, int pageIndex, WorkData filter) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30321");
		map.put("PageSize", pageSize);
		map.put("PageIndex", pageIndex);
		// Without a filter only paging is sent; with one, all six fields are sent whatever their
		// values.
		if (filter != null) {
			map.put("SubjectId", filter.getSubjectId());
			map.put("StartTime", filter.getStartTime());
			map.put("EndTime", filter.getEndTime());
			map.put("WorkName", filter.getWorkName());
			map.put("WorkType", filter.getWorkType());
			map.put("WorkState", filter.getWorkState());
		}
		// Anyone but a teacher only sees the current child's works.
		if (!UserInfoService.isTeacher())
			map.put("StudentId", UserInfoService.CurrentChildrenId);
		try {
			JSONObject jo = checkValid(Transport.doPost(map));
			PageData data = new PageData();
			JSONArray ja = jo.getJSONArray("List");
			for (int i = 0; i < ja.length(); i++)
				data.getList().add(parseWork(ja.getJSONObject(i)));
			data.setRecordCount(jo.getInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/**
	 * CMD 30322 {SubjectId, ClassIds, Content, IsSetProgress, RecordTime {file name: seconds},
	 * Data = images and recordings} -> ok, WorkId. The receiving classes' parents are told.
	 */
	public boolean addHomework(WorkData work) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30322");
		map.put("SubjectId", work.getSubjectId());
		map.put("ClassIds", work.getClassName());
		map.put("Content", work.getContent());
		map.put("IsSetProgress", work.isSetProgress);
		try {
			JSONObject times = new JSONObject();
			// Durations pair with recordings by position: the n-th file that recordSet yields gets
			// the n-th value of timeList, and files past its end get 0. With two recordings and
			// timeList [12], the second goes out as 0 seconds.
			Iterator<Integer> t = work.timeList.iterator();
			for (File f : work.recordSet)
				times.put(f.getName(), t.hasNext() ? t.next() : 0);
			map.put("RecordTime", times);
			// Images and recordings go out as one set, so a File present in both is uploaded once.
			// Data is left out entirely when there is nothing to upload.
			HashSet<File> files = new HashSet<File>(work.imageSet);
			files.addAll(work.recordSet);
			if (!files.isEmpty())
				map.put("Data", files);
			JSONObject jo = checkValid(Transport.doPost(map));
			// The new id is written into work before success is checked; optLong gives 0 when the
			// reply has no WorkId.
			work.setWorkId(jo.optLong("WorkId"));
			return isAddSuccess(jo);
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			return false;
		}
	}

	/**
	 * CMD 30323 {WorkId, StudentId} -> work + AccessoryList[FileType, FileAddress, SmallImageUrl,
	 * RecordTime]. With a StudentId only that pupil's entry comes back, and a parent's opening marks
	 * it read.
	 */
	public WorkData getDetail(long workId, long studentId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30323");
		map.put("WorkId", workId);
		// An id of 0 or less sends no StudentId, so the pupil filter is left off.
		if (studentId > 0)
			map.put("StudentId", studentId);
		try {
			JSONObject jo = checkValid(Transport.doPost(map));
			// parseWork reads the top-level reply. AccessoryList is also required, so a detail
			// reply without it yields null.
			WorkData work = parseWork(jo);
			JSONArray ja = jo.getJSONArray("AccessoryList");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				WorkAccessory a = new WorkAccessory();
				// The accessory rows carry no work id, so it is taken from the request.
				a.setWorkId(workId);
				a.setFileType(o.getInt("FileType"));
				a.setFileAddress(o.getString("FileAddress"));
				a.smallImageUrl = o.optString("SmallImageUrl");
				// RecordTime becomes 0 seconds when it is missing.
				a.recordTime = o.optInt("RecordTime");
				work.workAccessoryList.add(a);
			}
			return work;
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	/** CMD 30324 {WorkId, StudentId, State}: 1 marks the pupil's homework done, 0 not done. */
	public boolean setState(long workId, long studentId, int state) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30324");
		map.put("WorkId", workId);
		map.put("StudentId", studentId);
		map.put("State", state);
		return post(map);
	}

	/** CMD 30325 {WorkId, StudentId, Score}: the teacher scores a pupil's homework. */
	public boolean score(long workId, long studentId, String score) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30325");
		map.put("WorkId", workId);
		map.put("StudentId", studentId);
		// The score is sent as the text given; nothing here checks its format.
		map.put("Score", score);
		return post(map);
	}

	/**
	 * CMD 30326 {PageSize, PageIndex, SubjectId, WorkName} -> Count, List[WorkId, WorkName,
	 * SubjectName, ClassId, ClassName, StartTime, Finished, Total]: one row per work and class.
	 * The rows come back as WorkData with finished and unfinished set.
	 */
	public PageData getProgress(int pageSize, int pageIndex, WorkData filter) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("CMD", "30326");
		map.put("PageSize", pageSize);
		map.put("PageIndex", pageIndex);
		// Only subject and name filter this command; the rest of the filter is ignored.
		if (filter != null) {
			map.put("SubjectId", filter.getSubjectId());
			map.put("WorkName", filter.getWorkName());
		}
		try {
			JSONObject jo = checkValid(Transport.doPost(map));
			PageData data = new PageData();
			JSONArray ja = jo.getJSONArray("List");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.getJSONObject(i);
				WorkData w = new WorkData();
				w.setWorkId(o.getLong("WorkId"));
				w.setWorkName(o.getString("WorkName"));
				w.setSubjectName(o.getString("SubjectName"));
				w.setClassName(o.getString("ClassName"));
				w.setStartTime(o.getString("StartTime"));
				w.finished = o.getInt("Finished");
				// The reply gives a total rather than an unfinished count, so it is derived here:
				// Total 40 and Finished 28 give unfinished 12. notscore keeps its default on these
				// rows.
				w.unfinished = o.getInt("Total") - w.finished;
				data.getList().add(w);
			}
			data.setRecordCount(jo.getInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			return null;
		}
	}

	private boolean post(HashMap<String, Object> map) {
		try {
			// Same contract as the other post helpers: the success flag of the checked reply, or
			// false after logging and handleException.
			return isAddSuccess(checkValid(Transport.doPost(map)));
		} catch (Exception e) {
			Log.e("WorkService", e.getMessage(), e);
			handleException(e);
			return false;
		}
	}

	/**
	 * Required keys (WorkId, SubjectId, SubjectName, WorkName, Content, StartTime, WorkToUserList,
	 * and each pupil's StudentId, StudentName, State) throw when absent and fail the whole call.
	 * The rest default to an empty string, 0 or false.
	 */
	private WorkData parseWork(JSONObject o) throws Exception {
		WorkData w = new WorkData();
		w.setWorkId(o.getLong("WorkId"));
		w.setSubjectId(o.getLong("SubjectId"));
		w.setSubjectName(o.getString("SubjectName"));
		w.setWorkName(o.getString("WorkName"));
		w.setContent(o.getString("Content"));
		w.setWorkType(o.optString("WorkType"));
		w.setWorkState(o.optString("WorkState"));
		w.setStartTime(o.getString("StartTime"));
		w.setEndTime(o.optString("EndTime"));
		w.setClassName(o.optString("ClassName"));
		w.teacherName = o.optString("TeacherName");
		w.finished = o.optInt("Finished");
		w.unfinished = o.optInt("Unfinished");
		w.notscore = o.optInt("NotScore");
		JSONArray ja = o.getJSONArray("WorkToUserList");
		for (int i = 0; i < ja.length(); i++) {
			JSONObject u = ja.getJSONObject(i);
			WorkToUser user = new WorkToUser();
			user.studentId = u.getLong("StudentId");
			user.studentName = u.getString("StudentName");
			user.state = u.getInt("State");
			user.score = u.optString("Score");
			user.parentCheck = u.optBoolean("ParentCheck");
			w.workToUserList.add(user);
		}
		return w;
	}
}
