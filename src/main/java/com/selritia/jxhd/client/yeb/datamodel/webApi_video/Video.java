/*
 * Carries the fields that video, course and lesson listings may fill, from catalog and title data
 * to per-node segments, purchase state, points, schedule strings and selection state. Many string
 * fields default to empty, while others stay null until set, so readers must check which applies.
 * The nodes list and themeCoursePlant let one Video hold segments and further Video entries. Most
 * fields are public for direct assignment, though a few have package access only.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_video;

import java.util.ArrayList;
import java.util.List;

public class Video
{
    /**
     * 视频分类标识
     */
    public String catalogId = "";
    
    /**
     * 视频分类名称
     */
    public String catalogNameString;
    
    /**
     * 视频标题
     */
    public String name = "";
    
    /**
     * 视频ID
     */
    public String videoId = "";
    
    /**
     * 第一张缩略图
     */
    public String imageUrl = "";
    
    /**
     * 地址
     */
    public String videoUrl = "";
    /**
     * Mobile and box URL variants sit beside videoUrl, each defaulting to empty rather than null.
     */
    public String videoMobileUrl = "";
    public String videoBoxUrl = "";
    
    public String teaching;
    public String teachingDoc = "";
    public String readyForClass = "";
    public String activities;
    /**
     * Both counters start at zero and are kept apart from the string fields integral and
     * playTimesString.
     */
    public int playCount = 0;
    public int integralCount = 0;
    
    public String integral;
    public String duration = "";
    /**
     * addTime, ids and orderBy have package access only, so code outside this package cannot read
     * or set them.
     */
    String addTime;
    public String description;
    public String content;
    public String title;
    public String summary;
    String ids;
    public String coursewareString;
    /**
     * themeCoursePlant is an ArrayList of Video left null until assigned, unlike nodes, which is
     * created with each instance.
     */
    public ArrayList<Video> themeCoursePlant;
    public String countString;
    /**
     * 购买状态
     */
    public String stateString;
    public String monthTargetSecondString;
    public String monthThemeSecondString;
    public String monthString;
    public String dayOfMonthString;
    public String lessonIdString;
    
    /**
     * 标识
     */
    public String id;
    /**
     * 主题标识
     */
    public String courseId;
    public String courseName;
    public boolean isCurriculum = false;
    public List<Node> nodes = new ArrayList<Node>();
    public String coursesString;
    public String objectiveString;
    public String contentString;
    public String haveClassString;
    public String playTimesString;
    /** 积分 */
    public String integralString;
    /** 课程表里的活动名称 */
    public String lessonNameString;
    public String totalClassHour;
    public String classHour;
    public String courseWareNameString;
    public String courseWareVideoIdString;
    public String courseWareUrlString;
    /**
     * isVideo has no initializer, so it is false until set, the same value isCurriculum is given
     * explicitly.
     */
    public boolean isVideo;
    int orderBy;
    public String departmentId;
    public String departmentCourseId;
    public String departmentCourseIdString;
    public String parentImgUrl;
    public String parentVideoUrl;
    public String childImgUrl;
    public String childVideoUrl;
    public String themeIdString;
    public String courseThemesNameString;
    public String videoIdString;
    public String imageUrlString;
    public int timeLength;
    public int startTime;
    public String alreadyCatalogNameString;
    public String alreadyTitleString;
    public String alreadyVideoIdString;
    public int alreadyCount;
    public String alreadyUrlString;
    /**
     * integerOrderBy is public and separate from the package-private orderBy, so the two hold
     * values independently.
     */
    public int integerOrderBy;
    public String courseThemesIdString;
    public String courseCatalogsIdString;
    public String courseCatalogsNameString;
    
    // 是否是选中状态
    public boolean isSelectState = false;
    
}
