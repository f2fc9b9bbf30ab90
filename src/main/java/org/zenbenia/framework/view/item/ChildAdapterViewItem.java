/*
 * Adds a group index, so a child row is identified by the pair of group and child position; both
 * start at -1.
 */
package org.zenbenia.framework.view.item;

import android.content.Context;

/**
 * Child row of an expandable adapter wrapper: the position is within the group at groupPosition.
 */
public abstract class ChildAdapterViewItem extends AdapterViewItem {

	private int groupPosition = -1;

	public ChildAdapterViewItem(Context context) {
		super(context);
	}

	public int getGroupPosition() {
		return groupPosition;
	}

	public void setGroupPosition(int groupPosition) {
		this.groupPosition = groupPosition;
	}
}
