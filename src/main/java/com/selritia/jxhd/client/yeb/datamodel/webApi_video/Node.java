/*
 * Describes one video segment with an id, title, start time, length, URL, content, a thumbnail and
 * a list of Image entries.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_video;

import java.util.ArrayList;
import java.util.List;

public class Node
{
    public String videoId = "";
    public String title;
    public int startTime;
    
    // 视频时长
    public int timeLength;
    public String videoUrl = "";
    public String content;
    
    // 第一张 缩略图
    public String imageUrl = "";
    
    /**
     * Starts as an empty list, so images can be appended directly.
     */
    public List<Image> imgs = new ArrayList<Image>();
    
}
