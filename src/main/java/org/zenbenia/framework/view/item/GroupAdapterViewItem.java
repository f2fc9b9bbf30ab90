/*
 * Adds the expanded flag of a group row, false until it is set. Subclasses draw the flag in both
 * build and notifyExpanseChanged.
 */
package org.zenbenia.framework.view.item;

import android.content.Context;

/**
 * Group row of an expandable adapter wrapper. The wrapper sets expanded before build, and calls
 * notifyExpanseChanged when only the expansion of a bound row changes.
 */
public abstract class GroupAdapterViewItem extends AdapterViewItem {

	private boolean expanded;

	public GroupAdapterViewItem(Context context) {
		super(context);
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * Shows the new value of isExpanded without binding the row again.
	 */
	public abstract void notifyExpanseChanged();
}
