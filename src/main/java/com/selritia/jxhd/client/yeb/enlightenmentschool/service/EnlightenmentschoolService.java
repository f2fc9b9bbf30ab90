/*
 * Wraps the school section's server requests. Every public method builds a parameter map with its
 * own CMD code and posts it with Transport.doPost to a handler under
 * Global.EnlightenmentSchoolPath. It then passes the reply through checkValid and maps the JSON
 * into data objects or a success flag. Login posts to MobileLogin.ashx and rethrows failures; the
 * other calls post to MobileAction.ashx and swallow failures, returning false, null or an empty
 * list. List parsing skips entries that fail instead of dropping the whole page, and the class
 * keeps no state between calls.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoCategory;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoCollectList;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoDetails;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoList;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启蒙学校服务
 * */
public class EnlightenmentschoolService extends BaseService {

	/**
	 * 启蒙学校登录
	 * */
	public boolean enlightenmentSchoolLogin(String requestToken, String platformKey, String clientModel, String versionCode, String deviceId) throws Exception {
		// Stays false unless isSuccess accepts the reply; on any exception this value is never
		// returned, because the exception propagates.
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "10001");
			params.put("RequestToken", requestToken);
			params.put("PlatformKey", platformKey);
			params.put("ClientSystem", 300);
			params.put("ClientModel", clientModel); //型号
			params.put("ClientVersion", versionCode);  //版本
			params.put("ClientMachineNo", deviceId); //终端序列号
			params.put("LoginArea", "");
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileLogin.ashx",
					params));
			result = isSuccess(objectResult);
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
			handleException(e);
			// Unlike the other methods, login rethrows after logging and handleException, so
			// callers must catch the failure themselves.
			throw e;          
		}
		return result;
	}
     
	/**
	 * 得到视频资源  视频分类
	 * @param pageSize 每页显示条数
	 * @param pageIndex 当前页码
	 * @param catalog  视频分类编号
	 * @return 返回视频资源
	 */
	public PageData getVideoResource(int pageSize, int pageIndex, long catalog) {
		PageData data = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20101");
			params.put("Catalog", catalog);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageIndex);
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			// A reply without a List array throws here, before the page exists, so the method
			// returns null and callers must check for it.
			JSONArray list = objectResult.getJSONArray("List");
			data = new PageData();
			for (int i = 0; i < list.length(); i++) {
				// Each entry has its own try, so one entry with a missing field drops only that
				// entry, since getLong, getInt and getString throw on absent keys. For example,
				// three entries where the second lacks Description yield a page of two.
				try {
					JSONObject elementJson = list.getJSONObject(i);
					VideoList videolist = new VideoList();
					videolist.setVideoId(elementJson.getLong("VideoId"));
					videolist.setTitle(elementJson.getString("Title"));
					videolist.setPlayTimes(elementJson.getInt("PlayTimes"));
					videolist.setDescription(elementJson.getString("Description"));
					videolist.setImageUrl(elementJson.getString("ImageUrl"));
					videolist.setVideoUrl(elementJson.getString("VideoUrl"));
					data.getList().add(videolist);
				} catch (Exception e) {
					Log.e("EnlightenmentschoolService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
			handleException(e);
		}
		return data;
	}	

	/***
	 * 获取视频详细信息
	 * @param videoId 视频编号
	 * @return 返回视频详细信息
	 */
	public VideoDetails getVedioDetails(long videoId) {
		VideoDetails videoDetails = null;
		try {           
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20102");
			params.put("VideoId", videoId);
			
			JSONObject objectResult = this.checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			// The top-level reply object itself, not a nested element, is read as the video's
			// fields.
			videoDetails = getDatas(objectResult);     	
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
			handleException(e);
		}
		return videoDetails;
	}

	/**
	 * 点赞
	 * @param videoId 编号
	 * @return 是否点赞成功
	 */
	public boolean pointPraise(String videoId) {
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20103");
			params.put("VideoId", videoId);
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			// Network, parse and validation errors are only printed, not passed to
			// handleException, and the method then reports false, just as a refused request would.
			result = isSuccess(objectResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 收藏视频
	 * @param videoId  编号
	 * @return 是否收藏成功
	 */
	public boolean collectVedio(String videoId) {
		// Same request shape as pointPraise with a different CMD code; a failure and a server
		// refusal both yield false.
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20104");
			params.put("VideoId", videoId);
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			result = isSuccess(objectResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 得到视频收藏列表
	 * @param pageSize 每页显示条数
	 * @param pageIndex 当前页码
	 * @return 返回视频资源
	 */
	public PageData getCollectVideoResource(int pageSize, int pageIndex) {
		PageData data = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20105");
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageIndex);
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			JSONArray list = objectResult.getJSONArray("List");
			data = new PageData();
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject elementJson = list.getJSONObject(i);
					// Collected entries are read for id, play count, title and image only; a
					// missing one of these drops the entry.
					VideoCollectList videolist = new VideoCollectList();
					videolist.setVideoId(elementJson.getLong("VideoId"));
					videolist.setPlayTimes(elementJson.getInt("PlayTimes"));
					videolist.setTitle(elementJson.getString("Title"));
					videolist.setImageUrl(elementJson.getString("ImageUrl"));
					data.getList().add(videolist);
				} catch (Exception e) {
					Log.e("EnlightenmentschoolService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
			handleException(e);
		}
		return data;
	}	
	
	/**
	 * 删除收藏视频
	 * @param videoId  编号
	 * @return 返回删除结果
	 */
	public boolean deleteCollectVedio(String videoId) {
		// Same shape as collectVedio with its own CMD code; any exception yields false.
		boolean result = false;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20106");
			params.put("VideoId", videoId);
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			result = isSuccess(objectResult);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 视频分类项
	 * */
	public List<VideoCategory> getVideoCategory() {
		// The list is created before the request, so this method never returns null: on a failed
		// request the caller gets an empty list.
		List<VideoCategory> listVideoCategory = new ArrayList<VideoCategory>();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20107");
			JSONObject objectResult = checkValid(Transport.doPost(Global.EnlightenmentSchoolPath + "API/MobileAction.ashx",
					params));
			JSONArray list = objectResult.getJSONArray("List");
			for (int i = 0; i < list.length(); i++) {
				try {
					JSONObject elementJson = list.getJSONObject(i);
					VideoCategory videoCategory = new VideoCategory();
					// optLong and optString fall back to defaults instead of throwing, so an entry
					// is kept even when Catalog or Name is absent.
					videoCategory.setCatalog(elementJson.optLong("Catalog"));
					videoCategory.setName(elementJson.optString("Name"));
					listVideoCategory.add(videoCategory);
				} catch (Exception e) {
					Log.e("EnlightenmentschoolService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
			handleException(e);
		}
		return listVideoCategory;
	}
	
	/*** 返回视频单个实例 */
	private VideoDetails getDatas(JSONObject object) {
		// A missing field leaves a partly filled object. Fields read before the failing key keep
		// their values, later ones stay at their defaults, and the object is still returned
		// instead of null.
		VideoDetails videoDetails = null;
		try {
			videoDetails = new VideoDetails();
			videoDetails.videoId = object.getLong("VideoId");
			videoDetails.title = object.getString("Title");
			videoDetails.playTimes = object.getInt("PlayTimes");
			videoDetails.description = object.getString("Description");
			videoDetails.imageUrl = object.getString("ImageUrl");
			videoDetails.videoUrl = object.getString("VideoUrl");
		} catch (Exception e) {
			Log.e("EnlightenmentschoolService", e.getMessage(), e);
		}
		return videoDetails;
	}

}
