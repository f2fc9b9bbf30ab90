/*
 * Wraps the album, photo, comment, like and share server commands: each public method builds a
 * HashMap whose "CMD" entry picks the server operation, posts it and maps the JSON reply into
 * PageData, Photo, Album, ClassOrGroup, Advertise or a result map. Requests go through one of
 * three paths: the instance TransportHttp field, the static Transport.doPost passed through
 * checkValid, or TransportUpdateUtils.doPost. Photo parsing is shared: readphoto calls setValue,
 * which builds on setValueNoShares and then reads the "Shares" array. Methods that change data
 * call clearCacheData, which evicts cached replies for the list commands held as int fields. A
 * failed request is logged and handed to handleException, and the method returns its initial value
 * (null or false); an entry that fails to parse is logged and left out.
 */
package com.selritia.jxhd.client.yeb.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.Album;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;
import com.selritia.jxhd.client.yeb.datamodel.album.Photo;
import com.selritia.jxhd.client.yeb.datamodel.album.content;
import com.selritia.jxhd.client.yeb.datamodel.system.Advertise;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.transport.TransportUpdateUtils;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumService extends BaseService {
	
    /**
     * Built with the flag true and used by getSquareList, getSchoolList, getListByActivityId,
     * getListByClassId, getListByUserId, getActivityList and getPhotoById; unlike the static
     * Transport calls, its replies are not passed through checkValid here.
     */
    private TransportHttp mTransport = new TransportHttp(true);
    
    /**
     * 获取广场列表
     */
    private final int getSquareListCmd = 304232;
    /**
     * 获取进行中的活动
     */
    private final int getActivityListCmd = 30469;
    /**
     * 获取学校相册列表
     */
    private final int getSchoolListCmd = 304302;

    
    /**
     * 获取广场列表
     */
	public PageData getSquareList(int pagesize, int photoType, long lastPhotoId) {

		// Stays null if the request or the "List" lookup throws, so callers must handle a null
		// page.
		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getSquareListCmd);
			hashMap.put("PageSize", pagesize);
			hashMap.put("Type", photoType);
			hashMap.put("LastPhotoId", lastPhotoId);
			
			// The reply is used directly; the Count and List reads below are the only check on its
			// shape.
			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			// getJSONArray throws when "List" is absent or not an array; the outer catch then
			// leaves pd null.
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				// Each entry has its own try, so one malformed photo is logged and skipped while
				// the rest are kept, and the list can be shorter than the count.
				try {
					JSONObject data = ja.getJSONObject(i);
					Photo item = setValueNoShares(data);
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			// Caps the reported total at 144 (4 * 36); a server Count of 200 becomes 144 while 100
			// stays 100, which limits how far a pager can go.
			if(count > 4 * 36){
				pd.setRecordCount(4 * 36);
			}else{
				pd.setRecordCount(count);
			}			
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
    
    /**
     * 获取群组相册列表
     */
    public PageData getGroupAlbumList(){
    	
    	PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			// The command is sent as the string "30413" with UserId 0; no int field holds this
			// code, so clearCacheData never evicts it.
			hashMap.put("CMD", "30413");
			hashMap.put("UserId", 0);
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {
					JSONObject data = ja.getJSONObject(i);
					Album item = new Album();
			    	// Group entries are mapped onto Album: GroupId becomes the id, Logo the image,
			    	// and the Adder fields fill the share fields.
			    	item.setId(data.getLong("GroupId"));
			    	item.setPhotoCount(data.getInt("PhotoNum"));
			    	item.setName(data.getString("Name"));
			    	item.setImageUrl(data.getString("Logo"));
			    	item.shareId = data.getLong("AdderId");
					item.shareName = data.getString("Adder");
					item.shareFace = data.getString("AdderFace");
					item.shareTime = data.getString("AddTime");
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
    }
    
    /**获取评论列表 
     * @param photoid 上传视频ID
     * @param pagenum 页码
     * @param pagesize 返回记录条数
     * @return 评论列表
     * */
	public PageData getCommentList(int pagesize, int pagenum, long photoid) {

		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30408");
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			hashMap.put("PhotoId", photoid);
			
			// checkValid runs on the reply before any field is read; if it throws, pd stays null.
			JSONObject json = checkValid(Transport.doPost(hashMap));
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {
					JSONObject data = ja.getJSONObject(i);
					content item = new content();
					item.setPhotoId(data.getLong("PhotoId"));
					item.setId(data.getLong("CommentId"));
					item.setReplycommentid(data.getLong("ReplyCommentId"));
					item.setGrade(data.getInt("Grade"));
					item.setContext(data.getString("Content"));
					// AdderId is stored through setCommentid and CommentId through setId, so the
					// two ids must not be mixed up when reading a content item.
					item.setCommentid(data.getLong("AdderId"));
					item.setCommentname(data.getString("Adder"));
					item.setCommenttime(data.getString("AddTime"));
					item.setUrl(data.getString("AdderFace"));
					item.setReplyUserId(data.getLong("ReplyUserId"));
					item.setReplycommentname(data.getString("ReplyUserName"));
					item.setReplyUserFace(data.getString("ReplyUserFace"));
					pd.getList().add(item);
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
	/**
     * 获取班级圈列表
     */
	public PageData getClassList(int pagesize, int pagenum,long albumId) {

		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "304102");
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			// The class id comes from the static UserInfoService.CurrentClassId, so the current
			// class must be set before this call.
			hashMap.put("ClassId", UserInfoService.CurrentClassId);
			hashMap.put("AlbumId", albumId);
			hashMap.put("RefreshType", 2);
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");//读图片列表类型
			// readphoto goes through setValue, so each photo also gets its share fields from
			// "Shares".
			pd = readphoto(ja);
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
	
	/**
     * 获取学校相册列表
     */
	public PageData getSchoolList(int pagesize, int pagenum,long albumId) {
		
		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getSchoolListCmd);
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			// The school id comes from the static UserInfoService.CurrentSchoolId, which must be
			// set first.
			hashMap.put("OrgId", UserInfoService.CurrentSchoolId);
			hashMap.put("AlbumId", albumId);
			hashMap.put("RefreshType", 2);
			
			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {
					JSONObject data = ja.getJSONObject(i);
					// setValueNoShares is used, so "Shares" is not read and the photo's share
					// fields are left unset.
					Photo item = setValueNoShares(data);
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
    }
	
	public PageData getGroupList(int pagesize, int pagenum,long groupid) {

		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "304142");
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			hashMap.put("GroupId", groupid);
			hashMap.put("RefreshType", 2);
			
			// checkValid runs before Count and List are read; with RefreshType 2 the request
			// matches the class and school queries.
			JSONObject json = checkValid(Transport.doPost(hashMap));
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");//读图片列表类型
			pd = readphoto(ja);
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
	
	/**
     * 获取相册照片列表
     * @param pagesize	分页尺寸
     * @param pagenum	当前页码
     * @return 相册列表
     */
    public PageData getList(int pagesize, int pagenum,long albumId){
    	
    	PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "304042");
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			hashMap.put("AlbumId", albumId);
			hashMap.put("UserId", 0);
			
			// UserId is sent as 0 and only AlbumId picks the photos; the reply is parsed with
			// readphoto like the class and group lists.
			JSONObject json = checkValid(Transport.doPost(hashMap));
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = readphoto(ja);
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
    }

    /**
     * 获取相册列表 通过活动id
     * @param pageSize	分页尺寸
     * @param pageNum	当前页码
     * @return 相册列表
     */
    public PageData getListByActivityId(int pageSize, int pageNum,long activityId) {
    	// Uses 1 as the default order, which is sent as "Type".
    	return getListByActivityId(pageSize, pageNum, activityId, 1);
    }

    /**
     * Declared next to its method, but also read by clearCacheData, so it is part of the eviction
     * set.
     */
    private final int getListByActivityIdCmd = 304712;

    /**
     * 获取相册列表 通过活动id
     * @param pageSize	分页尺寸
     * @param pageNum	当前页码
     * @param orderBy	 排序顺序
     * @return 相册列表
     */
    public PageData getListByActivityId(int pageSize, int pageNum,long activityId,int orderBy) {

		PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getListByActivityIdCmd);
			hashMap.put("PageSize", pageSize);
			hashMap.put("PageIndex", pageNum);
			hashMap.put("ActivityId", activityId);
			hashMap.put("Type", orderBy);
			// IsShowAll is always sent as true by this method.
			hashMap.put("IsShowAll", true);
			
			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			
			// 读图片列表类型
			pd = readphoto(ja);
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
 
 private final int getListByClassIdCmd = 304092;

 /**
  * 获取相册列表 班级相册
  * @param pageSize	分页尺寸
  * @param pageNum	当前页码
  * @return 相册列表
  */
 public PageData getListByClassId(int pageSize, int pageNum) {
    	
    	PageData pd = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getListByClassIdCmd);
			hashMap.put("PageSize", pageSize);
			hashMap.put("PageIndex", pageNum);
			// Like getClassList, this depends on UserInfoService.CurrentClassId being set
			// beforehand.
			hashMap.put("ClassId", UserInfoService.CurrentClassId);

			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {					
					JSONObject data = ja.getJSONObject(i);
					Album item = new Album();
					item.setId(data.getLong("AlbumId"));
					item.setPhotoCount(data.getInt("PhotoCount"));
					item.setName(data.getString("Name"));
					item.setDescn(data.getString("Description"));
					item.setImageUrl(data.getString("ImageUrl"));
					item.setLable(data.getString("Lable"));
					item.shareId = data.getLong("ShareId");
					item.shareName = data.getString("ShareName");
					// The face is read from "SharerFace" while the name comes from "ShareName";
					// the keys differ on purpose of the server schema as written.
					item.shareFace = data.getString("SharerFace");
					item.shareTime =  data.getString("ShareTime");	
					// Runs after setImageUrl so that a non-empty "BigImageUrl" replaces the
					// "ImageUrl" value; an empty or missing one leaves it as is.
					setBigImageUrl(item, data);
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
			
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
    
 private final int getListByUserIdCmd = 304012;

 /**
  * 获取相册列表 通过用户id
  * @param pageSize	分页尺寸
  * @param pageNum	当前页码
  * @param userId	用户id
  * @return 相册列表
  */
 public PageData getListByUserId(int pageSize, int pageNum,long userId) {
    	
    	PageData pd = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getListByUserIdCmd);
			hashMap.put("PageSize", pageSize);
			hashMap.put("PageIndex", pageNum);
			hashMap.put("UserId", userId);

			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {					
					JSONObject data = ja.getJSONObject(i);
					Album item = new Album();
					item.setId(data.getLong("AlbumId"));
					item.setPhotoCount(data.getInt("PhotoCount"));
					item.setName(data.getString("Name"));
					item.setDescn(data.getString("Description"));
					item.setImageUrl(data.getString("ImageUrl"));
					// Privacy becomes the album's permission, and AddTime goes into shareTime
					// since this reply has no share fields.
					item.setPermission(data.getInt("Privacy"));
					item.shareTime = data.getString("AddTime");
					item.setLable(data.getString("Lable"));
					setBigImageUrl(item, data);
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
			
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
	}
    
    /**
     * 获取进行中的活动
     */
    public PageData getActivityList(int pagesize, int pagenum){
    	
    	PageData pd = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", getActivityListCmd);
			hashMap.put("PageSize", pagesize);
			hashMap.put("PageIndex", pagenum);
			
			JSONObject json = mTransport.doPost(hashMap);
			int count = json.optInt("Count");
			JSONArray ja = json.getJSONArray("List");
			pd = new PageData();
			for (int i = 0; i < ja.length(); i++) {
				try {
					JSONObject data = ja.getJSONObject(i);
					Album item = new Album();
					item.setId(data.getLong("ActivityId"));
					item.setName(data.getString("Name"));
					item.setPhotoCount(data.getInt("PhotoNum"));
					item.setDescn(data.getString("Description"));
					item.setImageUrl(data.getString("ImageUrl"));
					// ActivityStatus is kept raw in the stats field with no mapping here.
					item.stats = data.getInt("ActivityStatus");					
					pd.getList().add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
			pd.setRecordCount(count);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return pd;
    }
    
    /**
     * 获取照片可分享的活动、班级、群组和学校列表
     * @param photoid   照片ID
     * @return 列表
     */
    public ArrayList<ClassOrGroup> getShareableList(long photoid){
    	
    	ArrayList<ClassOrGroup> list = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30417");
			hashMap.put("PhotoId", photoid);
			
			// TransportUpdateUtils is used and the reply is not passed through checkValid.
			JSONObject json = TransportUpdateUtils.doPost(hashMap);
			list = new ArrayList<ClassOrGroup>();
			// Sections are appended in a fixed order, activities (type 4), classes (1), groups
			// (2), schools (3); a missing key skips its section, and the type lets callers tell
			// entries apart.
			if (json.has("Activitys")) {
				getItemToList(list, json.optJSONArray("Activitys"),"ActivityId", 4);
			}
			if (json.has("Classes")) {
				getItemToList(list, json.optJSONArray("Classes"),"ClassId", 1);
			}
			if (json.has("Groups")) {
				getItemToList(list, json.optJSONArray("Groups"),"GroupId", 2);
			}
			if (json.has("Schools")) {
				getItemToList(list, json.optJSONArray("Schools"),"SchoolId", 3);
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return list;
    }
    
    /**
	 * 公共取List
	 * 
	 */
	public void getItemToList(ArrayList<ClassOrGroup> list, JSONArray ja,String str, final int type) {

		// The outer try catches a null ja, since optJSONArray returns null for a non-array value
		// and ja.length() then throws; that failure is only logged, not passed to handleException,
		// and list is left unchanged.
		try {
			int len = ja.length();
			for (int i = 0; i < len; i++) {
				try {
					JSONObject data = ja.getJSONObject(i);					
					ClassOrGroup item = new ClassOrGroup();
					// str names the id key for the section, e.g. "ClassId" when called for
					// "Classes", so one parser serves all four sections.
					item.setId(data.getLong(str));
					item.setName(data.getString("Name"));
					// getBoolean throws if "IsShared" is missing, which drops that entry through
					// the inner catch.
					item.setFlag(data.getBoolean("IsShared"));
					item.setType(type);
					list.add(item);					
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
		}
	}
    
    /**
     * 获取相册列表 专门用于 移动照片到其它相册时获取相册列表
     * @return 相册列表
     * */
    public ArrayList<ClassOrGroup> getAlbumListForMovePhoto(){
    	
    	ArrayList<ClassOrGroup> list = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30401");
			// Asks for page 1 with Integer.MAX_VALUE as the page size so that all of the user's
			// albums come back in one reply.
			hashMap.put("PageSize", Integer.MAX_VALUE);
			hashMap.put("PageIndex", 1);
			// Throws if UserInfoService.UserInfo is null; the outer catch then returns a null
			// list.
			hashMap.put("UserId", UserInfoService.UserInfo.getUserId());
			
			JSONObject json = TransportUpdateUtils.doPost(hashMap);
			JSONArray ja = json.getJSONArray("List");
			list = new ArrayList<ClassOrGroup>();
    		int len = ja.length();
    		for(int i = 0;i < len;i++){
    			try {
    				JSONObject data = ja.getJSONObject(i);
		    		ClassOrGroup item = new ClassOrGroup();
		    		item.id = data.getLong("AlbumId");
		    		item.title = data.getString("Name");
		    		// Type 5 marks an album target, next to the share types 1 to 4 used by
		    		// getItemToList.
		    		item.type = 5;
		    		// Builds the subtitle from the photo count, e.g. PhotoCount 12 gives "共12张".
		    		item.subhead = "共"+data.getInt("PhotoCount")+"张";
		    		list.add(item);
		        }catch(Exception e){ 
		        	Log.e("AlbumService", e.getMessage(), e);
		        }
    	   }
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return list;
    }
    
    
    /**获取视频信息 
     * @param id 上传视频ID
     * @return 上传视频信息
     * */
    public Photo get(long id) {

		Photo item = null;
		try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30455");
			hashMap.put("PhotoId", id);

			JSONObject json = checkValid(Transport.doPost(hashMap));
			// The whole reply object is parsed as the photo, not a nested entry.
			item = setValue(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return item;
	}
    
    /**
     * 相册删除
     * */
    public Boolean deleteAlbum(long id){
    	// Boolean rather than boolean: a failed request returns null here, while delete returns
    	// false.
    	Boolean res = null;		
		try {
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30403");
			hashMap.put("AlbumId", id);
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			// The caches are cleared before the result is checked, so they are evicted even when
			// the server reports a failure.
			clearCacheData();
			res = this.isAddSuccess(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return res;
    }
    
    /**
	 * 相册修改
	 * */
	public boolean updateAlbum(Album item) {

		boolean res = false;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30402");
			hashMap.put("AlbumId", item.getId());
			hashMap.put("Name", item.getName());
			hashMap.put("Description", item.getDescn());
			hashMap.put("Privacy", item.getPermission());
			hashMap.put("Lable", item.getLable());

			JSONObject json = checkValid(Transport.doPost(hashMap));
			res = this.isAddSuccess(json);

			// Only the user's album list cache is evicted, and only when the update succeeded.
			if (res) {
				CacheDataHttp.removeCacheData(getListByUserIdCmd);
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return res;
	}
    
    /**
     * 视频删除
     * */
    public Boolean delete(long id){
    	Boolean res = false;		
		try {
			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30406");
			hashMap.put("PhotoId", id);
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			clearCacheData();
			res = this.isAddSuccess(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return res;
    }
    
    
    /**
     * 视频修改
     * */
    public boolean update(Photo photo, HashMap<String, Object> hashMap){
        // Writes into the caller's map, which is then changed after the call; FileType is always 1
        // here, and update(hashMap) adds the command.
        hashMap.put("PhotoId", photo.getId());
        hashMap.put("AlbumId", photo.getAlbumId());
		hashMap.put("Name",photo.getPhotoName());
		hashMap.put("Description",photo.getDescribe());
	    hashMap.put("FileType",1);
		return update(hashMap);
    }
     
    /**
     * 视频修改（新方式）
     * */
    public boolean updateNew(HashSet<File> Data,long photoid,String photoName,String descn,HashMap<String, Object> hashMap,int flietype){
    	
        // Uses the same command as update(hashMap) but does not clear caches, checks isAddSuccess
        // instead of isRequestSuccess and prints the stack trace instead of logging it.
        boolean res = false;
		
		try{     
			  hashMap.put("CMD", "30405");
		      hashMap.put("PhotoId", photoid);
		      hashMap.put("Name",photoName);
		      hashMap.put("Description",descn);
		      hashMap.put("FileType", flietype);
		      hashMap.put("Data", Data);
		      
		      JSONObject json = checkValid(Transport.doPost(hashMap));
		      res = this.isAddSuccess(json);
		  
           } catch (Exception e) {
        	   e.printStackTrace();
        	   handleException(e);
		  }
		return res;
    }
    
    /**
     * 视频修改（新方式）
     * */
    public boolean update(HashSet<File> Data,long photoid,String photoName,String descn,HashMap<String, Object> hashMap,int flietype){

        // Fills the caller's map and relies on update(hashMap) to add the command, post it and
        // clear caches.
        hashMap.put("PhotoId", photoid);
	    hashMap.put("Name",photoName);
	    hashMap.put("Description",descn);
	    hashMap.put("FileType", flietype);
	    hashMap.put("Data", Data);
  
		return update(hashMap);
    }
    
    public boolean update(HashMap<String, Object> hashMap){
        
        boolean res = false;
		
		try{     
			  // The command is set here, so any "CMD" a caller put in the map is overwritten.
			  hashMap.put("CMD", "30405");
		      
		      JSONObject json = checkValid(Transport.doPost(hashMap));
		      clearCacheData();
		      // isRequestSuccess decides the result here, while the other update paths use
		      // isAddSuccess.
		      res = this.isRequestSuccess(json);
		  
           } catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		  }
		return res;
    }
    
    /**
     * 评论修改
     * @param commentid 评论ID
     * @param photoid 照片ID
     * @param replyCommentsid 回复的评论ID
     * @param context 评论内容
     * */
    public Map updateComment(long commentid,long photoid,long replyCommentsid,String context){
    	Map map = null;
    	boolean res = false;
    	try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30407");
			hashMap.put("PhotoId", photoid);
			hashMap.put("CommentId", commentid);
			hashMap.put("ReplyCommentId", replyCommentsid);
			hashMap.put("Content", context);
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			clearCacheData();
			// A negative "Comments" value means failure; optInt returns 0 when the key is absent,
			// which counts as success.
			int i = json.optInt("Comments");
			if(i<0){
				res = false;
			}else{
				res = true;
			}			
			// The map is only built on a good reply, so any exception makes the method return null
			// rather than a map with res false.
			map = new HashMap();
			map.put("res", res);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return map;
    }
    
    /** 点赞或取消赞 
     * photoid: 照片ID
     * praise: true点赞 false取消赞
     * */
    public synchronized HashMap<String, Object> getPraise(long photoid, boolean praise) {
    	// The method is synchronized, so like and unlike calls on the same service instance run
    	// one at a time.
    	HashMap<String, Object> map = null;    	
    	try {
    		
    		HashMap<String, Object> hashMap = new HashMap<String, Object>();
        	map = new HashMap<String, Object>();
        	// true sends 30418 to like, false sends 30419 to remove the like.
        	if(praise){
        		hashMap.put("CMD", "30418");
        	}else{
        		hashMap.put("CMD", "30419");
        	}
        	
        	hashMap.put("PhotoId", photoid);
        	JSONObject json = checkValid(Transport.doPost(hashMap));
			// Success needs ResultState 1 and RecommendNum other than -1; e.g. RecommendNum 5
			// gives res true and count 5, while a missing key throws and the method returns null.
			if (json != null && json.getInt("ResultState") == 1
						&& json.getInt("RecommendNum") != -1) {
					clearCacheData();
					map.put("res", true);
					map.put("count", json.getInt("RecommendNum"));
			}else {
				map.put("res", false);
				map.put("count", -1);
			}		
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
			map = null;
		}
		return map;
    }

    /**
     * 视频分享给班级
     * */
	public boolean shares(long photoid, String classid,int type) {

		boolean res = false;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30459");
			hashMap.put("PhotoId", photoid);
			// The reference ids are sent as the given string with no parsing, and type is passed
			// as ShareType.
			hashMap.put("ReferenceIds", classid);
			hashMap.put("ShareType",type);

			JSONObject json = checkValid(Transport.doPost(hashMap));
			res = this.isAddSuccess(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return res;
	}
	  
	/**
	 * 相册读取
	 * @param ja
	 * @return 照片列表
	 */
    private PageData readphoto(JSONArray ja){
    	// setValue always returns a Photo, even one only partly filled, so the per-entry catch
    	// drops an entry only when getJSONObject fails.
    	PageData pd = new PageData();
    	for (int i = 0; i < ja.length(); i++) {
			try {
				JSONObject data = ja.getJSONObject(i);
				Photo item = setValue(data);			
				pd.getList().add(item);
			} catch (Exception e) {
				Log.e("AlbumService", e.getMessage(), e);
			}
		}
		return pd;
    } 

    /**
     * 参数赋值
     * @param data
     * @return  photo类
     * */
    public Photo setValue(JSONObject data){
    	
    	Photo item = setValueNoShares(data);

		try {
			// Each share entry overwrites the one before, so the photo keeps the values of the
			// last entry; with two shares, the second one's sharer ends up on the photo.
			JSONArray rewards = data.getJSONArray("Shares");
			for (int j = 0; j < rewards.length(); j++) {
				try {
					JSONObject entity = rewards.getJSONObject(j);
					item.setShareid(entity.getLong("SharerId"));
					item.setSharename(entity.getString("Sharer"));
					item.setSharetime(entity.getString("ShareTime"));
					item.setShareUrl(entity.getString("SharerFace"));
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
		}		
		return item;
    }
    
    public Photo setValueNoShares(JSONObject data){
    	
    	Photo item = new Photo();

		// Fields are set in order inside one try, so the first missing key stops the rest; if
		// "FileType" is missing, id, album id and name are set but later fields keep their
		// defaults.
		try {
			item.setId(data.getLong("PhotoId"));
			item.setAlbumId(data.getLong("AlbumId"));
			item.setPhotoName(data.getString("Name"));
			item.setFileType(data.getInt("FileType"));
			item.setDescribe(data.getString("Description"));
			item.setUrl_O(data.getString("ImageUrl"));
			item.setUrl_L(data.getString("BigImageUrl"));
			item.setUrl_S(data.getString("SmallImageUrl"));
			item.setUploadId(data.getLong("AdderId"));
			item.setUploadName(data.getString("Adder"));
			item.setUploadTime(data.getString("AddTime"));
			item.setUploadUrl(data.getString("AdderFace"));
			item.setClickCount(data.getInt("ClickCount"));
			item.setReplyCount(data.getInt("ReplyCount"));
			item.setTestimonial(data.getInt("RecommendCount"));
			item.setCollectCount(data.getInt("CollectCount"));
			item.setLable(data.getString("Lable"));
			item.setIstestimonial(data.getBoolean("IsRecommend"));
			item.setCollect(data.getBoolean("IsCollect"));
			item.setPermission(data.getInt("Privacy"));
			
			// As with "Shares", each refer entry overwrites the one before, leaving only the last
			// user's id, name and face on the photo.
			JSONArray rewards = data.getJSONArray("Refers");
			for (int j = 0; j < rewards.length(); j++) {
				try {
					JSONObject entity = rewards.getJSONObject(j);
					item.setRefersUserId(entity.getLong("UserId"));
					item.setRefersName(entity.getString("Name"));
					item.setRefersFace(entity.getString("Face"));
				} catch (Exception e) {
					Log.e("AlbumService", e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
		}		
		return item;
    }
    
    /**
     * 分享相册
     * */
    public boolean shareAlbum(long albumId, String classid) {

		boolean res = false;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30461");
			hashMap.put("AlbumId", albumId);
			hashMap.put("ReferenceIds", classid);

			JSONObject json = checkValid(Transport.doPost(hashMap));
			res = this.isAddSuccess(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return res;
	}
    
    /**
     * 获取相册可分享的班级列表
     * @param albumId   相册ID
     * @return 可分享的班级列表
     */
    public ArrayList<ClassOrGroup> getShareableClass(long albumId){
    	ArrayList<ClassOrGroup> list = null;
    	
		try {			
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30460");
			hashMap.put("AlbumId", albumId);
			
			JSONObject json = TransportUpdateUtils.doPost(hashMap);
			list = new ArrayList<ClassOrGroup>();
			// optJSONArray returns null when "Classes" is missing or not an array, so the list
			// stays empty instead of failing.
			if(json.optJSONArray("Classes")!=null){
				getItemToList(list, json.optJSONArray("Classes"),"ClassId", 1);
			}			
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
		return list;
    }
    
    /**
     * 根据id来获取视频信息
     * @param photoId 照片ID
     */
    
    public Photo getPhotoById(long photoId){
    	Photo photo = null;
    	try {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30474");
			hashMap.put("PhotoId", photoId);
			// Uses command 30474 through mTransport with no checkValid, unlike get, which uses
			// 30455 through Transport and checkValid.
			JSONObject json = mTransport.doPost(hashMap);
			photo = setValue(json);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
			handleException(e);
		}
    	return photo;
    }
    
    private void setBigImageUrl(Album album, JSONObject data) {
		// Returns at once if either argument is null, leaving the album unchanged.
		if (album == null || data == null)
			return;
		try {
			// optString returns an empty string for a missing key, which TextUtils.isEmpty then
			// rejects.
			String bigImageUrl = data.optString("BigImageUrl");
			if (!TextUtils.isEmpty(bigImageUrl))
				album.setImageUrl(bigImageUrl);
		} catch (Exception e) {
			Log.e("AlbumService", e.getMessage(), e);
		}
	}
    
    /**
     * 获取进行中的活动，只保留图片已下载到本地的
     */
    public ArrayList<Advertise> getListActivity(){

    	ArrayList<Advertise> albums = null;
		try {

			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("CMD", "30473");
			
			JSONObject json = checkValid(Transport.doPost(hashMap));
			
			JSONArray ja = json.getJSONArray("List");
			albums = new ArrayList<Advertise>();
			int len = ja.length();
			for(int i = 0;i < len;i++){
				try {
					JSONObject data = ja.getJSONObject(i);
					Advertise item = new Advertise();
					item.id = data.getLong("ActivityId");
					item.name = data.getString("Name");
					item.description = data.getString("Description");
					item.imageUrl = data.getString("ImageUrl");
					// Each image is downloaded in turn on the calling thread before the next entry
					// is read.
					URLConnectionDownloader.download(item.imageUrl);
					String filepath = item.imageUrl;
					// An activity is kept only if a local file exists for its image URL, so a
					// failed download drops that activity from the result.
					if (Utils.isFileLocalExist(filepath)) {
						albums.add(item);
					}
				} catch (Exception e) {
					Log.e("PanelService", e.getMessage(), e);
				}
			}						
		} catch (Exception e) {
			// Errors here are logged under the "PanelService" tag and not passed to
			// handleException; a failed request returns null.
			Log.e("PanelService", e.getMessage(), e);
		}
		return albums;
    }
    
    /**
     * Evicts the cached replies of the five list commands held in int fields; getActivityListCmd
     * is not among them.
     */
    private void clearCacheData() {
    	CacheDataHttp.removeCacheData(getSquareListCmd);
    	CacheDataHttp.removeCacheData(getSchoolListCmd);
		CacheDataHttp.removeCacheData(getListByActivityIdCmd);
		CacheDataHttp.removeCacheData(getListByClassIdCmd);
		CacheDataHttp.removeCacheData(getListByUserIdCmd);
	}
}
