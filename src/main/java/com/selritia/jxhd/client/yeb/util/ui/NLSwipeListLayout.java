/*
 * Tracks a horizontal drag itself: onInterceptTouchEvent watches the gesture and takes it once it
 * moves past the touch slop, then onTouchEvent moves the front child's translationX within minus
 * the action width to 0. On release it snaps open or closed by which side of half that width the
 * front rests on, and setStatus tells the listener only about real changes.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A list row whose front (its last child) slides left on a horizontal drag to uncover the actions
 * behind it (its first child).
 */
public class NLSwipeListLayout extends FrameLayout {
	public enum Status {
		Open, Close
	}

	public interface OnSwipeListener {
		void onStatusChanged(NLSwipeListLayout layout, Status status);
	}

	private Status status = Status.Close;
	private OnSwipeListener listener;
	private float downX, startX;
	private boolean dragging;
	private final int touchSlop;

	public NLSwipeListLayout(Context context) {
		this(context, null);
	}

	public NLSwipeListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View front() {
		return getChildAt(getChildCount() - 1);
	}

	private int range() {
		// The slide distance is the first child's width, which is 0 before layout.
		return getChildAt(0).getWidth();
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		this.listener = listener;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status, boolean smooth) {
		// Open places the front at minus the action width, uncovering the actions; Close returns
		// it to 0.
		float x = status == Status.Open ? -range() : 0;
		if (smooth)
			front().animate().translationX(x).setDuration(200).start();
		else
			front().setTranslationX(x);
		// The listener hears only changes, so snapping back to the same state is silent even
		// though the front still animates.
		if (this.status != status) {
			this.status = status;
			if (listener != null) listener.onStatusChanged(this, status);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// On down it records the finger and the front's current offset but does not intercept, so
		// taps still reach the children.
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = e.getX();
			startX = front().getTranslationX();
			dragging = false;
		} else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(e.getX() - downX) > touchSlop) {
			dragging = true;
			// Once a drag is claimed the parent is told not to intercept, so the list's vertical
			// scroll cannot take over the gesture.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = e.getX();
			startX = front().getTranslationX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Moves by the finger's travel from the down point, clamped; with range 200 and start
			// -200, +50 gives -150 and +300 clamps to 0.
			front().setTranslationX(Math.max(-range(), Math.min(0, startX + e.getX() - downX)));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Opens past half the range: with range 200, a front at -101 opens and one at -100
			// closes.
			setStatus(front().getTranslationX() < -range() / 2f ? Status.Open : Status.Close, true);
			return true;
		}
		return super.onTouchEvent(e);
	}
}
