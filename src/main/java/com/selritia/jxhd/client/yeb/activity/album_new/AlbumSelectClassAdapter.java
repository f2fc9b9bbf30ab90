/*
 * Lists ClassOrGroup entries as check boxes and keeps the selection in each entry's flag rather
 * than in the adapter, so getSelectedClasses only filters the list, in list order.
 */
package com.selritia.jxhd.client.yeb.activity.album_new;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.album.ClassOrGroup;

import java.util.ArrayList;

/**
 * A check row per school or class; the check sets the entry's flag.
 */
public class AlbumSelectClassAdapter extends BaseAdapter {
	private final Activity activity;
	private final ArrayList<ClassOrGroup> groups;

	public AlbumSelectClassAdapter(Activity activity, ArrayList<ClassOrGroup> groups) {
		this.activity = activity;
		// The caller's list is kept, not copied, so checking a row changes the caller's entries. A
		// null list becomes an empty one.
		this.groups = groups == null ? new ArrayList<ClassOrGroup>() : groups;
	}

	/** The checked entries. */
	public ArrayList<ClassOrGroup> getSelectedClasses() {
		ArrayList<ClassOrGroup> selected = new ArrayList<ClassOrGroup>();
		for (ClassOrGroup group : groups) {
			if (group.isFlag())
				selected.add(group);
		}
		return selected;
	}

	public int getCount() {
		return groups.size();
	}

	public Object getItem(int position) {
		return groups.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(activity).inflate(R.layout.album_select_class_item, parent, false);
		final ClassOrGroup group = groups.get(position);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_class);
		// Cleared first because setChecked on a recycled row would otherwise fire the old row's
		// listener and write this row's state into the previous entry.
		check.setOnCheckedChangeListener(null);
		check.setText(group.getName() + "  " + group.getTypeName());
		check.setChecked(group.isFlag());
		// The new listener captures the entry at this position.
		check.setOnCheckedChangeListener((button, checked) -> group.setFlag(checked));
		return convertView;
	}
}
