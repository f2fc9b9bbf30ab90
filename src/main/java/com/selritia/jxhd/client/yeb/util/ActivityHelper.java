/*
 * Turns a screen's title TextView into a tap-to-open single-choice dialog over the session user's
 * children or classes, read from UserInfoService's static fields. bind() builds parallel lists of
 * names and {id, type, schoolId} entries. The public binders differ only in what a pick does:
 * init() saves it as the current child or class and re-derives the session, while
 * bindTopbarSelect() records the entry's school and passes the pick on. UserInfoService.UserInfo
 * must already be loaded.
 */
package com.selritia.jxhd.client.yeb.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.Children;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;

import java.util.ArrayList;
import java.util.List;

/**
 * New-generation screen helper: the class/child switcher on a title and leaving the app
 * (SystemUtils does the latter for the older screens).
 */
public class ActivityHelper {
	/**
	 * These values travel both in the long[] entries and as the type passed to listeners.
	 */
	private static final int TYPE_CHILD = -1, TYPE_CLASS = 0, TYPE_SCHOOL = 1;

	/**
	 * Told the chosen id and its type: a child's user id (-1), a class (0) or the school (1).
	 * Screens implement it under either name; onSelect is the older one.
	 */
	public interface TopbarSelectListener {
		/**
		 * Calling onSelected falls through to onSelect unless it is overridden, so overriding
		 * either method receives the pick. Overriding neither ignores it.
		 */
		default void onSelected(long id, int type) {
			onSelect(id, type);
		}

		default void onSelect(long id, int type) {
		}
	}

	private final Activity activity;

	public ActivityHelper(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Makes root's class name a switcher of the session's current class (teacher) or child
	 * (parent). After a switch the listener is told, or without one the screen is rebuilt.
	 */
	public void init(final TopbarSelectListener listener, View root) {
		// User type 60 compares against the current child and any other type against the current
		// class, matching the lists that bind builds.
		long currentId = UserInfoService.UserInfo.getUserType() == 60 ? UserInfoService.CurrentChildrenId : UserInfoService.CurrentClassId;
		bind((TextView) root.findViewById(R.id.tv_className), currentId, (id, type, schoolId) -> {
			// Stores the pick under the key setClass_Children reads, then re-derives the session
			// before the listener runs. A school pick (type 1) is stored as currentClassId.
			SPUtil.setValue(type == TYPE_CHILD ? "currentChildId" : "currentClassId", id);
			new UserInfoService().setClass_Children();
			if (listener != null) listener.onSelected(id, type);
			else activity.recreate();
		});
	}

	public void bindTopbar(LinearLayout topbar, long currentId, TopbarSelectListener listener) {
		bindTopbarSelect(topbar, currentId, listener);
	}

	/**
	 * Makes the topbar's class name a switcher among the user's children, or classes (and the
	 * whole school for a school master). The chosen entry's school goes to the
	 * "currentGrowthFileSchoolId" preference before the listener is told.
	 */
	public void bindTopbarSelect(LinearLayout topbar, long currentId, TopbarSelectListener listener) {
		bind((TextView) topbar.findViewById(R.id.tv_className_new), currentId, (id, type, schoolId) -> {
			PreferenceUtil.putLong("currentGrowthFileSchoolId", schoolId);
			listener.onSelected(id, type);
		});
	}

	private interface OnPick {
		void onPick(long id, int type, long schoolId);
	}

	/** Lists the choices on a tap of title; needs at least two. */
	private void bind(final TextView title, final long currentId, final OnPick onPick) {
		UserInfo user = UserInfoService.UserInfo;
		final List<String> names = new ArrayList<>();
		final List<long[]> entries = new ArrayList<>(); // {id, type, schoolId}
		// The children and class lists are iterated directly, so they must not be null.
		if (user.getUserType() == 60) {
			for (Children c : user.getChildrenList()) {
				names.add(c.getName());
				entries.add(new long[] { c.getUserId(), TYPE_CHILD, c.getSchoolId() });
			}
		} else {
			if (user.isSchoolMaster) {
				names.add(activity.getString(R.string.whole_school));
				// The school entry comes first and uses the school id both as its id and as its
				// schoolId.
				entries.add(new long[] { user.getSchoolId(), TYPE_SCHOOL, user.getSchoolId() });
			}
			for (Department d : user.getClassList()) {
				names.add(d.getDepartmentName());
				entries.add(new long[] { d.getDepartmentId(), TYPE_CLASS, d.getSchoolId() });
			}
		}
		// With fewer than two choices no switcher is wired and the title is left as it is.
		if (entries.size() < 2) return;
		// When currentId matches no entry, -1 opens the dialog with nothing checked. With repeated
		// ids the last match is checked.
		int current = -1;
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i)[0] == currentId) current = i;
		}
		final int initial = current;
		title.setBackgroundResource(R.drawable.topbar_spinner_bg);
		title.setOnClickListener(new View.OnClickListener() {
			// Kept for each title so that later dialogs check the latest pick rather than the
			// first one.
			private int selected = initial;

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(activity).setSingleChoiceItems(names.toArray(new String[0]), selected, (dialog, which) -> {
					dialog.dismiss();
					// Re-picking the checked entry only closes the dialog, so onPick fires only on
					// a real change.
					if (which == selected) return;
					selected = which;
					long[] entry = entries.get(which);
					title.setText(names.get(which));
					// The type narrows back to int from its long slot; it is always one of the
					// TYPE_ constants.
					onPick.onPick(entry[0], (int) entry[1], entry[2]);
				}).show();
			}
		});
	}

	/** Leaves the app from this screen. */
	public void exit() {
		new SystemUtils(activity).exit();
	}
}
