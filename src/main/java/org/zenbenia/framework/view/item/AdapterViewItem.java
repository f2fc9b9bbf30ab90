/*
 * Keeps the single piece of state that every row view shares, the row it was last bound to. The
 * content of the row is left to subclasses.
 */
package org.zenbenia.framework.view.item;

import android.content.Context;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * Row view of the framework's adapter wrappers. A concrete item has a static build(Context),
 * which the wrappers call by reflection, and binds its row in build(Adapter, Object).
 * A position of -1 marks the view stale, so it is bound again on its next use.
 */
public abstract class AdapterViewItem extends FrameLayout {

	/**
	 * Stays -1 until a wrapper sets it, so a new item is never taken as already bound to row 0.
	 */
	private int position = -1;

	public AdapterViewItem(Context context) {
		super(context);
	}

	public abstract void build(Adapter adapter, Object item);

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
