/*
 * Wraps message-related server commands: each public method fills a parameter map keyed by a "CMD"
 * code, posts it through the one shared TransportHttp, and turns the JSON reply into PageData,
 * Message, School or SysMsg objects. Reads skip any row that fails to parse, while a failed
 * request or a reply without its top-level array gives null. The send methods (update, sendSms,
 * updateSysMsg) switch caching off on the shared transport first, and no method here switches it
 * back on. update and sendSms also clear cached replies for list, listApp and listCmdDialog, so
 * later reads of those lists fetch fresh data.
 */
package com.selritia.jxhd.client.yeb.service;

import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.datamodel.member.School;
import com.selritia.jxhd.client.yeb.datamodel.message.Message;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息服务类
 * 
 */
public class MessageService extends BaseService {

	// #region 成员变量

	/**
	 * 消息列表（分类）
	 */
	public static final int list = 0x507C;
	/**
	 * Dialog消息列表
	 */
	public static final int listCmdDialog = 0x5084;

	/**
	 * 移动端消息列表（分类）
	 */
	public static final int listApp = 0x5079;

	/**
	 * 消息通信
	 */
	private TransportHttp mTransport = new TransportHttp(true);

	// #endregion

	// #region getList 消息列表

	public PageData getList(int pageSize, int pageNum, int type,
			int messageType, String timeFrom, String timeTo) {
		// Stays null until the reply parses; the outer catch resets it to null, so callers get
		// either a filled page or null, never a half-built one after a request failure.
		PageData<Message> pagedata = null;
		try {
			// BeginTime and EndTime are put even when null, which is what the four-argument
			// overload passes.
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", list);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			params.put("Type", type);
			params.put("SmsType", messageType);
			params.put("BeginTime", timeFrom);
			params.put("EndTime", timeTo);
			JSONObject json = mTransport.doPost(params);
			// optInt yields 0 when "Count" is absent. The value is the server's total record
			// count, not the number of rows in this page.
			int count = json.optInt("Count");
			// getJSONArray throws when "List" is missing or is not an array; that lands in the
			// outer catch and the method returns null.
			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<Message>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				// A row missing a required key makes getLong/getString throw; it is logged and
				// skipped. Example: 10 rows, one without "SenderName", gives a page of 9 items.
				try {
					pagedata.getList().add(
							readMessageFromJson(jsonArray.getJSONObject(i)));
				} catch (Exception ex) {
					Log.e("MessageService", ex.getMessage(), ex);
				}
			}
			pagedata.setRecordCount(count);
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			// handleException is inherited from BaseService and gets every request or parse
			// failure that reaches this catch.
			handleException(ex);
			pagedata = null;
		}
		return pagedata;
	}

	/**
	 * Same list with no time range: both bounds are passed as null.
	 */
	public PageData getList(int pageSize, int pageNum, int type,
			int messageType) {
		return getList(pageSize, pageNum, type, messageType, null, null);
	}

	// #endregion

	// # getDialogMessageList Dialog消息列表

	public PageData getDialogMessageList(int pageSize, int pageNum,
			int type, int messageType, String timeFrom, String timeTo) {
		// Same request and parse flow as getList, but each row goes through
		// readDialogMessageFromJson.
		PageData<Message> pagedata = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// This command is given as a literal and is not among the codes passed to
			// removeCacheData after a send.
			params.put("CMD", 0x5083);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			params.put("Type", type);
			params.put("SmsType", messageType);
			params.put("BeginTime", timeFrom);
			params.put("EndTime", timeTo);
			JSONObject json = mTransport.doPost(params);
			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<Message>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					pagedata.getList().add(
							readDialogMessageFromJson(jsonArray
									.getJSONObject(i)));
				} catch (Exception ex) {
					Log.e("MessageService", ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
			pagedata = null;
		}
		return pagedata;
	}

	/**
	 * Same dialog list with no time range.
	 */
	public PageData getDialogMessageList(int pageSize, int pageNum,
			int type, int messageType) {
		return getDialogMessageList(pageSize, pageNum, type, messageType,
				null, null);
	}

	// #region getList dialog消息List

	public PageData getList(int pageSize, int pageNum, int messageType,
			long userId) {
		// Pages through the conversation with one user, identified by userId, using the
		// listCmdDialog command.
		PageData<Message> pagedata = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", listCmdDialog);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			params.put("SmsType", messageType);
			params.put("UserId", userId);
			JSONObject json = mTransport.doPost(params);
			int count = json.optInt("Count");
			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<Message>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					Message item = readDialogMessageFromJson(jsonArray
							.getJSONObject(i));
					// Rows sent by the other party are flagged isLeft; all other rows keep
					// Message's default. Example: userId 42, a row with SenderId 42 gets isLeft
					// true, a row with SenderId 7 is left unchanged.
					if (item.getSenderId() == userId) {
						item.isLeft = true;
					}
					pagedata.getList().add(item);
				} catch (Exception ex) {
					Log.e("MessageService", ex.getMessage(), ex);
				}
			}
			pagedata.setRecordCount(count);
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
			pagedata = null;
		}
		return pagedata;
	}

	// #endregion

	// #region 私有方法

	/**
	 * 从JsonObject实例化一个Message实例
	 * 
	 * @param json
	 *            JsonOBject
	 * @return 返回Message对象
	 * @throws JSONException
	 */
	private Message readMessageFromJson(JSONObject json) throws JSONException {
		// Keys read with getLong/getString are required: a missing one throws JSONException and
		// the caller skips the row. The optString/optInt keys fall back to "" or 0.
		Message msg = new Message();
		// The server's "MessageId" is stored through setSendId.
		msg.setSendId(json.getLong("MessageId"));
		msg.setSenderId(json.getLong("SenderId"));
		msg.setSenderName(json.getString("SenderName"));
		msg.setSmsContent(json.getString("SmsContent"));
		msg.setSendTime(json.getString("SendTime"));
		msg.setSendMode(json.getString("SendMode"));
		msg.setSendType(json.getString("SendType"));
		msg.setState(json.getString("State"));
		msg.setReceiverList(json.optString("ReceiverList", ""));
		msg.setNumberList(json.optString("NumberList", ""));
		msg.sendUserFace = json.optString("SenderLogo", "");

		msg.fileAddress = json.optString("SmsAttr", "");
		// A missing "AttrType" gives 0; update() treats only 1 and 2 as carrying a file
		// attachment.
		msg.contentType = json.optInt("AttrType", 0);
		return msg;
	}

	/**
	 * 生成DialogMessage对象
	 * 
	 * @param json
	 *            JsonObject
	 * @return 返回DialogMessage对象
	 * @throws JSONException
	 */
	private Message readDialogMessageFromJson(JSONObject json)
			throws JSONException {
		Message msg = new Message();
		// Dialog rows carry no message id, so every dialog message gets the same fixed send id.
		msg.setSendId(100L);
		msg.setSmsContent(json.getString("SmsContent"));
		msg.setSendTime(json.getString("SendTime"));
		msg.setSenderId(json.getLong("SenderId"));
		msg.setSenderName(json.getString("SenderName"));
		msg.sendUserFace = json.optString("SenderLogo", "");
		msg.dialogCount = json.optInt("DialogCount", 0); // 消息对话总数
		msg.fileAddress = json.optString("SmsAttr", "");
		msg.smallImageUrl = json.optString("SmsAttrSmallImage", "");
		msg.contentType = json.optInt("AttrType", 0);

		return msg;
	}

	// #endregion

	// #region update 新增

	public Boolean update(Message message) {
		Boolean result = false;
		try {
			// Caching is switched off on the shared transport, and it stays off for every later
			// call on this instance.
			mTransport.setCacheData(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The CMD is given as a string here, while the list methods pass ints; the map holds
			// Object values, so both are accepted.
			params.put("CMD", "20603");
			params.put("SmsContent", message.smsContent);
			params.put("SendTime", message.sendTime);
			params.put("SendType", message.getSendType());
			params.put("SmsType", message.getMessageType());
			params.put("ReceiverList", message.getReceiverList());
			params.put("NumberList", message.getNumberList());
			params.put("Sign_AddSenderName", message.isSignAddSenderName());
			params.put("Sign_SenderName", message.signSenderName);
			params.put("Sign_AddSchool", message.signAddSchool);
			params.put("Sign_SchoolPosition", message.signSchoolPosition);
			params.put("Sign_AddDate", message.signAddDate);
			params.put("Sign_AddPhone", message.signAddPhone);

			params.put("AttrType", message.contentType);
			// Only types 1 and 2 attach the file at fileAddress under "Data". Other types send
			// just the text and the sign flags.
			if (message.contentType == 1 || message.contentType == 2) {
				// 发送附件
				params.put("Data", new File(message.fileAddress));
			}
			JSONObject json = mTransport.doPost(params);
			// The cached list replies are cleared once doPost returns, before isAddSuccess is
			// checked, so even a rejected send forces the lists to refetch.
			CacheDataHttp.removeCacheData(list, listApp, listCmdDialog);

			// isAddSuccess comes from BaseService and decides success from the reply JSON.
			result = isAddSuccess(json);
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
			result = false;
		}
		return result;
	}

	// #endregion

	// #region sendSms 短信

	public boolean sendSms(Message message) {
		// Uses a primitive boolean; on failure the result keeps its initial false.
		boolean result = false;
		try {
			mTransport.setCacheData(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20605");
			// The receiver list string is sent under the key "ReceiverId".
			params.put("ReceiverId", message.getReceiverList());
			params.put("Content", message.smsContent);
			params.put("Sign_AddSenderName", message.isSignAddSenderName());
			params.put("Sign_SenderName", message.signSenderName);
			params.put("Sign_AddSchool", message.signAddSchool);
			params.put("Sign_SchoolPosition", message.signSchoolPosition);
			params.put("Sign_AddDate", message.signAddDate);
			params.put("Sign_AddPhone", message.signAddPhone);
			JSONObject json = mTransport.doPost(params);
			// Clears the same three cached lists as update, so new messages show on the next read.
			CacheDataHttp.removeCacheData(list, listApp, listCmdDialog);
			result = isAddSuccess(json);
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
		}
		return result;
	}

	// #endregion

	// #region getSchoolChild 获取指定部门下所有的人员

	/**
	 * 获取指定部门下所有的子部门和人员
	 * 
	 * @param deptType
	 *            部门类型
	 * @param deptId
	 *            部门Id
	 * @param deptCategory
	 *            部门类别
	 * @param userType
	 *            用户类型
	 * @param isNeedPhone
	 *            是否需要手机号
	 * 
	 */
	public School getSchoolChild(int deptType, long deptId, int deptCategory,
			String userType, boolean isNeedPhone, long parentDeptId) {
		// Loads one level of a department tree: its direct child departments and its members,
		// gathered into a new School.
		School school = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "20003");
			params.put("Type", deptType);
			params.put("GradeId", deptId);
			params.put("GradeType", deptCategory);
			params.put("UserType", userType);
			params.put("HadMobile", isNeedPhone);
			JSONObject json = mTransport.doPost(params);
			school = new School();

			// Both "ClassList" and "UserList" must exist. If either is missing, the outer catch
			// returns null and any departments already parsed are lost.
			JSONArray childDeptArray = json.getJSONArray("ClassList");
			List<Department> childDept = new ArrayList<Department>();
			// A department row lacking any of ClassId, Name, Type or Property is logged and
			// skipped.
			for (int i = 0, len = childDeptArray.length(); i < len; i++) {
				try {
					JSONObject item = childDeptArray.getJSONObject(i);
					Department dept = new Department();
					dept.setDepartmentId(item.getLong("ClassId"));
					dept.setDepartmentName(item.getString("Name"));
					dept.setDeptType(item.getInt("Type"));
					dept.setDeptAttribute(item.getInt("Property"));
					childDept.add(dept);
				} catch (Exception ex) {
					// Failures here are logged under the tag "MemberService", not
					// "MessageService".
					Log.e("MemberService", ex.getMessage(), ex);
				}
			}
			school.setDeptList(childDept);

			JSONArray memberArray = json.getJSONArray("UserList");
			List<Member> members = new ArrayList<Member>();
			for (int i = 0, len = memberArray.length(); i < len; i++) {
				try {
					JSONObject item = memberArray.getJSONObject(i);
					Member member = new Member();
					member.setId(item.getLong("UserId"));
					member.setUsername(item.getString("Name"));
					member.setPosition(item.getString("PositionName"));
					member.setUserType(item.getInt("UserType"));
					// ImageUrl and Mobile are read with getString, so a member without either key
					// is skipped entirely.
					member.setImgUrl(item.getString("ImageUrl"));
					member.setPhone(item.getString("Mobile"));
					members.add(member);
				} catch (Exception ex) {
					Log.e("MemberService", ex.getMessage(), ex);
				}
			}
			school.setMemberList(members);
		} catch (Exception ex) {
			Log.e("MemberService", ex.getMessage(), ex);
			handleException(ex);
			school = null;
		}
		return school;
	}

	// #endregion

	// #region 系统消息（旁白）

	// #region getStatMsgList 获取提醒消息列表

	public PageData getStatMsgList(String searchString, String msgKey,
			int pageSize, int pageNum) {
		// Delegates with null time bounds.
		return getStatMsgList(searchString, msgKey, pageSize, pageNum, null, null);
	}

	/** Same list limited to a time range ("yyyy-MM-dd HH:mm:ss"); null bounds are not sent. */
	public PageData getStatMsgList(String searchString, String msgKey,
			int pageSize, int pageNum, String timeFrom, String timeTo) {
		PageData<SysMsg> pagedata = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 0x5228);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			params.put("MsgKey", msgKey);
			// OnlyReceive is always sent as true.
			params.put("OnlyReceive", true);
			// The Content search filter is added only for a non-empty searchString; null or ""
			// leaves the key out.
			if (!TextUtils.isEmpty(searchString))
				params.put("Content", searchString);
			params.put("BeginTime", timeFrom);
			params.put("EndTime", timeTo);

			JSONObject json = mTransport.doPost(params);
			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<SysMsg>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				try {
					pagedata.getList().add(
							readSysMsgFromJson(jsonArray.getJSONObject(i)));
				} catch (Exception ex) {
					// Neither catch in this method calls handleException; failures are only
					// printed to stderr.
					ex.printStackTrace();
				}
			}

			// optInt gives 0 when "Count" is missing.
			pagedata.setRecordCount(json.optInt("Count"));
		} catch (Exception ex) {
			ex.printStackTrace();
			pagedata = null;
		}
		return pagedata;
	}

	// #endregion

	// #region private方法
	// #region readSysMsgFromJson
	private SysMsg readSysMsgFromJson(JSONObject jsonObject)
			throws JSONException {
		SysMsg item = new SysMsg();
		// MessageId, RelationId, MsgKey, Title, Content and IsTiming are required and throw if
		// absent. The other keys use opt* defaults: "", 0 or false.
		item.groupKey = jsonObject.optString("GroupKey");
		item.messageId = jsonObject.getString("MessageId");
		item.relationId = jsonObject.getString("RelationId");
		item.departmentId = jsonObject.optString("DepartmentId");

		item.studentId = jsonObject.optString("StudentId");
		item.msgKey = jsonObject.getString("MsgKey");
		item.title = jsonObject.getString("Title");
		item.content = jsonObject.getString("Content");
		item.messageAttr = jsonObject.optString("MessageAttr");
		item.attrType = jsonObject.optInt("AttrType"); // 附件类型
		item.attrAudioLength = jsonObject.optInt("AttrAudioLength"); // 音频文件的大小长度
		item.attrSmallImage = jsonObject.optString("AttrSmallImage"); // 缩略图URL

		item.userId = jsonObject.optString("UserId");
		item.userName = jsonObject.optString("UserName");
		item.userFace = jsonObject.optString("UserFace");
		// Only non-empty entries of UserFaceList are added; a missing or empty array adds nothing.
		JSONArray arr = jsonObject.optJSONArray("UserFaceList");
		if (arr != null && arr.length() > 0) {
			for (int i = 0; i < arr.length(); i++) {
				if (!TextUtils.isEmpty(arr.getString(i)))
					item.addUserFace(arr.getString(i));
			}
		}

		item.addTime = jsonObject.optString("AddTime");
		item.addTimeFormat = jsonObject.optString("AddTime");
		item.sendTime = jsonObject.optString("SendTime");
		item.sendTimeFormat = jsonObject.optString("SendTimeFormat");

		item.addTime = jsonObject.optString("AddTime");

		item.isNew = jsonObject.optBoolean("IsNew");
		// notReadCount is assigned only when the key exists; otherwise it keeps SysMsg's default.
		if (jsonObject.has("NotReadCount"))
			item.notReadCount = jsonObject.getInt("NotReadCount");
		item.acceptTime = jsonObject.optString("AcceptTime");
		// getBoolean throws when "IsTiming" is missing or not a boolean, so the caller skips the
		// row.
		item.isTiming = jsonObject.getBoolean("IsTiming");
		return item;
	}

	// #endregion

	// #endregion

	// #region getMsgList 对话消息列表
	/**
	 * 获取指定消息的对话消息列表
	 * 
	 * @param userId
	 *            当前ID
	 * @param groupKey
	 *            groupKey
	 * @param msgKey
	 *            消息标识
	 */
	public PageData getMsgList(String userId, String groupKey,
			String msgKey) {
		// Fetches the whole conversation in one request, with page 1 and a page size of
		// Integer.MAX_VALUE.
		PageData<SysMsg> pagedata = null;
		try {

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", 0x5229);
			params.put("PageSize", Integer.MAX_VALUE);
			params.put("PageIndex", 1);
			params.put("MsgKey", msgKey);
			params.put("UserId", userId);
			if (!TextUtils.isEmpty(groupKey))
				params.put("GroupKey", groupKey); // 优先用GroupKey

			JSONObject json = mTransport.doPost(params);

			// The top-level UserId, UserName and UserFace give the reply's user. The branch below
			// compares it with the logged-in user to decide which side each row is drawn on.
			String cuserId = json.optString("UserId");
			String cuserName = json.optString("UserName");
			String cuserFace = json.optString("UserFace");
			json.optString("GroupKey");

			new UserInfoService();
			// The current user's id and photo come from the static UserInfoService.UserInfo.
			String myUserId = String.valueOf(UserInfoService.UserInfo
					.getUserId()); // 会员id，内部使用
			new UserInfoService();
			String myPhoto = UserInfoService.UserInfo.getPhotoUrl();

			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<SysMsg>();
			int len = jsonArray.length();

			for (int i = 0; i < len; i++) {
				try {
					SysMsg item = new SysMsg();
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					// Almost every key is read with getString or getBoolean here, which is
					// stricter than readSysMsgFromJson. A row missing any of them is skipped.
					item.groupKey = jsonObject.getString("GroupKey");
					item.messageId = jsonObject.getString("MessageId");
					item.relationId = jsonObject.getString("RelationId");
					item.departmentId = jsonObject.getString("DepartmentId");

					item.studentId = jsonObject.getString("StudentId");
					item.msgKey = jsonObject.getString("MsgKey");
					item.title = jsonObject.getString("Title");
					item.content = jsonObject.getString("Content");
					item.messageAttr = jsonObject.getString("MessageAttr");
					item.attrType = jsonObject.optInt("AttrType"); // 附件类型
					item.attrAudioLength = jsonObject
							.optInt("AttrAudioLength"); // 音频文件的大小长度
					item.attrSmallImage = jsonObject.getString("AttrSmallImage"); // 缩略图URL
					item.adderId = jsonObject.getString("AdderId");

					item.addTime = jsonObject.getString("AddTime");
					item.addTimeFormat = jsonObject.getString("AddTimeFormat");
					item.sendTime = jsonObject.getString("SendTime");
					item.sendTimeFormat = jsonObject.getString("SendTimeFormat");

					item.addTime = jsonObject.getString("AddTime");

					item.isNew = jsonObject.optBoolean("IsNew");
					item.acceptTime = jsonObject.getString("AcceptTime");
					item.isTiming = jsonObject.getBoolean("IsTiming");
					JSONArray arr = json.optJSONArray("UserFaceList");
					if (arr != null && arr.length() > 0) {
						for (int j = 0; j < arr.length(); j++) {
							if (!TextUtils.isEmpty(arr.getString(j)))
								item.addUserFace(arr.getString(j));
						}
					}
					// 匹配用户
					if (!cuserId.equals(myUserId)) {
						// When the reply's user is someone else, rows added by me go right with my
						// photo and no name, and other rows go left with that user's face and
						// name. When the reply's user is me, every row goes right. Example:
						// myUserId "5", cuserId "9": adderId "5" goes right, adderId "9" goes
						// left; with cuserId "5", all rows go right.
						if (item.adderId.equals(myUserId)) {
							item.isLeft = false;
							item.userFace = myPhoto;
							item.userName = "";
						} else {
							item.isLeft = true;
							item.userFace = cuserFace;
							item.userName = cuserName;
						}
					} else {
						item.isLeft = false;
						item.userFace = myPhoto;
						item.userName = "";
					}
					pagedata.getList().add(item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// Reverses the parsed rows in place, so the returned order is the opposite of the
			// server's order.
			Collections.reverse(pagedata.getList());

		} catch (Exception ex) {
			ex.printStackTrace();
			pagedata = null;
		}
		return pagedata;
	}

	// #endregion

	// #region updateSysMsg 回复消息

	public Boolean updateSysMsg(SysMsg item) {
		Boolean result;
		try {
			// Turns caching off, but unlike update and sendSms it clears no cached lists after
			// posting.
			mTransport.setCacheData(false);
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", "21034");
			params.put("MsgKey", item.msgKey);
			params.put("Content", item.content);
			params.put("Title", item.title);
			params.put("AttrType", item.attrType);
			params.put("ReceiverId", item.relationId);
			params.put("GroupKey", item.groupKey);
			// Types 1 and 2 upload the local file whose path is held in messageAttr.
			if (item.attrType == 1 || item.attrType == 2) {
				// 发送附件
				params.put("Data", new File(item.messageAttr));
			}

			params.put("SendTime", item.sendTime);

			JSONObject json = mTransport.doPost(params);
			// A thrown exception goes to handleException and gives false.
			result = isAddSuccess(json);
		} catch (Exception e) {
			handleException(e);
			result = false;
		}
		return result;
	}

	// #endregion

	// #region getSMSList 短信列表

	public PageData getSMSList(int pageSize, int pageNum,
			long departmentId, int type) {
		// Lists messages for a department through the listApp command, with SmsType fixed at -1.
		PageData<Message> pagedata = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("CMD", listApp);
			params.put("PageSize", pageSize);
			params.put("PageIndex", pageNum);
			params.put("Type", type);
			params.put("DepartmentId", departmentId);
			params.put("SmsType", -1);

			JSONObject json = mTransport.doPost(params);
			int count = json.optInt("Count");
			JSONArray jsonArray = json.getJSONArray("List");
			pagedata = new PageData<Message>();
			int len = jsonArray.length();
			for (int i = 0; i < len; i++) {
				// Every key is required here, including SenderPositions and SmsAttrSmallImage; a
				// row missing any of them is skipped. Values are written straight to public fields
				// instead of going through setters.
				Message item = null;
				try {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					item = new Message();
					item.MessageId = jsonObject.getLong("MessageId");
					item.SenderId = jsonObject.getLong("SenderId");
					item.SenderName = jsonObject.getString("SenderName");
					item.SmsContent = jsonObject.getString("SmsContent");
					item.SendTime = jsonObject.getString("SendTime");
					item.SendMode = jsonObject.getString("SendMode");
					item.SendType = jsonObject.getString("SendType");
					item.State = jsonObject.getString("State");
					item.ReceiverList = jsonObject.getString("ReceiverList");
					item.SenderLogo = jsonObject.getString("SenderLogo");
					item.SenderPositions = jsonObject
							.getString("SenderPositions");
					item.SmsAttr = jsonObject.getString("SmsAttr");
					item.AttrType = jsonObject.getInt("AttrType");
					item.SmsAttrSmallImage = jsonObject
							.getString("SmsAttrSmallImage");

					pagedata.getList().add(item);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			// The total comes from "Count", or 0 if it is absent.
			pagedata.setRecordCount(count);
		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
			pagedata = null;
		}
		return pagedata;
	}

	// #endregion

	// #region getSMSDetail 获取短信详细

	public Message getSMSDetail(long MessageId) {
		Message message = null;
		try {
			HashMap<String, Object> params = new HashMap<String, Object>();
			// Fetches one message by its id.
			params.put("CMD", 20602);
			params.put("MessageId", MessageId);
			JSONObject json = mTransport.doPost(params);
			message = new Message();
			// This inner catch means a reply missing a field still returns a Message. Fields set
			// before the failure are kept. Example: with "State" absent, MessageId through
			// SendType are set, and State, ReceiverList, SmsAttr and AttrType keep their defaults.
			try {
				message.MessageId = json.getLong("MessageId");
				message.SenderId = json.getLong("SenderId");
				message.SenderName = json.getString("SenderName");
				message.SmsContent = json.getString("SmsContent");
				message.SendTime = json.getString("SendTime");
				message.SendMode = json.getString("SendMode");
				message.SendType = json.getString("SendType");
				message.State = json.getString("State");
				message.ReceiverList = json.getString("ReceiverList");
				message.SmsAttr = json.getString("SmsAttr");
				message.AttrType = json.getInt("AttrType");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		} catch (Exception ex) {
			Log.e("MessageService", ex.getMessage(), ex);
			handleException(ex);
			// Only a failed request, not a missing field, makes the result null.
			message = null;
		}
		return message;
	}

	// #endregion

	// #endregion
}
