/*
 * Client for card-swipe attendance. Each public method builds a parameter map keyed by a "CMD"
 * code, posts it either through Transport.doPost checked by checkValid or through
 * TransportUpdateUtils.doPost, and maps the JSON reply into Card, CardDaily, CardDaily.Recode or
 * VideoInfo objects, usually wrapped in a PageData with the server's Count. Class- and
 * child-scoped calls read UserInfoService.CurrentClassId and CurrentChildrenId, so those must be
 * set first. getListTeacher and getListParent share getCardDailyList for parsing nested per-day
 * swipe records, and getCureentDateCardParent builds on getListParent. Failures are logged and
 * mostly turned into a null, false or zero result; several methods also call handleException, and
 * getCureentDateCardParent rethrows.
 */
package com.selritia.jxhd.client.yeb.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.card.Card;
import com.selritia.jxhd.client.yeb.datamodel.card.CardDaily;
import com.selritia.jxhd.client.yeb.datamodel.card.VideoInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardService extends BaseService
{
	/**
	 * Command code that getListParent sends for one student's swipe days within a time range.
	 */
	public static final int listCmdParent = 40103;
	/**
	 * Command code that getListTeacher sends for one day's swipe list of a class, filtered by user
	 * type.
	 */
	public static final int listCmd = 40104;

	/**
	 * Pages swipe records of the current class and child, filtered by the student name and start
	 * and end times taken from card; a null card throws at the first getter and, like any other
	 * failure, yields null.
	 */
	public PageData getList(int PageSize, int PageIndex, Card card)
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40101");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("ClassId", UserInfoService.CurrentClassId);
			params.put("UserId", UserInfoService.CurrentChildrenId);
			params.put("UserName", card.getStuName());
			params.put("StartTime", card.getStarTime());
			params.put("EndTime", card.getEndTime());
			// This path validates the reply with checkValid; the TransportUpdateUtils calls in
			// this class do not call it.
			JSONObject jo = checkValid(Transport.doPost(params));
			// optInt gives 0 when Count is missing; Count is the total across all pages, so Count
			// 45 with PageSize 10 yields 10 items and a record count of 45.
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			data = new PageData();
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					Card temp = new Card();
					temp.setCardId(object.getLong("MessageId"));
					temp.setDbl_type(object.getString("InOutType"));
					temp.setDdl_SwingCardType(object.getString("SwingCardType"));
					temp.setCardTime(object.getString("SwingCardTime"));
					temp.setStuName(object.getString("UserName"));
					data.getList().add(temp);
				}
				catch (Exception ex)
				{
					Log.e("CardService", ex.getMessage(), ex);
				}
			}
			data.setRecordCount(count);
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	/**
	 * 获得所有老师的当天刷卡记录
	 * 
	 * @param PageSize
	 * @param PageIndex
	 * @param SwingCardDate
	 * @return
	 */
	public PageData getListTeacher(int PageSize, int PageIndex, String SwingCardDate)
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", listCmd);
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("ClassId", UserInfoService.CurrentClassId);
			params.put("UserType", 50);// 50表示老师 20 学生
			params.put("SwingCardDate", SwingCardDate);
			// getCardDailyList already catches its own failures and returns null, so the empty
			// catch here only covers building the map.
			data = getCardDailyList(params);
		}
		catch (Exception e)
		{
		}
		return data;
	}

	/**
	 * 获得某学生从starTime到endTime的刷卡纪录
	 * 
	 * @param PageSize
	 * @param PageIndex
	 * @param daily
	 * @return
	 */
	public PageData getListParent(int PageSize, int PageIndex, CardDaily daily)
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", listCmdParent);
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			// daily's studentId, starTime and endTime are sent unchanged; a null daily throws
			// here, and the empty catch turns that into a silent null.
			params.put("UserId", daily.studentId);
			params.put("StartTime", daily.starTime);
			params.put("EndTime", daily.endTime);
			data = getCardDailyList(params);
		}
		catch (Exception e)
		{
		}
		return data;
	}

	@SuppressWarnings("rawtypes")
	private PageData getCardDailyList(HashMap<String, Object> params)
	{
		PageData data = null;
		try
		{
			JSONObject jo = TransportUpdateUtils.doPost(params);
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			data = new PageData();
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					CardDaily temp = new CardDaily();
					temp.swingCardDay = object.getString("SwingCardDay");
					temp.studentName = object.getString("UserName");
					temp.userFace = object.getString("UserFaceUrl");
					temp.studentId = object.getLong("UserId");
					temp.isImage = object.optBoolean("IsImage");
					temp.isVideo = object.optBoolean("IsVideo");
					// optJSONArray returns null when the key is missing, so ja1.length() then
					// throws and the catch below drops the whole day entry rather than keeping it
					// without records.
					JSONArray ja1 = object.optJSONArray("SwingCardRecordsInDay");

					JSONObject object1;
					for (int j = 0; j < ja1.length(); j++)
					{
						object1 = ja1.getJSONObject(j);
						temp.addSwingCardRecord(object1.getString("InOutType"), object1.getString("SwingCardTime"));
					}
					data.getList().add(temp);
				}
				catch (Exception ex)
				{
					Log.e("CardService", ex.getMessage(), ex);
				}
			}
			data.setRecordCount(count);

		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	/**
	 * 家长获取当日的拍卡情况
	 * 
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public CardDaily getCureentDateCardParent() throws Exception
	{
		CardDaily daily = null;
		try
		{
			// Uses the server's date, not the device's, and covers the full day from 00:00:00 to
			// 23:59:59.
			String currentDate = Tools.getServerDate();
			CardDaily card = new CardDaily();
			card.studentId = UserInfoService.CurrentChildrenId;
			card.starTime = currentDate + " 00:00:00";
			card.endTime = currentDate + " 23:59:59";
			// Asks for page 1 with size 1, so only the first day entry is ever read.
			PageData pd = getListParent(1, 1, card);
			// If getListParent returned null, pd.getList() throws here and the exception is
			// logged, handled and rethrown; an empty page makes the method return null.
			if (pd.getList().size() > 0)
			{
				daily = (CardDaily) pd.getList().get(0);
			}
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			throw e;
		}
		return daily;
	}

	/**
	 * 班级统计
	 * 
	 * @param StartTime
	 * @param EndTime
	 * @return 缺勤次数 迟到次数 早退次数
	 */
	public int[] statCard(String StartTime, String EndTime)
	{
		// The array starts as zeros, so on any failure the result is {0, 0, 0}, which looks the
		// same as a day with no absences, lateness or early leaving.
		int[] temp = new int[3];
		try
		{
			String currentDate = Tools.getServerDate();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40102");
			params.put("UserType", 50);// 50表示老师 20 学生
			params.put("ClassId", UserInfoService.CurrentClassId);
			params.put("StartTime", StartTime);
			params.put("EndTime", EndTime);
			JSONObject jo;
			// Only when both bounds equal the server date as strings does the request go through
			// Transport.doPost with checkValid; any other range uses TransportUpdateUtils.doPost.
			if (StartTime.equals(currentDate) && EndTime.equals(currentDate))
			{
				jo = checkValid(Transport.doPost(params));
			}
			else
			{
				jo = TransportUpdateUtils.doPost(params);
			}
			temp[0] = jo.optInt("Absent");// 缺勤次数
			temp[1] = jo.optInt("LateInSchool");// 迟到次数
			temp[2] = jo.optInt("EarlyOutSchool");// 早退次数
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
		}
		return temp;
	}

	/**
	 * Returns statCard's three counts for the server date plus the day of month as a fourth
	 * element, e.g. a date whose day part is 07 yields {absent, late, early, 7}.
	 */
	public int[] statTodateCard()
	{
		String currentDate = Tools.getServerDate();
		int[] temp = statCard(currentDate, currentDate);
		int[] data = new int[temp.length + 1];
		for (int i = 0; i < temp.length; i++)
		{
			data[i] = temp[i];
		}
		try
		{
			// The date string is parsed as yyyy-MM-dd and formatted back with "dd" to get the day
			// number; the counts were copied first, so a parse failure still returns them with 0
			// as the last element.
			DateFormat df = new SimpleDateFormat("dd");
			Date date = new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
			int dd = Integer.parseInt(df.format(date));
			data[data.length - 1] = dd;
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
		}
		return data;
	}

	/**
	 * 统计详情
	 */
	public PageData getDetailCardData(int PageSize, int PageIndex, CardDaily cardDaily)
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40108");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("ClassId", UserInfoService.CurrentClassId);
			params.put("SwingCardDate", cardDaily.swingCardDay);
			// Only one filter is sent: an empty or null studentName filters by attendanceType,
			// otherwise by UserName and the attendance type is left out.
			if (TextUtils.isEmpty(cardDaily.studentName))
			{
				params.put("AttendanceType", cardDaily.attendanceType);
			}
			else
			{
				params.put("UserName", cardDaily.studentName);
			}
			JSONObject jo = TransportUpdateUtils.doPost(params);
			int count = jo.optInt("Count");
			JSONArray ja = jo.getJSONArray("List");
			data = new PageData();
			JSONObject object = null;
			for (int i = 0; i < ja.length(); i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					CardDaily.Recode temp = new CardDaily.Recode();
					temp.studenName = object.getString("UserName");
					temp.inOutType = object.getString("InOutType");
					temp.swingCardTime = object.getString("SwingCardTime");
					data.getList().add(temp);
				}
				catch (Exception ex)
				{
					Log.e("CardService", ex.getMessage(), ex);
				}
			}
			data.setRecordCount(count);
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	/**
	 * 发送消息 用户认可后在进行发送
	 * 
	 * @param userIds
	 * @param type
	 * @return
	 */
	public boolean sendMsg(String userIds, int type)
	{
		// True only when checkValid passes and isAddSuccess accepts the reply; any exception gives
		// false.
		boolean isSuccess = false;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40109");
			params.put("UserIds", userIds);
			params.put("AttendanceSmsType", type);
			JSONObject jo = checkValid(Transport.doPost(params));
			isSuccess = isAddSuccess(jo);
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			isSuccess = false;
		}
		return isSuccess;
	}

	@SuppressWarnings("rawtypes")
	public PageData getDetailCardImageAndVideo(CardDaily cardDaily)
	{
		PageData data = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 40110);
			params.put("UserId", cardDaily.studentId);
			params.put("SwingCardDate", cardDaily.swingCardDay);
			JSONObject jo = TransportUpdateUtils.doPost(params);
			JSONArray ja = jo.getJSONArray("List");
			data = new PageData();
			JSONObject object = null;
			for (int i = 0, size = ja.length(); i < size; i++)
			{
				try
				{
					object = ja.getJSONObject(i);
					CardDaily.Recode temp = new CardDaily.Recode();
					// optString gives an empty string for a missing MessageId, while a missing
					// thumbnail or image URL drops the row.
					temp.messageId = object.optString("MessageId");
					// The name comes from the argument, not from the reply row.
					temp.studenName = cardDaily.studentName;
					temp.inOutType = object.getString("InOutType");
					temp.swingCardTime = object.getString("SwingCardTime");
					temp.thumbnailUrl = object.getString("ThumbnailUrl");
					temp.imageUrl = object.getString("ImageUrl");
					data.getList().add(temp);
				}
				catch (Exception ex)
				{
					Log.e("CardService", ex.getMessage(), ex);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			data = null;
		}
		return data;
	}

	/**
	 * 得到某张图片对应的视频地址
	 * 
	 * @param messageId
	 * @param streamType
	 * @return
	 */
	public VideoInfo getDetailCardVideoInfo(String messageId, int streamType)
	{
		VideoInfo videoInfo = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 40111);
			params.put("MessageId", messageId);
			// Any stream type other than 1 or 2 is sent as 2, e.g. 0 or 3 both become 2.
			params.put("StreamType", (streamType == 1 || streamType == 2) ? streamType : 2);
			JSONObject jo = TransportUpdateUtils.doPost(params);
			// Every field is read with opt methods, so missing keys leave empty strings or 0
			// instead of failing.
			videoInfo = new VideoInfo();
			videoInfo.setDeviceNo(jo.optString("DeviceNo"));
			videoInfo.setPlayerType(jo.optInt("PlayerType"));
			videoInfo.setSwingCardTime(jo.optString("SwingCardTime"));
			videoInfo.setSwingCardTimeDeviation(jo.optInt("SwingCardTimeDeviation"));
			videoInfo.setVideoUrl(jo.optString("VideoUrl"));
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			handleException(e);
			videoInfo = null;
		}
		return videoInfo;
	}

	/**
	 * 单个班级统计
	 * 
	 * @param classId
	 * @param attendanceDate
	 * @param UserType
	 * @return
	 */
	public Card getCard(long classId, String attendanceDate, int UserType)
	{
		Card card = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40124");
			params.put("ClassId", classId);
			params.put("AttendanceDate", attendanceDate);
			params.put("UserType", UserType);
			JSONObject jo = checkValid(Transport.doPost(params));
			// A missing key throws after card exists, so the method can return a partly filled
			// Card; handleException is not called and only the log records the failure.
			card = new Card();
			card.InSchool = jo.getInt("InSchool");// 当日签到学生数
			card.NotInSchool = jo.getInt("NotInSchool");// 当日未签到学生数
			card.OutSchool = jo.getInt("OutSchool");// 当日签出学生数
			card.NotOutSchool = jo.getInt("NotOutSchool");// 当日未签出学生数
			card.Leave = jo.getInt("Leave");// 当日请假学生数
			card.Total = jo.getInt("Total");// 班级学生总数
			card.InSchoolRatio = jo.getString("InSchoolRatio");// 签到率
			card.OutSchoolRatio = jo.getString("OutSchoolRatio");// 签出率
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
		}
		return card;
	}

	/**
	 * 幼儿园班级刷卡统计
	 * 
	 * @param Type
	 * @return
	 */
	public ArrayList<Card> getClassList(int Type)
	{
		ArrayList<Card> list = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40128");
			params.put("Type", Type);
			// SchoolId is fixed at 0 and the date comes from Utils.getCurrentLocalTime, the device
			// clock, unlike statCard, which uses the server date.
			params.put("SchoolId", 0);
			params.put("AttendanceDate", Utils.getCurrentLocalTime());
			JSONObject jo = checkValid(Transport.doPost(params));
			JSONArray ja = jo.getJSONArray("List");
			list = new ArrayList<Card>();
			for (int i = 0, size = ja.length(); i < size; i++)
			{
				try
				{
					JSONObject obj = ja.getJSONObject(i);
					Card card = new Card();
					card.ClassId = obj.getString("ClassId");
					card.ClassName = obj.getString("ClassName");
					card.Total = obj.getInt("Total");
					list.add(card);
				}
				catch (Exception ex)
				{
					Log.e("CardService", ex.getMessage(), ex);
				}
			}
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			list = null;
		}
		return list;
	}

	/**
	 * Returns only the check-in and check-out time strings for UserId 0 on the device's current
	 * date, or null on failure.
	 */
	public Card getTeacherList()
	{
		Card card = null;
		try
		{
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40129");
			params.put("UserId", 0);
			params.put("AttendanceDate", Utils.getCurrentLocalTime());
			JSONObject jo = checkValid(Transport.doPost(params));
			card = new Card();
			card.InSchoolTime = jo.getString("InSchoolTime");
			card.OutSchoolTime = jo.getString("OutSchoolTime");
		}
		catch (Exception e)
		{
			Log.e("CardService", e.getMessage(), e);
			card = null;
		}
		return card;
	}
}
