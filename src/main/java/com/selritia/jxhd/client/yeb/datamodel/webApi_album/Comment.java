/*
 * One comment on an item: its ids, the text, the parent comment id, the time, and the author's id,
 * type, logo and name.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;

public class Comment implements Serializable {

    public String dbId;
    public String commentId;
    public String content;
    public String parentId;
    public String addTime;
    public String userId;
    public int userType;
    public String logo;
    public String name;
}
