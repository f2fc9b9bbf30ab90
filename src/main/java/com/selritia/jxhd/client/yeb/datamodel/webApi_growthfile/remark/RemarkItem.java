/*
 * One remark row: item id, logo, name, numeric rating with its display name, and remark text.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark;

import java.io.Serializable;

public class RemarkItem implements Serializable
{
    public int itemId;
    public String logo;
    public String name;
    public int rating;
    public String ratingName;
    public String remark;
}
