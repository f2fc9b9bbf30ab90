/*
 * One photo or media item: its id, full and small URLs, and an integer type.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;

public class Photo implements Serializable {

    public String photoId;
    public String photoUrl;
    public String smallPhotoUrl;
    public int photoType;
}
