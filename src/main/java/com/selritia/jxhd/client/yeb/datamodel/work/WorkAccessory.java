/*
 * Serializable holder for one homework attachment, with most state behind getters and setters and
 * two public fields set directly; the thumbnail getter falls back to the full file address.
 */
package com.selritia.jxhd.client.yeb.datamodel.work;

import android.text.TextUtils;

import java.io.Serializable;

public class WorkAccessory implements Serializable {

    private String fileName;
    private String fileAddress;
	private int accessoryType;
    /**
     * Boxed Long, so it stays null until setWorkId is called, and unboxing it before then throws
     * NullPointerException.
     */
    private Long workId;
    private int fileType;

    public String smallImageUrl;

    public int recordTime;
    
    public WorkAccessory(){
    	
    }
    
    /**获取附加文件名称*/
    public String getFileName() {
        return fileName;
    }
    /**设置附加文件名称*/
    public void setFileName(String name) {
        this.fileName = name;
    }

    /**获取附加文件地址*/
    public String getFileAddress() {
        return fileAddress;
    }
    /**
     * Returns smallImageUrl when it is non-null and non-empty; for null or "" it returns
     * getFileAddress(), so callers get the full-size address, which may itself be null.
     */
    public String getSmallImageUrl() {
        if (TextUtils.isEmpty(smallImageUrl))
            return getFileAddress();
        else
            return smallImageUrl;
    }
    /**设置附加文件地址*/
    public void setFileAddress(String address) {
        this.fileAddress = address;
    }

    /** 获取附件类型 */
    public int getAccType() {
        return accessoryType;
    }
    public void setAccType(int accType) {
        this.accessoryType = accType;
    }
    
    /**获取作业Id*/
    public Long getWorkId() {
        return workId;
    }
    /**设置作业Id*/
    public void setWorkId(Long workId) {
        this.workId = workId;
    }
    public int getFileType() {
        return fileType;
    }
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }
}
