/*
 * Holds one area's numeric rating, its display name, a remark and a list of AttrList attachments.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssessmentCell implements Serializable
{
    public int rating;
    public String ratingName;
    public String remark;
    public List<AttrList> attrLists;
    
    /**
     * The list starts empty rather than null, so entries can be added with no setup.
     */
    public AssessmentCell()
    {
        attrLists = new ArrayList<AttrList>();
    }
}
