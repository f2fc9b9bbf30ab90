/*
 * Caches pushed messages in a local database through DbUtils, one row per message, tagged with a
 * user id so queries can be limited to the current user. Payloads become rows either in full
 * (saveMessageInDB) or as title, content and a few JSON ids (saveNotificationInDB, or
 * stringToModule without saving). Rows saved with no signed-in user get user id 0 until
 * updateMessage reassigns them. Reads list messages, collect unread summaries or count new
 * messages per menu, and flag changes are written back by deleting the row by id and saving the
 * object again.
 */
package com.selritia.jxhd.client.yeb.datamodel.sqlite;

import android.util.Log;

import com.selritia.jxhd.client.yeb.exception.DbException;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.system.Menun;
import com.selritia.jxhd.client.yeb.util.db.sqlite.WhereBuilder;
import com.selritia.jxhd.client.yeb.util.db.table.KeyValue;
import com.selritia.jxhd.client.yeb.util.DbUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CacheJPushMsg {

	/**
	 * Row key; setIsNewByKey, setIsReadByKey and updateMessage delete by it before saving again.
	 */
	public int id;

	/**
	 * Owner user id; 0 when saveNotificationInDB ran with no current user, until updateMessage
	 * reassigns it.
	 */
	public long userId;

	/**
	 * Filled from the payload's MessageId, the same value saveMessageInDB also stores in
	 * messageId.
	 */
	public String contentMessageId = "";

	public String title;

	public String messageAttr = "";

	public String attrSmallImage = "";

	public String msgKey = "";

	public String acceptTime = "";

	public String adderId = "";

	public String adderName = "";

	public String contentAddTime = "";

	public int attrAudioLength = 0;

	public int attrType = 0;

	public String content;

	public String departmentId = "";

	public String groupKey = "";

	/**
	 * Starts true; getFunctionMsgMap clears it for each message it counts, so a message is counted
	 * once.
	 */
	public boolean isNew = true;

	public String webUrl = "";

	public String studentId;

	public String referenceId;

	/**
	 * Push type; getFunctionMsgMap matches it against menu app ids after renaming a few of them.
	 */
	public String type;

	public String messageId;

	/**
	 * findAllNonReadMsg lists messages where this is false; setIsReadByKey sets it to true.
	 */
	public boolean isRead = false;

	/**
	 * Defaults to construction time; the list queries order by this column.
	 */
	public Date addTime = new Date(System.currentTimeMillis());


	/**
	 * Returns the current user's messages ordered by addTime with the order flag true, or null if
	 * the query throws DbException.
	 */
	public static List<CacheJPushMsg> findAllDESCMessage() {
		DbUtils dbUtils = DbUtils.getInstance();
		WhereBuilder whereBuilder = new WhereBuilder();
		List<CacheJPushMsg> cacheJPushMsgs = null;
		try {
			whereBuilder.appendUserId();
			cacheJPushMsgs = dbUtils.findAllOrderBy(CacheJPushMsg.class, whereBuilder, "addTime", true);
			Log.i("dbUtils.findAll",
					"cacheJPushMsgs.size() is " + cacheJPushMsgs.size());
		} catch (DbException e) {
			e.printStackTrace();
		}
		return cacheJPushMsgs;
	}

	/**
	 * Builds "title: content" lines for the current user's unread messages in addTime order; if
	 * the query throws DbException the list comes back empty.
	 */
	public static List<String> findAllNonReadMsg() {
		List<String> nonReadMsg = new ArrayList<String>();
		try {
			DbUtils db = DbUtils.getInstance();
			List<CacheJPushMsg> allMsg;
			WhereBuilder whereBuilder = new WhereBuilder();
			whereBuilder.appendUserId();
			allMsg = db.findAllOrderBy(CacheJPushMsg.class, whereBuilder, "addTime", true);
			for (int i = 0, size = allMsg.size(); i < size; i++) {
				CacheJPushMsg msg = allMsg.get(i);
				if (!msg.isRead()) {
					nonReadMsg.add(msg.getTitle() + ": " + msg.getContent());
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		return nonReadMsg;
	}

	/**
	 * Maps each menu appId to the number of the current user's still-new messages whose type
	 * matches it, leaving out menus with zero. Counting consumes: each counted message is marked
	 * not new and rewritten. Example: menu "Recipes" with three new "recipe" messages gives
	 * {Recipes=3} on the first call and no entry on the next. Returns null on DbException, even if
	 * some entries were already added.
	 */
	public static HashMap<String, Integer> getFunctionMsgMap() {
		HashMap<String, Integer> map = null;
		try {
			map = new HashMap<String, Integer>();
			List<Menun> menus = MyApp.getInstance().menus;

			String msgKey;
			String menusAppId;
			List<CacheJPushMsg> allMsg;
			DbUtils db = DbUtils.getInstance();
			for (int i = 0; i < menus.size(); i++) {
				msgKey = menus.get(i).appId;
				// The original appId stays the map key, while msgKey is renamed for the database
				// lookup.
				menusAppId = menus.get(i).appId;

				// some menu app ids differ from the pushed message types
				if (msgKey.equals("Recipes")) {
					msgKey="recipe";
				} 
				
				if(msgKey.equals("curriculum")){
					msgKey="course";
				}
				
				if(msgKey.equals("oldAttendanceActivity")){
					msgKey="card";
				}
				
				WhereBuilder whereBuilder = new WhereBuilder();
				whereBuilder.appendUserId();
				// Equality on type, combined with the user filter added by appendUserId.
				whereBuilder.append(new KeyValue("type", msgKey), "=");
				allMsg = db.findAll(CacheJPushMsg.class,
						whereBuilder);

				int count = 0;
				if (allMsg != null) {
					for (int j = 0; j < allMsg.size(); j++) {
						CacheJPushMsg msg = allMsg.get(j);
						if (msg.isNew) {
							// Rewrites the stored row; the list already fetched in memory is not
							// reloaded.
							setIsNewByKey(msg);
							++count;
						}
					}
					if (count > 0) {
						Log.i("CacheJPushMsg", "msgKey is " + menusAppId
								+ "      count is " + count);
						map.put(menusAppId, Integer.valueOf(count));
					}
				}

			}
		} catch (DbException e) {
			e.printStackTrace();
			map = null;
		}

		return map;
	}


	/**
	 * Runs a user-filtered query and discards the rows; a DbException is only printed.
	 */
	public static void initCacheJPushDB() {
		try {
			DbUtils db = DbUtils.getInstance();
			WhereBuilder whereBuilder = new WhereBuilder();
			whereBuilder.appendUserId();
			db.findAll(CacheJPushMsg.class, whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Stores a full payload for the current user; null input does nothing. Every key read with
	 * getString, getInt or getBoolean must be present, or JSONException stops the method before
	 * saving and nothing is stored.
	 */
	public static void saveMessageInDB(String messageJSON) {
		try {
			if (messageJSON != null) {
				JSONObject obj = (JSONObject) new JSONTokener(messageJSON)
						.nextValue();
				long userID = AppSession.currentUser.getUserId();
				CacheJPushMsg cacheJPushMsg = new CacheJPushMsg();
				cacheJPushMsg.setUserId(userID);
				// MessageId fills both contentMessageId and messageId.
				cacheJPushMsg.setContentMessageId(obj.getString("MessageId"));
				cacheJPushMsg.setTitle(obj.getString("Title"));
				cacheJPushMsg.setMessageAttr(obj.getString("MessageAttr"));
				cacheJPushMsg.setAttrSmallImage(obj.getString("AttrSmallImage"));
				cacheJPushMsg.setStudentId(obj.getString("StudentId"));
				cacheJPushMsg.setMsgKey(obj.getString("MsgKey"));
				cacheJPushMsg.setAcceptTime(obj.getString("AcceptTime"));
				cacheJPushMsg.setAdderId(obj.getString("AdderId"));
				cacheJPushMsg.setAdderName(obj.getString("AdderName"));
				cacheJPushMsg.setContentAddTime(obj.getString("AddTime"));
				cacheJPushMsg.setAttrAudioLength(obj.getInt("AttrAudioLength"));
				cacheJPushMsg.setAttrType(obj.getInt("AttrType"));
				cacheJPushMsg.setContent(obj.getString("Content"));
				cacheJPushMsg.setDepartmentId(obj.getString("DepartmentId"));
				cacheJPushMsg.setGroupKey(obj.getString("GroupKey"));
				cacheJPushMsg.setNew(obj.getBoolean("IsNew"));
				cacheJPushMsg.setWebUrl(obj.getString("WebUrl"));
				cacheJPushMsg.setReferenceId(obj.getString("ReferenceId"));
				cacheJPushMsg.setType(obj.getString("Type"));
				cacheJPushMsg.setMessageId(obj.getString("MessageId"));

				DbUtils dbutils = DbUtils.getInstance();
				dbutils.save(cacheJPushMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a notification with only title, content, type, referenceId and messageId, and only
	 * when all three arguments are non-null. Type may be missing, since optString gives an empty
	 * string, but ReferenceId and MessageId are required. With no current user the row gets user
	 * id 0, which updateMessage later replaces.
	 */
	public static void saveNotificationInDB(String msgTitle,
			String msgContent, String messageJSON) {
		try {
			if ((messageJSON != null) && (msgContent != null)
					&& (msgTitle != null)) {
				String referenceId = "";
				String type = "";
				String messageId = "";

				JSONObject obj = (JSONObject) new JSONTokener(messageJSON)
						.nextValue();
				referenceId = obj.getString("ReferenceId");
				type = obj.optString("Type");
				messageId = obj.getString("MessageId");

				long userId = 0L;
				if (AppSession.currentUser != null) {
					userId = AppSession.currentUser.getUserId();
				}

				CacheJPushMsg cacheJPushMsg = new CacheJPushMsg();
				cacheJPushMsg.setType(type);
				cacheJPushMsg.setUserId(userId);
				cacheJPushMsg.setTitle(msgTitle);
				cacheJPushMsg.setContent(msgContent);
				cacheJPushMsg.setReferenceId(referenceId);
				cacheJPushMsg.setMessageId(messageId);

				DbUtils dbutils = DbUtils.getInstance();
				dbutils.save(cacheJPushMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears isNew and persists it by deleting the current user's row with this id and saving the
	 * object again; the object's own userId is not part of the filter.
	 */
	public static void setIsNewByKey(CacheJPushMsg cacheJPushMsg) {
		try {
			cacheJPushMsg.setNew(false);
			Log.i("setIsReadByKey", cacheJPushMsg.getId() + "");
			Log.i("setIsReadByKey", cacheJPushMsg.getMsgKey());
			Log.i("setIsReadByKey", cacheJPushMsg.getContent());
			Log.i("setIsReadByKey", cacheJPushMsg.getMessageId());
			Log.i("setIsReadByKey", cacheJPushMsg.getReferenceId());
			Log.i("setIsReadByKey", cacheJPushMsg.getTitle());
			Log.i("setIsReadByKey", cacheJPushMsg.getAddTime() + "");
			Log.i("setIsReadByKey", cacheJPushMsg.getUserId() + "");

			DbUtils db = DbUtils.getInstance();
			WhereBuilder whereBuilder = new WhereBuilder();
			whereBuilder.append(new KeyValue("userId", Long
					.valueOf(AppSession.currentUser.getUserId())), "=");

			whereBuilder.append(new KeyValue("id", Integer
					.valueOf(cacheJPushMsg.getId())), "=");

			db.delete(CacheJPushMsg.class, whereBuilder);

			db.save(cacheJPushMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same delete-and-save sequence as setIsNewByKey, but sets isRead to true.
	 */
	public static void setIsReadByKey(CacheJPushMsg cacheJPushMsg) {
		try {
			cacheJPushMsg.setRead(true);
			Log.i("setIsReadByKey", cacheJPushMsg.getId() + "");
			Log.i("setIsReadByKey", cacheJPushMsg.getMsgKey());
			Log.i("setIsReadByKey", cacheJPushMsg.getContent());
			Log.i("setIsReadByKey", cacheJPushMsg.getMessageId());
			Log.i("setIsReadByKey", cacheJPushMsg.getReferenceId());
			Log.i("setIsReadByKey", cacheJPushMsg.getTitle());
			Log.i("setIsReadByKey", cacheJPushMsg.getAddTime() + "");
			Log.i("setIsReadByKey", cacheJPushMsg.getUserId() + "");

			DbUtils db = DbUtils.getInstance();
			WhereBuilder whereBuilder = new WhereBuilder();
			whereBuilder.append(new KeyValue("userId", Long
					.valueOf(AppSession.currentUser.getUserId())), "=");

			whereBuilder.append(new KeyValue("id", Integer
					.valueOf(cacheJPushMsg.getId())), "=");

			db.delete(CacheJPushMsg.class, whereBuilder);

			db.save(cacheJPushMsg);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same object as saveNotificationInDB without saving it. Null arguments yield null,
	 * and so does any failure, including bad JSON or no current user, since every exception is
	 * caught.
	 */
	public static CacheJPushMsg stringToModule(String msgTitle,
			String msgContent, String messageJSON) {
		CacheJPushMsg cacheJPushMsg = null;
		try {
			if ((messageJSON != null) && (msgTitle != null) && (msgContent != null)) {
				String referenceId = "";
				String type = "";
				String messageId = "";

				JSONObject obj = (JSONObject) new JSONTokener(messageJSON)
						.nextValue();
				referenceId = obj.getString("ReferenceId");
				type = obj.optString("Type");
				messageId = obj.getString("MessageId");

				long userId = AppSession.currentUser.getUserId();

				cacheJPushMsg = new CacheJPushMsg();
				cacheJPushMsg.setType(type);
				cacheJPushMsg.setUserId(userId);
				cacheJPushMsg.setTitle(msgTitle);
				cacheJPushMsg.setContent(msgContent);
				cacheJPushMsg.setReferenceId(referenceId);
				cacheJPushMsg.setMessageId(messageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheJPushMsg = null;
		}


		return cacheJPushMsg;
	}

	/**
	 * Reassigns rows stored with user id 0 to the current user, which picks up the rows
	 * saveNotificationInDB writes when no user is signed in. Each row is deleted by id and saved
	 * again with the new user id.
	 */
	public static void updateMessage() {
		try {
			DbUtils db = DbUtils.getInstance();
			WhereBuilder whereBuilder = new WhereBuilder();
			whereBuilder.append(new KeyValue("userId", "0"), "=");

			List<CacheJPushMsg> allMsg = db.findAll(CacheJPushMsg.class,
					whereBuilder);
			Log.e("CacheJpushMsg", "updateMessage findAll size is " + allMsg.size());
			for (int i = 0; i < allMsg.size(); i++) {
				CacheJPushMsg msg = allMsg.get(i);
				msg.setUserId(AppSession.currentUser.getUserId());

				WhereBuilder whereBuilder1 = new WhereBuilder();
				whereBuilder1.append(new KeyValue("id", Integer
						.valueOf(msg.getId())), "=");
				// The delete filters by id alone, unlike setIsNewByKey, which also filters by
				// user.
				db.delete(CacheJPushMsg.class, whereBuilder1);

				db.save(msg);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public String getAcceptTime() {
		return this.acceptTime;
	}

	public Date getAddTime() {
		return this.addTime;
	}

	public String getAdderId() {
		return this.adderId;
	}

	public String getAdderName() {
		return this.adderName;
	}

	public int getAttrAudioLength() {
		return this.attrAudioLength;
	}

	public String getAttrSmallImage() {
		return this.attrSmallImage;
	}

	public int getAttrType() {
		return this.attrType;
	}

	public String getContent() {
		return this.content;
	}

	public String getContentAddTime() {
		return this.contentAddTime;
	}

	public String getContentMessageId() {
		return this.contentMessageId;
	}

	public String getDepartmentId() {
		return this.departmentId;
	}

	public String getGroupKey() {
		return this.groupKey;
	}

	public int getId() {
		return this.id;
	}

	public String getMessageAttr() {
		return this.messageAttr;
	}

	public String getMessageId() {
		return this.messageId;
	}

	public String getMsgKey() {
		return this.msgKey;
	}

	public String getReferenceId() {
		return this.referenceId;
	}

	public String getStudentId() {
		return this.studentId;
	}

	public String getTitle() {
		return this.title;
	}

	public String getType() {
		return this.type;
	}

	public long getUserId() {
		return this.userId;
	}

	public String getWebUrl() {
		return this.webUrl;
	}

	public boolean isNew() {
		return this.isNew;
	}

	public boolean isRead() {
		return this.isRead;
	}

	public void setAcceptTime(String acceptTime) {
		this.acceptTime = acceptTime;
	}

	public void setAddTime(Date addTime) {
		this.addTime = addTime;
	}

	public void setAdderId(String adderId) {
		this.adderId = adderId;
	}

	public void setAdderName(String adderName) {
		this.adderName = adderName;
	}

	public void setAttrAudioLength(int attrAudioLength) {
		this.attrAudioLength = attrAudioLength;
	}

	public void setAttrSmallImage(String attrSmallImage) {
		this.attrSmallImage = attrSmallImage;
	}

	public void setAttrType(int attrType) {
		this.attrType = attrType;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentAddTime(String contentAddTime) {
		this.contentAddTime = contentAddTime;
	}

	public void setContentMessageId(String contentMessageId) {
		this.contentMessageId = contentMessageId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public void setGroupKey(String groupKey) {
		this.groupKey = groupKey;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMessageAttr(String messageAttr) {
		this.messageAttr = messageAttr;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public void setMsgKey(String msgKey) {
		this.msgKey = msgKey;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}
}
