/*
 * Carries a numeric rating with a free-text remark, serializable as one unit.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment;

import java.io.Serializable;

public class AssessmentComment implements Serializable
{
    public int rating;
    public String remark;
}
