/*
 * Per-assessment tally: a name with three numbered rating counts and a count of unrated entries.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics;

import java.io.Serializable;

public class AssessmentRecord implements Serializable
{
    public String assessmentName;
    public int rating1;
    public int rating2;
    public int rating3;
    public int noRating;
}
