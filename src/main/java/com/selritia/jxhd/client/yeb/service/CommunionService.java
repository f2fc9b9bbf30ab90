/*
 * Client calls for groups (园友会), their topics, members and replies. Each public method builds a
 * parameter map keyed by a CMD code, posts it with the static Transport.doPost, passes the reply
 * through checkValid, and then either parses a page of results or reports success through
 * isRequestSuccess. Group, topic and reply pages share the private readers readJson, readJsonTopic
 * and readJsonReply, which fill the list held by a fresh PageData. Query methods leave their
 * result null when the request or the List lookup throws, and write methods return false; both log
 * and call handleException first.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionGroup;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionMember;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionReply;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionTopic;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommunionService extends BaseService {
	Transport transport = new Transport(true);

	/**
	 * 获取园友会推荐话题
	 * 
	 * @param pageNum
	 *            页码
	 * @return 推荐话题列表
	 */
	public PageData getRecommendGroup(int pageSize, int pageNum) {
		// PageData is created only after List is read, so a failed request or a reply without List
		// returns null rather than an empty page.
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50215");
			// Type, Name and TopicSize are fixed for this query; only page size and index come
			// from the caller.
			postDataParameters.put("Type", 2);
			postDataParameters.put("Name", "");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", pageNum);
			postDataParameters.put("TopicSize", 10);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// 解析返回数据
			int count = json.optInt("Count"); // 总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionGroup> list = pageData.getList();
			// The parsed groups reach the caller only through the list getList returned, which
			// readJson fills in place.
			readJson(jsonList, list);
			// Set from Count after parsing, so it can exceed the number of items kept when entries
			// were dropped.
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * 获取群组
	 * 
	 * @param userId
	 *            用户id
	 * @return 群组列表
	 */
	public PageData getUserGroup(long userId) {
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50201");
			postDataParameters.put("UserId", userId);
			// TopicSize is sent as 0 here, while getRecommendGroup sends 10.
			postDataParameters.put("TopicSize", 0);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// 解析返回数据
			int count = json.optInt("Count"); // 总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionGroup> list = pageData.getList();
			readJson(jsonList, list);
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * Every field is read with a strict getter, so an entry lacking any key, or holding a wrong
	 * type, is dropped while the loop goes on. With three entries where the second has no
	 * Question, the list gets two items while the record count still reports the server's Count.
	 */
	private void readJson(JSONArray jsonList, List<CommunionGroup> list) {
		int len = jsonList.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject jObject = jsonList.getJSONObject(i);
				CommunionGroup item = new CommunionGroup();
				item.channelId = jObject.getLong("ChannelId");
				item.name = jObject.getString("Name");
				item.logoUrl = jObject.getString("LogoUrl");
				item.description = jObject.getString("Description");
				item.topicCount = jObject.getInt("TopicCount");
				item.fansCount = jObject.getInt("FansCount");
				item.isJoin = jObject.getBoolean("IsJoin");
				item.isCreated = jObject.getBoolean("IsCreated");
				item.isLock = jObject.getBoolean("IsLock");
				item.question = jObject.getString("Question");
				item.adderId = jObject.getLong("AdderId");
				item.adder = jObject.getString("Adder");
				item.addTime = jObject.getString("AddTime");
				item.adderFace = jObject.getString("AdderFace");
				list.add(item);
			} catch (Exception e) {
				Log.e("CommunionService", e.getMessage(), e);
			}
		}
	}

	/**
	 * 获取无话题的群组信息
	 * 
	 * @param json
	 *            json对象
	 * @return 群组信息
	 */
	private CommunionGroup getCommunionGroup(JSONObject json) {
		// Reads the same keys as readJson, but from a single object. On the first missing key the
		// rest are skipped and the partly filled group is still returned, so a non-null result
		// does not prove every field was present.
		CommunionGroup item = null;
		try {
			item = new CommunionGroup();
			item.channelId = json.getLong("ChannelId");
			item.name = json.getString("Name");
			item.logoUrl = json.getString("LogoUrl");
			item.description = json.getString("Description");
			item.topicCount = json.getInt("TopicCount");
			item.fansCount = json.getInt("FansCount");
			item.isJoin = json.getBoolean("IsJoin");
			item.isCreated = json.getBoolean("IsCreated");
			item.isLock = json.getBoolean("IsLock");
			item.question = json.getString("Question");
			item.adderId = json.getLong("AdderId");
			item.adder = json.getString("Adder");
			item.addTime = json.getString("AddTime");
			item.adderFace = json.getString("AdderFace");
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
		}
		return item;
	}

	/**
	 * 获取用户的话题列表
	 * 
	 * @param pageSize
	 *            每页条目数
	 * @param pageIndex
	 *            页索引
	 * @param topicType
	 *            话题类型 0：全部话题 1:我的话题，2：我的回复
	 * @param userId
	 *            用户id
	 * @return 话题列表
	 */
	public PageData getTopicListByUser(int pageSize, int pageIndex,	int topicType, long userId) {
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50213");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", pageIndex);
			// topicType goes out under the key Type, whereas getTopicListByChannel sends it as
			// TopicType.
			postDataParameters.put("Type", topicType);
			postDataParameters.put("UserId", userId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			int count = json.optInt("Count"); // 总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionTopic> list = pageData.getList();
			readJsonTopic(jsonList, list);
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * 获取群组成员列表
	 * 
	 * @param pageSize
	 *            页面条目数
	 * @param pageIndex
	 *            页面索引
	 * @param channelId
	 *            群组id
	 * @return 群组成员列表
	 */
	public PageData getMemberListByChannel(int pageSize, int pageIndex,long channelId) {
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50207");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", pageIndex);
			// The id is sent as Channelid here and in getChannelData but as ChannelId in the other
			// requests; keys are sent exactly as spelled, so keep each spelling as it is when
			// editing.
			postDataParameters.put("Channelid", channelId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// 解析返回数据
			int count = json.optInt("Count"); // 总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionMember> list = pageData.getList();
			// Members are parsed inline with strict getters; an entry missing any key is skipped
			// and the rest are kept.
			int len = jsonList.length(); 
			for (int i = 0; i < len; i++) {
				try {
					JSONObject jObject = jsonList.getJSONObject(i);
					CommunionMember item = new CommunionMember();
					item.userId = jObject.getLong("UserId");
					item.name = jObject.getString("Name");
					item.logo = jObject.getString("Logo");
					item.topicCount = jObject.getInt("TopicCount");
					// ChannelCount lands in the field spelled chanelCount.
					item.chanelCount = jObject.getInt("ChannelCount");
					item.collectCount = jObject.getInt("CollectCount");
					list.add(item);
				} catch (Exception e) {
					Log.e("CommunionService", e.getMessage(), e);
				}
			}
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * 获取群组信息
	 * 
	 * @param channelId
	 *            群组id
	 * @return 群组信息
	 */
	public CommunionGroup getChannelData(long channelId) {
		CommunionGroup item = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50205");
			postDataParameters.put("Channelid", channelId);
			postDataParameters.put("TopicSize", 0);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// Null only if the request fails; a reply missing some keys yields a partly filled
			// group.
			item = getCommunionGroup(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return item;
	}

	/**
	 * 获取群组话题列表
	 * 
	 * @param pageSize
	 *            页面条目数
	 * @param pageIndex
	 *            页索引
	 * @param channelId
	 *            群组id
	 * @param topicType
	 *            话题类型0：全部话题 1：分享话题 2：问答话题
	 * @return 话题列表
	 */
	public PageData getTopicListByChannel(int pageSize, int pageIndex,long channelId, int topicType) {
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50206");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", pageIndex);
			postDataParameters.put("ChannelId", channelId);
			postDataParameters.put("TopicType", topicType);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// 解析返回数据
			int count = json.optInt("Count"); // 总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionTopic> list = pageData.getList();
			readJsonTopic(jsonList, list);
			pageData.setRecordCount(count);
		} catch (Exception e) {
			// Logs through printStackTrace rather than Log.e, so this failure does not carry the
			// CommunionService tag.
			e.printStackTrace();
			handleException(e);
		}
		return pageData;
	}

	private void readJsonTopic(JSONArray jsonList,
			List<CommunionTopic> list) {
		// The current user's id is read once, before the loop and outside its try. If that lookup
		// throws, the exception reaches the caller's catch after PageData was created, so the
		// caller returns an empty page with no record count set.
		long userId = UserInfoService.UserInfo.getUserId();
		int len = jsonList.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject jObject = jsonList.getJSONObject(i);
				CommunionTopic item = new CommunionTopic();
				item.topicId = jObject.getLong("TopicId");
				item.title = jObject.getString("Title");
				item.adderId = jObject.getLong("AdderId");
				item.adder = jObject.getString("Adder");
				item.addTime = jObject.getString("AddTime");
				item.adderFace = jObject.getString("AdderFace");
				item.postCount = jObject.getInt("PostCount");
				item.collectCount = jObject.getInt("CollectCount");
				item.isCollect = jObject.getBoolean("IsCollect");
				// AttachmentUrl is required like the other keys, so a topic without it is dropped
				// entirely.
				item.AttachmentUrl = jObject.getString("AttachmentUrl");
				// Only ever sets isCreater to true; topics added by other users keep the field's
				// default.
				if (userId == item.adderId) {
					item.isCreater = true;
				}
				list.add(item);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param file
	 *            logo图片
	 * @param name
	 *            群组名
	 * @param description
	 *            群组描述
	 * @return 提交结果
	 */

	public Boolean updateGroup(File file, String name, String description,
			long channelId) {
		// Starts false and stays false on any exception, so false can mean either a refused
		// request or one that never completed.
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50202");
			postDataParameters.put("Name", name);
			postDataParameters.put("Description", description);
			postDataParameters.put("ChannelId", channelId);
			// The image is attached under Data only when the path is an existing regular file; a
			// null or non-file path just omits Data from the request.
			if (file != null && file.isFile()) {
				// The File object itself goes into the map; how it is encoded is left to
				// Transport.doPost.
				postDataParameters.put("Data", file);
			}
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 删除群组
	 * 
	 * @param channelId
	 *            群组id
	 * @return 删除结果
	 */
	public Boolean deleteGroup(long channelId) {
		// Same shape as the other write calls: false covers both a refusal reported by
		// isRequestSuccess and any exception.
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50203");
			postDataParameters.put("ChannelId", channelId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 加入群组; also how a member leaves: the server toggles membership.
	 * 
	 * @param channelId
	 *            群组id
	 * @return 加入群组结果
	 */
	public Boolean joinGroup(long channelId) {
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50204");
			postDataParameters.put("ChannelId", channelId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 添加话题
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容
	 * @param channelId
	 *            渠道id
	 * @return 提交结果
	 */
	public Boolean addTopic(File file, String title, String content, long channelId) {
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50209");
			postDataParameters.put("Title", title);
			postDataParameters.put("Content", content);
			postDataParameters.put("ChannelId", channelId);
			// Same Data rule as updateGroup: a null or non-file path leaves the attachment out.
			if (file != null && file.isFile()) {
				postDataParameters.put("Data", file);
			}
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 删除话题
	 * 
	 * @param topicId
	 *            话题id
	 * @return
	 */
	public Boolean deleteTopic(long topicId) {
		// Like the other write calls, returns false rather than throwing when the request fails.
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50210");
			postDataParameters.put("TopicId", topicId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 
	 * @param topicId
	 * @return 提交结果
	 */
	public Boolean collectTopic(long topicId) {
		// Sends only the topic id; the outcome is whatever isRequestSuccess reports, or false on
		// an exception.
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50214");
			postDataParameters.put("TopicId", topicId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 
	 * @param file
	 *            图片
	 * @param topicId
	 * @param replyId
	 *            回复id
	 * @param content
	 *            内容
	 * @return 提交结果
	 */
	public Boolean replyTopic(File file, long topicId, long replyId,
			String content) {
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50211");
			postDataParameters.put("TopicId", topicId);
			postDataParameters.put("ReplyId", replyId);
			// The text goes out under the lowercase key content, whereas addTopic uses Content;
			// keys are sent exactly as spelled.
			postDataParameters.put("content", content);
			if (file != null && file.isFile()) {
				postDataParameters.put("Data", file);
			}
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}

	/**
	 * 获取回复列表
	 * 
	 * @param pageSize
	 *            页面条目数
	 * @param pageIndex
	 *            页索引
	 * @param topicId
	 *            话题id
	 * @return 话题的回复列表
	 */
	public PageData getReplyList(int pageSize, int pageIndex, long topicId) {
		// Follows the topic-page pattern: null if the request or the List lookup fails, otherwise
		// a page whose item count may be below Count.
		PageData pageData = null;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50208");
			postDataParameters.put("PageSize", pageSize);
			postDataParameters.put("PageIndex", pageIndex);
			postDataParameters.put("TopicId", topicId);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			// 解析返回数据
			int count = json.optInt("Count"); // 返回的总条目数
			JSONArray jsonList = json.getJSONArray("List");
			pageData = new PageData();
			List<CommunionReply> list = pageData.getList();
			readJsonReply(jsonList, list);
			pageData.setRecordCount(count);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return pageData;
	}

	/**
	 * Maps reply keys onto differently named fields: AdderFace to faceUrl, AdderName to
	 * commentName, AttachmentUrl to imageUrl. Strict getters again drop any entry missing a key.
	 */
	private void readJsonReply(JSONArray jsonList,
			List<CommunionReply> list) {
		int len = jsonList.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject jObject = jsonList.getJSONObject(i);
				CommunionReply item = new CommunionReply();
				item.postId = jObject.getLong("PostId");
				item.content = jObject.getString("Content");
				item.faceUrl = jObject.getString("AdderFace");
				item.commentName = jObject.getString("AdderName");
				item.commentTime = jObject.getString("AddTime");
				item.imageUrl = jObject.getString("AttachmentUrl");
				list.add(item);
			} catch (Exception e) {
				Log.e("CommunionService", e.getMessage(), e);
			}
		}
	}

	/**
	 * 置顶操作
	 * 
	 * @param topicId
	 *            话题id
	 * @param IsTop
	 *            置顶参数
	 * @return 提交结果
	 */
	public Boolean stickTopic(long topicId, boolean IsTop) {
		Boolean result = false;
		try {
			HashMap<String, Object> postDataParameters = new HashMap<String, Object>();
			postDataParameters.put("CMD", "50216");
			postDataParameters.put("TopicId", topicId);
			// The flag is passed through unchanged from the caller as a boolean value.
			postDataParameters.put("IsTop", IsTop);
			JSONObject json = checkValid(Transport.doPost(postDataParameters));
			result = isRequestSuccess(json);
		} catch (Exception e) {
			Log.e("CommunionService", e.getMessage(), e);
			handleException(e);
		}
		return result;
	}
}
