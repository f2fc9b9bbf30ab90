/*
 * Wraps the server's notice commands: list notices for a class or school, fetch one notice, list
 * and add comments, add a notice, and delete a comment. Each request method builds its parameters,
 * posts them and maps the returned JSON into Notice, Comment or PageData objects. On failure it
 * logs, calls handleException (except where noted) and returns null or false. The static factories
 * at the bottom give each command its number, and the two add commands register the matching list
 * command as a dependency. deleteComment reuses that link to remove cached data.
 */
package com.selritia.jxhd.client.yeb.service;

import android.util.Log;

import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.news.Comment;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.CacheDataHttp;
import com.selritia.jxhd.client.yeb.transport.Transport;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：通知公告服务层
 */
public class NoticeService extends BaseService {

    /**
     * 读取我的园/校公告数据源
     *
     * @param pageSize 每页显示的条数
     * @param pageNum  页码
     * @param type     类型（1：园公告，2：班公告）
     */
    public PageData getList(int pageSize, int pageNum, int type) {
        // Stays null unless the request and the top-level parse both succeed, so callers get null
        // rather than an empty page when the network call or the List array fails.
        PageData page = null;
        try {
            // Starts at 0 but is always overwritten below; type itself is still sent unchanged as
            // NoticeType, so a value such as 3 goes out as 3 while ReferenceId carries the school
            // id.
            long numberid = 0;
            // 2 为班公告，其余的为园公告
            if (type == 2) {
                numberid = UserInfoService.CurrentClassId;
            } else {
                numberid = UserInfoService.CurrentSchoolId;
            }

            // 生成Http请求的Cmd对象
            Cmd cmd = NoticeService.getListCmd();
            // PageIndex is sent straight from pageNum, so whatever numbering the caller uses
            // reaches the server unchanged.
            cmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
                    .putParam("NoticeType", type).putParam("ReferenceId", numberid);
            JSONObject jResult = cmd.post();
            // 解析json数据
            int count = jResult.optInt("Count");
            // getJSONArray throws if List is missing, which aborts the whole page; Count uses
            // optInt, so a missing count becomes 0 instead of an error.
            JSONArray jArray = jResult.getJSONArray("List");

            page = new PageData();
            for (int i = 0; i < jArray.length(); i++) {
                // Per-item try: an entry missing NoticeId, Title, AddTime or ReferenceName is
                // logged and skipped while the rest are kept; Summary, ImageUrl and PublishOrg use
                // optString and default to empty strings.
                try {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Notice item = new Notice();
                    item.setId(jObject.getLong("NoticeId"));
                    item.setTitle(jObject.getString("Title"));
                    item.setTime(jObject.getString("AddTime"));
                    item.setTypename(jObject.getString("ReferenceName"));
                    item.summary = jObject.optString("Summary");
                    item.imageUrl = jObject.optString("ImageUrl");
                    item.publishOrg = jObject.optString("PublishOrg");

                    page.getList().add(item);
                } catch (Exception e) {
                    Log.e("NoticeService", e.getMessage(), e);
                }
            }
            // The record count is the server's Count, not the number of parsed items, so it can
            // exceed the list size when entries were skipped or more pages remain.
            page.setRecordCount(count);
        } catch (Exception e) {
            Log.e("NoticeService", e.getMessage(), e);
            handleException(e);
            page = null;
        }
        return page;
    }

    /**
     * 读取公告的评论数据源
     *
     * @param pageSize   每页显示的条数
     * @param pageNum    页码
     * @param NoticeId   gid编号
     */
    public PageData getCommentList(int pageSize, int pageNum, long NoticeId) {
        PageData page = null;
        try {
            // 生成Http请求的Cmd对象
            Cmd cmd = NoticeService.getCommentListCmd();
            // Same request pattern as getList, with the notice id in place of type and reference
            // id.
            cmd.putParam("PageSize", pageSize).putParam("PageIndex", pageNum)
                    .putParam("NoticeId", NoticeId);
            JSONObject jResult = cmd.post();
            // 解析json数据
            int count = jResult.optInt("Count");
            JSONArray jArray = jResult.getJSONArray("List");

            page = new PageData();
            for (int i = 0; i < jArray.length(); i++) {
                // All five comment fields are required; an entry missing any of them, or whose
                // ReplyId or AdderId is not a number, is logged and skipped.
                try {
                    JSONObject jObject = jArray.getJSONObject(i);
                    Comment item = new Comment();
                    item.setId(jObject.getLong("ReplyId"));
                    item.setComtext(jObject.getString("Content"));
                    item.setCommentmanid(jObject.getLong("AdderId"));
                    item.setCommentman(jObject.getString("Adder"));
                    item.setCommenttime(jObject.getString("AddTime"));
                    page.getList().add(item);
                } catch (Exception e) {
                    Log.e("NoticeService", e.getMessage(), e);
                }
            }
            page.setRecordCount(count);
        } catch (Exception e) {
            Log.e("NoticeContentService", e.getMessage(), e);
            handleException(e);
            page = null;
        }
        return page;
    }

