/*
 * Draws a grouped bar chart with three bars per group for the 优秀, 良好 and 待提高 counts, plus axes,
 * y-axis labels, group labels, a legend and a summary label above the plot. setData takes the
 * group labels and the three value lists as strings. It finds their largest value, gets y-axis
 * labels from DialogUtil.buildAxisLabels, uses the top label as the scale, then starts
 * GrowthAnimation. Over two seconds the animation writes each value times 1000 times the elapsed
 * fraction into the integer lists and invalidates. onDraw recomputes all geometry from the view
 * size and draws from those lists; when no value is above zero, a 暂无数据! hint is shown.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ThreeCombinedChart extends View {
	
	/**
	 * Starts as 0, 5, 10; setData replaces it, and its last entry becomes maxValue, the value at
	 * the top of the plot.
	 */
	List<String> yAxisLabels = new ArrayList<String>();
	private boolean noData = false;//标识数据为空
	int titleOffset=20;//当没有数据的时候,显示“暂无数据” 文本水平偏移
	
	/**
	 * 标题的水平偏移值
	 */
	private	int centerOffset = 0 ;
	
	/**
	 * Pixel width of one group, set by onDraw as (chartWidth - leftOffset) / groupCount and
	 * truncated to int.
	 */
	int groupWidth ;

	private GrowthAnimation growAnimation;

	private Paint excellentPaint;//优秀画笔
	private Paint goodPaint;//良好画笔
	private Paint improvePaint;//提高
	private Paint barBackgroundPaint;//条形图的背景画笔
	/**
	 * 条形图，一组内条形图的间距，单位像素
	 */
	float barSpacing = dpToPx(2);

	/**
	 * 条形图的宽度，单位像素
	 */
	float barThickness = dpToPx(30);

	/**
	 * 组个数
	 */
	int groupCount = 1;

	/**
	 * 3项指标数据集合
	 */

	private List<Integer> excellentValues = new ArrayList<Integer>();
	private List<Integer> goodValues = new ArrayList<Integer>();
	private List<Integer> improveValues = new ArrayList<Integer>();

	/**
	 * 分组标签
	 */
	private ArrayList<String> groupLabels = new ArrayList<String>();

	/**
	 * 3项指标数据
	 */
	private ArrayList<String> excellentStrings = new ArrayList<String>();
	private ArrayList<String> goodStrings = new ArrayList<String>();
	private ArrayList<String> improveStrings = new ArrayList<String>();

	private Paint axisPaint;
	/**
	 * 坐标偏移值
	 */
	float leftOffset;

	/**
	 * Holds the largest input value during setData and then the top y-axis label. drawBars divides
	 * by maxValue * 1000 to match the scaling of the animated values.
	 */
	int maxValue = 0;

	/**
	 * 标签文字大小
	 */
	float labelTextSize;
	/**
	 * 绘图区域高度
	 */
	float plotHeight;

	/**
	 * 背景颜色
	 */
	int barBackgroundColor;

	/**
	 * 底部预留，为了显示标签
	 */
	float bottomMargin;

	/**
	 * 顶部内边距
	 */
	float paddingTop;

	private Paint labelPaint;
	private Paint valueTextPaint;
	private TextPaint subLabelPaint;
	private TextPaint bigLabelPaint;
	private Paint titlePaint;
	private Paint hintPaint;

	private TextPaint legendPaint;

	/**
	 * 正方形的边长单位
	 */
	private float unitSize = dpToPx(18);

	/**
	 * Field initializers such as this one call dpToPx. This works because they run after the View
	 * superconstructor has stored the context.
	 */
	private int legendGap = dpToPx(6);

	/**
	 * 标签缩进
	 */
	private int labelIndent = 5;

	/**
	 * 大标签的纵向偏移
	 */
	int labelOffset = 15;

	/**
	 * chartWidth, chartHeight, plotHeight, paddingTop and groupWidth are reset at the start of
	 * each onDraw, so the draw helpers use the current size.
	 */
	int chartWidth;

	int chartHeight;

	float valueTextSize;
	float bigValueTextSize;

	int excellentColor;
	int goodColor;
	int improveColor;
	int axisColor;
	int labelColor;
	int valueColor;

	/**
	 * Reads no attributes, so the colour and text-size fields still hold their zero defaults when
	 * the paints are built.
	 */
	public ThreeCombinedChart(Context context) {
		super(context);
		initPaints();
	}

	/**
	 * Passes through the three-argument constructor, which reads the attributes before building
	 * the paints; the paints are then built a second time here.
	 */
	public ThreeCombinedChart(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		initPaints();
	}

	public ThreeCombinedChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaints();
	}

	/**
	 * Adds 0.5 before truncating, which rounds to the nearest pixel: 25dp at density 1.5 gives
	 * 37.5 + 0.5 = 38.
	 */
	private int dpToPx(int dp) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		float px = dp * (metrics.density) + 0.5f;
		return (int) px;
	}

	/**
	 * Must run after readAttributes, because each paint copies the colour and size fields at this
	 * moment; later field changes do not reach the paints. It also sets legend squares to the bar
	 * width and resets the y labels.
	 */
	private void initPaints() {
		yAxisLabels.clear();//清空集合
		yAxisLabels.add("0");//添加Y 轴刻度值
		yAxisLabels.add("5");
		yAxisLabels.add("10");

		growAnimation = new GrowthAnimation();
		growAnimation.setDuration(2000L);
		leftOffset = dpToPx(25);
		// 图例方块边长与条形宽度一致
		unitSize = barThickness;

		bottomMargin = dpToPx(50);

		axisPaint = new Paint();
		axisPaint.setColor(axisColor);
		axisPaint.setAntiAlias(true);

		labelPaint = new TextPaint();
		labelPaint.setStyle(Style.FILL);
		labelPaint.setColor(labelColor);
		labelPaint.setTextSize(labelTextSize);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Align.LEFT);

		valueTextPaint = new TextPaint();
		valueTextPaint.setStyle(Style.FILL);
		valueTextPaint.setColor(valueColor);
		valueTextPaint.setTextSize(valueTextSize);
		valueTextPaint.setAntiAlias(true);
		valueTextPaint.setTextAlign(Align.LEFT);

		excellentPaint = new Paint();
		excellentPaint.setAntiAlias(true);
		excellentPaint.setStyle(Style.FILL);
		excellentPaint.setColor(excellentColor);

		goodPaint = new Paint();
		goodPaint.setAntiAlias(true);
		goodPaint.setStyle(Style.FILL);
		goodPaint.setColor(goodColor);

		improvePaint = new Paint();
		improvePaint.setAntiAlias(true);
		improvePaint.setStyle(Style.FILL);
		improvePaint.setColor(improveColor);

		barBackgroundPaint = new Paint();
		barBackgroundPaint.setAntiAlias(true);
		barBackgroundPaint.setStyle(Style.FILL);
		barBackgroundPaint.setColor(barBackgroundColor);

		titlePaint = new Paint();
		titlePaint.setStyle(Style.FILL);
		titlePaint.setDither(true);
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(getResources().getColor(
				R.color.growth_chart_title));
		titlePaint.setTextSize(labelTextSize);

		legendPaint = new TextPaint();
		legendPaint.setStyle(Style.FILL);
		legendPaint.setColor(valueColor);
		legendPaint.setTextSize(valueTextSize);
		legendPaint.setAntiAlias(true);
		legendPaint.setTextAlign(Align.LEFT);

		subLabelPaint = new TextPaint();
		subLabelPaint.setStyle(Style.FILL);
		subLabelPaint.setColor(valueColor);
		subLabelPaint.setTextSize(valueTextSize);
		subLabelPaint.setAntiAlias(true);
		subLabelPaint.setTextAlign(Align.LEFT);

		bigLabelPaint = new TextPaint();
		bigLabelPaint.setStyle(Style.FILL);
		bigLabelPaint.setColor(valueColor);
		bigLabelPaint.setTextSize(bigValueTextSize);
		bigLabelPaint.setAntiAlias(true);
		bigLabelPaint.setTextAlign(Align.LEFT);
		
		
		hintPaint=new TextPaint();
		hintPaint.setStyle(Style.FILL);
		hintPaint.setColor(getResources().getColor(R.color.growthfileHuiseColor));
		hintPaint.setTextSize(spToPx(20));
		hintPaint.setAntiAlias(true);
		hintPaint.setTextAlign(Align.LEFT);
	}

	/**
	 * Reads sizes and colours from the CombinedChartView styleable by index, falling back to
	 * accentColor and to fixed dp or sp sizes; the TypedArray is recycled once every value is
	 * copied.
	 */
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CombinedChartView);

		barThickness = a.getDimension(6, dpToPx(20));
		axisColor = a.getColor(4,getResources().getColor(R.color.accentColor));
		labelColor = a.getColor(5, getResources().getColor(R.color.accentColor));

		labelTextSize = a.getDimension(6,spToPx(12));

		valueColor = a.getColor(1,getResources().getColor(R.color.accentColor));

		valueTextSize = a.getDimension(2, spToPx(12));

		bigValueTextSize = a.getDimension(3, spToPx(15));

		excellentColor = a.getColor(7,getResources().getColor(R.color.accentColor));
		goodColor = a.getColor(8,getResources().getColor(R.color.accentColor));
		improveColor = a.getColor(9, getResources().getColor(R.color.accentColor));
		barBackgroundColor = a.getColor(10, getResources().getColor(R.color.accentColor));
		a.recycle();
	}

	/**
	 * 绘制3项指标的条形图
	 * 
	 * @param canvas
	 *            画布
	 */
	private void drawBars(Canvas canvas) {
		// Draws nothing until setData has filled the lists; goodValues and improveValues need at
		// least as many entries as excellentValues.
		if (excellentValues == null || excellentValues.size() <= 0)
			return;

		float x, y;
		for (int i = 0; i < excellentValues.size(); i++) {

			//优秀指标实际值
			int storeValueOne = excellentValues.get(i);
			//得到优秀条形图起点X轴坐标
			x = (groupWidth - barThickness) / 2 + groupWidth * i +leftOffset;
			

			// The first bar starts (groupWidth - barThickness) / 2 into group i after leftOffset:
			// with groupWidth 100, barThickness 30 and leftOffset 25, group 1 starts at 35 + 100 +
			// 25 = 160.
			float rectLeft = x;
			float rectRight = rectLeft + barThickness;
			// 当除数与被除数被声明为整型的时候，返回的也会是一个整型，即使接到一个double变量上也会损失掉小数
			y = plotHeight -  (1.0f * storeValueOne / (maxValue * 1000)) * plotHeight + paddingTop;
			


			// 优秀--条形图（背景）
			RectF rectBackgroundOne = new RectF(rectLeft, paddingTop, rectRight,
					plotHeight + paddingTop);
			// y grows downward from paddingTop: with plotHeight 300, paddingTop 10, maxValue 10
			// and a stored 5000 (5, fully grown), y = 300 - 0.5 * 300 + 10 = 160, so the bar spans
			// 160 to 310. The background bar drawn first always fills the plot height, and corner
			// radii are a quarter of the bar width.
			canvas.drawRoundRect(rectBackgroundOne, barThickness / 4,
					barThickness / 4, barBackgroundPaint);

			// 优秀--条形图
			RectF rect = new RectF(rectLeft, y, rectRight, plotHeight + paddingTop);
			canvas.drawRoundRect(rect, barThickness / 4, barThickness / 4,
					excellentPaint);

			
			// 良好--实际值
			int storeValueTwo = goodValues.get(i);

			// 良好--条形图Y轴坐标
			y = plotHeight - (1.0f * storeValueTwo / (maxValue * 1000)) * plotHeight + paddingTop;
			// The good bar starts barSpacing to the right of the excellent bar's right edge.
			rectLeft = rectRight + barSpacing;
			rectRight = rectLeft + barThickness + barSpacing;

			// 良好--条形图（背景）
			RectF rectBackgroundTwo = new RectF(rectLeft, paddingTop, rectRight,
					plotHeight + paddingTop);
			canvas.drawRoundRect(rectBackgroundTwo, barThickness / 4,
					barThickness / 4, barBackgroundPaint);

			// 良好--条形图
			RectF rect3 = new RectF(rectLeft, y, rectRight, plotHeight
					+ paddingTop);
			canvas.drawRoundRect(rect3, barThickness / 4, barThickness / 4,
					goodPaint);
		
			
			// 待提高 --实际值
			int storeValueThree = improveValues.get(i);

			// 待提高--条形图Y轴坐标
			y = plotHeight - (1.0f * storeValueThree / (maxValue * 1000)) * plotHeight + paddingTop;
			// The improve bar likewise starts barSpacing after the good bar.
			rectLeft = rectRight + barSpacing;
			rectRight = rectLeft + barThickness;

			// 待提高--条形图（背景）
			RectF rectBackgroundThree = new RectF(rectLeft, paddingTop, rectRight,
					plotHeight + paddingTop);
			canvas.drawRoundRect(rectBackgroundThree, barThickness / 4,
					barThickness / 4, barBackgroundPaint);

			// 待提高--条形图
			RectF rect4 = new RectF(rectLeft, y, rectRight, plotHeight + paddingTop);
			canvas.drawRoundRect(rect4, barThickness / 4, barThickness / 4,
					improvePaint);
			
			
			// 测量指标文本宽度
			float singleTextWidth = valueTextPaint.measureText(excellentStrings
					.get(i));
			if (!(singleTextWidth > groupWidth)) {
				x = (groupWidth - singleTextWidth) / 2;
			}
			
		}
	}

	/**
	 * 绘制图例
	 * 
	 * @param canvas
	 */
	private void drawLegend(Canvas canvas, String excellentTitle,
			String goodTitle, String improveTitle) {
		float x;
		float y;

		// 12
		x = chartWidth - unitSize * 12;

		// The three legend squares start 12, 8 and 4 square widths left of chartWidth, each with
		// its title beside it: with chartWidth 600 and unitSize 30 they start at 240, 360 and 480.
		// They sit legendGap above the plot top, with text baselines 3dp above the square bottoms.
		float rectLeft = x;
		float rectRight = rectLeft + unitSize;
		// 从底部算
		float top = chartHeight - bottomMargin - plotHeight - unitSize
				- legendGap;
		float bottom = chartHeight - bottomMargin - plotHeight - legendGap;
		float roundRadius = barThickness / 4;
		RectF rect = new RectF(rectLeft, top, rectRight, bottom);

		canvas.drawRoundRect(rect, roundRadius, roundRadius, excellentPaint);
		x = rectRight + 2;
		y = bottom - dpToPx(3);

		canvas.drawText(excellentTitle, x, y, legendPaint);

		// 8
		x = chartWidth - unitSize * 8;
		rectLeft = x;
		rectRight = rectLeft + unitSize;

		top = chartHeight - bottomMargin - plotHeight - unitSize - legendGap;
		bottom = chartHeight - bottomMargin - plotHeight - legendGap;
		rect = new RectF(rectLeft, top, rectRight, bottom);
		canvas.drawRoundRect(rect, roundRadius, roundRadius, goodPaint);
		x = rectRight + 2;
		y = bottom - dpToPx(3);

		canvas.drawText(goodTitle, x, y, legendPaint);

		// 4
		x = chartWidth - unitSize * 4;
		rectLeft = x;
		rectRight = rectLeft + unitSize;

		top = chartHeight - bottomMargin - plotHeight - unitSize - legendGap;
		bottom = chartHeight - bottomMargin - plotHeight - legendGap;
		rect = new RectF(rectLeft, top, rectRight, bottom);
		canvas.drawRoundRect(rect, roundRadius, roundRadius, improvePaint);
		x = rectRight + 2;
		y = bottom - dpToPx(3);

		canvas.drawText(improveTitle, x, y, legendPaint);

	}

	/**
	 * Same rounding as dpToPx, but scaledDensity makes the result follow the user's font scale.
	 */
	private int spToPx(int sp) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		float px = sp * (metrics.scaledDensity) + 0.5f;
		return (int) px;
	}

	/**
	 * 绘制Y轴刻度值
	 * 
	 * @param canvas
	 */
	private void drawYAxisLabels(Canvas canvas, Paint paint) {
		float x;
		float y;
		float yTop = chartHeight - bottomMargin;
		// 计算并画y轴标签
		float yBottom = chartHeight - bottomMargin - paddingTop;
		// Labels are spaced evenly over the plot height: with chartHeight 400, bottomMargin 100,
		// paddingTop 0 and three labels, thickness is 150, giving y 300, 150 and 0 before the
		// shift below.
		float percent = (yAxisLabels.size() - 1);
		float thickness = yBottom / percent;
		float startY = yTop;
		for (int i = 0; i <= (yAxisLabels.size()-1); i++) {

			paint.setTextAlign(Align.LEFT);
			x = dpToPx(labelIndent);
			y = startY - (i * thickness);
			// Labels above the first move down by the text size less 4dp, so their text sits just
			// under the grid position. The label at i == 0 is never drawn.
			y += (i == 0) ? 0 : ((int) labelTextSize - dpToPx(4));
			paint.setAntiAlias(true);
			String label = yAxisLabels.get(i);
			if (i == 0) {
			} else {
				canvas.drawText(label, x, y, paint);
			}
		}
	}

	/**
	 * 绘制标题
	 * 
	 * @param canvas
	 */
	private void drawTitle(Canvas canvas, String no_data_text) {
		float x;
		float y;
		float yTop=	chartHeight - bottomMargin;
		float yBottom=chartHeight - bottomMargin - paddingTop;
		float startY=yTop;
		float endY=yBottom;
		// The text starts spToPx(2 * titleOffset) left of the centre. Its y of yTop - yBottom / 2
		// is mid-plot: with chartHeight 400, bottomMargin 100 and paddingTop 0, y = 300 - 150 =
		// 150.
		x = chartWidth / 2 + centerOffset - spToPx(2 * titleOffset);
		y = startY - endY / 2.0f;
		canvas.drawText("" + no_data_text, x, y, hintPaint);
	}

	/**
	 * 绘制概要信息内容
	 */
	private void drawSummary(Canvas canvas, String personCount,
			String remarkCount, String content) {
		float x;
		float y;

		// 小标签
		x = dpToPx(labelIndent);
		// Both labels sit above the plot top: remarkCount 10dp above it in the small paint, and
		// personCount labelOffset + 5 dp above it in the large paint.
		y = chartHeight - bottomMargin - plotHeight - dpToPx(10);
		canvas.drawText("" + remarkCount, x, y, subLabelPaint);

		// 大标签
		x = dpToPx(labelIndent);
		y = chartHeight - bottomMargin - plotHeight - dpToPx(labelOffset + 5);
		canvas.drawText("" + personCount, x, y, bigLabelPaint);
	}

	/**
	 * 绘制组标签，例如月份名称等，显示在组条形图的底部
	 *
	 * @param canvas
	 */
	private void drawGroupLabels(Canvas canvas) {
		if (groupLabels == null || groupLabels.size() <= 0)
			return;
		float x;
		float y = chartHeight - bottomMargin;
		float rectLeft;
		// groupCount comes from groupLabels.size() in setData, so every index here has a label.
		for (int i = 0; i < groupCount; i++) {
			rectLeft = groupWidth * i;
			float singleTextWidth = labelPaint.measureText(groupLabels.get(i));
			// x is a centring offset, and the translate uses twice it. With groupWidth 100, a
			// 40-pixel label gives x 30, so it starts 60 past rectLeft + leftOffset. A label wider
			// than the group gets x 50 and starts 100 past that point.
			if (singleTextWidth > groupWidth) {
				// 当文字宽度大于组宽时，偏移取组宽的一半
				x = groupWidth / 2;
			} else {
				// 正确居中
				x = (groupWidth - singleTextWidth) / 2;
			}
			TextPaint textPaint = new TextPaint();
			textPaint.setColor(labelColor);
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(labelTextSize);
			// 画标签
			StaticLayout layout = new StaticLayout(groupLabels.get(i),textPaint, groupWidth, Layout.Alignment.ALIGN_NORMAL,1.0f, 0.0f, false);

			
			// save and restore keep each translate local to one label.
			canvas.save();
			canvas.translate(rectLeft + x * 2
					+ leftOffset, y + dpToPx(5));
			layout.draw(canvas);
			canvas.restore();
		}
	}

	/**
	 * 绘制坐标轴
	 * 
	 * @param canvas
	 */
	private void drawAxes(Canvas canvas) {

		// 画x轴
		canvas.drawLine(dpToPx(labelIndent) + leftOffset,
				chartHeight - bottomMargin, chartWidth, chartHeight
						- bottomMargin, axisPaint);
		// 画y轴
		canvas.drawLine(leftOffset + dpToPx(labelIndent), paddingTop, leftOffset +dpToPx(labelIndent) ,
				chartHeight - bottomMargin, axisPaint);

	}

	/**
	 * 设置数据并重新绘制界面
	 *
	 * @param groupLabel
	 *            组标签集合
	 * @param excellentStrings
	 *            优秀
	 * @param goodStrings
	 *            良好
	 * @param improveStrings
	 *            待提高
	 */
	public void setData(ArrayList groupLabel,
			ArrayList excellentStrings, ArrayList goodStrings,
			ArrayList improveStrings) {
		// Stores the given lists themselves. Every string must parse as an int, and each value
		// list needs at least as many entries as groupLabel, otherwise parseInt or get throws.
		this.groupLabels = groupLabel;
		this.excellentStrings = excellentStrings;
		this.goodStrings = goodStrings;
		this.improveStrings = improveStrings;

		// 设置组个数
		groupCount = groupLabels.size();
		// 清空集合
		excellentValues.clear();
		goodValues.clear();
		improveValues.clear();
		maxValue = 0;
		
		if (yAxisLabels!=null||yAxisLabels.size()>0) {
			yAxisLabels.clear();
		}
		yAxisLabels.add("0");
		yAxisLabels.add("5");
		yAxisLabels.add("10");

		for (int i = 0; i < groupCount; i++) {
			// 第一个柱状图数据项优秀
			int once = Integer.parseInt(this.excellentStrings.get(i));
			if (once > maxValue) {
				maxValue = once;
			}
			// Values start at zero so the bars grow from the axis when the animation begins.
			excellentValues.add(0);

			// 第二个柱状图数据项良好
			int two = Integer.parseInt(this.goodStrings.get(i));
			if (two > maxValue) {
				maxValue = two;
			}
			goodValues.add(0);

			// 第三个柱状图数据项待提高
			int three = Integer.parseInt(this.improveStrings.get(i));
			if (three > maxValue) {
				maxValue = three;
			}
			improveValues.add(0);
		}
		noData=false;
		// A maximum of 0, which happens when no value is above zero, sets noData. The labels then
		// stay 0, 5, 10, so maxValue ends as 10 and drawBars never divides by zero.
		if (maxValue==0) {
			noData=true;
		}
		else if (maxValue < 11&&maxValue>0) {
			// Maxima of 1 to 10 request 3 labels, 11 to 20 request 4, and 21 or more request 5.
			List<String> yAxislist = DialogUtil.buildAxisLabels(maxValue, 0, 3);
			if (yAxislist.size() > 0) {
				maxValue = Integer.parseInt(yAxislist.get(yAxislist.size() - 1));
				this.yAxisLabels = yAxislist;
			}
		} else if (maxValue >= 11 && maxValue < 21) {
			this.yAxisLabels = DialogUtil.buildAxisLabels(maxValue, 0, 4);
		} else if (maxValue >= 21) {
			this.yAxisLabels = DialogUtil.buildAxisLabels(maxValue, 0, 5);
		}
		// The top label becomes the scale, so a value equal to it reaches the top of the plot.
		maxValue = Integer.parseInt(this.yAxisLabels.get(this.yAxisLabels.size() - 1));
		// Restarts the growth from zero for the new data.
		startAnimation(growAnimation);
	}

	private class GrowthAnimation extends Animation {
		@Override
		protected void applyTransformation(float interpolatedTime,
				Transformation transformation) {
			super.applyTransformation(interpolatedTime, transformation);
			// 生长动画
			for (int i = 0; i < excellentValues.size(); i++) {
				// interpolatedTime runs from 0 to 1, so a value of 7 at 0.5 is stored as 3500.
				// Multiplying by 1000 keeps intermediate heights fine-grained in integer lists,
				// and drawBars divides it back out.
				ThreeCombinedChart.this.excellentValues.set(i, (int) (Integer.parseInt(ThreeCombinedChart.this.excellentStrings.get(i))* 1000 * interpolatedTime));
			}
			for (int i = 0; i < goodValues.size(); i++) {
				ThreeCombinedChart.this.goodValues.set(i, (int) (Integer.parseInt(ThreeCombinedChart.this.goodStrings.get(i)) * 1000 * interpolatedTime));
			}
			for (int i = 0; i < improveValues.size(); i++) {
				ThreeCombinedChart.this.improveValues.set(i, (int) (Integer.parseInt(ThreeCombinedChart.this.improveStrings.get(i)) * 1000 * interpolatedTime));
			}
			// Requests an onDraw for each animation frame.
			invalidate();
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 绘图有效宽度
		chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		// 绘制总高度
		chartHeight = getHeight();
		// 实体高度
		plotHeight = chartHeight - bottomMargin - getPaddingTop();
		// 图表实际高度偏移
		paddingTop = getPaddingTop();

		// 图的有效区域按组分割 一组占据的宽度
		groupWidth = (int) ((chartWidth - leftOffset) / groupCount);
		
		// Axes, labels, bars, legend and summary are drawn in that order, and the 暂无数据! hint comes
		// last so it lies on top.
		if(!noData){
			drawTitle(canvas, "             ");	
		}
		drawAxes(canvas);
		drawYAxisLabels(canvas, titlePaint);
		drawGroupLabels(canvas);
		// 绘制条形图
		drawBars(canvas);

		drawLegend(canvas, "优秀", "良好", "待提高");
		
		drawSummary(canvas, "", "人数", "厘米");
		if (noData) {
			drawTitle(canvas, "暂无数据!");
		}
	}
}
