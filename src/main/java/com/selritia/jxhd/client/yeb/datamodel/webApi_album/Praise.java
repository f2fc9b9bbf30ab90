/*
 * One praise entry on an album: its ids, the time, and the praising user's logo and name.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_album;

import java.io.Serializable;

public class Praise implements Serializable {

    public String dbId;
    public String userId;
    public String addTime;
    public String logo;
    public String name;
}
