/*
 * Client for the video and camera-device server commands. The 305xx group posts through
 * Transport.doPost and validates with the inherited checkValid. It maps "List" rows into
 * VideoCategory or Video objects in a PageData, or reduces a reply to a Boolean via isAddSuccess.
 * The 402xx calls post through TransportUpdateUtils, which hands back a JSONObject used without
 * checkValid, and fill Device, PlayInfo or VideoPlay objects. Three requests read class or school
 * ids from static UserInfoService fields, which must be set first. Except getUrlByDeviceId,
 * whole-request failures are logged, passed to handleException and turned into null, false or an
 * empty list.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.video.Device;
import com.selritia.jxhd.client.yeb.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yeb.datamodel.video.Video;
import com.selritia.jxhd.client.yeb.datamodel.video.VideoCategory;
import com.selritia.jxhd.client.yeb.datamodel.video.VideoPlay;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoService extends BaseService {

	// 拉取视频分类列表(老师登录)
	// CMD：30501
	public PageData getList(int pageSize, int pageNum) {
		PageData mPageData;
		int total;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// CMD goes in as a String here, while some 402xx calls put an Integer. The map holds
			// Object values, so both compile, and how each is sent is left to the transport.
			params.put("CMD", "30501");
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			// optInt gives 0 when "Count" is absent or not numeric, so such a reply reports a
			// record count of 0 even if "List" has rows. getJSONArray on the next line instead
			// throws on a missing key, which sends the whole call to the null result.
			total = mResponseRoot.optInt("Count");
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			// Per-row try: a row missing any of the five keys is logged and skipped. The list can
			// then be shorter than the server array while the record count still follows "Count".
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					VideoCategory item = new VideoCategory();
					item.setId(mItemObject.getLong("TypeId"));
					item.setDescn(mItemObject.getString("Description"));
					item.setVideoCount(mItemObject.getInt("VideoCount"));
					item.setName(mItemObject.getString("Name"));
					item.setCoverUrl(mItemObject.getString("CoverLogo"));
					mPageData.getList().add(item);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
			// Set after the loop from the server total rather than the list size, so a page
			// holding 10 items can report 23 records.
			mPageData.setRecordCount(total);
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// submit视频保存
	// CMD：30502
	public Boolean update(VideoCategory obj) {
		Boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30502");
			// TypeId is sent as 0, and only the name and description are taken from obj.
			params.put("TypeId", 0);
			params.put("Name", obj.getName());
			params.put("Description", obj.getDescn());
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			result = isAddSuccess(mResponseRoot);
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			result = false;
		}
		return result;
	}

	// 视频获取及搜索
	// CMD：30503
	public PageData getList(int pageSize, int pageNum, long categoryId) {
		PageData mPageData;
		int total;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30503");
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			// The category id is sent under "AlbumId", while each returned row gives its category
			// under lowercase "typeId". Both spellings must match the server, since getLong throws
			// on a missing key and that row is then skipped.
			params.put("AlbumId", categoryId);

			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			total = mResponseRoot.optInt("Count");
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Video item = new Video();
					item.setId(mItemObject.getLong("VideoId"));
					item.setCategoryId(mItemObject.getLong("typeId"));
					item.setName(mItemObject.getString("Name"));
					item.setDescription(mItemObject.getString("Description"));
					item.setUrl(mItemObject.getString("WebPath"));
					item.setImageUrl(mItemObject.getString("ScreenShootUrl"));
					item.setUploaderId(mItemObject.getLong("AdderId"));
					item.setUploaderName(mItemObject.getString("AdderName"));
					item.setUploadTime(mItemObject.getString("AddTime"));

					mPageData.getList().add(item);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
			mPageData.setRecordCount(total);
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// 保存视频
	// CMD：30504
	public Boolean update(String name, String filePath, long categoryId) {
		Boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30504");
			params.put("VideoId", 0);
			params.put("TypeId", categoryId);
			params.put("Name", name);
			// A File object goes into the map rather than its contents. Constructing a File does
			// not touch the disk, so the path is not checked here.
			params.put("Data", new File(filePath));
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			result = isAddSuccess(mResponseRoot);
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			result = false;
		}
		return result;
	}

	// 学生获取班级视频
	// CMD：30505
	public PageData getClassVideoList(int pageSize, int pageNum) {
		PageData mPageData;
		int total;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30505");
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			// The class comes from UserInfoService.CurrentClassId at call time rather than from a
			// parameter, so the result follows whichever class is current when the request is
			// built.
			params.put("ClassId", UserInfoService.CurrentClassId);
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			total = mResponseRoot.optInt("Count");
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Video item = new Video();
					// Same row mapping as the category listing, except no "typeId" is read, so
					// CategoryId is left unset.
					item.setId(mItemObject.getLong("VideoId"));
					item.setName(mItemObject.getString("Name"));
					item.setDescription(mItemObject.getString("Description"));
					item.setUrl(mItemObject.getString("WebPath"));
					item.setImageUrl(mItemObject.getString("ScreenShootUrl"));
					item.setUploaderId(mItemObject.getLong("AdderId"));
					item.setUploaderName(mItemObject.getString("AdderName"));
					item.setUploadTime(mItemObject.getString("AddTime"));

					mPageData.getList().add(item);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
			mPageData.setRecordCount(total);
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// 获取视频分享数据
	// CMD：30506
	public PageData getShareList(long id) {
		PageData mPageData;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30506");
			params.put("VideoId", id);
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Video item = new Video();
					// Video is reused here as a share row: ClassId goes into GradeNumb, ClassName
					// into Name and ShareStatus into the share flag. A row lacking any of these
					// three keys is skipped.
					item.setGradeNumb(mItemObject.getLong("ClassId"));
					item.setName(mItemObject.getString("ClassName"));
					item.setShare(mItemObject.getBoolean("ShareStatus"));

					mPageData.getList().add(item);
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// 保存视频分享
	// CMD：30507
	public Boolean submitShare(long id, String classid) {
		Boolean result;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "30507");
			params.put("VideoId", id);
			// ClassIds is one string passed through unchanged, so any format for several ids is
			// set by the caller and the server.
			params.put("ClassIds", classid);
			JSONObject mResponseRoot = checkValid(Transport.doPost(params));
			result = isAddSuccess(mResponseRoot);
		} catch (Exception e) {
			Log.e("WorkDataService", e.getMessage(), e);
			handleException(e);
			result = false;
		}
		return result;
	}

	public PageData getWatchList(int pageSize, int pageNum) {
		PageData mPageData;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "40201");
			// The reply from TransportUpdateUtils.doPost is used directly, and a missing "List"
			// throws into the outer catch, giving null.
			JSONObject mResponseRoot = TransportUpdateUtils.doPost(params);
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Device mInMessage = new Device();
					// The device's "DeviceId" string becomes its name, and UserName and Password
					// are copied as the login for that device.
					mInMessage.setDeviceName(mItemObject
							.getString("DeviceId"));
					mInMessage.setUsername(mItemObject.getString("UserName"));
					mInMessage.setPassword(mItemObject.getString("Password"));
					mPageData.getList().add(mInMessage);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// 海马获取视频列表40202
	public PageData getHMVideoList() {
		PageData mPageData;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 40202);

			JSONObject mResponseRoot = TransportUpdateUtils.doPost(params);
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Device mInMessage = new Device();
					// Same Device shape as getWatchList but read from the "Name" and "Account"
					// keys. getString still drops any row that lacks a key.
					mInMessage.setDeviceName(mItemObject.getString("Name"));
					mInMessage.setUsername(mItemObject.getString("Account"));
					mInMessage.setPassword(mItemObject.getString("Password"));
					mPageData.getList().add(mInMessage);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// Rtsp获取视频列表40203
	public PageData getRtspVideoList() {
		PageData mPageData;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 40203);
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);

			JSONObject mResponseRoot = TransportUpdateUtils.doPost(params);
			JSONArray mDateArray = mResponseRoot.getJSONArray("List");
			mPageData = new PageData();
			for (int i = 0, size = mDateArray.length(); i < size; i++) {
				try {
					JSONObject mItemObject = mDateArray.getJSONObject(i);
					Device mInMessage = new Device();
					// optString and optLong do not throw on absent keys, giving "" and 0. Rows
					// with missing fields are therefore kept with empty or zero values rather than
					// skipped.
					mInMessage.setDeviceName(mItemObject.optString("Name"));
					mInMessage.setIp(mItemObject.optString("RTSP"));
					mInMessage.schoolName = mItemObject.optString("SchoolName");
					mInMessage.deviceId = mItemObject.optLong("DeviceId");
					mPageData.getList().add(mInMessage);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
			mPageData = null;
		}
		return mPageData;
	}

	// 根据设备Id获取播放器播放信息及动态播放URL 40204
	public PlayInfo getUrlByDeviceId(long deviceId) throws Exception {

		// There is no try here, so network or parse errors propagate to the caller instead of
		// producing null. That includes a missing "HasControlPower", the only field read with
		// getBoolean, which throws.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("CMD", 40204);
		params.put("DeviceId", deviceId);
		params.put("StreamType", 2);
		JSONObject mResponseRoot = TransportUpdateUtils.doPost(params);
		PlayInfo mPlayInfo = new PlayInfo();
		mPlayInfo.DeviceId = deviceId;
		// Absent fields fall back to defaults: PlayerType to 1, PlayerVersion to 0, the strings to
		// "" and IsAllowAccess to false.
		mPlayInfo.PlayerType = mResponseRoot.optInt("PlayerType", 1);
		mPlayInfo.DeviceNo = mResponseRoot.optString("DeviceNo");
		mPlayInfo.VideoUrl = mResponseRoot.optString("VideoUrl");
		mPlayInfo.Port = mResponseRoot.optString("Port");
		mPlayInfo.Account = mResponseRoot.optString("Account");
		mPlayInfo.Password = mResponseRoot.optString("Password");
		mPlayInfo.HasControlPower = mResponseRoot.getBoolean("HasControlPower");
		mPlayInfo.ExParam = mResponseRoot.optString("ExParam");
		mPlayInfo.PlayerUrl = mResponseRoot.optString("PlayerUrl");
		mPlayInfo.PlayerVersion = mResponseRoot.optInt("PlayerVersion", 0);
		mPlayInfo.CompPKG = mResponseRoot.optString("CompPKG");
		mPlayInfo.CompCLS = mResponseRoot.optString("CompCLS");
		mPlayInfo.IsAllowAccess = mResponseRoot.optBoolean("IsAllowAccess");
		return mPlayInfo;
	}

	// 海马本地获取视频 40202
	public List<VideoPlay> getVideoPlay() {
		// Created before the try, so a failed request returns an empty list, never null, unlike
		// the PageData readers.
		List<VideoPlay> list = new ArrayList<VideoPlay>();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("OrganizationId", UserInfoService.CurrentSchoolId);
			params.put("CMD", "40202");
			// Sends the 40202 code through doSiChunPost, with the school id and the code as a
			// String. Compared with getHMVideoList, each row also yields UrlAddress and Port.
			JSONObject mResponseRoot = TransportUpdateUtils.doSiChunPost(params);
			JSONArray jsonArray = mResponseRoot.getJSONArray("List");

			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					JSONObject mItemObject = jsonArray.getJSONObject(i);
					VideoPlay videoPlay = new VideoPlay();
					String name = mItemObject.optString("Name");
					String account = mItemObject.optString("Account");
					String password = mItemObject.optString("Password");
					String urlAddress = mItemObject.optString("UrlAddress");
					String port = mItemObject.optString("Port");
					videoPlay.setName(name);
					videoPlay.setAccount(account);
					videoPlay.setPassword(password);
					videoPlay.setUrlAddress(urlAddress);
					videoPlay.setPort(port);
					list.add(videoPlay);
				} catch (Exception e) {
					Log.e("VideoService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("VideoService", e.getMessage(), e);
			handleException(e);
		}
		return list;
	}
}
