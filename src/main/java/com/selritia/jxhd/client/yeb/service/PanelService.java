/*
 * Groups the home panel's server calls: the timeline message list, per-key message counts, read
 * and delete marks, mood and share submissions, share text, server time, caller parameters, push
 * settings and advertisements. Each method fills a HashMap with a CMD code and fields, posts it
 * through Transport and passes the reply to checkValid before reading the JSON. Exceptions from
 * the request are caught, so callers get null, false or a default. The only shared state is the
 * cached server time, which getServerTime reads and refreshes inside a synchronized block. Some
 * calls post to an explicit server address, and the new-message checks go to the no-auth handler.
 */
package com.selritia.jxhd.client.yeb.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.system.Advertise;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.Transport;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.io.URLConnectionDownloader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：面板模块的服务层
 */
public class PanelService extends BaseService {
    // 获取系统消息
    public static final int sysMsgListCmd = 21001;
    /**
     * Cached server time shared by all instances; empty means not yet fetched, and getServerTime
     * replaces it on each refresh.
     */
    private static String serverTime = "";

    /**
     * 读取各类型消息条数表中的数据源
     *
     * @param PageSize : 每页显示的数量
     * @param PageIndex: 页码
     * @param MsgKey   :“”
     */
    public PageData getTimeLineMsgList(int PageSize, int PageIndex, String MsgKey) {
        // null means the request or the top-level List failed; this catch neither logs nor calls
        // handleException, so such failures leave no trace here.
        PageData page = null;
        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", 21031);
            param.put("PageSize", PageSize);
            param.put("PageIndex", PageIndex);
            param.put("MsgKey", MsgKey);
            // 2.解析json数据
            JSONObject jResult = this.checkValid(Transport.doPost(param));
            JSONArray jArray = jResult.getJSONArray("List");
            // 3.加入实体结构
            page = new PageData();
            for (int i = 0, len = jArray.length(); i < len; i++) {
                try {
                    JSONObject jObject = jArray.getJSONObject(i);
                    SysMsg item = new SysMsg();
                    // MessageId, MsgKey, RelationId, Title, Content, AdderName, AdderId, AddTime
                    // and AttrSmallImage are required, so one missing field skips the entry.
                    // DepartmentId, StudentId and MessageAttr default to empty strings, and
                    // AttrType defaults to 0.
                    item.messageId = jObject.getString("MessageId");
                    item.msgKey = jObject.getString("MsgKey");
                    item.relationId = jObject.getString("RelationId");
                    item.departmentId = jObject.optString("DepartmentId");
                    item.studentId = jObject.optString("StudentId");
                    item.title = jObject.getString("Title");
                    item.content = jObject.getString("Content");
                    item.adderName = jObject.getString("AdderName");
                    item.adderId = jObject.getString("AdderId");
                    item.addTime = jObject.getString("AddTime");
                    item.attrSmallImage = jObject.getString("AttrSmallImage");
                    item.messageAttr = jObject.optString("MessageAttr");
                    item.attrType = jObject.optInt("AttrType");
                    page.getList().add(item);
                } catch (Exception ex) {
                    Tools.printStackTrace("PanelService", ex);
                }

            }
            // Count is read after the loop and defaults to 0 when absent.
            page.setRecordCount(jResult.optInt("Count"));
        } catch (Exception e) {
            page = null;
        }
        return page;
    }

    /**
     * 提交我的心情
     */
    public Boolean submitContent(String content) {
        // Declared as a boxed Boolean but never null: every path assigns true or false.
        boolean result = false;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "20801");
            param.put("Content", content);
            JSONObject jResult = this.checkValid(Transport.doPost(param));

            // 判断是否正确执行，并返回判断结果
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 统计放微博的次数
     */
    public Boolean submitWeibo() {
        boolean result = false;

        try {
            // Sends no field besides the command code, so the reply alone decides the result.
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "20804");
            JSONObject jResult = this.checkValid(Transport.doPost(param));

            // 判断是否正确执行，并返回判断结果
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 获取分享内容
     */
    public String getShareContent() {

        // Read before the try, so a failure here is not caught by this method.
        String appName = ApplicationUtils.getAppInstance().getString(R.string.app_main);
        String result = "";

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "20806");
            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = jResult.optString("Message", "");

        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            handleException(e);
        }

        // An empty reply, a missing Message or a failed request all fall back to the share_content
        // resource, so the caller always gets text.
        if (result.equals("")) {
            result = ApplicationUtils.getAppInstance().getString(R.string.share_content);
        }

        // When the app name resource differs from the fixed name literal, every occurrence of that
        // literal in the text is replaced, whether the text came from the server or the fallback.
        // replaceAll reads appName as a replacement pattern, so a dollar sign or backslash in it
        // is interpreted rather than copied.
        if (!appName.equals("翼校通")) {
            result = result.replaceAll("翼校通", appName);
        }

        return result;
    }

    // 获取服务器时间
    public String getServerTime(boolean flag) {
        String result;
        try {
            synchronized (serverTime) {
                // flag true forces a new request; with flag false the cached value is reused once
                // set. For example, a first call with false fetches, and a second call with false
                // returns the same string without posting.
                if (flag || TextUtils.isEmpty(serverTime)) {
                    // 请求数据
                    HashMap<String, Object> param = new HashMap<String, Object>();
                    param.put("CMD", "10005");
                    // 请求数据
                    String jsonString = Transport.doPost(param);
                    JSONObject jResult = this.checkValid(jsonString);
                    // optString stores an empty string when Time is missing, so the next call
                    // fetches again even with flag false.
                    serverTime = jResult.optString("Time");
                }
                result = serverTime;
            }
        } catch (Exception e) {
            String msg = e.getMessage();
            Log.e("PanelService", msg, e);
            // A failed fetch returns null, not the old value; the cache keeps its previous
            // contents because the exception comes before the assignment.
            result = null;
        }
        return result;
    }

    /**
     * 获取拨号参数
     */
    public String getCaller() {
        // An empty string is returned on failure or when Caller is missing; failures are logged
        // but not passed to handleException.
        String result = "";
        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "60202");
            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = jResult.optString("Caller", "");
        } catch (Exception e) {
            Log.e("UserInfoService", e.getMessage(), e);
        }
        return result;
    }

    /**
     * 获取功能数量
     */
    public HashMap<String, Integer> getFunctionMsgMap() {
        HashMap<String, Integer> map = null;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            // Counts are requested for the current class id only.
            param.put("DepartmentId", UserInfoService.CurrentClassId);
            param.put("CMD", "21002");

            JSONObject jResult = this.checkValid(Transport.doPost(param));
            JSONArray jsons = jResult.getJSONArray("List");

            map = new HashMap<String, Integer>();

            for (int i = 0, len = jsons.length(); i < len; i++) {
                try {
                    JSONObject json = jsons.getJSONObject(i);
                    // Duplicate MsgKey entries overwrite each other, so the last count wins; a
                    // malformed entry is logged and skipped.
                    map.put(json.getString("MsgKey"), json.getInt("Count"));
                } catch (Exception e) {
                    Log.e("PanelService", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            // null on request failure, and an empty map when the server list is empty.
            map = null;
        }
        return map;
    }

    /**
     * 将一条消息标志为已读状态
     *
     * @param MessageId 消息ID
     * @param MsgKey    消息类型
     * @param SenderId  发送方ID
     */
    public boolean setSysMsgReaded(long MessageId, String MsgKey, long SenderId) {
        boolean result = false;

        try {

            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "21004");
            param.put("MessageId", MessageId);
            param.put("MsgKey", MsgKey);
            param.put("SenderId", SenderId);

            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            // No handleException here, so failures show only as false and in the log.
            Log.e("PanelService", e.getMessage(), e);
            result = false;
        }
        return result;

    }

    /**
     * 将一条消息标志为已读状态
     *
     * @param MessageId 消息ID
     */
    public boolean setSysMsgReadedForBroadcast(String MessageId) {
        boolean result = false;

        try {
            // 准备参数
            SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            // The stored rightUserId, or 0 when unset, turned into text, so UserId is at least
            // "0"; the emptiness test that follows therefore turns on MessageId.
            String UserId = String.valueOf(sharePref.getLong("rightUserId", 0));
            // 判断是否为空
            if (!TextUtils.isEmpty(UserId) && !TextUtils.isEmpty(MessageId)) {
                // 提交参数并请求
                HashMap<String, Object> param = new HashMap<String, Object>();
                param.put("CMD", "21006");
                param.put("MessageId", MessageId);
                param.put("UserId", UserId);
                // 网络请求
                JSONObject jResult = this.checkValid(Transport.doPost(Global.WebServerPath, param));
                result = this.isAddSuccess(jResult);
            }
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            result = false;
        }
        return result;
    }


    /**
     * 是否有新消息体
     */
    public HashMap<String, String> getNewMsgMap() {
        HashMap<String, String> map = null;

        try {
            SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", 21005);
            param.put("UserId", sharePref.getLong("rightUserId", 0));
            param.put("DepartmentId", UserInfoService.CurrentClassId);
            param.put("MsgKey", "");

            // The no-auth handler is asked about the stored user and current class with an empty
            // MsgKey.
            JSONObject jResult = this.checkValid(Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", param));
            map = new HashMap<String, String>();

            // The map stays empty unless IsShow is true and Count is above 0. For example, IsShow
            // true with Count 3 gives title, content and count "3", while Count 0 gives an empty
            // map; null means the request failed.
            if (jResult.optBoolean("IsShow", false) && jResult.optInt("Count", 0) > 0) {
                map.put("title", jResult.optString("Title"));
                map.put("content", jResult.optString("Content"));
                map.put("count", "" + jResult.optInt("Count"));
            }
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            map = null;
        }
        return map;
    }


    public HashMap<String, String> getNewMsgMap(String MsgKey) {
        HashMap<String, String> map = null;

        try {
            SharedPreferences sharePref = ApplicationUtils.getAppInstance().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", 21005);
            param.put("UserId", sharePref.getLong("rightUserId", 0));
            param.put("DepartmentId", UserInfoService.CurrentClassId);
            // Same check as the no-argument overload, but for a caller-chosen message key.
            param.put("MsgKey", MsgKey);

            JSONObject jResult = this.checkValid(Transport.doPost(Global.WebServerPath + "mobile/ActionWithoutAuth.ashx", param));
            map = new HashMap<String, String>();

            if (jResult.optBoolean("IsShow", false) && jResult.optInt("Count", 0) > 0) {
                map.put("title", jResult.optString("Title"));
                map.put("content", jResult.optString("Content"));
                map.put("count", "" + jResult.optInt("Count"));
            }
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            map = null;
        }
        return map;
    }

    /***
     * 获取广告的list
     */
    public ArrayList<Advertise> getListAdvertise() {
        // Stays null if the request or AdImageList fails, so callers must handle null as well as
        // an empty list.
        ArrayList<Advertise> list = null;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "10023");

            JSONObject jResult = this.checkValid(Transport.doPost(param));
            JSONArray jsons = jResult.getJSONArray("AdImageList");

            list = new ArrayList<Advertise>();

            for (int i = 0, len = jsons.length(); i < len; i++) {
                try {
                    JSONObject json = jsons.getJSONObject(i);

                    Advertise item = new Advertise();
                    item.name = json.getString("Name");
                    item.description = json.getString("Description");
                    /***
                     * 获取并存储广告
                     */
                    item.imageUrl = json.getString("AdImageUrl");
                    item.clickUrl = json.getString("ClickUrl");
                    // AppKey is optional and defaults to empty; the other four fields are
                    // required.
                    item.appKey = json.optString("AppKey", "");
                    // Each image is downloaded before its ad is listed, and an ad is kept only if
                    // its image file then exists locally, so ads whose download failed are
                    // dropped.
                    URLConnectionDownloader.download(item.imageUrl);

                    if (Utils.isFileLocalExist(item.imageUrl)) {
                        list.add(item);
                    }
                } catch (Exception e) {
                    Log.e("PanelService", e.getMessage(), e);
                }
            }
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
        }
        return list;
    }

    /**
     * 设置接收极光推送状态
     *
     * @param flag
     */
    public boolean setJPushMsgState(boolean flag) {
        boolean result = false;

        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "21007");
            // Flag goes into the map as a boolean, not a string.
            param.put("Flag", flag);

            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            result = false;
        }
        return result;

    }

    /**
     * @param MessageId 消息id
     * @param GroupKey  groupKey
     * @param MsgKey    消息类别
     * @param UserId    UserId
     */
    public boolean deleteMessage(String MessageId, String GroupKey, String MsgKey, String UserId) {
        boolean result = false;
        try {
            HashMap<String, Object> param = new HashMap<String, Object>();
            param.put("CMD", "21035");
            param.put("MessageId", MessageId);
            param.put("GroupKey", GroupKey);
            param.put("MsgKey", MsgKey);
            param.put("UserId", UserId);
            // All four identifiers are strings sent as given; isAddSuccess on the reply decides
            // the result.
            JSONObject jResult = this.checkValid(Transport.doPost(param));
            result = isAddSuccess(jResult);
        } catch (Exception e) {
            Log.e("PanelService", e.getMessage(), e);
            result = false;
        }
        return result;
    }
}
