/*
 * One section label with separate counts for boys, girls and entries with no sex.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics;

import java.io.Serializable;

public class SectionStatistics implements Serializable
{
    public String section;
    public int numForBoy;
    public int numForGirl;
    public int numForNoSex;
}
