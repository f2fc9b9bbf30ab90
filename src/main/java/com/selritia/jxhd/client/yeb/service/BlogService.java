/*
 * Lists, reads and adds blog articles and their comments. Every method builds a map keyed by CMD,
 * posts it with Transport.doPost and validates the reply with checkValid before parsing; the add
 * overloads report success through isAddSuccess. List methods skip entries that fail to parse and
 * keep the server's Count as the record count. Failures are logged and passed to handleException,
 * after which list and detail calls return null and add calls return false.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yeb.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogService extends BaseService
{
	private static final String tag = "BlogService";
	
	/**获取列表
	 * <p>Description : 获取列表</p>
	 * <p>CMD : 20901</p>
	 */
	public PageData getList(int pageSize,int pageNum,int type)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20901");
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			map.put("BlogType", type);
			// Class and child come from static fields on UserInfoService read at call time, so
			// they must be set before listing; type is sent as BlogType.
			map.put("ClassId", UserInfoService.CurrentClassId);//班级id
			map.put("ChildrenId", UserInfoService.CurrentChildrenId);

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			
			PageData data = new PageData();
			
			// Each entry is parsed in its own try block; a bad entry is logged and dropped while
			// the rest of the page is kept.
			for(int i=0;i<array.length();i++){
				try {
					JSONObject object = array.getJSONObject(i);
					BlogArticle item = new BlogArticle();
					
					item.setArticleId(object.getLong("ArticleId"));
					item.setTypeId(object.getLong("TypeId"));
					item.setTitle(object.getString("Title"));
					item.setContent(object.getString("Content"));
					// The Comments value is stored through setNum.
					item.setNum(object.getInt("Comments"));
					item.setAdderId(object.getLong("AdderId"));
					item.setAdderName(object.getString("AdderName"));
					item.setAddTime(object.getString("AddTime"));
					
					item.setUpdateTime(object.getString("UpdateTime"));
					// ImageUrl is required: an article without it throws and is skipped entirely.
					item.setImageUrl(object.getString("ImageUrl"));
					
					data.getList().add(item);
				} catch (Exception ex) {
					Log.e(tag, ex.getMessage(), ex);
				}
			}
			data.setRecordCount(count);
			return data;
			
		} catch (Exception e) {
			Log.e("BlogArticleService", e.getMessage(), e);
			this.handleException(e);
		}
		return null;
	}
	
	/**
	 * 博客文章（新增）
	<p>CMD : 20902</p>
	 */
	public Boolean add(BlogArticle item){
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20902");
			map.put("Title", item.getTitle());
			map.put("Content", item.getContent());

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			
			return isAddSuccess(jo);
		} 
		catch (Exception e) 
		{
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		return false;
	}
	
	/**博客文章（留言列表）
	 * <p>CMD : 20903</p>
	 */
	public PageData getCommentList(int pageSize,int pageNum,long relationId)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20903");
			map.put("PageSize", pageSize);
			map.put("PageIndex", pageNum);
			// Comments are fetched for the article or message given as relationId.
			map.put("RelationId", relationId);

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			
			int count = jo.optInt("Count");
			JSONArray array = jo.getJSONArray("List");
			
			PageData data = new PageData();
			
			for(int i=0;i<array.length();i++){
				try {
					JSONObject object = array.getJSONObject(i);
					BlogLeaveWord item = new BlogLeaveWord();

					item.setMessageId(object.getLong("MessageId"));
					// The reply's ReplayMessageId is stored as relationId, and add(BlogLeaveWord)
					// sends relationId back under that same key, so the value round-trips
					// unchanged.
					item.setRelationId(object.getLong("ReplayMessageId"));
					item.setContent(object.getString("Content"));
					item.setAdderId(object.getLong("AdderId"));
					item.setAdderName(object.getString("AdderName"));
					item.setAddTime(object.getString("AddTime"));
					
					data.getList().add(item);
				} catch (Exception ex) {
					Log.e(tag, ex.getMessage(), ex);
				}
			}
			data.setRecordCount(count);
			return data;
			
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		return null;
	}
	
	/**
	 * 博客文章（新增留言）
	<p>CMD : 20904</p>
	 */
	public Boolean add(BlogLeaveWord item){
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20904");
			map.put("ReplayMessageId", item.getRelationId());
			map.put("Content", item.getContent());

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			
			return isAddSuccess(jo);
		} 
		catch (Exception e) 
		{
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		return false;
	}

	/**
	 * 博客文章（详情）
	<p>CMD : 20905</p>
	 */
	public BlogArticle get(BlogArticle blog)
	{
		try
		{
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("CMD", "20905");
			// Only the article id is read from blog to build the request.
			map.put("ArticleId", blog.getArticleId());

			String json = Transport.doPost(map);
			JSONObject jo = checkValid(json);
			// Only Content is replaced on the caller's object, which is itself returned; if
			// reading fails the object is left unchanged and null is returned.
			blog.setContent(jo.getString("Content"));
			
			return blog;
			
		} catch (Exception e) {
			Log.e(tag, e.getMessage(), e);
			this.handleException(e);
		}
		return null;
	}
}
