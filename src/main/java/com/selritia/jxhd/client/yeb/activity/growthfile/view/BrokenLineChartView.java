/*
 * Draws an animated line chart of per-item weight or height values, with column titles under the X
 * axis, Y tick labels, a unit caption with an optional icon, and a tip/result tag above the plot.
 * setData stores the strings, fixes the Y scale from the label arrays and starts ChartAnimation.
 * ChartAnimation's applyTransformation grows animatedValues from zero over two seconds and
 * invalidates the view each frame. onDraw recomputes the sizes from the view size and padding,
 * then draws axes, titles, polyline, unit, Y labels and result tag in that order. Every draw
 * helper reads the sizes onDraw has just set.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.selritia.jxhd.client.yeb.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class BrokenLineChartView extends View
{
	private Paint					axisPaint;						// 坐标轴
	private Paint					titlePaint;						// 标题

	int								titleColor;
	float							labelTextSize;					// X/Y轴标题文字的大小	
	private Paint					labelPaint;
	private Paint					tipPaint;
	private Paint					headerPaint;
	private Paint					keyPaint;
	private Paint					resultPaint;
	private Paint					cachedPaint;

	int								itemCount		= 1;
	float							topOffset;
	int								columnWidth;
	float							plotHeight;
	private ChartAnimation			growAnimation;
	/**
	 * Per-item values multiplied by 1000 and by the animation progress, kept as ints. A zero entry
	 * means there is no point there, and the segments on both sides of it are skipped.
	 */
	private List<Integer>			animatedValues	= new ArrayList<Integer>();
	int								chartWidth;
	int								chartHeight;

	private ArrayList<String>		titles			= new ArrayList<String>();
	private ArrayList<String>		values			= new ArrayList<String>();
	float							leftMargin;
	float							offset			= dpToPx(20);	// 圆点大小

	/**
	 * Top of the scale in data units. Y positions divide by maxValue*1000, and setData sets it to
	 * 50 for weight or 100 for any other type.
	 */
	int								maxValue		= 0;

	float							tipTextSize;
	private Bitmap					icon;
	private String					chartType		= "weight";
	/**
	 * The last label sets the Y-axis maximum for scaling: 50 for weight, 160 less the shift for height.
	 */
	String[]						weightLabels	= new String[] { "0", "10", "20", "30", "40", "50" };
	/**
	 * For height, values are shifted down by heightLabels[1] minus the gap
	 * heightLabels[2]-heightLabels[1], here 80 - 20 = 60. So 80 lands on the first tick at one
	 * fifth of the plot, 100 on the second, and 160 at the top (160 - 60 = 100).
	 */
	String[]						heightLabels	= new String[] { "0", "80", "100", "120", "140", "160" };
	private TextPaint				valuePaint;
	private Paint					backgroundPaint;

	// 布局边距
	private int						padding			= dpToPx(15);
	private int						smallPadding	= dpToPx(6);
	private String					tipText			= "";
	/**
	 * Colors are picked by point index, so with nine entries at most nine points can be drawn.
	 */
	String[]						lineColors		= new String[] {"#FC8BB7", "#A194F0", "#6BD2CF", "#FFAF3E", "#71C4FA", "#93CD09", "#FD8050", "#E180E9", "#CC00FF" } ;

	public BrokenLineChartView(Context context)
	{
		super(context);
		initPaints();
	}

	public BrokenLineChartView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		initPaints();
	}

	int		axisColor;
	int		textColor;
	float	valueTextSize;

	public BrokenLineChartView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Reads the CombinedChartView styleable by raw index. When an attribute is absent, each
		// value falls back to 20dp, the accent color, 12sp or 14sp.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CombinedChartView);
		offset = a.getDimension(6, dpToPx(20));
		axisColor = a.getColor(4, getResources().getColor(R.color.accentColor));
		titleColor = a.getColor(5, getResources().getColor(R.color.accentColor));
		labelTextSize = a.getDimension(6, spToPx(12));
		textColor = a.getColor(1, getResources().getColor(R.color.accentColor));
		valueTextSize = a.getDimension(2, spToPx(12));
		tipTextSize = a.getDimension(3, spToPx(14));
		icon = BitmapFactory.decodeResource(getResources(), a.getResourceId(11, 0));
		a.recycle();
		initPaints();
	}

	private int dpToPx(int dp)
	{
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 20dp at density 2.625 gives
		// 52.5 + 0.5 = 53.
		return (int) (dp * density + 0.5f);
	}

	private void initPaints()
	{
		growAnimation = new ChartAnimation();
		growAnimation.setDuration(2000);

		leftMargin = dpToPx(25);
		// The paints copy axisColor, titleColor, textColor and the text sizes at the moment this
		// runs, so those fields must be set first. The one-argument constructor leaves them at 0.
		axisPaint = new Paint();
		axisPaint.setColor(axisColor);
		axisPaint.setAntiAlias(true);

		titlePaint = new TextPaint();
		titlePaint.setStyle(Style.FILL);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(labelTextSize);
		titlePaint.setAntiAlias(true);
		titlePaint.setTextAlign(Align.LEFT);

		valuePaint = new TextPaint();
		valuePaint.setStyle(Style.FILL);
		valuePaint.setColor(textColor);
		valuePaint.setTextSize(valueTextSize);
		valuePaint.setAntiAlias(true);
		valuePaint.setTextAlign(Align.LEFT);

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Style.FILL);
		backgroundPaint.setColor(Color.parseColor("#9e95e9f3"));

		labelPaint = new TextPaint();
		labelPaint.setStyle(Style.FILL);
		labelPaint.setColor(textColor);
		labelPaint.setTextSize(valueTextSize);
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Align.LEFT);

		tipPaint = new TextPaint();
		tipPaint.setStyle(Style.FILL);
		tipPaint.setColor(textColor);
		tipPaint.setTextSize(tipTextSize);
		tipPaint.setAntiAlias(true);
		tipPaint.setTextAlign(Align.LEFT);

		headerPaint = new Paint();
		headerPaint.setStyle(Style.FILL);
		headerPaint.setDither(true);
		headerPaint.setAntiAlias(true);
		headerPaint.setColor(getResources().getColor(R.color.growth_chart_title));
		headerPaint.setTextSize(labelTextSize);
		headerPaint.setTextAlign(Align.RIGHT);

		keyPaint = new TextPaint();
		keyPaint.setStyle(Style.FILL);
		keyPaint.setColor(textColor);
		keyPaint.setTextSize(valueTextSize);
		keyPaint.setAntiAlias(true);
		keyPaint.setTextAlign(Align.LEFT);

		resultPaint = new TextPaint();
		resultPaint.setStyle(Style.FILL);
		resultPaint.setColor(textColor);
		resultPaint.setTextSize(valueTextSize);
		resultPaint.setAntiAlias(true);
		resultPaint.setTextAlign(Align.LEFT);
	}

	private class ChartAnimation extends Animation
	{
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t)
		{
			super.applyTransformation(interpolatedTime, t);
			try
			{
				// animatedValues is filled by setData with one entry per title, so values must
				// have at least that many entries.
				for (int i = 0; i < animatedValues.size(); i++)
				{
					if (chartType.equals("height"))
					{
						int s = Integer.parseInt(values.get(i));
						// Positive heights under 80 are raised to 80, so after the shift they sit
						// on the first tick. Zero is handled by the check below.
						if (s < 80 && s > 0)
						{
							s = 80;
						}

						// 身高按纵轴起点平移
						s = s - (Integer.parseInt(heightLabels[1]) - (Integer.parseInt(heightLabels[2]) - Integer.parseInt(heightLabels[1])));
						// Example: 110 at progress 0.5 gives (110 - 60) * 1000 * 0.5 = 25000. It
						// ends at 50000, half of maxValue*1000 = 100000.
						animatedValues.set(i, (int) (s * 1000 * interpolatedTime));
						if (Integer.parseInt(values.get(i)) == 0)
						{
							// Without this, a zero height would end at -60000 after the shift;
							// forcing 0 keeps it a missing point.
							animatedValues.set(i, 0);
						}
					}
					else
					{
						animatedValues.set(i, (int) (Integer.parseInt(values.get(i)) * 1000 * interpolatedTime));
					}
				}
				// Any exception, such as a value that does not parse as an integer, jumps past
				// this call, so that frame leaves later entries unchanged and does not redraw.
				invalidate();
			}
			catch (Exception e)
			{

			}
		}
	}

	private void drawPolyline(Canvas canvas)
	{
		if (animatedValues == null || animatedValues.size() <= 0)
		{
			return;
		}
		
		int r = 1;
		float px = 0;
		float py = 0;
		int i = r;
		for (; i < animatedValues.size(); i++) {
			int x = animatedValues.get(i);
			int xx = animatedValues.get(i - r);
			// A segment needs both ends non-zero. At animation start every entry is 0, so nothing
			// is drawn until the first transformation.
			if (x == 0 || xx == 0) {
				continue;
			}

			if (chartType.equals("height")) {
				if (x < Integer.parseInt(heightLabels[1])) {
					x = Integer.parseInt(heightLabels[1]);
				}
				x = x - (Integer.parseInt(heightLabels[1]) - (Integer.parseInt(heightLabels[2]) - Integer
						.parseInt(heightLabels[1])));
			} else {
				Integer.parseInt(heightLabels[1]);
			}

			Path p = new Path();

			float left = (columnWidth - offset) / 2 + columnWidth * i + leftMargin;
			float right = left + offset;
			float bottom = plotHeight + topOffset;
			float top = plotHeight - (float) x / (maxValue * 1000) * plotHeight + topOffset;
			RectF rect = new RectF(left, top, right, bottom);
			float familyNameWidth = valuePaint.measureText(values.get(i));
			// Points are placed where the value text would be centered in its column; text wider
			// than the column starts at the column edge.
			float startX = (familyNameWidth > columnWidth) ? 0 : (columnWidth - familyNameWidth) / 2;

			float x1 = 0;
			float y1 = 0;

			getPaint().setColor(Color.parseColor("#E0E0E0"));
			getPaint().setStrokeWidth(1);
			
			x1 = startX + ((i - 1) * columnWidth) + leftMargin;
			// Maps animatedValue/(maxValue*1000) onto plotHeight, measured up from the bottom.
			// With plotHeight 300, top padding 10 and 50000 of 100000, y = 300 - 150 + 10 = 160.
			y1 = plotHeight - (float) animatedValues.get(i - 1) / (maxValue * 1000) * plotHeight + getPaddingTop();
			p.moveTo(x1, y1);
			// The start dot is drawn filled before the shared paint is switched to a stroke for
			// the path.
			getPaint().setColor(Color.parseColor(lineColors[i]));
			getPaint().setStyle(Style.FILL);
			canvas.drawCircle(x1, y1, 4, getPaint());
			
			x1 = startX + (i * columnWidth) + leftMargin;
			y1 = plotHeight - (float) animatedValues.get(i) / (maxValue * 1000) * plotHeight + getPaddingTop();
			p.lineTo(x1, y1);
			px = x1;
			py = y1;
			
			getPaint().setColor(Color.parseColor(lineColors[i]));
			getPaint().setStrokeWidth(3);
			getPaint().setAntiAlias(true);
			getPaint().setStyle(Style.STROKE);
			canvas.drawPath(p, getPaint());
		}

		// After the loop, i equals the list size, so the last drawn end point gets the color of
		// the final index.
		getPaint().setColor(Color.parseColor(lineColors[i - 1]));
		getPaint().setStyle(Style.FILL);
		canvas.drawCircle(px, py, 4.0f, getPaint());
	}

	private void drawYLabels(Canvas canvas, Paint headerPaint)
	{
		String[] labels = chartType.equals("weight") ? weightLabels : heightLabels;

		float labelStartOffset;
		labelStartOffset = chartHeight - bottomMargin;
		// Labels are spaced evenly over the plot span. With height 500, bottom margin 100 and top
		// 20, each step is 380 / 5 = 76 px. Index 0 is never drawn.
		float laterOffset = (chartHeight - bottomMargin - topOffset) / (labels.length - 1);
		for (int i = 0; i <= labels.length - 1; i++)
		{
			headerPaint.setTextAlign(Align.LEFT);
			float currentOffset = labelStartOffset - i * laterOffset;
			// Moves each drawn label's baseline down by the text size minus 4dp, placing the text
			// just below its tick height.
			int marinTop = (i == 0) ? 0 : (int) labelTextSize - dpToPx(4);

			headerPaint.setAntiAlias(true);
			if (i != 0)
			{
				canvas.drawText(labels[i], dpToPx(0), marinTop + currentOffset, headerPaint);
			}
		}
	}

	int labelOffsetDp = 15;
	private void drawUnit(Canvas canvas, String unit, Bitmap icon)
	{
		// chartHeight - bottomMargin - plotHeight reduces to the top padding, so the caption
		// baseline sits 26dp above it. The view needs that much top padding for the caption to
		// show.
		canvas.drawText("" + unit, (icon == null ? 0 : icon.getWidth()) + 10, chartHeight - bottomMargin - plotHeight - dpToPx(labelOffsetDp + 11), tipPaint);
		if (icon == null)
		{
			return;
		}
		RectF rect = new RectF();
		rect.left = 2;
		rect.right = icon.getWidth() + 2;
		rect.top = chartHeight - bottomMargin - plotHeight - dpToPx(labelOffsetDp + 5) - icon.getHeight() + 10;
		rect.bottom = chartHeight - bottomMargin - plotHeight - dpToPx(labelOffsetDp + 5) + 10;
		canvas.drawBitmap(icon, null, rect, tipPaint);
	}

	private void drawResultTag(Canvas canvas, String tip, String result)
	{
		float posLeft = chartWidth - padding * 4;
		float posRight = posLeft + padding;
		// Both tags share the band from padding+smallPadding to smallPadding above the plot top.
		// The tip starts at chartWidth - 3*padding + 2 and the result at chartWidth - padding + 2.
		float posTop = chartHeight - bottomMargin - plotHeight - padding - smallPadding;
		float posBottom = chartHeight - bottomMargin - plotHeight - smallPadding;
		
		RectF keyRectF = new RectF(posLeft, posTop, posRight, posBottom);
		canvas.drawText(tip, posRight + 2, posBottom - dpToPx(3), keyPaint);

		posLeft = chartWidth - padding * 2;
		posRight = posLeft + padding;
		posTop = chartHeight - bottomMargin - plotHeight - padding - smallPadding;
		posBottom = chartHeight - bottomMargin - plotHeight - smallPadding;
		
		// One exact result string gets the first color and two others the second. Every other
		// string, including the empty default, gets the third.
		if (result.equals("正常"))
		{
			resultPaint.setColor(Color.parseColor("#84DB2A"));
		} else if (result.equals("偏瘦") || result.equals("偏矮")) {
			resultPaint.setColor(Color.parseColor("#8A83F3"));
		} else {
			resultPaint.setColor(Color.parseColor("#F67B7E"));
		}
		
		canvas.drawText(result, posRight + 2, posBottom - dpToPx(3), resultPaint);
	}

	private int spToPx(int sp)
	{
		// Same rounding as dpToPx, but scaledDensity applies the user's font scale.
		float density = getContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * density + 0.5f);
	}

	private void drawTitles(Canvas canvas)
	{
		if (titles == null || titles.size() <= 0)
		{
			return;
		}

		// itemCount comes from titles in setData, so the index stays within titles.
		for (int i = 0; i < itemCount; i++)
		{
			float titleWidth = titlePaint.measureText(titles.get(i));
			// A title wider than its column starts at half the column, and StaticLayout wraps it
			// to columnWidth.
			float startX = (titleWidth > columnWidth) ? columnWidth / 2 : (columnWidth - titleWidth) / 2;

			TextPaint paint = new TextPaint();
			paint.setColor(titleColor);
			paint.setAntiAlias(true);
			paint.setTextSize(labelTextSize);

			@SuppressWarnings("deprecation")
			StaticLayout layout = new StaticLayout(titles.get(i), paint, columnWidth, Alignment.ALIGN_NORMAL, (float) 1.0, (float) 0.0, false);
			float left = columnWidth * i + startX + leftMargin;
			// Titles start half of leftMargin below the X axis line.
			float top = chartHeight - bottomMargin + leftMargin / 2;
			canvas.save();
			canvas.translate(left, top);
			layout.draw(canvas);
			canvas.restore();
		}
	}

	private void drawAxes(Canvas canvas)
	{
		canvas.drawLine(leftMargin, chartHeight - bottomMargin, chartWidth, chartHeight - bottomMargin, axisPaint);// X轴
		canvas.drawLine(leftMargin, topOffset, leftMargin, chartHeight - bottomMargin, axisPaint); // Y轴
	}

	private Paint getPaint()
	{
		// One Paint is shared by every polyline draw, and each draw sets color, width and style
		// first, because the previous call's settings remain.
		if (cachedPaint == null)
		{
			cachedPaint = new Paint();
		}
		return cachedPaint;
	}

	/**
	 * 设置数据
	 */
	public void setData(ArrayList titles, ArrayList values, String chartType, String tip)
	{
		this.titles = titles;
		this.chartType = chartType;
		this.values = values;
		// itemCount follows titles, so values must hold at least that many integer strings, or get
		// or parseInt throws here.
		itemCount = this.titles.size();
		animatedValues.clear();
		this.tipText = tip;

		maxValue = 0;
		for (int i = 0; i < itemCount; i++)
		{
			int value = Integer.parseInt(this.values.get(i));
			if (value > maxValue)
			{
				maxValue = value;
			}
			// Every point starts at 0, so drawPolyline skips all segments until the animation
			// writes values.
			animatedValues.add(0);
		}

		// maxValue ends as the last axis label (less the height shift), so the scale is fixed at 50
		// or 100 whatever the data holds.
		if (chartType.equals("weight"))
		{
			maxValue = Integer.parseInt(weightLabels[weightLabels.length - 1]);
		}
		else
		{
			maxValue = Integer.parseInt(heightLabels[heightLabels.length - 1])
					- (Integer.parseInt(heightLabels[1]) - (Integer.parseInt(heightLabels[2]) - Integer.parseInt(heightLabels[1])));
		}

		// Each setData call restarts the shared animation, so the growth replays from zero.
		startAnimation(growAnimation);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The sizes are recomputed on every frame, so a resize takes effect on the next draw.
		chartWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		chartHeight = getHeight();
		plotHeight = chartHeight - bottomMargin - getPaddingTop();
		topOffset = getPaddingTop();
		// itemCount starts at 1, so the width is defined before setData runs. For example, width
		// 1000, leftMargin 66 and 5 items give (1000 - 66) / 5 = 186 px.
		columnWidth = (int) ((chartWidth - leftMargin) / itemCount);

		drawAxes(canvas);
		drawTitles(canvas);
		drawPolyline(canvas);
		if (chartType.equals("height"))
		{
			drawUnit(canvas, "身高:厘米", icon);
		}
		else
		{
			drawUnit(canvas, "体重:千克", icon);
		}
		drawYLabels(canvas, headerPaint);
		if (tipText == null)
		{
			tipText = "";
		}
		drawResultTag(canvas, "提示:", tipText);
	}

	/**
	 * All field initializers run before any constructor body, so this margin is set before
	 * initPaints or onDraw read it.
	 */
	float	bottomMargin	= dpToPx(50);
}
