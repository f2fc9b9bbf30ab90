/*
 * Extends MessageDialog with a sent message's details, signature options and a dialog counter. It
 * has two independent sets of sender, mode, type, state and receiver data. The capitalized public
 * fields (SenderName, SendMode, SenderId, …) are separate from the private lowerCamel fields, and
 * the getters and setters reach only the private ones. Code that fills one set and reads the other
 * will see defaults.
 */
package com.selritia.jxhd.client.yeb.datamodel.message;

import android.text.TextUtils;

import java.io.Serializable;

public class Message extends MessageDialog implements Serializable {

    /**
     * 主键ID
     */
    public long MessageId;
    /**
     * 教师名称
     */
    public String SenderName;
    /**
     * 教师头像
     */
    public String SenderLogo;
    /**
     * 短信内容
     */
    public String SmsContent;
    /**
     * 短信附件类型(1为图片,2为录音)
     */
    public int AttrType;
    /**
     * 短信附件,类型为1时返回中等图片,类型为2时返回amr类型的录音
     */
    public String SmsAttr;
    /**
     * 短信小图
     */
    public String SmsAttrSmallImage;
    /**
     * 接收对象(如果是教师,则为某班级所有家长)
     */
    public String ReceiverList;
    /**
     * 短信发送时间
     */
    public String SendTime;
    /**
     * These public fields are not the same storage as the private sendMode, sendType and senderId
     * below, so getSendMode() does not return SendMode.
     */
    public String SendMode;
    public String SendType;
    public long SenderId;

    /**
     * 教师职位
     */
    public String SenderPositions;
    /**
     * 短信状态#10:正常发送,20删除
     */
    public String State;
    /**
     * 接收号码列表
     */
    private String numberList;
    /**
     * 短信ID
     */
    private long sendId;
    /**
     * 发送者ID
     */
    private long senderId;
    /**
     * 发送者姓名
     */
    private String senderName;
    /**
     * 短信发送模式
     */
    private String sendMode;
    /**
     * 短信类型 (10:通知,20:校讯通)
     */
    private String sendType;
    /**
     * 发送状态
     */
    private String state;
    /**
     * 手机号码
     */
    private String receiverList;
    /**
     * 消息类型 (10:公告 20:提醒)
     */
    private int MessageType;

    /**
     * Signature options; signSenderName starts as "", so isSignAddSenderName is false until a
     * non-empty name is assigned.
     */
    public String signSenderName = "";
    public boolean signAddSchool = false;
    /**
     * Only 1 (start) and 2 (end) are described; the default is 1 and nothing here checks the
     * value.
     */
    public int signSchoolPosition = 1;// set 1 begin,2 end
    public boolean signAddDate = false;
    public boolean signAddPhone = false;

    /**
     * Starts at 0; no method in this class changes it.
     */
    public int dialogCount = 0;

    public String getNumberList() {
        return numberList;
    }

    public void setNumberList(String numberList) {
        this.numberList = numberList;
    }

    public long getSendId() {
        return sendId;
    }

    public void setSendId(long sendId) {
        this.sendId = sendId;
    }

    /**
     * Reads the private senderId, not the public SenderId field above.
     */
    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getSendMode() {
        return sendMode;
    }

    public void setSendMode(String sendMode) {
        this.sendMode = sendMode;
    }

    public String getSendType() {
        return sendType;
    }

    public void setSendType(String sendType) {
        this.sendType = sendType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getReceiverList() {
        return receiverList;
    }

    public void setReceiverList(String receiverList) {
        this.receiverList = receiverList;
    }

    /**
     * MessageType is a private int despite its capitalized name; it is reached only through this
     * getter and setter.
     */
    public int getMessageType() {
        return MessageType;
    }

    public void setMessageType(int messageType) {
        this.MessageType = messageType;
    }

    /**
     * TextUtils.isEmpty is true for null and "", so both give false here, while a name of only
     * spaces such as " " gives true.
     */
    public boolean isSignAddSenderName() {
        return !TextUtils.isEmpty(signSenderName);
    }
}
