/*
 * Fetches and edits contact records. The list and detail reads post string CMD codes through the
 * static TransportUpdateUtils.doPost and map the JSON into pages of Member or a single UserFile.
 * The update goes through this instance's TransportHttp with cache data switched off, then evicts
 * cached replies for command 20007, the detail lookup, so a later get asks the server again. List
 * methods always return a PageData and set isError on failure; get returns null on failure.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.datamodel.user.UserFile;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberService extends BaseService {
	/**
	 * Per-instance transport built with true; only update uses it, and it switches off cache data
	 * before posting.
	 */
	TransportHttp mTransport = new TransportHttp(true);

	/**
	 * 获取联系人列表
	 * 
	 * @param PageSize
	 *            页大小
	 * @param PageIndex
	 *            当前页
	 * @param ClassId
	 *            班级ID
	 * @param UserType
	 *            用户类型
	 */
	public PageData getList(int PageSize, int PageIndex, long ClassId,
			int UserType, boolean IsContainerChildren) {
		// Created before the try so callers always get an object; after an exception isError is
		// true and the list keeps any items parsed before the failure.
		PageData pageData = new PageData();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20001");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			params.put("ClassId", ClassId);
			params.put("UserType", UserType);
			// IsContainerChildren is sent under the key "HadMobile".
			params.put("HadMobile", IsContainerChildren);

			JSONObject json = TransportUpdateUtils.doPost(params);
			// optInt yields 0 when "Count" is missing, so the record count may be 0 even when
			// items were read.
			int totalCount = json.optInt("Count");
			JSONArray array = json.getJSONArray("List");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				// An entry missing a required field is logged and skipped; the rest of the page
				// still loads.
				try {
					JSONObject object = array.getJSONObject(i);
					Member item = new Member();
					item.setId(object.getLong("UserId"));
					item.setUsername(object.getString("Name"));
					item.setPosition(object
							.getString("PositionName"));
					item.setUserType(object.getInt("UserType"));
					item.setImgUrl(object
							.getString("ImageUrl"));
					item.setPhone(object.getString("Mobile"));
					// SyncUserId falls back to the decimal UserId text, so UserId 1024 with no
					// SyncUserId gives "1024"; setId must run first because getId supplies that
					// fallback.
					item.setSyncUserId(object.optString("SyncUserId",
							String.valueOf(item.getId())));

					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(totalCount);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			pageData.isError = true;
			handleException(e);
		}
		return pageData;
	}

	/**
	 * Convenience overload that sends HadMobile as false.
	 */
	public PageData getList(int PageSize, int PageIndex, long ClassId,
			int UserType) {
		return getList(PageSize, PageIndex, ClassId, UserType, false);
	}

	/**
	 * 获取联系人详细信息
	 * 
	 * @param UserId
	 *            用户ID
	 */
	public UserFile get(long UserId) {
		// Any of the twelve fields missing, or "Sex" not an int, discards the partly filled item
		// and returns null, just as a failed request does.
		UserFile item = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20007");
			params.put("UserId", UserId);

			JSONObject _object = TransportUpdateUtils.doPost(params);
			item = new UserFile();
			item.setUserId(_object.getLong("UserId"));
			item.setName(_object.getString("Name"));
			item.setPosition(_object.getString("Career"));
			item.setBirthday(_object.getString("Birthday"));
			item.setComeFrom(_object.getString("ComeFrom"));
			item.setUniversity(_object.getString("University"));
			item.setMemo(_object.getString("Memo"));
			item.setMobile(_object.getString("Mobile"));
			item.setEmail(_object.getString("Email"));
			item.setImageUrl(_object.getString("ImageUrl"));
			item.setFile(_object.getString("FileInfo"));
			item.setSax(_object.getInt("Sex"));
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
			item = null;
		}
		return item;
	}

	/**
	 * 获取团队联系人列表
	 * 
	 * @param PageSize
	 *            页大小
	 * @param PageIndex
	 *            当前页
	 * @param OrgId
	 *            学校ID
	 * @param UserType
	 *            用户类型
	 */
	public PageData getSchoolList(int PageSize, int PageIndex, long OrgId,
			String UserType, boolean IsContainerChildren) {
		PageData pageData = new PageData();
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20002");
			params.put("PageSize", PageSize);
			params.put("PageIndex", PageIndex);
			// Same parsing as getList, but with command 20002, the organization id sent as
			// "SchoolId" and UserType as a string.
			params.put("SchoolId", OrgId);
			params.put("UserType", UserType);
			params.put("HadMobile", IsContainerChildren);

			JSONObject json = TransportUpdateUtils.doPost(params);
			int totalCount = json.optInt("Count");
			JSONArray array = json.getJSONArray("List");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				try {
					JSONObject object = array.getJSONObject(i);
					Member item = new Member();
					item.setId(object.getLong("UserId"));
					item.setUsername(object.getString("Name"));
					item.setPosition(object
							.getString("PositionName"));
					item.setUserType(object.getInt("UserType"));
					item.setImgUrl(object
							.getString("ImageUrl"));
					item.setPhone(object.getString("Mobile"));
					item.setSyncUserId(object.optString("SyncUserId",
							String.valueOf(item.getId())));

					pageData.getList().add(item);
				} catch (Exception e) {
					Log.e("MemberService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(totalCount);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			pageData.isError = true;
			handleException(e);
		}
		return pageData;
	}

	/**
	 * Convenience overload that sends HadMobile as false.
	 */
	public PageData getSchoolList(int PageSize, int PageIndex, long OrgId,
			String UserType) {
		return getSchoolList(PageSize, PageIndex, OrgId, UserType, false);
	}

	/**
	 * 编辑联系人
	 */
	public boolean update(UserFile item, byte[] data) {
		boolean result = false;
		try {
			// The cache flag is cleared on the shared transport before every update and is never
			// set back here.
			mTransport.setCacheData(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20011");
			params.put("UserId", item.getUserId());
			params.put("Email", item.getEmail());
			params.put("Birthday", item.getBirthday());
			// The two telephone values are joined with a comma, e.g. 123 and 456 become "123,456".
			params.put("Telephone", new StringBuilder(
					String.valueOf(item.telephotone1)).append(",")
					.append(item.telephotone2).toString());
			params.put("Sex", item.getSax());
			params.put("Sign", item.sign);

			// Photo bytes are sent only when supplied; the value returned by Utils.writeDataToFile
			// goes under "Data".
			if (data != null)
				params.put("Data",
						Utils.writeDataToFile(data));

			JSONObject object = mTransport.doPost(params);
			// Runs whenever the post returns, whatever isAddSuccess then reports, so the cached
			// detail reply is dropped even for an unsuccessful edit.
			CacheDataHttp.removeCacheData(20007);
			result = isAddSuccess(object);
		} catch (Exception e) {
			Log.e("MemberService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}
}
