/*
 * Holds two series of GrowthCurveCell points, one for heights and one for weights.
 */
package com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.bodygrow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowthCurve implements Serializable
{
    public List<GrowthCurveCell> heights;
    public List<GrowthCurveCell> weights;
    
    /**
     * Both lists start empty rather than null, so a series with no data reads as zero points.
     */
    public GrowthCurve()
    {
        heights = new ArrayList<GrowthCurveCell>();
        weights = new ArrayList<GrowthCurveCell>();
    }
}
