/*
 * Renames NLShareDialog's members. Selected ids go in as text through setInitId and come out per
 * type through getShareIdByType.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.view.View;

/**
 * New-generation name of NLShareDialog: picks the classes, groups, schools, activities or album
 * a photo goes to.
 */
public class TargetSelector extends NLShareDialog {

	public TargetSelector(Activity activity, View target, long id, int type) {
		super(activity, target, id, type);
	}

	public void setSelectedIds(String ids) {
		setInitId(ids);
	}

	public String getSelectedIds(int type) {
		return getShareIdByType(type);
	}

	public void setOnSelectedListener(final OnSelectedListener listener) {
		// Replaces any result listener set earlier. The wrapped listener is called with no data,
		// so it must read the ids afterwards through getSelectedIds.
		setOnResultListener(new OnResultListener() {
			public void doResult() {
				listener.onSelected();
			}
		});
	}

	public interface OnSelectedListener {
		void onSelected();
	}
}
