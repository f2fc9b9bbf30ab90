/*
 * A ProgressBar drawn as one horizontal line split at the progress point. The reached colour runs
 * from the left padding to the split, an optional percentage text sits at the split, and the
 * unreached colour runs from past the gap to the drawable width. Styled attributes read in the
 * constructor override the field defaults. onMeasure sets the height and drawWidth, and onDraw
 * depends on that drawWidth, so drawing needs a prior measure pass.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;

/**
 * 自定义 progressBar
 *
 */
public class NLHorizontalProgressBar extends ProgressBar{
	protected Paint paint = new Paint();//画笔
	protected int textColor =0xFF98CB6B;//字体颜色、默认颜色
	/**
	 * Field initialisers run after the ProgressBar constructor, so getResources already works. The
	 * default text size is 0 px.
	 */
	protected int textSize = spToPx(0);//字体大小、默认值
	protected int gapWidth = dpToPx(0);//字体和进度条之间的间隔
	protected int reachedBarHeight = dpToPx(15);//已到达部分进度条的高度、默认值
	protected int reachedColor =0xFF98CB6B;//已达到的进度条颜色、默认颜色
	protected int unreachedColor =0xFFCBCCCD;//未达进度条颜色、默认颜色
	protected int unreachedBarHeight = dpToPx(15);//未到达部分进度条的高度
	protected boolean textVisible = false;//是否显示进度
	protected int drawWidth;//绘制区域宽度
	
	public NLHorizontalProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NLHorizontalProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initAttributes(attrs);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
	}
    /**
     * 初始化attrs中的样式
     * @param attrs
     */
	private void initAttributes(AttributeSet attrs)
	{
		TypedArray attribute = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBar);

		this.textColor = attribute.getColor(5, textColor);
		this.textSize = (int) attribute.getDimension(4, textSize);

		// When the attribute is absent, the fallback is the text colour just read at index 5.
		this.reachedColor = attribute.getColor(1, textColor);
		this.unreachedColor = attribute.getColor(0, unreachedColor);
		
		this.reachedBarHeight = (int) attribute.getDimension(2, reachedBarHeight);
		this.unreachedBarHeight = (int) attribute.getDimension(3, unreachedBarHeight);

		this.gapWidth = (int) attribute.getDimension(6, gapWidth);

		// A value of 0, which is also the result when the attribute is absent, turns the text on.
		// Any other value leaves it off.
		int textVisible = attribute.getInt(7, 0);
		if(textVisible == 0)
		{
			this.textVisible = true;
		}
		
		attribute.recycle();
	}
	  /**
	   * 测量进度条高度
	   * @param measureSpec
	   * @return
	   */
	private int measureHeight(int measureSpec)
	{
    int result = 0;
    int modeHeight = MeasureSpec.getMode(measureSpec);
    int sizeHeight = MeasureSpec.getSize(measureSpec);
		if (modeHeight == MeasureSpec.EXACTLY)
		{
			result = sizeHeight;
		}
		else
		{
			// With EXACTLY the given size wins. Otherwise the height is the padding plus the
			// larger of the two bar heights and the text height, capped by the spec size under
			// AT_MOST. For example, with 15dp bars and a text size of 0, the height is the padding
			// plus 15dp in pixels.
			int textHeight = (int) (paint.descent() - paint.ascent());
			result = getPaddingTop() + getPaddingBottom() + Math.max(Math.max(reachedBarHeight, unreachedBarHeight), Math.abs(textHeight));
			if (modeHeight == MeasureSpec.AT_MOST)
			{
				result = Math.min(result, sizeHeight);
			}
		}
		return result;
	}

	protected int dpToPx(int dp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	protected int spToPx(int sp){
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas)
	{
		canvas.save();
		// After the translate, y=0 is the vertical centre, and strokes of reachedBarHeight and
		// unreachedBarHeight are drawn centred on it.
		canvas.translate(getPaddingLeft(),getHeight() / 2);
		float radio = getProgress() * 1.0f / getMax();

		// Truncated to whole pixels and clamped to drawWidth below. For example, progress 25 of
		// max 100 with drawWidth 400 gives x=100.
		float progressPosX = (int) (radio * drawWidth);
		String text = getProgress() + "%";

		// ascent is negative, so this is minus half the text height. Drawing the baseline at its
		// negation centres the text on the bar.
		float textHeight = (paint.descent() + paint.ascent()) / 2;

		if (progressPosX + 0 > drawWidth){
			progressPosX = drawWidth - 0;
		}

		// gapWidth/2 is integer division. For example, with x=100 and a gap of 10, the reached
		// line ends at 95, the text starts at 100 and the unreached line starts at 105.
		float endX = progressPosX - gapWidth / 2;
		if (endX > 0)
		{
			paint.setColor(reachedColor);
			paint.setStrokeWidth(reachedBarHeight);
			canvas.drawLine(0, 0, endX, 0, paint);
		}
		if (textVisible)
		{
			paint.setColor(textColor);
			canvas.drawText(text, progressPosX, -textHeight, paint);
		}
		float start = progressPosX + gapWidth / 2+ 0;
		paint.setColor(unreachedColor);
		paint.setStrokeWidth(unreachedBarHeight);
		canvas.drawLine(start, 0, drawWidth, 0, paint);

		canvas.restore();
	}
	
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
    // The width is always taken from the spec size, whatever the mode.
    int widthVal = View.MeasureSpec.getSize(widthMeasureSpec);
    setMeasuredDimension(widthVal, measureHeight(heightMeasureSpec));
		drawWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft();
	}
}
