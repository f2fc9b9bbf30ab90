/*
 * Serializable record for one remark entry, with ids, a name, timestamps, flags, ordering, a layer
 * and an int array.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark;

import java.io.Serializable;

public class RemarkCommentItem implements Serializable
{
    /**
     * The type codes are 0 and 1; no field in this class is compared with them here, and
     * remarkCreateType is a String, not an int.
     */
    public final static int REMARK_TYPE_GUDING = 0;
    public final static int REMARK_TYPE_RECOMMENDED = 1;
    
    public int id;
    public int enterpriseId;
    public String name;
    public long operatetime;
    public int dirty;
    public long syncTime;
    public boolean isInVisible;
    public long listorder;
    public int layer;
    public String remarkCreateType;
    public String userId;
    public boolean isSystem;
    /**
     * XY has no initializer, so it stays null until assigned.
     */
    public int[] XY;
    public int show;
}
