/*
 * Fetches timetable data from the server by posting numeric command codes through
 * TransportUpdateUtils.doPost, then turns each row of the reply's "List" array into a LessonTime.
 * getWeekLessonPage asks once for the current class's Monday-to-Sunday week, keeps the raw reply
 * in mJSONObject and hands it to dealData, which groups lessons by weekday and raises
 * CurriculumMainActivity.minSection as a side effect. getLessonTimeList fetches one day for the
 * current user, and getLessonTimeClassList fetches one class on a given date. A row that fails to
 * parse is logged and skipped, so a bad row shortens the result instead of failing the whole call.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.calendar.CurriculumMainActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalendarService extends BaseService
{
	/**
	 * Command code for a class's lessons; getLessonTimeClassList sends it, and getWeekLessonPage
	 * sends the same value as a literal.
	 */
	public static final int aWeekCmd = 30301;// 周的课表
	/**
	 * Command code that getLessonTimeList sends for one user's lessons on a single day.
	 */
	public static final int aDateCmd = 30302;// 某日的课表 老师

	/**
	 * Raw reply of the weekly request, kept for the life of this instance; it is only ever
	 * assigned once a request succeeds, so later calls reuse it even if the current class or week
	 * has changed since.
	 */
	private JSONObject mJSONObject;

	/**
	 * Returns a map from weekday index 0 (Monday) to 6 (Sunday) to that day's lessons, or null if
	 * the request or parsing throws; the exception is logged and passed to handleException rather
	 * than thrown.
	 */
	public Map<Integer, PageData> getWeekLessonPage()
	{
		Map<Integer, PageData> pageDatas = null;
		try
		{

			if (mJSONObject == null)
			{
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("CMD", 30301);
				params.put("ClassId", UserInfoService.CurrentClassId);
				params.put("BeginDate", Tools.getCurrentMonday());
				params.put("EndDate", Tools.getCurrentSunday());
				JSONObject jo = TransportUpdateUtils.doPost(params);
				// Assigned only after doPost returns, so if the request throws, the field stays
				// null and the next call tries again.
				mJSONObject = jo;
			}
			pageDatas = dealData(mJSONObject);
		}
		catch (Exception e)
		{
			Log.e("CurriculumService", e.getMessage(), e);
			handleException(e);
		}
		return pageDatas;

	}

	/**
	 * 按星期几把本周课表分组
	 * 
	 * @param jo
	 * 
	 * @throws Exception
	 */
	private Map<Integer, PageData> dealData(JSONObject jo) throws Exception
	{
		// Each of the seven passes rescans the whole array and keeps only rows whose "Date" text
		// equals day exactly, so the server must use the same date format as
		// Tools.getCurrentMonday; with 10 rows that makes 70 inner iterations.
		String day = Tools.getCurrentMonday();
		JSONObject object;
		// getJSONArray throws if "List" is missing, which reaches getWeekLessonPage and makes it
		// return null.
		JSONArray ja = jo.getJSONArray("List");
		Map<Integer, PageData> pageDatas = new HashMap<Integer, PageData>();
		for (int i = 0; i < 7; i++)
		{// 用于每周一天每天的课表 有几堂课
			PageData mPageData = new PageData();
			// Every key 0 to 6 is put before any row is checked, so a day with no lessons still
			// has an empty PageData.
			pageDatas.put(i, mPageData);
			List<LessonTime> list = mPageData.getList();
			for (int t = 0, size = ja.length(); t < size; t++)
			{
				try
				{
					object = ja.getJSONObject(t);
					if (day.equals(object.getString("Date")))
					{
						LessonTime lt = new LessonTime();
						lt.setId(object.getLong("LessonTimeId"));
						lt.setLessonId(object.getLong("CurriculumId"));
						lt.setTkType(object.getInt("Type"));
						lt.setName(object.getString("CourseName"));
						lt.setTeacherId(object.getLong("UserId"));
						lt.setTeacherName(object.getString("UserName"));
						lt.setStartTime(object.getString("BeginTime"));
						lt.setEndTime(object.getString("EndTime"));
						lt.setOrderBy(object.getInt("OrderBy"));
						lt.lessonTimeName = object.getString("LessonTimeName");
						// LessonTimeType is read with getString here, so a row without it throws
						// before list.add and is dropped from that day.
						lt.lessonTimeType = object.getString("LessonTimeType").trim();
						lt.date = day;
						list.add(lt);
						// minSection is static and only grows here: it ends at the largest number
						// of lessons on any one day, e.g. Monday 4 and Tuesday 6 give 6, and a
						// later smaller week does not lower it.
						if (CurriculumMainActivity.minSection < list.size())
						{// 最小次数 决定加载多少竖条
							CurriculumMainActivity.minSection = list.size();
						}
					}

				}
				catch (Exception ex)
				{
					Log.e("CalendarService", ex.getMessage(), ex);
				}
			}
			// Moves day forward after the pass, which keeps key i paired with Monday plus i days.
			day = Tools.getSpecifiedDayAfter(day);
		}
		return pageDatas;
	}

	/**
	 * 获取当前用户指定某天的课表
	 * 
	 * @param whichDay
	 * @return
	 * @throws Exception
	 */

	public ArrayList<LessonTime> getLessonTimeList(String whichDay) throws Exception
	{
		// Unlike the other methods here, a failure is logged, passed to handleException and then
		// rethrown, so callers must catch it.
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", aDateCmd);
			params.put("UserId", UserInfoService.UserInfo.getUserId());
			// A date-only string gets " 00:00:00" appended, so whichDay should not already contain
			// a time.
			params.put("Date", whichDay + " 00:00:00");
			JSONObject jo = TransportUpdateUtils.doPost(params);
			JSONArray ja = jo.getJSONArray("List");
			ArrayList<LessonTime> list = new ArrayList<LessonTime>();
			LessonTime lt = null;
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					lt = new LessonTime();
					lt.setId(object.getLong("LessonTimeId"));
					lt.setLessonId(object.getLong("CurriculumId"));
					lt.setTkType(object.getInt("Type"));
					lt.setName(object.getString("CourseName"));
					lt.setClassId(object.getLong("ClassId"));
					lt.setClassName(object.getString("ClassName"));
					lt.setStartTime(object.getString("BeginTime"));
					lt.setEndTime(object.getString("EndTime"));
					lt.setOrderBy(object.getInt("OrderBy"));
					// optString gives an empty string when the key is missing, so such a row is
					// kept rather than dropped as in dealData.
					lt.lessonTimeType = object.optString("LessonTimeType").trim();
					list.add(lt);
				}
				catch (Exception ex)
				{
					Log.e("CalendarService", ex.getMessage(), ex);
				}
			}
			return list;
		}
		catch (Exception ex)
		{
			Log.e("CalendarService", ex.getMessage(), ex);
			handleException(ex);
			throw ex;
		}

	}

	/**
	 * 获取指定某天的班级课表信息
	 * 
	 * @param classId
	 * @param date
	 * @return
	 */

	public List<LessonTime> getLessonTimeClassList(long classId, String date)
	{

		List<LessonTime> list = null;
		try
		{

			HashMap<String, Object> params = new HashMap<String, Object>();
			// Sends aWeekCmd with a single "Date" instead of the BeginDate and EndDate pair used
			// by getWeekLessonPage.
			params.put("CMD", aWeekCmd);
			params.put("ClassId", classId);
			params.put("Date", date);
			JSONObject jo = TransportUpdateUtils.doPost(params);
			JSONArray ja = jo.getJSONArray("List");
			list = new ArrayList<LessonTime>();
			LessonTime lt = null;
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					lt = new LessonTime();
					lt.setId(object.getLong("LessonTimeId"));
					lt.setLessonId(object.getLong("CurriculumId"));
					lt.setTkType(object.getInt("Type"));
					lt.setName(object.getString("CourseName"));
					lt.setTeacherId(object.getLong("UserId"));
					lt.setTeacherName(object.getString("UserName"));
					lt.setStartTime(object.getString("BeginTime"));
					lt.setEndTime(object.getString("EndTime"));
					lt.setOrderBy(object.getInt("OrderBy"));
					list.add(lt);
				}
				catch (Exception ex)
				{
					Log.e("CalendarService", ex.getMessage(), ex);
				}
			}
		}
		catch (Exception ex)
		{
			Log.e("CalendarService", ex.getMessage(), ex);
			handleException(ex);
			// null marks a failed request, while an empty list means the server returned no rows,
			// so callers can tell the two apart.
			list = null;
		}
		return list;

	}

}
