/*
 * Builds and styles MPAndroidChart pie, line and bar charts through one lazily created shared
 * instance. Pie drawing pairs parallel value, label and color arrays, applies PieConfig options
 * through initPicView, then sets the data and legend. Line charts take two calls: getLineData
 * turns a Point list into one white cubic dataset, and setupLineChart styles a chart and attaches
 * that data. showBarChart styles a display-only bar chart, builds its data from Bar items via
 * getBarData, and shows values as whole numbers through MyValueFormatter.
 */
package com.selritia.jxhd.client.yeb.util.ui.mpChart;

import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

/**
 * MPChartLib 图表工具类（饼形图、折线图、柱形图）
 * 
 */
public class MPChartLib {
	private static final String TAG = "tag";
	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static MPChartLib mpChartLib = null;
    
	private MPChartLib(){
		
	}
	
    /**
     * The outer null check skips the lock once the instance exists; the inner check stops a thread
     * that waited on the lock from replacing the instance made by the thread before it.
     */
    public static MPChartLib getInstance(){
        if (mpChartLib == null){
            synchronized (TAG){
                if (mpChartLib == null){
                	mpChartLib = new MPChartLib();
                }
            }
        }
        return mpChartLib;
    }
    //-----------------------------饼形图-----------------------------
	/**
	 * 绘出饼状图
	 * 
	 * @param pieChart
	 *            PieChart对象
	 * @param pieConfig
	 *            饼图的配置
	 * @param title
	 *            数据集标题
	 * @param values
	 *            饼状图各块的值
	 * @param describe
	 *            饼状图各块的描述
	 * @param colors
	 *            饼状图各块颜色
	 */
	public void DrawPieView(PieChart pieChart,PieConfig pieConfig,String title, float[] values,String[] describe,int[] colors) {
		// 设置饼状标示
		initPicView(pieChart,pieConfig);
		// Slice i takes label describe[i], value values[i] and x index i; describe sets the slice
		// count, so values must have at least as many entries or the loop throws
		// ArrayIndexOutOfBoundsException.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
		ArrayList<String> xVals = new ArrayList<String>();
		int j = 0;
		for (int i = 0; i < describe.length; i++) {
			xVals.add(describe[i]);
			yVals1.add(new Entry(values[i], j++));
		}
		PieDataSet set = new PieDataSet(yVals1, title);
		// Colors are matched to slices by position.
		set.setColors(colors);
		PieData data = new PieData(xVals, set);
		pieChart.setData(data);

		Legend l = pieChart.getLegend();
		l.setPosition(Legend.LegendPosition.LEFT_OF_CHART_INSIDE);
		l.setYEntrySpace(5f);
		l.setFormSize(5f);
		// Passing null clears any highlighted slice.
		pieChart.highlightValues(null);
	}

	/**
	 * 初始化PieView控件
	 * 
	 * @param pieChart
	 */
	private void initPicView(PieChart pieChart,PieConfig pieConfig) {
		pieChart.animateXY(1500, 1500);
		pieChart.setDescription("");
		pieChart.setNoDataText("暂时没有数据");
		pieChart.setNoDataTextDescription("...");
		pieChart.setDrawYValues(pieConfig.drawXYValues);
		pieChart.setDrawXValues(pieConfig.drawXYValues);
		pieChart.setUsePercentValues(pieConfig.usePercentValues);
		pieChart.setTouchEnabled(false);
		// Hole and center-text settings are applied only when enabled in the config; otherwise the
		// chart keeps whatever hole settings it already had.
		if(pieConfig.isDrawHoleEnabled){
			pieChart.setDrawHoleEnabled(pieConfig.isDrawHoleEnabled);
			pieChart.setHoleRadius(pieConfig.holeRadius);
			pieChart.setHoleColor(pieConfig.holeColor);
			// Center text is set only when both isDrawHoleEnabled and isDrawCenterText are true.
			if(pieConfig.isDrawCenterText){
				pieChart.setDrawCenterText(pieConfig.isDrawCenterText);
				pieChart.setCenterText(pieConfig.centerText);
			}
		}
	}
	
