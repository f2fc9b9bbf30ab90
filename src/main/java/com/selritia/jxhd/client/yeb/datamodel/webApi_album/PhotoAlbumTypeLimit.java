/*
 * One type limit on an album; Album joins the referenceName of each limit into a display string.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;

public class PhotoAlbumTypeLimit implements Serializable {

    public String referenceDbId;
    public String referenceId;
    public String referenceName;
}
