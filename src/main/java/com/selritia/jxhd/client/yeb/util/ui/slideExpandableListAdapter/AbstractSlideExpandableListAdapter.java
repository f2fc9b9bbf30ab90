/*
 * Takes rows from the wrapped adapter and finds each row's toggle view and pane through the
 * abstract getters. Open rows are remembered by position in a set, so a recycled row shows the
 * state of its new position, not its old one. With autoCollapse, the default, opening a row closes
 * all others. saveState and restoreState copy the set to and from a Parcelable.
 */
package com.selritia.jxhd.client.yeb.util.ui.slideExpandableListAdapter;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListAdapter;

/**
 * Wraps a list adapter so that a tap on a row's toggle view slides its pane open or closed. Which
 * rows are open is kept across recycling and can be saved with the list's state.
 */
public abstract class AbstractSlideExpandableListAdapter extends SlideWrapperAdapter {
	/**
	 * Keyed by position, not item id, so inserting or removing items shifts which rows appear
	 * open.
	 */
	private final java.util.HashSet<Integer> open = new java.util.HashSet<Integer>();
	private boolean autoCollapse = true;
	private final int animationDuration;

	public AbstractSlideExpandableListAdapter(ListAdapter wrapped, int animationDuration) {
		super(wrapped);
		this.animationDuration = animationDuration;
	}

	/** The view of a row that opens and closes its pane. */
	protected abstract View getExpandToggleButton(View row);

	/** The pane of a row. */
	protected abstract View getExpandableView(View row);

	/** Told after a row's pane was toggled. */
	protected void onToggled(View row, int position) {
	}

	public void setAutoCollapse(boolean autoCollapse) {
		this.autoCollapse = autoCollapse;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final View row = wrapped.getView(position, convertView, parent);
		final View button = getExpandToggleButton(row);
		final View pane = getExpandableView(row);
		// A row lacking either view is returned unchanged and never toggles.
		if (button == null || pane == null) return row;
		// Set on every bind because the row may have been recycled from another position.
		pane.setVisibility(open.contains(position) ? View.VISIBLE : View.GONE);
		// The new listener replaces the one from the row's previous position and captures this
		// position.
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pane's current visibility, not the set, decides whether this tap opens or
				// closes the pane.
				boolean opening = pane.getVisibility() != View.VISIBLE;
				if (opening) {
					// Single-open mode forgets every other position before adding this one.
					if (autoCollapse) open.clear();
					open.add(position);
				} else {
					open.remove(position);
				}
				if (opening && autoCollapse) {
					// Hides the panes of the rows now on screen, so they close at once.
					for (int i = 0; i < parent.getChildCount(); i++) {
						View other = getExpandableView(parent.getChildAt(i));
						if (other != null && other != pane) other.setVisibility(View.GONE);
					}
				}
				if (autoCollapse) notifyDataSetChanged();
				pane.setVisibility(opening ? View.VISIBLE : View.GONE);
				// Opening fades in; closing hides at once. A duration of 0 or less turns the fade
				// off.
				if (opening && animationDuration > 0) {
					AlphaAnimation a = new AlphaAnimation(0f, 1f);
					a.setDuration(animationDuration);
					pane.startAnimation(a);
				}
				// Called after the visibility change, for both opening and closing.
				onToggled(row, position);
			}
		});
		return row;
	}

	public Parcelable saveState(Parcelable superState) {
		SavedState s = new SavedState(superState);
		// The order of positions in the array follows the set's iteration and carries no meaning.
		s.open = new int[open.size()];
		int i = 0;
		for (int p : open)
			s.open[i++] = p;
		return s;
	}

	public void restoreState(SavedState state) {
		// Replaces the open set rather than merging into it.
		open.clear();
		for (int p : state.open)
			open.add(p);
		notifyDataSetChanged();
	}

	/** The open rows, kept with the list view's own state. */
	public static class SavedState extends View.BaseSavedState {
		int[] open = new int[0];

		SavedState(Parcelable superState) {
			super(superState);
		}

		private SavedState(Parcel in) {
			super(in);
			// Reads the array after the superclass state, in the same order writeToParcel writes
			// it.
			open = in.createIntArray();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeIntArray(open);
		}

		/**
		 * The creator the platform uses to rebuild this state from a parcel.
		 */
		public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
			public SavedState createFromParcel(Parcel in) {
				return new SavedState(in);
			}

			public SavedState[] newArray(int size) {
				return new SavedState[size];
			}
		};
	}
}
