/*
 * Serializable message record that can also act as the head of a group of messages sharing its
 * msgKey. addMsg builds the private msgList. getCount reports the list's size, or the stored
 * notReadCount when there is no list. refresh drops the head's own message from the list and
 * copies the next message's fields into the head.
 */
package com.selritia.jxhd.client.yeb.datamodel.system;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

public class SysMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	public String messageId;
	public String messageAttr;
	public String title;
	public String content;
	public String userId;
	public String userName;
	public String addDate;
	public String addTime;
	public String sendTime;
	public ArrayList<String> userFaceList;
	public String webUrl;
	public String attrSmallImage;	
	public boolean isNew = false;
	public String day="";
	public String yearMonth="";	
	public String msgKey;	
	public String userFace;
	public String groupKey;
	
	public int attrType;
	public int attrAudioLength;
	public int playingStat = 0;
	public String sendTimeFormat;
	public String addTimeFormat;
	public boolean isSending = false;//是否正在发送
	
	public String adderName;
	public String adderId;
	public String departmentId;
	public String relationId;
	public String studentId;
	public boolean isLeft = false;
	public boolean isDelete = false;
	private ArrayList<SysMsg> msgList;
	public int notReadCount;
	public boolean isTiming;
	public String acceptTime;
	
	public void addMsg(SysMsg msg){
		if(msgList==null){
			msgList = new ArrayList<SysMsg>();
		}
		
		// The list is created even when the key does not match; a message with a different msgKey
		// is silently ignored.
		if(msgKey.equals(msg.msgKey))
			msgList.add(msg);					
	}
	
	
	public void removeMsg(SysMsg msg){
		if(msgList!=null){
			msgList.remove(msg);
		}
	}
	
	public int getCount(){
		// notReadCount is only a fallback: once addMsg has run, the list size wins, even when it
		// is zero.
		return msgList!=null?msgList.size():notReadCount;
	}
	
	
	public void  reverse(){
		if(msgList!=null && getCount()>1){			
			Collections.reverse(msgList);
		}		
	}
	
	public void  addUserFace(String userFace){		
		if(userFaceList==null){
			userFaceList = new ArrayList<String>();
		}		
		userFaceList.add(userFace);		
	}
	
	
	public boolean refresh(){
		boolean result = false;
		if(msgList!=null){
			// The loop breaks right after the removal, because continuing a for-each after remove
			// can throw ConcurrentModificationException.
			for(SysMsg msg:msgList){
				if(messageId.equals(msg.messageId)){
					msgList.remove(msg);
					result = true;
					break;
				}
			}
			
			// For example, with head id 5 and list [5, 7], message 5 is removed, the head takes
			// message 7's id, text, sender and time fields, and true is returned. If 5 was the
			// only item, nothing is copied.
			if(result && getCount()>0){
				SysMsg msg = msgList.get(0);
				messageId = msg.messageId;
				relationId = msg.relationId;
				title = msg.title;
				content = msg.content;
				userId = msg.userId;
				addTime = msg.addTime;
				userName = msg.userName;
				attrSmallImage = msg.attrSmallImage;
			}
			
			return result;
		}
		return result;
	}
	
}
