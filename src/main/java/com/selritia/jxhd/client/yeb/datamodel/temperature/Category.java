package com.selritia.jxhd.client.yeb.datamodel.temperature;

/**
 * Counts per health category, as the summaries above each field describe. Every count defaults to
 * 0.
 */
public class Category {

	
	 /// <summary>
    /// 正常数量
    /// </summary>
    public int NormalCount;
    /// <summary>
    /// 疑似高热数量
    /// </summary>
    public int HighFeverCount;
    /// <summary>
    /// 发疹数量
    /// </summary>
    public int RashCount;
    /// <summary>
    /// 咳嗽数量
    /// </summary>
    public int CoughCount;
    /// <summary>
    /// 流涕数量
    /// </summary>
    public int  RunnyNoseCount;
    /// <summary>
    /// 服药数量
    /// </summary>
    public int  DoseCount;
    /// <summary>
    /// 手足口数量
    /// </summary>
    public int HfmdCount;
    /// <summary>
    /// 喉炎数量
    /// </summary>
    public int LaryngitisCount;
    /// <summary>
    /// 结膜炎数量
    /// </summary>
    public int PinkeyeCount;
    /// <summary>
    /// 未检查
    /// </summary>
    public int UncheckedCount;
}
