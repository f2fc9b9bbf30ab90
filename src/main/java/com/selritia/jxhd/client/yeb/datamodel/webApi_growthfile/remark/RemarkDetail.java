/*
 * Pairs a list of RemarkItem entries with one teacher message string.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RemarkDetail implements Serializable
{
    public List<RemarkItem> remarkItems;
    public String teacherMessage;
    
    /**
     * The item list starts empty; teacherMessage stays null until set.
     */
    public RemarkDetail()
    {
        remarkItems = new ArrayList<RemarkItem>();
    }
}
