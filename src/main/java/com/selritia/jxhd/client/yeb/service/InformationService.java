/*
 * Loads news categories, category and keyword listings, single articles and the saved list, and
 * toggles whether an article is saved. Reads go through TransportUpdateUtils.doPost and are parsed
 * straight from the JSONObject it returns, while saveInformation goes through Transport.doPost and
 * checkValid. Listing replies are grouped under named headings. The two grouped readers flatten
 * these groups into one PageData list, stamp each item with its heading as date, and use
 * setDisplayPosition to mark where the item sits in its group. readInforFromJson is the shared
 * per-item parser.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.information.Infor;
import com.selritia.jxhd.client.yeb.datamodel.information.InforType;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯模块
 * 
 */
public class InformationService extends BaseService {
	public static final int listCmd = 21303;
	/**
	 * Equals the CMD sent by getSavedList; saveInformation passes it to
	 * CacheDataHttp.removeCacheData after a successful change.
	 */
	public static final int savedListCmd = 21307;

	/**
	 * 根据登录在此园区类型获取列表
	 */
	public ArrayList<InforType> getTypeList() {
		// Returns null only when the request or the top-level "List" array fails; bad categories
		// are logged and left out of the returned list.
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21305);
			JSONObject resObj = TransportUpdateUtils.doPost(map);
			JSONArray resArray = resObj.getJSONArray("List");
			ArrayList<InforType> typeList = new ArrayList<InforType>();
			JSONObject tempObj, sortObj;
			JSONArray sortArray;
			int len = resArray.length();
			for (int i = 0; i < len; i++) {
				try {
					tempObj = resArray.getJSONObject(i);
					InforType type = new InforType(tempObj.getLong("CatalogId"),
							tempObj.getString("Name"));
					sortArray = tempObj.getJSONArray("SortList");
					int sortlen = sortArray.length();
					for (int j = 0; j < sortlen; j++) {
						// a malformed child entry drops the whole type
						sortObj = sortArray.getJSONObject(j);
						try {
							type.addChildren(sortObj.getLong("SortId"),
									sortObj.getString("Name"));
						} catch (Exception e) {
							Log.e("InformationService", e.getMessage(), e);
						}
					}
					// A category whose size() is still 0 after the child loop is not added, so a
					// category with no readable children is hidden.
					if (type.size() > 0) {
						typeList.add(type);
					}
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
			return typeList;
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
		}
		return null;
	}