	//-----------------------------折线图-----------------------------
	/**
	 * 设置折线图的样式
	 */
	public void setupLineChart(LineChart chart, LineData data) {
		// Y轴范围
		chart.setYRange(35f, 40, true);
		chart.setStartAtZero(true);
		// 数值文字颜色
		chart.setValueTextColor(Color.WHITE);
		// 是否在折线图上添加边框
		chart.setDrawBorder(true);
		chart.setBorderColor(Color.WHITE);
		// Only the bottom and left borders are drawn, framing the plot like a pair of axes.
		chart.setBorderPositions(new BarLineChartBase.BorderPosition[] {BarLineChartBase.BorderPosition.BOTTOM,BarLineChartBase.BorderPosition.LEFT });
		// 描述
		chart.setDescription("");
		// 如果没有数据的时候，会显示这个
		chart.setNoDataText("暂时没有数据");
		chart.setDrawVerticalGrid(true);
		chart.setDrawHorizontalGrid(true);
		// 设置圖表的背景。如果透明色则背景为透明色
		chart.setDrawGridBackground(false);
		chart.setGridColor(Color.parseColor("#656565"));
		chart.setGridWidth(1.25f);

		// 圖表是否可以触摸
		chart.setTouchEnabled(true);
		// 是否可以拖拽
		chart.setDragEnabled(true);
		// 缩放
		chart.setScaleEnabled(true);
		// X，Y轴可同时缩放。false则X,Y轴可单独缩放。默认是false
		chart.setPinchZoom(true);
		// 图标的背景色
		chart.setBackgroundColor(Color.parseColor("#464646"));
		// 设置数据
		chart.setData(data);
		// 关闭高亮
		chart.setHighlightEnabled(false);
		// 比例图标示
		Legend l = chart.getLegend();
		// 设置每一个Legend 图例的形态，方形、圆形、线 ,有默认值
		l.setForm(Legend.LegendForm.CIRCLE);
		// 设置图例形状的大小
		l.setFormSize(8f);
		// 设置图例标签文本的颜色
		l.setTextColor(Color.WHITE);
		// 设置y轴方向上图例之间的距离。
		l.setYEntrySpace(15f);
		// 设置Y轴标签样式
		YLabels yL = chart.getYLabels();
		yL.setTextColor(Color.WHITE);
		yL.setLabelCount(4);
		// 设置x轴标签样式
		XLabels xL = chart.getXLabels();
		xL.setTextColor(Color.WHITE);
		xL.setPosition(XLabels.XLabelPosition.BOTTOM);

		// 动画显示的时间
		chart.animateX(2500);
	}

	/**
	 * 构建折线图数据
	 */
	public LineData getLineData(String name, List<Point> list) {
		// Stays null when list is null, so callers get null rather than an empty LineData.
		LineData data = null;
		if (list != null) {
			int lengh = list.size();
			ArrayList<String> xVals = new ArrayList<String>();
			int[] circleColorArrays = new int[lengh];
			ArrayList<Entry> yVals1 = new ArrayList<Entry>();
			for (int i = 0; i < lengh; i++) {
				Point point = list.get(i);
				// Each entry keeps the point's getObj() payload, and the point's list position
				// becomes its x index.
				yVals1.add(new Entry(point.getY(), i, point.getObj()));
				xVals.add(point.getX());
				// Points strictly above 37.4 get a grey circle and the rest a white one, so 37.5
				// gives grey and 37.4 gives white.
				if(point.getY() > 37.4){
					circleColorArrays[i] = Color.parseColor("#d9d9d9");
				}else{
					circleColorArrays[i] = Color.WHITE;
				}
			}
			// create a dataset and give it a type
			ArrayList<LineDataSet> lineDataSets = new ArrayList<LineDataSet>();
			// A single dataset holds every point, labelled with the name argument.
			LineDataSet set = new LineDataSet(yVals1, name);
			// 是否填充折线下方区域
			set.setDrawFilled(true);
			// 是否在折线图上添加圆点
			set.setDrawCircles(true);
			// 设置折线图颜色
			set.setColor(Color.WHITE);
			// The circle colors line up with the entries by index, one per point.
			set.setCircleColors(circleColorArrays);
			// 折线宽度
			set.setLineWidth(2f);
			// 折线圆频宽度
			set.setCircleSize(4f);
			// 设置折线图填充
			set.setDrawFilled(false);
			// 画曲线
			set.setDrawCubic(true);
			set.setHighLightColor(ColorTemplate.getHoloBlue());
			lineDataSets.add(set); // add the datasets

			// create a data object with the datasets
			data = new LineData(xVals, lineDataSets);
		}
		return data;
	}
	
