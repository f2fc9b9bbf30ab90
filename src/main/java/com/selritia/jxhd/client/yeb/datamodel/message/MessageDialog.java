/*
 * Serializable model of one chat-style message, carrying display flags, sender, media and time
 * data. Some setters derive display fields when called: setSendTime fills timeFormat and time, and
 * setSmsContent fills smsContentFormat. getAmrDuration computes a voice clip's length on demand
 * and caches it in recordTime. getSmallImageUrl falls back to fileAddress when no thumbnail is
 * set.
 */
package com.selritia.jxhd.client.yeb.datamodel.message;

import android.text.TextUtils;

import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.io.File;
import java.io.Serializable;
import java.util.Calendar;

/**
 * 校天地短信
 */
public class MessageDialog implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean isSending = false;// 正在发送
    public boolean isNew = false;// 新消息
    public boolean isLeft = false;// true 左边 false 右边
    public String sendUserFace;// 图片
    public String sendUserName;// 姓名
    /**
     * Both ids start as "" rather than null.
     */
    public String userId = "";
    public String sendUserId = "";
    public String smallImageUrl;
    public String fileAddress;
    // 1:图片,2:录音
    // 3:定位(发送时的文本内容为address,类型显示为无)
    // 10:文本
    public int contentType;
    /**
     * 语音时长
     */
    public int recordTime;
    public String sendTime;
    public String messageId;
    public String smsContent;
    public String smsContentFormat;
    public boolean isSendingMsg = false;// 正在发送
    public boolean isNewMsg = false;// 新消息
    public boolean isSetTime = false;// false显示 true 不显示
    public int playingStat = 0;// 播放状态 0未播放 1播放 2暂停

    public String timeFormat = "";
    public String time = "";

    /**
     * 1为左边 2为右边
     */
    public int position = 2;

    /**
     * Returns fileAddress whenever smallImageUrl is null or "", so the result may itself be null
     * if fileAddress is unset.
     */
    public String getSmallImageUrl() {
        return !TextUtils.isEmpty(this.smallImageUrl) ? this.smallImageUrl : this.fileAddress;
    }

    /**
     * timeFormat is refreshed only for non-empty input; null or "" leaves the previous value. A
     * null sendTime then throws at contains(), which the catch prints. A string without ":" or one
     * that fails to parse leaves time unchanged.
     */
    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
        if (!TextUtils.isEmpty(this.sendTime)) {
            this.timeFormat = Tools.formatSmsDateTime(sendTime, true);
        }

        try {
            Calendar c = Calendar.getInstance();
            if (sendTime.contains(":")) {
                c.setTime(Tools.yyyyMMddHHmmss.parse(sendTime));
                this.time = Tools.getDateSx(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the raw text in smsContent and stores a converted copy: ToDBC runs first, then
     * StringFilter on its result.
     */
    public void setSmsContent(String smsContent) {
        this.smsContent = smsContent;
        this.smsContentFormat = Tools.ToDBC(smsContent);
        this.smsContentFormat = Tools.StringFilter(this.smsContentFormat);
    }

    /**
     * For non-voice types it returns whatever recordTime already holds. If the file is missing,
     * recordTime stays 0, so the next call tries again. Any exception returns 0 without touching
     * recordTime.
     */
    public int getAmrDuration() {
        try {
            // Runs only for contentType 2 while recordTime is still 0. A computed nonzero duration
            // is cached in recordTime, so later calls skip the file read.
            if (this.contentType == 2 && recordTime == 0) {
                File voice = null;
                // An http address is mapped to a local path through Utils.getpath before the file
                // is checked; any other value is used as a local path as is.
                if (Tools.isHttpUrl(this.fileAddress)) {
                    voice = new File(Utils.getpath(this.fileAddress));
                } else {
                    voice = new File(this.fileAddress);
                }
                if (voice.exists()) {
                    this.recordTime = Tools.getAmrDuration(voice);
                }
            }
        } catch (Exception ex) {
            Tools.printStackTrace("MessageDialog", ex);
            return 0;
        }
        return this.recordTime;
    }
}
