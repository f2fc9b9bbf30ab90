/*
 * Holds one picture placement for a guide: a drawable id, an anchor side, a fit along that side
 * and two offsets, all fixed at construction.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.guideview;

/**
 * A picture shown beside the highlighted view: which side (anchor), how it lines up along that side
 * (fit) and an extra offset in dp.
 */
public class GuideHighlight {
	public static final int ANCHOR_LEFT = 1, ANCHOR_RIGHT = 2, ANCHOR_TOP = 3, ANCHOR_BOTTOM = 4, ANCHOR_OVER = 5;
	public static final int FIT_START = 16, FIT_CENTER = 32, FIT_END = 48;

	/**
	 * Package-private and final; the constructor stores the values as given, with no check that
	 * anchor or fit is one of the constants.
	 */
	final int drawableId, anchor, fit, xOffset, yOffset;

	public GuideHighlight(int drawableId, int anchor, int fit, int xOffset, int yOffset) {
		this.drawableId = drawableId;
		this.anchor = anchor;
		this.fit = fit;
		this.xOffset = xOffset;
		this.yOffset = yOffset;
	}
}
