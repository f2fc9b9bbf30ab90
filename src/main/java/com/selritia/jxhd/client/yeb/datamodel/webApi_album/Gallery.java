/*
 * Wraps a list of photos, which starts empty rather than null.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Gallery implements Serializable {

    public List<Photo> photoList = new ArrayList<Photo>();
}
