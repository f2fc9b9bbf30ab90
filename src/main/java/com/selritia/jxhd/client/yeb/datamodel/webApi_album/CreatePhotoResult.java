/*
 * Result of creating a photo album: the audit permission flag and the new album id.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

public class CreatePhotoResult {

    public boolean allowAudit;
    public String albumid;
}
