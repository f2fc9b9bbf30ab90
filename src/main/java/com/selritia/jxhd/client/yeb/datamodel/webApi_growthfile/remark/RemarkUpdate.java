/*
 * Carries an item id, a rating and remark text for one remark item.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark;

import java.io.Serializable;

public class RemarkUpdate implements Serializable
{
    public int itemId;
    public int rating;
    public String remark;
}
