/*
 * Album record: identity, author, counts, the photos, the type limits and the praises it carries,
 * plus two client-side flags for selection and praise state. The three lists start empty rather
 * than null.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Album implements Serializable {

    public String dbId;
    public String photoAlbumId;

    public String userId;
    public String name;
    public String remark;
    public String addTime;
    public String addUserName;
    public String addUserDbId;
    public String addUserId;
    public String logo;
    public String addUserLogo;
    public int adderUserType;
    public String adderLogo;
    public int pictureCount;
    public int previewCount;
    public int praiseCount;
    public int commentCount;
    public List<Photo> photoList = new ArrayList<Photo>();
    public List<PhotoAlbumTypeLimit> photoAlbumTypeLimitList = new ArrayList<PhotoAlbumTypeLimit>();
    public List<Praise> praiseList = new ArrayList<Praise>();
    public boolean isSelect = false;
    public boolean isPraise = false;
    
    /**
     * Joins each limit's referenceName with a "." after every entry, e.g. "Class A" and "Class B"
     * give "Class A.Class B."; an empty list gives "", and a null name appends "null".
     */
    public String getPhotoAlbumTypeLimitListNames() {
    	int count = photoAlbumTypeLimitList.size();
    	StringBuffer names = new StringBuffer();
    	int i = 0;
    	while(i < count) {
    		names.append(photoAlbumTypeLimitList.get(i).referenceName).append(".");
    		i ++;
    	}
    	return names.toString();
    }
}
