/*
 * Draws the text itself instead of letting TextView lay it out. The text is split at line breaks
 * and each piece becomes a column one font spacing wide. Its characters are stacked downward one
 * font spacing apart, one drawText call per character.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that writes top to bottom: each line of its text is a column, the columns side by
 * side and centred.
 */
public class TextViewVertical extends TextView {
	public TextViewVertical(Context context) {
		super(context);
	}

	public TextViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		TextPaint paint = getPaint();
		paint.setColor(getCurrentTextColor());
		paint.setTextAlign(Paint.Align.CENTER);
		String[] columns = getText().toString().split("\n");
		float step = paint.getFontSpacing();
		// Centres the block of columns, so x starts at the middle of the first column. For
		// example, width 300, step 20 and 3 columns give (300 − 60) / 2 + 10 = 130, then 150 and
		// 170.
		float x = (getWidth() - step * columns.length) / 2 + step / 2;
		for (String column : columns) {
			// ascent() is negative, so subtracting it puts the top of the first character at the
			// top padding.
			float y = getPaddingTop() - paint.ascent();
			for (int i = 0; i < column.length(); i++, y += step)
				canvas.drawText(column, i, i + 1, x, y, paint);
			x += step;
		}
	}
}
