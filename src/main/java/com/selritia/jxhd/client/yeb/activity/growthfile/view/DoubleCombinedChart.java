/*
 * Draws an animated two-series bar chart, with one male and one female bar side by side per
 * category, plus axes, y-axis labels, category captions, a legend and a unit note. setData parses
 * the count strings, finds the largest count, replaces it with the top y-axis label and starts
 * GrowthAnimation. Each animation frame rescales the counts into maleValues/femaleValues and
 * invalidates the view. onDraw then recomputes the geometry fields (viewWidth, chartHeight,
 * columnWidth, paddingTop) that every draw helper reads, so those helpers only hold valid values
 * during or after a draw pass.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class DoubleCombinedChart extends View
{
	private Context context;

	private TextPaint axisPaint;// 坐标轴绘制
	private TextPaint labelPaint;
	private GrowthAnimation growthAnimation;
	private Paint titlePaint;
	private Paint greyTextPaint;

	int columnWidth;
	int axisColor;
	int labelColor;
	float labelTextSize;
	int secondaryTextColor;
	float valueTextSize;
	int maleColor;
	int femaleColor;
	int viewWidth;
	int viewHeight;
	float chartHeight;
	float paddingTop;
	float leftMargin;

	private Paint axisLinePaint;// 坐标线的画笔
	private Paint categoryPaint;
	private Paint valuePaint;
	private Paint malePaint;
	private Paint femalePaint;
	private Paint legendTextPaint;

	/**
	 * Bar heights in thousandths of a count, filled by GrowthAnimation; setData seeds one zero per
	 * category so the bars start flat.
	 */
	private List<Integer> maleValues = new ArrayList<Integer>();// 柱状图的高度
	private List<Integer> femaleValues = new ArrayList<Integer>();// 柱状图的高度
	private ArrayList<String> categories = new ArrayList<String>();// 各个柱状下面的标示
	private ArrayList<String> maleCounts = new ArrayList<String>(); // 男生人数
	private ArrayList<String> femaleCounts = new ArrayList<String>(); // 女生人数
	float barWidth = dp2px(20);// 单个柱的宽度
	int seriesCount = 1;// 有多少柱。（子目录下面）
	/**
	 * Holds the largest raw count only while setData scans; afterwards it is the integer value of
	 * the top y-axis label, which drawBars uses as the full plot height.
	 */
	int maxValue = 0;// 男女中最大的值
	/**
	 * Distance in dp, plus 5, that drawNote raises its value text above the top of the plot.
	 */
	int unitOffset = 15;

	float bottomMargin = dp2px(50);

	private int titleOffsetX = 0;
	private float legendBoxSize = dp2px(18);
	private int legendGap = dp2px(6);
	private String unitLabel = "身高"; // 右下角显示的单位文字
	private int labelMarginLeft = 5;
	private boolean noData = false; // 没有数据显示
	int labelSpacing = 20;
	List<String> yAxisLabels = new ArrayList<String>();

	public DoubleCombinedChart(Context context)
	{
		// This constructor has no attributes, so the default colors and text sizes are read
		// before the paints are built below.
		super(context);
		this.context = context;
		readAttributes(context, null);
		initPaints();
	}

	/**
	 * Delegates to the three-argument constructor, which already reads the XML attributes and
	 * builds the paints.
	 */
	public DoubleCombinedChart(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		this.context = context;
		initPaints();
	}

	/**
	 * Attributes must be read before initPaints, because each paint copies the colors and text
	 * sizes into itself when it is created.
	 */
	public DoubleCombinedChart(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
		initPaints();
	}

	/**
	 * Rounds to the nearest pixel by adding 0.5 before truncating; for example, 20dp at density
	 * 2.0 gives 40.5, which becomes 40.
	 */
	private int dp2px(int dp)
	{
		return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	private void initPaints()
	{
		// Drives the bar growth from zero to full height over 2000 ms once setData starts it.
		growthAnimation = new GrowthAnimation();
		growthAnimation.setDuration(2000);

		leftMargin = dp2px(25);

		// Default labels 0, 5 and 10 apply until setData replaces them; with these labels
		// drawYAxis splits the plot into two gaps.
		yAxisLabels.clear();
		yAxisLabels.add("0");
		yAxisLabels.add("5");
		yAxisLabels.add("10");

		// Legend swatches are drawn the same size as one bar.
		legendBoxSize = barWidth;

		axisLinePaint = new Paint();
		axisLinePaint.setColor(axisColor);
		axisLinePaint.setAntiAlias(true);

		categoryPaint = new TextPaint();
		categoryPaint.setStyle(Paint.Style.FILL);
		categoryPaint.setColor(labelColor);
		categoryPaint.setTextSize(labelTextSize);
		categoryPaint.setAntiAlias(true);
		categoryPaint.setTextAlign(Paint.Align.LEFT);

		valuePaint = new TextPaint();
		valuePaint.setStyle(Paint.Style.FILL);
		valuePaint.setColor(secondaryTextColor);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setAntiAlias(true);
		valuePaint.setTextAlign(Paint.Align.LEFT);

		malePaint = new Paint();
		malePaint.setAntiAlias(true);
		malePaint.setStyle(Paint.Style.FILL);
		malePaint.setColor(maleColor);

		femalePaint = new Paint();
		femalePaint.setAntiAlias(true);
		femalePaint.setStyle(Paint.Style.FILL);
		femalePaint.setColor(femaleColor);

		titlePaint = new Paint();
		titlePaint.setStyle(Paint.Style.FILL);
		titlePaint.setDither(true);
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(getResources().getColor(R.color.growth_chart_title));
		titlePaint.setTextSize(labelTextSize);

		legendTextPaint = new TextPaint();
		legendTextPaint.setStyle(Paint.Style.FILL);
		legendTextPaint.setColor(secondaryTextColor);
		legendTextPaint.setTextSize(valueTextSize);
		legendTextPaint.setAntiAlias(true);
		legendTextPaint.setTextAlign(Paint.Align.LEFT);

		axisPaint = new TextPaint();
		axisPaint.setStyle(Paint.Style.FILL);
		axisPaint.setColor(secondaryTextColor);
		axisPaint.setTextSize(valueTextSize);
		axisPaint.setAntiAlias(true);
		axisPaint.setTextAlign(Paint.Align.LEFT);

		labelPaint = new TextPaint();
		labelPaint.setStyle(Paint.Style.FILL);
		labelPaint.setColor(secondaryTextColor);
		labelPaint.setTextSize(18);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.LEFT);

		greyTextPaint = new TextPaint();
		greyTextPaint.setStyle(Paint.Style.FILL);
		greyTextPaint.setColor(getResources().getColor(R.color.growthfileHuiseColor));
		greyTextPaint.setTextSize(sp2px(20));
		greyTextPaint.setAntiAlias(true);
		greyTextPaint.setTextAlign(Paint.Align.LEFT);
	}

	private void readAttributes(Context context, AttributeSet attrs)
	{
		// Values are read by position in the CombinedChartView styleable, and each has a fallback
		// for when attrs is null or the attribute is absent; position 6 supplies both the bar
		// width and the label text size.
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CombinedChartView);

		barWidth = ta.getDimension(6, dp2px(20));

		axisColor = ta.getColor(4, getResources().getColor(R.color.accentColor));// 默认色

		labelColor = ta.getColor(5, getResources().getColor(R.color.accentColor));// 默认色

		labelTextSize = ta.getDimension(6, sp2px(12));

		secondaryTextColor = ta.getColor(1, getResources().getColor(R.color.accentColor));// 默认色

		valueTextSize = ta.getDimension(2, sp2px(12));

		maleColor = ta.getColor(7, getResources().getColor(R.color.accentColor));// 默认色

		femaleColor = ta.getColor(8, getResources().getColor(R.color.accentColor));// 默认色

		ta.recycle();
	}

	/**
	 * Draws both bars for each category: the male bar is centered in its column and the female bar
	 * sits directly to its right. Heights are value / (maxValue * 1000) of chartHeight, measured
	 * up from the baseline; for example, a count of 6 with maxValue 10 at full animation gives
	 * 6000 / 10000, so on a 300px plot the top is 180px above the baseline.
	 */
	private void drawBars(Canvas canvas)
	{
		if (maleValues != null && maleValues.size() > 0)
		{
			for (int i = 0; i < maleValues.size(); i++)
			{
				int value = maleValues.get(i);
				float left = (columnWidth - barWidth) / 2 + columnWidth * i + leftMargin;
				float right = left + barWidth;
				float top = (chartHeight - (value / (float) (maxValue * 1000)) * chartHeight) + paddingTop;

				float bottom = chartHeight + paddingTop;

				RectF rect = new RectF(left, top, right, bottom);
				canvas.drawRoundRect(rect, barWidth / 4, barWidth / 4, malePaint);

				left = right + 0;
				right = left + barWidth;

				// femaleValues is read at the same index, so it must be at least as long as
				// maleValues; setData fills both to the same size.
				value = femaleValues.get(i);
				top = (chartHeight - (value / (float) (maxValue * 1000)) * chartHeight) + paddingTop;

				rect = new RectF(left, top, right, bottom);

				canvas.drawRoundRect(rect, barWidth / 4, barWidth / 4, femalePaint);

				String valueStr = maleCounts.get(i);
				float strWidth = valuePaint.measureText(valueStr);
				if (!(strWidth > columnWidth))
				{
					float offset = (columnWidth - strWidth) / 2;
				}
			}
		}
	}

	/**
	 * Spaces the labels evenly from the baseline up to paddingTop; 3 labels on a 300px plot gives
	 * 150px steps. Label 0 is skipped. Labels after it are pushed down by the label text size less
	 * 4dp, so each one hangs just below its grid height.
	 */
	private void drawYAxis(Canvas canvas, Paint textPaint)
	{
		Log.e("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL", "" + maxValue);
		float baseY = viewHeight - bottomMargin;
		float y = viewHeight - bottomMargin - paddingTop;
		float spacing = y / (yAxisLabels.size() - 1);
		int offset = 0;
		float hei = viewHeight - bottomMargin;
		for (int i = 0; i <= yAxisLabels.size() - 1; i++)
		{
			textPaint.setTextAlign(Paint.Align.LEFT);
			hei = baseY - spacing * i;
			offset = i == 0 ? 0 : (int) labelTextSize - dp2px(4);
			textPaint.setAntiAlias(true);
			if (i != 0)
			{
				canvas.drawText(yAxisLabels.get(i), dp2px(labelMarginLeft), offset + hei, textPaint);
			}
		}
	}

	/**
	 * 暂无数据
	 * 
	 * @param canvas
	 * @param text
	 */
	private void drawCenterText(Canvas canvas, String text)
	{
		// The text baseline is placed at the vertical middle of the plot area and shifted left of
		// the center by twice labelSpacing in sp.
		float baseY = viewHeight - bottomMargin;
		float y = viewHeight - bottomMargin - paddingTop;
		float hei = baseY - y / 2;
		canvas.drawText("" + text, titleOffsetX + (viewWidth / 2) - sp2px(labelSpacing * 2), hei, greyTextPaint);
	}

	/**
	 * 左右两个相邻矩形
	 * 
	 * @param canvas
	 * @param rectText1
	 * @param rectText2
	 */
	private void drawLegend(Canvas canvas, String rectText1, String rectText2)
	{
		// The two swatches are placed 8 and 4 swatch widths in from the right edge, one legendGap
		// above the top of the plot; each caption starts 2px right of its swatch.
		float left = viewWidth - (legendBoxSize * 8);
		float right = left + legendBoxSize;
		float top = viewHeight - bottomMargin - chartHeight - (legendBoxSize) - legendGap;
		float bottom = viewHeight - bottomMargin - chartHeight - legendGap;
		RectF rect = new RectF(left, top, right, bottom);

		canvas.drawRoundRect(rect, barWidth / 4, barWidth / 4, malePaint);
		canvas.drawText(rectText1, right + 2, bottom - dp2px(3), legendTextPaint);

		left = viewWidth - legendBoxSize * 4;
		right = left + legendBoxSize;
		rect = new RectF(left, top, right, bottom);

		canvas.drawRoundRect(rect, barWidth / 4, barWidth / 4, femalePaint);
		canvas.drawText(rectText2, right + 2, bottom - dp2px(3), legendTextPaint);
	}

	private void drawNote(Canvas canvas, String noteValue, String noteLabel, String unit)
	{
		// The label sits 10dp above the plot top, and the value 20dp above it, both at the left
		// label margin.
		canvas.drawText("" + noteLabel, dp2px(labelMarginLeft), viewHeight - bottomMargin - chartHeight - (dp2px(10)), axisPaint);
		canvas.drawText("" + noteValue, dp2px(labelMarginLeft), viewHeight - bottomMargin - chartHeight - (dp2px(unitOffset + 5)), labelPaint);
		// The unit text wraps at one column width and hangs from a point 8dp left of the right
		// edge, just below the x-axis.
		StaticLayout activityLayout = new StaticLayout(unit, axisPaint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
		canvas.save();
		canvas.translate(viewWidth - dp2px(8), viewHeight - bottomMargin + dp2px(5));
		activityLayout.draw(canvas);
		canvas.restore();
	}

	private int sp2px(int sp)
	{
		// Same rounding as dp2px, but it uses scaledDensity so that sizes follow the user's font
		// scale.
		return (int) (sp * getContext().getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	private void drawCategories(Canvas canvas)
	{
		if (categories != null && categories.size() > 0)
		{
			for (int i = 0; i < seriesCount; i++)
			{
				// categories must hold at least seriesCount entries; setData sets seriesCount from
				// its size.
				String string = categories.get(i);
				float strWidth = categoryPaint.measureText(string);
				float offset;
				if (strWidth > columnWidth)
				{
					// 文字比柱宽还长时，从柱宽一半处开始显示
					offset = columnWidth / 2;
				} else
				{
					offset = (columnWidth - strWidth) / 2;
				}

				TextPaint paint = new TextPaint();
				paint.setColor(labelColor);
				paint.setAntiAlias(true);
				paint.setTextSize(labelTextSize);

				// The label wraps at columnWidth, so a long caption becomes several lines under
				// its column instead of running into the next one.
				StaticLayout activityLayout = new StaticLayout(categories.get(i), paint, columnWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				canvas.save();
				canvas.translate((columnWidth * i) + offset + dp2px(6) + leftMargin, viewHeight - bottomMargin + dp2px(5));
				activityLayout.draw(canvas);
				canvas.restore();
			}
		}
	}

	private void drawAxes(Canvas canvas)
	{
		// The x-axis runs along the baseline from the left label margin plus leftMargin to the
		// right edge; the y-axis runs from paddingTop down to that baseline at the same x.
		canvas.drawLine(dp2px(labelMarginLeft) + leftMargin, viewHeight - bottomMargin, viewWidth, viewHeight - bottomMargin, axisLinePaint);
		canvas.drawLine(dp2px(labelMarginLeft) + leftMargin, paddingTop, dp2px(labelMarginLeft) + leftMargin, viewHeight - bottomMargin, axisLinePaint);
	}

	/**
	 * The lists are stored by reference, not copied. Each male and female entry must parse as an
	 * int, or parseInt throws, and both lists need at least as many entries as categoryList.
	 */
	public void setData(ArrayList categoryList, ArrayList maleCountList, ArrayList femaleCountList, String unit)
	{
		categories = categoryList;
		maleCounts = maleCountList;
		femaleCounts = femaleCountList;
		unitLabel = unit;

		maleValues.clear();
		femaleValues.clear();
		maxValue = 0;

		yAxisLabels.clear();
		yAxisLabels.add("0");
		yAxisLabels.add("5");
		yAxisLabels.add("10");

		seriesCount = categories.size();
		for (int i = 0; i < seriesCount; i++)
		{
			int valueMale = Integer.parseInt(maleCounts.get(i));
			if (valueMale > maxValue)
			{
				maxValue = valueMale;
			}

			int valueFemale = Integer.parseInt(femaleCounts.get(i));
			if (valueFemale > maxValue)
			{
				maxValue = valueFemale;
			}

			// Placeholders keep maleValues and femaleValues the same length as the categories;
			// GrowthAnimation overwrites them on each frame.
			maleValues.add(0);
			femaleValues.add(0);
		}

		noData = false;

		// An all-zero dataset shows the no-data text and keeps the default labels, so maxValue
		// still ends as 10 and drawBars avoids dividing by zero. Peaks from 1 to 10 ask DialogUtil
		// for 3 labels, 11 to 20 for 4, and 21 or more for 5.
		if (maxValue == 0)
			noData = true;
		else if (maxValue < 11 && maxValue > 0)
		{
			List<String> yAxisLabelsTemp = DialogUtil.getAxisLabels(maxValue, 0.0, 3.0);
			maxValue = Integer.parseInt(yAxisLabelsTemp.get(yAxisLabelsTemp.size() - 1));
			if (yAxisLabelsTemp.size() > 0)
			{
				yAxisLabels = yAxisLabelsTemp;
			}

		} else if (maxValue >= 11 && maxValue < 21)
		{
			yAxisLabels = DialogUtil.getAxisLabels(maxValue, 0.0, 4.0);
		} else if (maxValue >= 21)
		{
			yAxisLabels = DialogUtil.getAxisLabels(maxValue, 0.0, 5.0);
		}
		// The top label becomes the scale, so the highest bar reaches the same height as the top
		// label rather than the edge of the plot.
		maxValue = Integer.parseInt(yAxisLabels.get(yAxisLabels.size() - 1));
		startAnimation(growthAnimation);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);

		// Geometry is recomputed on each draw from the current size and padding; columnWidth
		// splits the width to the right of leftMargin evenly over seriesCount, so 400px with a
		// 50px margin and 5 categories gives 70px.
		viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		viewHeight = getHeight();
		chartHeight = viewHeight - bottomMargin - getPaddingTop();
		paddingTop = getPaddingTop();
		columnWidth = (int) ((viewWidth - leftMargin) / seriesCount);

		if (noData)
		{
			drawCenterText(canvas, "暂无数据!");
		} else
		{
			drawCenterText(canvas, "             ");
		}

		drawAxes(canvas);
		drawYAxis(canvas, titlePaint);
		drawCategories(canvas);
		drawBars(canvas);
		drawLegend(canvas, "男生", "女生");
		drawNote(canvas, "", "人数", unitLabel);
	}

	/**
	 * interpolatedTime runs from 0 to 1. Scaling counts by 1000 before multiplying keeps
	 * fractional growth in integers: a count of 3 at t = 0.5 becomes 1500 instead of truncating to
	 * 1.
	 */
	private class GrowthAnimation extends Animation
	{
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			super.applyTransformation(interpolatedTime, t);

			for (int i = 0; i < maleValues.size(); i++)
			{
				int mvalue = Integer.parseInt(maleCounts.get(i)) * 1000;
				maleValues.set(i, (int) (mvalue * interpolatedTime));
			}

			for (int i = 0; i < femaleValues.size(); i++)
			{
				int fvalue = Integer.parseInt(femaleCounts.get(i)) * 1000;
				femaleValues.set(i, (int) (fvalue * interpolatedTime));
			}

			// Requests an onDraw so that the new heights appear on each frame.
			invalidate();
		}
	}

}