	/**
	 * 从当前用户所有资讯中查询
	 */
	public PageData getKeyList(int pageSize, int pageNum, String key) {
		// Unlike getList, this method reads "Count" into the record count.
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21308);
			map.put("PageSize", 100);
			map.put("PageIndex", pageNum);
			map.put("Key", key);
			JSONObject resObj = TransportUpdateUtils.doPost(map);
			JSONArray resArray = resObj.getJSONArray("List");
			PageData data = new PageData();
			JSONObject tempObj;
			int len = resArray.length();
			for (int i = 0; i < len; i++) {
				try {
					tempObj = resArray.getJSONObject(i);
					// The group's "Name" is copied into every item's date field, so items from one
					// group share the same date string.
					String date = tempObj.getString("Name");
					JSONArray array = tempObj.getJSONArray("Items");
					int itemLen = array.length();
					for (int j = 0; j < itemLen; j++) {
						try {
							Infor inf = readInforFromJson(array.getJSONObject(j));
							inf.date = date;
							// Position is measured within the group's Items array, not the whole
							// page, so each group is numbered separately.
							setDisplayPosition(inf, itemLen, j);
							data.getList().add(inf);
						} catch (Exception e) {
							Log.e("InformationService", e.getMessage(), e);
						}
					}
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
			data.setRecordCount(resObj.optInt("Count"));
			return data;
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * 获取列表
	 */
	public PageData getList(int pageSize, int pageNum, long typeid) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21303);
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("SortId", typeid);
			JSONObject resObj = TransportUpdateUtils.doPost(map);
			JSONArray resArray = resObj.getJSONArray("List");
			PageData data = new PageData();
			JSONObject tempObj;
			int len = resArray.length();
			for (int i = 0; i < len; i++) {
				try {
					tempObj = resArray.getJSONObject(i);
					String date = tempObj.getString("Name");
					JSONArray array = tempObj.getJSONArray("Items");
					int itemLen = array.length();
					for (int j = 0; j < itemLen; j++) {
						try {
							Infor inf = readInforFromJson(array.getJSONObject(j));
							inf.date = date;
							setDisplayPosition(inf, itemLen, j);
							data.getList().add(inf);
						} catch (Exception e) {
							Log.e("InformationService", e.getMessage(), e);
						}
					}
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
			// No record count is set here, so it keeps whatever value PageData starts with.
			return data;
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	public Infor get(long id) {
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "21304");
			map.put("InfoId", id);
			JSONObject resObj = TransportUpdateUtils.doPost(map);
			Infor info = new Infor();
			// The id comes from the argument, not the reply. Title, Content and AddTime are
			// required, while a missing IsCollect defaults to false.
			info.id = id;
			info.title = resObj.getString("Title");
			info.content = resObj.getString("Content");
			info.addTime = resObj.getString("AddTime");
			info.isSaved = resObj.optBoolean("IsCollect", false);
			return info;
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
		}
		return null;
	}

	/**
	 * 根据当前集合位置设置显示位置
	 * (1 单个, 2 开始, 3 中间, 4 结束)
	 */
	private void setDisplayPosition(Infor inf, int size, int position) {
		// Precondition: 0 <= position < size. Example: size 3 gives 2, 3, 4 for positions 0, 1, 2;
		// size 2 gives 2 then 4 with no middle; size 1 gives 1.
		if (size == 1) {
			inf.displayPosition = 1;
		} else {
			if (position == 0) {
				inf.displayPosition = 2;
			} else if (position == size - 1) {
				inf.displayPosition = 4;
			} else {
				inf.displayPosition = 3;
			}
		}
	}

	/**
	 * 保存资讯
	 */
	public boolean saveInformation(long id, boolean isSave) {
		boolean flag = false;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21306);
			map.put("InfoId", id);
			// OperaType is 1 when isSave is true and 2 otherwise. Unlike the readers, this method
			// goes through Transport.doPost and checkValid, and it does not call handleException
			// on failure.
			map.put("OperaType", isSave ? 1 : 2);
			JSONObject objStr = checkValid(Transport.doPost(map));
			flag = isAddSuccess(objStr);
			if (flag) {
				CacheDataHttp.removeCacheData(savedListCmd); // 清除缓存
			}
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
		}
		return flag;
	}

	/**
	 * 获取收藏列表
	 */
	public PageData getSavedList(int pageSize, int pageNum) {
		// Stays null if the request or the "List" array fails; after that point only single
		// entries can fail, and they are skipped.
		PageData data = null;
		try {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", 21307);
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			JSONObject objStr = TransportUpdateUtils.doPost(map);
			JSONArray resArray = objStr.getJSONArray("List");
			data = new PageData();
			for (int i = 0, len = resArray.length(); i < len; i++) {
				try {
					Infor info = readInforFromJson(resArray.getJSONObject(i));
					// Every entry in this list is marked saved, whatever its IsCollect value.
					info.isSaved = true;
					data.getList().add(info);
				} catch (Exception e) {
					Log.e("InformationService", e.getMessage(), e);
				}
			}
			data.setRecordCount(objStr.optInt("Count"));
		} catch (Exception e) {
			Log.e("InformationService", e.getMessage(), e);
			handleException(e);
		}
		return data;
	}

	/**
	 * Only InfoId is required, so an entry without it throws to the caller's per-item catch and is
	 * dropped. The other fields fall back to empty strings or false.
	 */
	private Infor readInforFromJson(JSONObject obj) throws JSONException {
		Infor inf = new Infor();
		inf.id = obj.getLong("InfoId");
		inf.title = obj.optString("Title");
		inf.summary = obj.optString("Summary");
		inf.imageUrl = obj.optString("ImageUrl");
		inf.isSaved = obj.optBoolean("IsCollect", false);
		return inf;
	}
}