    /**
     * 读取我的园/校通知公告信息
     *
     * @param NoticeId    gid编号
     */
    public Notice get(long NoticeId) {
        Notice item = null;
        try {
            // 生成Http请求的Cmd对象
            Cmd cmd = NoticeService.getItemCmd();
            cmd.putParam("NoticeId", NoticeId);
            JSONObject jResult = cmd.post();
            // 解析json数据
            item = new Notice();
            item.setId(NoticeId);
            item.setTitle(jResult.getString("Title"));
            item.setTime(jResult.getString("AddTime"));
            item.setAuthor(jResult.getString("Adder"));
            item.setContent(jResult.getString("Content"));
            item.commentNum = jResult.getInt("Comments");
            item.publishOrg = jResult.optString("PublishOrg");

        } catch (Exception e) {
            Log.e("NoticeContentService", e.getMessage(), e);
            handleException(e);
            item = null;
        }
        return item;
    }

    /**
     * 添加一条通知公告
     *
     * @param NoticeType  通知类型（1：园/校通知，2：班通知）
     * @param ReferenceId 班/学校id
     * @param Title       标题
     * @param Content     内容
     * @param Data        图片
     */
    public boolean add(long NoticeId, int NoticeType, long ReferenceId,
                       String Title, String Content, String PublishOrg, boolean SendSms, HashSet<File> Data) {
        boolean result = false;
        try {
            // 生成Http请求的Cmd对象
            Cmd cmd = NoticeService.getAddCmd();
            // Sends the notice text, the SendSms flag and the image file set under Data in one
            // command.
            cmd.putParam("NoticeId", 0).putParam("NoticeType", NoticeType)
                    .putParam("ReferenceId", ReferenceId).putParam("Title", Title)
                    .putParam("PublishOrg", PublishOrg).putParam("Content", Content).putParam("SendSms", SendSms)
                    .putParam("Data", Data);
            JSONObject jResult = cmd.post();
            // isAddSuccess gets the command as well as the response, unlike deleteComment, which
            // uses the one-argument form and clears the cache itself.
            result = this.isAddSuccess(jResult, cmd);

        } catch (Exception e) {
            Log.e("NoticeContentService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    /**
     * 添加评论
     *
     * @param ReplyId   回复编号
     * @param NoticeId  通知编号
     * @param Content   内容
     */
    public boolean addComment(long ReplyId, long NoticeId, String Content) {
        // No reset is needed in the catch: result is set only when isAddSuccess returns, so any
        // earlier failure leaves it false.
        boolean result = false;
        try {
            // 生成Http请求的Cmd对象
            Cmd cmd = NoticeService.getCommentAddCmd();
            cmd.putParam("ReplyId", 0).putParam("NoticeId", NoticeId)
                    .putParam("Content", Content);
            JSONObject jResult = cmd.post();
            result = this.isAddSuccess(jResult, cmd);

        } catch (Exception e) {
            Log.e("NoticeContentService", e.getMessage(), e);
            handleException(e);
        }
        return result;
    }

    /**
     * 删除新闻评论内容
     *
     * @param NewsId 新闻编号
     */
    public boolean deleteComment(long NewsId) {
        boolean result = false;
        try {
            // 参数数组
            HashMap<String, Object> param = new HashMap<String, Object>();
            // Unlike add and addComment, this call builds its parameter map directly instead of
            // using a Cmd; it drops the cached notice lists an add drops.
            param.put("NewsId", NewsId);
            param.put("CMD", "20106");
            // Json对象
            String jsonString = Transport.doPost(param);
            JSONObject jObject = this.checkValid(jsonString);

            // The cache is cleared only after isAddSuccess returns; if the post or validity check
            // throws, the catch skips the removal.
            result = isAddSuccess(jObject);
            // A fresh add command is built only to read its dependency, which is the list command
            // from getListCmd.
            CacheDataHttp.removeCacheData(getAddCmd().getDependency());
        } catch (Exception e) {
            Log.e("NoticeContentService", e.getMessage(), e);
            handleException(e);
            result = false;
        }
        return result;
    }

    // ===============================================================生成命令===================================================================

    /**
     * 获取我的园/校通知公告列表
     */
    public static Cmd getListCmd() {
        // Each call returns a new Cmd, so parameters put on one request do not carry into another.
        Cmd cmd = new Cmd(20102);
        return cmd;
    }

    /**
     * 获取我的园/校通知公告信息
     */
    public static Cmd getItemCmd() {
        Cmd cmd = new Cmd(20103);
        return cmd;
    }

    /**
     * 获取通知公告的评论的列表
     */
    public static Cmd getCommentListCmd() {
        Cmd cmd = new Cmd(20105);
        return cmd;
    }

    /**
     * 添加一条通知
     */
    public static Cmd getAddCmd() {
        // The add command carries the list command as its dependency; deleteComment reads this
        // link to find which cached data to remove.
        Cmd cmd = new Cmd(20101, true);
        cmd.addDependency(getListCmd());

        return cmd;
    }

    /**
     * 添加评论
     */
    public static Cmd getCommentAddCmd() {
        Cmd cmd = new Cmd(20104, true);
        // The comment-list command is linked to the comment add command in the same way.
        cmd.addDependency(getCommentListCmd());

        return cmd;
    }
}
