/*
 * show adds an Overlay to the activity's content view, or to the decor view when fullScreen, and
 * focuses it so it receives keys; dismiss removes it. The Overlay computes the hole once, from the
 * target's window position minus the parent's, grown by padding. It adds one picture per
 * GuideHighlight, placed relative to the hole. onDraw dims the whole overlay and cuts the hole
 * with a CLEAR paint inside a separate layer. The listener callbacks fire after the overlay is
 * added or removed.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A dimmed overlay over the activity with a hole around one view and pictures explaining it; a tap
 * (or Back, when cancelable) dismisses it.
 */
public class Guide {
	private final GuideBuilder b;
	private boolean checkLocation = true;
	private Overlay overlay;

	Guide(GuideBuilder builder) {
		b = builder;
	}

	public void setCancelable(boolean cancelable) {
		b.cancelable = cancelable;
	}

	/** When true (the default) the guide waits until the target has been laid out. */
	public void setCheckLocation(boolean check) {
		checkLocation = check;
	}

	public void show(final Activity activity) {
		// A zero-width target has not been laid out yet. Posting to its queue retries once later
		// with the check turned off, so it cannot wait a second time.
		if (checkLocation && b.target != null && b.target.getWidth() == 0) {
			b.target.post(new Runnable() {
				public void run() {
					setCheckLocation(false);
					show(activity);
				}
			});
			return;
		}
		ViewGroup parent = (ViewGroup) (b.fullScreen ? activity.getWindow().getDecorView()
				: activity.findViewById(android.R.id.content));
		overlay = new Overlay(activity, parent);
		// -1 is MATCH_PARENT in both directions.
		parent.addView(overlay, new ViewGroup.LayoutParams(-1, -1));
		// Focus lets onKeyUp see Back.
		overlay.requestFocus();
		if (b.listener != null)
			b.listener.onShown();
	}

	public void dismiss() {
		// Makes a second dismissal, such as a tap followed by Back, do nothing.
		if (overlay == null)
			return;
		((ViewGroup) overlay.getParent()).removeView(overlay);
		overlay = null;
		if (b.listener != null)
			b.listener.onDismiss();
	}

	private class Overlay extends FrameLayout {
		private final RectF hole = new RectF();
		private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

		Overlay(Context context, ViewGroup parent) {
			super(context);
			setWillNotDraw(false);
			setFocusableInTouchMode(true);
			// Whatever this paint draws becomes fully transparent.
			clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			if (b.target != null) {
				int[] at = new int[2], origin = new int[2];
				// The difference of the two window positions puts the hole in the parent's
				// coordinates, which the overlay shares because it fills the parent. A target at
				// (100, 300), a parent at (0, 75) and padding 10 give a hole starting at (90,
				// 215).
				b.target.getLocationInWindow(at);
				parent.getLocationInWindow(origin);
				hole.set(at[0] - origin[0] - b.padding, at[1] - origin[1] - b.padding,
						at[0] - origin[0] + b.target.getWidth() + b.padding,
						at[1] - origin[1] + b.target.getHeight() + b.padding);
			}
			for (GuideHighlight h : b.highlights)
				addPicture(h);
		}

		private void addPicture(GuideHighlight h) {
			ImageView picture = new ImageView(getContext());
			picture.setImageResource(h.drawableId);
			picture.setPadding(b.contentPadding, b.contentPadding, b.contentPadding, b.contentPadding);
			// Measured without limits to get the picture's natural size plus padding, which
			// placement needs.
			picture.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
			int w = picture.getMeasuredWidth(), hgt = picture.getMeasuredHeight();
			float x, y;
			// Left and right anchors put the picture beside the hole and align it vertically with
			// fit. The other anchors put it above, below or centred on the hole and align it
			// horizontally.
			if (h.anchor == GuideHighlight.ANCHOR_LEFT || h.anchor == GuideHighlight.ANCHOR_RIGHT) {
				x = h.anchor == GuideHighlight.ANCHOR_LEFT ? hole.left - w : hole.right;
				y = line(hole.top, hole.bottom, hgt, h.fit);
			} else {
				y = h.anchor == GuideHighlight.ANCHOR_TOP ? hole.top - hgt
						: h.anchor == GuideHighlight.ANCHOR_BOTTOM ? hole.bottom : hole.centerY() - hgt / 2f;
				x = line(hole.left, hole.right, w, h.fit);
			}
			float density = getResources().getDisplayMetrics().density;
			LayoutParams lp = new LayoutParams(w, hgt);
			// Offsets are in dp, scaled by density, and marginRight moves the picture left.
			lp.leftMargin = (int) (x + h.xOffset * density) + b.marginLeft - b.marginRight;
			lp.topMargin = (int) (y + h.yOffset * density) + b.marginTop;
			addView(picture, lp);
		}

		private float line(float start, float end, int size, int fit) {
			// FIT_START aligns the starts, FIT_END the ends, and anything else centres. For span
			// 100–300 and size 50, that gives 100, 250 or 175.
			return fit == GuideHighlight.FIT_START ? start : fit == GuideHighlight.FIT_END ? end - size : (start + end - size) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The offscreen layer makes CLEAR cut only the dim colour, not what lies beneath the
			// overlay.
			int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
			// b.alpha shifted into the top byte gives black at that opacity.
			canvas.drawColor(b.alpha << 24);
			// overlayTarget leaves the target dimmed. style 1 cuts an oval, and any other value
			// cuts a rounded rectangle with radius corner.
			if (b.target != null && !b.overlayTarget) {
				if (b.style == 1)
					canvas.drawOval(hole, clear);
				else
					canvas.drawRoundRect(hole, b.corner, b.corner, clear);
			}
			canvas.restoreToCount(layer);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int action = event.getAction();
			// Any up dismisses, and with outsideTouchable the down already dismisses.
			if (action == MotionEvent.ACTION_UP || (b.outsideTouchable && action == MotionEvent.ACTION_DOWN))
				dismiss();
			// With outsideTouchable the event is not consumed, so it can go on to the views
			// beneath. Otherwise the overlay swallows the gesture.
			return !b.outsideTouchable;
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Back dismisses only when cancelable. Otherwise the key goes to the default handling.
			if (keyCode == KeyEvent.KEYCODE_BACK && b.cancelable) {
				dismiss();
				return true;
			}
			return super.onKeyUp(keyCode, event);
		}
	}
}
