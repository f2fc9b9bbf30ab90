/*
 * One curve point pairing an int value with an int month.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow;

import java.io.Serializable;

public class GrowthCurveCell implements Serializable
{
    public int value;
    public int month;
}
