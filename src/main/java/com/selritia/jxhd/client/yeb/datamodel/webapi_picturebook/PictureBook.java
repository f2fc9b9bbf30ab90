/*
 * Serializable record for one picture book item or a topic that groups them, with resource and
 * group ids, text, media URLs, counts, topic fields and three flattened featured-book slots. The
 * imageLists and pictureBooksItem fields nest further PictureBook objects, so one instance can
 * carry a topic together with its books; both stay null until assigned.
 */
package com.selritia.jxhd.client.yeb.datamodel.webapi_picturebook;

import java.io.Serializable;
import java.util.ArrayList;

public class PictureBook implements Serializable
{
	public long resourcesId;
	public long groupId;
    public String title;
    public String imageUrl;
    public String url;
    public String description;
    public String content;
    /**
     * Named duratin as written; mapping code must use this spelling.
     */
    public int duratin;
    public String userName;
    /** 年龄阶段*/
    public String ageGroupName;
    public int count;
    public int playCount;
    public int experienceCount;
    public int orderBy;
    public String name;
    /**专题ID*/
	 public long catalogId;
	 /**生活阅读Id*/
	 public long commentId;
	 
	 public String audioUrl;
	 
	 public boolean isAudio;
	 
	 /**
	  * catalog_name and catalogName are separate fields, so each may need to be set on its own.
	  */
	 public String catalog_name;
	 public int showTime;
	 
	 public String logo; 
	 
     /**专题名称 */
	 public String catalogName;
	 /**专题说明 */
	 public String theme_description;
	 /**专题标题 */
	 public String theme_title;
	 
	 /** 精选睡前绘本专用****/
	 public String poemUrl;
	 /**
	  * tag_one is a String array and stays null until assigned.
	  */
	 public String[] tag_one;
	 
	 public String addTime;
	 
	 /**
	  * isHit, like isAudio, defaults to false.
	  */
	 public boolean isHit;
	 
    /** 评论类专题专用****/
	 /**
	  * 精选绘本图片(第一张)
	  */
	 public long resourcesId_one=0;
	 public String title_one="";
	 public String imgUrl_one="";
	 public String catalog_one="";
	 public String agegroup_one="";
	 public String poemUrl_one;
	 
	/**
	  * 精选绘本图片(第二张)
	  */
	 public long resourcesId_two;
	 public String title_two="";
	 public String imgUrl_two="";
	 public String catalog_two="";
	 public String agegroup_two="";
	 public String poemUrl_two;
	 
	/**
	  * 精选绘本图片(第三张)
	  */
	 public long resourcesId_three;
	 public String title_three="";
	 public String imgUrl_three="";
	 public String catalog_three="";
	 public String agegroup_three="";
	 public String poemUrl_three;
	 
	 
	
	 /**精选绘本*/
	 public  ArrayList<PictureBook> imageLists;
	  /**绘本***/
	 public  ArrayList<PictureBook> pictureBooksItem;
	
}
