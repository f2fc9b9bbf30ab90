/*
 * Implements pull-to-refresh with top padding: onTouchEvent turns a downward drag at the top of
 * the list into an offset, setOffset adds it to the original top padding so the rows slide down,
 * and dispatchDraw writes the state text in the gap. A release at or past the trigger enters the
 * refreshing state and calls the listener; the gap then stays open until onRefreshComplete sets it
 * back to zero.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;

/**
 * ListView that refreshes when pulled down at its top: the rows slide down, the state text shows
 * above them, and past the trigger distance a release calls the OnRefreshListener. The list stays
 * open until {@link #onRefreshComplete()}.
 */
public class PullToRefreshListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Trigger distance is 60dp in pixels; the label text size is a quarter of it, 15dp.
	 */
	private final int trigger = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
	private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	/**
	 * Captured once at construction, so each offset is added to the layout's own top padding and
	 * not to an already offset value.
	 */
	private final int paddingTop = getPaddingTop();
	private OnRefreshListener listener;
	private float downY;
	private int offset;
	private boolean pulling, refreshing;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(trigger / 4f);
	}

	/** A null listener turns pulling off. */
	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the list as refreshing, as after a pull. */
	public void setRefreshing() {
		refreshing = true;
		setOffset(trigger);
	}

	public void onRefreshComplete() {
		refreshing = false;
		setOffset(0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, or with no listener, touches go straight to the ListView.
		if (listener != null && !refreshing) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				// While the list can still scroll up, the down point follows the finger, so the
				// pull is measured from where the top was reached.
				if (!pulling && canScrollVertically(-1)) {
					downY = ev.getY();
				} else if (pulling || dy > slop) {
					if (!pulling) {
						pulling = true;
						// The ListView gets one cancel when the pull starts, so it drops its own
						// scroll and press handling for this gesture.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.onTouchEvent(cancel);
						cancel.recycle();
					}
					// The offset is half the finger travel; a 150px drag gives 75px, and dragging
					// back above the start clamps at 0.
					setOffset((int) Math.max(0, dy / 2));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					pulling = false;
					// Because the offset is half the travel, the finger must move twice the
					// trigger, 120dp, to refresh.
					if (offset >= trigger) {
						setRefreshing();
						listener.onRefresh();
					} else {
						setOffset(0);
					}
					return true;
				}
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setOffset(int offset) {
		this.offset = offset;
		// Changing the padding lays the list out again, which moves the rows down by the offset.
		setPadding(getPaddingLeft(), paddingTop + offset, getPaddingRight(), getPaddingBottom());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (offset > 0) {
			int label = refreshing ? R.string.core_lists_refreshing
					: offset >= trigger ? R.string.core_lists_release : R.string.core_lists_pull_down;
			// Centers the text in the gap: its baseline sits at half the offset below the original
			// padding, plus a third of the text size.
			canvas.drawText(getContext().getString(label), getWidth() / 2f,
					paddingTop + offset / 2f + paint.getTextSize() / 3, paint);
		}
	}
}
