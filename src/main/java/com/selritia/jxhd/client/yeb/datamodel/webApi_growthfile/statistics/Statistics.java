/*
 * Aggregates remark counts, per-assessment records, and height and weight section breakdowns into
 * one serializable object.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Statistics implements Serializable
{
    /**
     * Spelled ramark, not remark; any reader or mapper must use this name.
     */
    public RemarkStatistics ramark;
    public List<AssessmentRecord> assessment;
    
    public List<SectionStatistics> height;
    public List<SectionStatistics> weight;
    
    /**
     * Every field is created eagerly, so a fresh instance has zero counts and empty lists instead
     * of nulls.
     */
    public Statistics()
    {
        this.ramark = new RemarkStatistics();
        
        this.assessment = new ArrayList<AssessmentRecord>();
        
        this.height = new ArrayList<SectionStatistics>();
        this.weight = new ArrayList<SectionStatistics>();
    }
}
