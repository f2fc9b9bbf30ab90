/*
 * Shows how many received ratings fall into each of five grades as a pie chart, plus a text count
 * of people not yet rated. The constructor inflates school_performance_view_new, looks up the
 * chart and labels, and configures the chart once. setData then turns a list of counts into chart
 * slices, starts the chart animation, fills the grade labels and shows or hides a no-data overlay.
 * The view passes itself to setOnChartValueSelectedListener, and both of its overridden methods
 * have empty bodies.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.renlano.charting.a.b;
import com.github.renlano.charting.c.c;
import com.github.renlano.charting.charts.PieChart;
import com.github.renlano.charting.d.e;
import com.github.renlano.charting.data.Entry;
import com.github.renlano.charting.data.j;
import com.github.renlano.charting.data.k;
import com.github.renlano.charting.g.d;
import com.selritia.jxhd.client.yeb.R;

import java.util.ArrayList;

/**
 * 收到的点评(饼状图)
 */
public class SchoolPerformanceViewNew extends LinearLayout implements d{
	
	private Context context;
	private PieChart pieChart;
	private TextView jiayouText; //加油哦
	private TextView youjinbuText; //有进步
	private TextView bucuoText; //不错哦
	private TextView haobangText; //好棒啊
	private TextView feichangbangText; //非常棒
	private TextView weidianpingText; //未点评
	
	private RelativeLayout noDataLayout; //没有数据时显示
	
	public SchoolPerformanceViewNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.school_performance_view_new, null);
		initViews(view);
		configureChart();
        addView(view);
	}

	/**
	 * 初始化视图
	 */
	private void initViews(View view) {
		pieChart = (PieChart) view.findViewById(R.id.pie_graphaa);
		jiayouText = (TextView) view.findViewById(R.id.tv_zhaixiao_jiayou);
		youjinbuText = (TextView) view.findViewById(R.id.tv_zhaixiao_youjinbu);
		bucuoText = (TextView) view.findViewById(R.id.tv_zhaixiao_bucuo);
		haobangText = (TextView) view.findViewById(R.id.tv_zhaixiao_haobang);
		feichangbangText = (TextView) view.findViewById(R.id.tv_zhaixiao_feichangbang);
		weidianpingText = (TextView) view.findViewById(R.id.tv_zhaixiao_weidianping);
		noDataLayout = (RelativeLayout) view.findViewById(R.id.rl_nodata_rl);
	}
	
	/**
	 * Runs once from the constructor, before any data exists. The hole radius of 58 inside a
	 * transparent circle of 61 leaves a thin white ring, and slice text and centre text are turned
	 * off because the grade names are shown in the separate TextViews.
	 */
	private void configureChart(){
		pieChart.setUsePercentValues(false);
		pieChart.setDescription("  ");
		pieChart.b(5, 10, 5, 5);
		pieChart.setDragDecelerationFrictionCoef(0.95f);
		pieChart.setDrawHoleEnabled(true);
		pieChart.setHoleColorTransparent(true);
		pieChart.setTransparentCircleColor(Color.WHITE);
		pieChart.setTransparentCircleAlpha(110);
		pieChart.setHoleRadius(58f);
		pieChart.setTransparentCircleRadius(61f);
		pieChart.setDrawCenterText(false);
		pieChart.setDrawSliceText(false);
		pieChart.setRotationAngle(0);
		pieChart.setRotationEnabled(true);
		pieChart.setHighlightPerTapEnabled(true);
		pieChart.setOnChartValueSelectedListener(this);
	}

	/**
	 * 设置视图数据
	 */
	public void setData(ArrayList<Float> counts) {
		
		// Only indices 0 to size-2 become slices, so the last count is never charted. With six
		// counts, the first five become the grade slices and the sixth is read later as the
		// not-rated number.
		ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        boolean isNoData = true;
        for(int i=0;i<counts.size()-1;i++){
          // The count is truncated, so 0.6 counts as empty. isNoData stays true when every charted
          // count truncates to zero, and also when the list has one or no entries.
          if(counts.get(i).intValue() != 0){
        	  isNoData = false;;
          }
          yVals1.add(new Entry(counts.get(i), i));
        }
        
        ArrayList<String> xVals = new ArrayList<String>();
        // Adds one blank x label per count, including the excluded last one, so xVals is one
        // longer than yVals1 for any non-empty list.
        for(int i=0;i<counts.size();i++){
        	xVals.add("");
        }

        k dataSet = new k(yVals1, "");
        dataSet.b(2f);
        dataSet.c(5f);
	    
        // Five colours in grade order, matching slice indices 0 to 4.
        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(getResources().getColor(R.color.zhaixiao_color_jiayou));
		colors.add(getResources().getColor(R.color.zhaixiao_color_youjinbu));
		colors.add(getResources().getColor(R.color.zhaixiao_color_bucuoo));
		colors.add(getResources().getColor(R.color.zhaixiao_color_haobang));
		colors.add(getResources().getColor(R.color.zhaixiao_color_feichangbang));
	    
	    dataSet.a(colors);
	    j pieData = new j(xVals, dataSet);
	    pieData.a(new e());
	    pieData.a(12f);
	    pieData.b(getResources().getColor(R.color.growth_chart_title));

		pieChart.setData(pieData);
		pieChart.a((com.github.renlano.charting.e.d[]) null);

		pieChart.invalidate();
		pieChart.a(1400, b.b_2.EaseInOutQuad);
		
		c l = pieChart.getLegend();
		int[] color = new int[]{34223232, 2322232, 22232};
		String[] legendName = new String[]{"", "", ""};
		l.a(color, legendName);
		l.a(c.c_2.RIGHT_OF_CHART_CENTER);
		l.c(7f);
		l.d(0f);
		l.a(0f);
		l.b(12f);
		
		// Labels are filled only when more than five counts are given; index 5 is read as the
		// not-yet-rated count.
		if(counts.size() > 5){
			jiayouText.setText("加油哦");
			youjinbuText.setText("有进步");
			bucuoText.setText("不错哦");
			haobangText.setText("好棒啊");
			feichangbangText.setText("非常棒");
			// For example, a sixth count of 3.0 is shown as "未点评:3人".
			weidianpingText.setText("未点评:"+counts.get(5).intValue()+"人");
		}
		
		// The overlay is VISIBLE only when every charted slice is zero; otherwise it is hidden
		// over the chart.
		if(isNoData){ //没有数据，显示提示
			noDataLayout.setVisibility(View.VISIBLE);
		} else{
			noDataLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void a(Entry e, int dataSetIndex, com.github.renlano.charting.e.d h) {
	}

	@Override
	public void a() {
	}

}