	//-----------------------------柱形图-----------------------------
	/**
	 * 绘出柱形图
	 * @param mBarChart
	 * @param list
	 */
	public void showBarChart(BarChart mBarChart,List<Bar> list) {
        // Styling comes first, and touch, drag, scale and pinch are all turned off, so the bars
        // cannot be moved or zoomed.
        mBarChart.setDrawBorder(true);
        mBarChart.setBorderColor(Color.WHITE);
        mBarChart.setBorderPositions(new BarLineChartBase.BorderPosition[] {BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT });
        mBarChart.setGridColor(Color.rgb(87, 87, 87));
        mBarChart.setDrawLegend(false);
        mBarChart.setDescription("");
		mBarChart.setDrawGridBackground(false);
		mBarChart.setDrawBarShadow(false);
		mBarChart.setValueTextSize(24f);
		mBarChart.setValueTextColor(Color.WHITE);
		// Bar values are drawn as whole numbers through MyValueFormatter.
		mBarChart.setValueFormatter(new MyValueFormatter());
		mBarChart.setNoDataTextDescription("You need to provide data for the chart.");
		mBarChart.setTouchEnabled(false);
		mBarChart.setDragEnabled(false);
		mBarChart.setScaleEnabled(false);
		mBarChart.setPinchZoom(false);
		
		
		// set data
		BarData barData =getBarData(list);
		mBarChart.setData(barData);
		
		// Y labels sit on the left in white 8f text, with the top label entry drawn.
		YLabels yLabels = mBarChart.getYLabels();
		yLabels.setPosition(YLabels.YLabelPosition.LEFT);
		yLabels.setDrawTopYLabelEntry(true);
        yLabels.setDrawUnitsInYLabel(true);
        yLabels.setTextSize(8f);
        yLabels.setTextColor(Color.WHITE);
        
        XLabels xLabels = mBarChart.getXLabels();
        xLabels.setPosition(XLabels.XLabelPosition.BOTTOM);
        xLabels.setTextColor(Color.WHITE);
        xLabels.setTextSize(8f);
        xLabels.setCenterXLabelText(true);

		mBarChart.animateY(3000);
		mBarChart.refreshDrawableState();
	}
	
	/** 
     * 根据柱形列表构建barData
     */  
    private BarData getBarData(List<Bar> list) {  
        // Fills three parallel collections from the list: labels, entries using the list index as
        // x, and one color per bar.
        ArrayList<String> xValues = new ArrayList<String>();
        int[] colors= new int[list.size()];
        ArrayList<BarEntry> BarEntrys = new ArrayList<BarEntry>();
        for (int i = 0; i < list.size(); i++) {  
        	Bar bar = list.get(i);
            xValues.add(bar.xValue);
            BarEntrys.add(new BarEntry(bar.y, i));  
            colors[i] = bar.color;
        }  
        // The dataset label is empty, and showBarChart turns the legend off.
        BarDataSet barDataSet = new BarDataSet(BarEntrys, "");
        barDataSet.setColors(colors);
		// 40 percent of each bar's slot is left as space between bars.
		barDataSet.setBarSpacePercent(40f);
		ArrayList<BarDataSet> barDataSets = new ArrayList<BarDataSet>();  
	    barDataSets.add(barDataSet);
        BarData barData = new BarData(xValues, barDataSets);  
        return barData;  
    }
	
	/** 
	 * 格式化显示柱状的值
	 *
	 */  
	private class MyValueFormatter implements ValueFormatter{
		@Override
		public String getFormattedValue(float value) {
			// The int cast truncates toward zero, so 3.7 shows as "3" and -2.5 as "-2".
			return ((int)value)+"";
		}  
	}
}
