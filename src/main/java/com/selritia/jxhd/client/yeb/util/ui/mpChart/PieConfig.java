/*
 * Holds the pie chart options that MPChartLib's initPicView reads; by default no hole is drawn,
 * slice labels and values show, and values appear as percentages.
 */
package com.selritia.jxhd.client.yeb.util.ui.mpChart;

import android.graphics.Color;

/**
 * 饼形图，配置
 * 
 * 
 */
public class PieConfig {
	// 整体的背景颜色
	public int backgroundColor = 0;
	// 最里面的圆是否显示
	public boolean isDrawHoleEnabled = false;
	// 最里面圆的半径
	public float holeRadius = 75f;
	// 最里面圆的颜色
	public int holeColor = Color.parseColor("#ffffff");
	// 是否在最里面的圆中显示文字
	public boolean isDrawCenterText = false;
	public String centerText = "";
	// 饼形图块中的文字是否显示。包括名称和数据
	public boolean drawXYValues = true;
	// true 显示百分比，false ，显示里面的值
	public boolean usePercentValues = true;
}
