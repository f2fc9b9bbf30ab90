/*
 * Stores height and weight as doubles, each paired with an int standard code and its display name.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow;

import java.io.Serializable;

public class BodyGrowDetail implements Serializable
{
    public double height;
    public double weight;
    public int heightStandard;
    public int weightStandard;
    public String heightStandardName;
    public String weightStandardName;
}
