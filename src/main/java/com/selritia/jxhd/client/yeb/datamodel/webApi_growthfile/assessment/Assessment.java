/*
 * Groups five AssessmentCell fields, one per area, into one serializable record.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.assessment;

import java.io.Serializable;

public class Assessment implements Serializable
{
    public AssessmentCell language;
    public AssessmentCell art;
    public AssessmentCell science;
    public AssessmentCell society;
    public AssessmentCell health;
    
    /**
     * Every field starts as a fresh empty cell, so callers can read or fill any area without a
     * null check.
     */
    public Assessment()
    {
        this.language = new AssessmentCell();
        this.art = new AssessmentCell();
        this.science = new AssessmentCell();
        this.society = new AssessmentCell();
        this.health = new AssessmentCell();
    }
}
