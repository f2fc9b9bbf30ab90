/*
 * track() watches presses from both onInterceptTouchEvent and onTouchEvent, so a drag can start
 * whether or not a child handles the touch. Once the finger passes the touch slop, the row under
 * the press turns translucent and follows the finger by translation. The list's own handling of
 * the press is cancelled at that point. On release endDrag restores the row and the drop position
 * is worked out. The list never reorders anything itself; that is left to the DropListener.
 */
package com.selritia.jxhd.client.yeb.util.ui.customview.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list whose rows can be dragged to another place while dragging is enabled: press a row, move it
 * up or down and let go; the DropListener is told the old and the new position. All rows are shown
 * at full height, so the list can sit inside a ScrollView.
 */
public class DragSortListView extends ListView {

	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/**
	 * Vertical movement in pixels a press must exceed to become a drag, so small jitter stays a
	 * tap.
	 */
	private final int slop;
	private DropListener dropListener;
	private boolean dragEnabled;
	private int from = INVALID_POSITION;
	private float downY;
	private View dragged;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDropListener(DropListener listener) {
		dropListener = listener;
	}

	public void setDragEnabled(boolean enabled) {
		dragEnabled = enabled;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A huge AT_MOST height makes ListView measure all its rows rather than one when its
		// parent gives unbounded height. The shift keeps the value within MeasureSpec's size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/** Follows a press; returns true when it has become a drag. */
	private boolean track(MotionEvent ev) {
		// While a drag runs, track does nothing and onTouchEvent handles the events directly.
		if (!dragEnabled || dragged != null)
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// INVALID_POSITION when the press is not on a row, and then no drag can start.
			from = pointToPosition((int) ev.getX(), (int) ev.getY());
			downY = ev.getY();
			// Keeps an enclosing ScrollView from claiming the gesture as a scroll.
			if (from != INVALID_POSITION && getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && from != INVALID_POSITION
				&& Math.abs(ev.getY() - downY) > slop) {
			// The child index is the position minus the first visible position.
			dragged = getChildAt(from - getFirstVisiblePosition());
			dragged.setAlpha(0.6f);
			// A copy marked CANCEL ends the ListView's own handling of the press, so the release
			// does not also act as a click or scroll.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the rest of the gesture from the children, so it arrives in
		// onTouchEvent.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Not dragging, and this event did not start a drag, so normal list behaviour applies.
		if (dragged == null && !track(ev))
			return super.onTouchEvent(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The row follows the finger's offset from the press point, while its layout position
			// stays the same.
			dragged.setTranslationY(ev.getY() - downY);
			break;
		case MotionEvent.ACTION_UP:
			// from is saved because endDrag resets it.
			int start = from;
			endDrag();
			int to = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (to == INVALID_POSITION)
				to = ev.getY() < downY ? getFirstVisiblePosition() : getLastVisiblePosition();
			if (dropListener != null)
				dropListener.drop(start, to);
			break;
		// A cancelled gesture restores the row without telling the listener.
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		return true;
	}

	private void endDrag() {
		dragged.setAlpha(1);
		dragged.setTranslationY(0);
		dragged = null;
		from = INVALID_POSITION;
	}
}
