/*
 * Takes over vertical drags from its scrolling child once the child cannot scroll further in that
 * direction, then moves all children by half the finger distance. On release, an offset past the
 * trigger downward starts a refresh and holds the content at the trigger until refreshFinish. Past
 * the trigger upward, it calls onLoadMore and springs back at once. dispatchDraw writes the text
 * for the current state in the gap the moved content leaves.
 */
package com.selritia.jxhd.client.yeb.util.ui.pullToRefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.selritia.jxhd.client.yeb.R;

/**
 * Layout around a scrolling view: pulled down at the top it refreshes (until
 * {@link #refreshFinish}), pulled up at the bottom it asks for more. The content slides and the
 * state text shows in the gap.
 */
public class PullToRefreshLayout extends FrameLayout {
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	public interface OnPullListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Field initialisers run after the FrameLayout constructor, so the resources are available
	 * here. The threshold is 60 dp in pixels, and the label text is a quarter of it: at density
	 * 2.5, 150 px gives 37.5 px text.
	 */
	private final float trigger = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
	private final int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	private OnPullListener listener;
	private boolean pullDown = true, pullUp = true, dragging, refreshing;
	private float downY, offset;
	private int label;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(trigger / 4);
	}

	public void setOnPullListener(OnPullListener listener) {
		this.listener = listener;
	}

	public void setPullDownEnable(boolean enable) {
		pullDown = enable;
	}

	public void setPullUpEnable(boolean enable) {
		pullUp = enable;
	}

	/** Ends a refresh; result is SUCCEED or FAIL, shown briefly before the content slides back. */
	public void refreshFinish(int result) {
		// Any value other than SUCCEED shows the fail text. refreshing stays true for another 500
		// ms, which keeps new drags from starting before the content slides back.
		label = result == SUCCEED ? R.string.core_lists_refresh_ok : R.string.core_lists_refresh_fail;
		invalidate();
		postDelayed(() -> {
			// Cleared before setOffset(0) so the label chosen there is no longer the refreshing
			// one; at offset 0 nothing is drawn anyway.
			refreshing = false;
			setOffset(0);
		}, 500);
	}

	private boolean canPull(float dy) {
		View content = getChildAt(0);
		// A drag counts only when it passes the touch slop, its direction is enabled, and the
		// first child can scroll no further that way (-1 checks toward its top). With no child,
		// any enabled direction counts.
		return dy > slop && pullDown && (content == null || !content.canScrollVertically(-1))
				|| dy < -slop && pullUp && (content == null || !content.canScrollVertically(1));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// DOWN resets the drag and records the start; returning false lets the child take the
		// gesture until a MOVE qualifies.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !refreshing) {
			// Once this yields true the gesture is taken over and later events go to onTouchEvent.
			// During a refresh it stays false.
			dragging = canPull(ev.getY() - downY);
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			// Claims the gesture when no child took DOWN, so later moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			// dragging latches on the first qualifying move, so later moves are not checked
			// against the slop again.
			if (!refreshing && (dragging || (dragging = canPull(dy))))
				setOffset(dy > 0 && pullDown || dy < 0 && pullUp ? dy / 2 : 0);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				release();
			dragging = false;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void release() {
		// Because the offset is half the travel, a trigger of 150 px needs a 300 px pull. Without
		// a listener, no refresh starts and the content returns.
		if (offset >= trigger && listener != null) {
			// Set before setOffset so that call picks the refreshing label, and the content is
			// held at exactly the trigger.
			refreshing = true;
			setOffset(trigger);
			listener.onRefresh(this);
		} else {
			// Load-more does not hold the content: it springs back straight away and has no
			// matching finish call.
			if (offset <= -trigger && listener != null)
				listener.onLoadMore(this);
			setOffset(0);
		}
	}

	private void setOffset(float offset) {
		this.offset = offset;
		// Refreshing wins over everything. A positive offset uses the pull-down texts and zero or
		// negative the pull-up texts, each switching to its release text once the trigger is
		// reached.
		label = refreshing ? R.string.core_lists_refreshing
				: offset > 0 ? (offset >= trigger ? R.string.core_lists_release : R.string.core_lists_pull_down)
				: (-offset >= trigger ? R.string.core_lists_release_more : R.string.core_lists_pull_up);
		// Every child moves by the same amount, not just the first.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setTranslationY(offset);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Text shows only while the content is displaced, centred in the gap: offset/2 from the
		// top when pulled down, or offset/2 above the bottom when pulled up. A third of the text
		// size is added to lower the baseline toward the middle; at offset 150 the baseline is at
		// 75 plus that.
		if (offset != 0)
			canvas.drawText(getContext().getString(label), getWidth() / 2f,
					(offset > 0 ? offset / 2 : getHeight() + offset / 2) + paint.getTextSize() / 3, paint);
	}
}
