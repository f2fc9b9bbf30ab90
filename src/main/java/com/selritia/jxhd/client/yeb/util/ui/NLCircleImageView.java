/*
 * Adds no behavior: both constructors pass straight to RoundImageView, so the drawing and
 * attributes are RoundImageView's.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.selritia.jxhd.client.yeb.util.RoundImageView;

/**
 * A circular ImageView; the same view as RoundImageView under its newer name.
 */
public class NLCircleImageView extends RoundImageView {
	public NLCircleImageView(Context context) {
		super(context);
	}

	public NLCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
