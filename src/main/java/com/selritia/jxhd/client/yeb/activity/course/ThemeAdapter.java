/*
 * Gives ListHelper the themes. loadPage hands back the whole list as one page, and bindView fills
 * each theme name and target. Typed targets are written back into the Video objects in list, so
 * getList returns the edits. The EditText's tag both marks that the watcher is attached and says
 * which theme the watcher writes to.
 */
package com.selritia.jxhd.client.yeb.activity.course;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_video.Video;
import com.selritia.jxhd.client.yeb.util.ui.ListDataCallback;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;

import java.util.ArrayList;
import java.util.List;

/** The term's themes, each with its target; while editable the targets can be changed in place. */
public class ThemeAdapter implements ListDataCallback {
	public ListHelper listHelper;
	private final List<Video> list;
	private boolean editable;

	public ThemeAdapter(Activity activity, List<Video> list) {
		this.list = list;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	public List<Video> getList() {
		return list;
	}

	/** The whole list as one page. */
	public PageData loadPage(int pageSize, int pageNum) {
		PageData<Video> page = new PageData<Video>();
		// The list is copied, so the page list stays separate from list. pageSize and pageNum are
		// ignored, so any page request returns every theme.
		page.setList(new ArrayList<Video>(list));
		page.setRecordCount(list.size());
		return page;
	}

	public void bindView(View row, int position) {
		final EditText target = (EditText) row.findViewById(R.id.et_target);
		// The tag is null only on a view never bound here, so each EditText gets the watcher once.
		if (target.getTag() == null)
			target.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					// Only a Video tag is written to, so the empty-string tag set during binding
					// makes the watcher skip.
					if (target.getTag() instanceof Video)
						((Video) target.getTag()).monthTargetSecondString = s.toString();
				}
			});
		Video theme = list.get(position);
		((TextView) row.findViewById(R.id.tv_theme)).setText(theme.courseThemesNameString);
		// A non-null, non-Video tag while setText runs stops the watcher from writing this theme's
		// target into the theme the recycled row showed before. It also keeps the tag non-null, so
		// no second watcher is added.
		target.setTag("");
		target.setText(theme.monthTargetSecondString);
		target.setTag(theme);
		target.setEnabled(editable);
	}

	/** A theme row does nothing when tapped: its target is edited in place. */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
