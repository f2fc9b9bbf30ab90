/*
 * Flattens one person's summary into a serializable row: identity and organization id, five area
 * rating names, two remark rating counts, and height and weight with their standard names.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics;

import java.io.Serializable;

public class PersonStatistics implements Serializable
{
    public long userId;
    public int sex;
    public String name;
    public String userLogo;
    public String birthDay;
    public String ageName;
    public long organizationId;
    public String languageRatingName;
    public String artRatingName;
    public String scienceRatingName;
    public String societyRatingName;
    public String healthRatingName;
    public int remarkRatingCount;
    public int remarkRatingTotalCount;
    /**
     * Height is spelled hight here, unlike height in BodyGrowDetail, so any mapping code must use
     * this spelling.
     */
    public double hight;
    public double weight;
    public String hightStandardName;
    public String weightStandardName;
}
