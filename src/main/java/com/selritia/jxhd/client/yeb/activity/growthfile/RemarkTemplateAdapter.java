/*
 * Keeps shown as the matching subset of templates. filter rebuilds it from the full list on each
 * call, toggles the activity's empty view and notifies, while getCount, getItem and getView all
 * read shown. The constructor runs filter(""), so at first every template with non-null text or
 * labels appears. The activity passed in must be a RemarkTemplateActivity, since filter reaches
 * its emptyView through a cast.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkTemplate;

import java.util.ArrayList;

/**
 * The remark templates whose text or labels hold the search text; a tap picks the template's
 * text. With none matching, RemarkTemplateActivity's empty view shows.
 */
public class RemarkTemplateAdapter extends BaseAdapter {
	public interface OnTemplateSelectedListener {
		void onTemplateSelected(String content);
	}

	private final Activity activity;
	private final ArrayList<RemarkTemplate> templates;
	private final ArrayList<RemarkTemplate> shown = new ArrayList<RemarkTemplate>();
	private OnTemplateSelectedListener listener;

	public RemarkTemplateAdapter(Activity activity, ArrayList<RemarkTemplate> templates) {
		this.activity = activity;
		this.templates = templates;
		filter("");
	}

	public void setOnTemplateSelectedListener(OnTemplateSelectedListener listener) {
		this.listener = listener;
	}

	public void filter(CharSequence text) {
		// The key is trimmed, so text of only spaces acts as an empty key, which every non-null
		// field contains.
		String key = text.toString().trim();
		shown.clear();
		for (RemarkTemplate t : templates) {
			// A case-sensitive substring match on either field; a null field never matches.
			if (contains(t.content, key) || contains(t.labels, key))
				shown.add(t);
		}
		((RemarkTemplateActivity) activity).emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
		notifyDataSetChanged();
	}

	private static boolean contains(String s, String key) {
		return s != null && s.contains(key);
	}

	public int getCount() {
		return shown.size();
	}

	public Object getItem(int position) {
		return shown.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = activity.getLayoutInflater().inflate(R.layout.remark_template_item, parent, false);
		final RemarkTemplate t = shown.get(position);
		((TextView) convertView.findViewById(R.id.tv_content)).setText(t.content);
		((TextView) convertView.findViewById(R.id.tv_labels)).setText(t.labels);
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (listener != null)
					listener.onTemplateSelected(t.content);
			}
		});
		return convertView;
	}
}
