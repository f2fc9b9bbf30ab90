/*
 * Counts remarks in an unrated bucket plus five numbered rating buckets, rating1 through rating5.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics;

import java.io.Serializable;

public class RemarkStatistics implements Serializable
{
    public int noRating;
    public int rating1;
    public int rating2;
    public int rating3;
    public int rating4;
    public int rating5;
}
