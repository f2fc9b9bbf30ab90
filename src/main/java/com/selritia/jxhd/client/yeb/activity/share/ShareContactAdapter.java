/*
 * Shows a checkable contact list that can be narrowed by a text filter and remembers which phone
 * numbers are checked. The constructor keeps the full list in oldInfoList and builds the parallel
 * name and phone lists that the filter searches by index. The filter swaps contactinfoList for the
 * matching subset, and getView draws whatever that field holds. Checked numbers go into state
 * through each checkbox's click listener, so the checks survive scrolling and filtering.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.share.ContactInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShareContactAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater inflater;
	private LetterParser letterParser;
	/**
	 * List currently displayed; the filter replaces it with a new subset, while oldInfoList keeps
	 * the complete list.
	 */
	private ArrayList<ContactInfo> contactinfoList;
	private ArrayList<ContactInfo> oldInfoList;
	/**
	 * nameList and phoneList line up index for index with oldInfoList, so position i in either
	 * maps back to oldInfoList.get(i).
	 */
	private List<String> nameList;
	private List<String> phoneList;
	Context context;
	/**
	 * Numbers the caller wants checked at the start, stored as one concatenated string; getView
	 * removes each number once it has applied it.
	 */
	public String choiceTelephones = "";
	/**
	 * Phone numbers currently checked; getView and the checkbox listeners read and write it.
	 */
	public Set<String> state = new HashSet<String>();
	
	public ShareContactAdapter(Context context, List<ContactInfo> data) {
		this.inflater = LayoutInflater.from(context);
		this.letterParser = new LetterParser();
		if (this.contactinfoList != null) {
			this.contactinfoList.clear();
		}
		// The caller must pass an ArrayList, or this cast throws ClassCastException; the list is
		// kept by reference, not copied.
		this.contactinfoList = (ArrayList<ContactInfo>) data;
		this.oldInfoList = this.contactinfoList;
		initSomeList();
	}

	/**
	 * Builds the parallel lists from the list given to the constructor, so they always follow the
	 * full unfiltered order.
	 */
	private void initSomeList() {
		this.nameList = new ArrayList<String>();
		this.phoneList = new ArrayList<String>();
		for (ContactInfo map : this.contactinfoList) {
			this.nameList.add(map.name);
			this.phoneList.add(map.number);
		}
	}

	@Override
	public int getCount() {
		return this.contactinfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.contactinfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.sharecontact_item,
					null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.share_PhoneName);
			holder.num = (TextView) convertView
					.findViewById(R.id.share_PhoneNum);
			holder.cb = (CheckBox)convertView.findViewById(R.id.btn_sharecheckBox1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final ContactInfo info = this.contactinfoList.get(position);
		final CheckBox checkBox = holder.cb;
		holder.name.setText(info.name);
		holder.num.setText(info.number);
		// Recycled rows keep the previous contact's check, so each row is reset before its own
		// state is applied.
		checkBox.setChecked(false);
		
		checkBox.setTag(info);
		// The listener must be attached before performClick below, so that the programmatic click
		// also adds the number to state.
		checkBox.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				if(checkBox.isChecked())state.add(info.number);
				else state.remove(info.number);
			}
		});
		// Numbers preselected by the caller are checked once, then consumed
		if (choiceTelephones != null
				&& choiceTelephones.indexOf(info.number) != -1)
		{
			// On an unchecked box, performClick checks it and runs the listener, which adds the
			// number to state.
			checkBox.performClick();
			// With "111,222" preselected, drawing 111 leaves ",222"; later draws of 111 then fall
			// through to the state check.
			choiceTelephones = choiceTelephones.replace(info.number, "");
		} else if (state.contains(info.number))
		{
			checkBox.setChecked(true);
		}
		return convertView;
	}

	public final class ViewHolder {
		public TextView name;
		public TextView num;
		public CheckBox cb;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected void publishResults(CharSequence constraint,  FilterResults results) {
				// The full list stays in oldInfoList, so clearing the filter text can rebuild the
				// complete list from it.
				contactinfoList = (ArrayList<ContactInfo>) results.values;
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				// A numeric constraint is first tried against the phone number; if that fails, the
				// name is still tested with alphaMatch against the lowercased keyword.
				letterParser.setKeyword(constraint.toString().toLowerCase());

				ArrayList<ContactInfo> filterList = new ArrayList<ContactInfo>();

				if (oldInfoList != null && oldInfoList.size() != 0
						&& phoneList != null) {
					for (int i = 0; i < phoneList.size(); i++) {
						if (letterParser.isNumeric(constraint.toString())
								&& letterParser.numberMatch(phoneList.get(i),
										constraint.toString()))
							filterList.add(oldInfoList.get(i));
						else if (letterParser.alphaMatch(nameList.get(i)))
							filterList.add(oldInfoList.get(i));
					}
				}

				results.values = filterList;
				results.count = filterList.size();
				return results;
			}
		};

		return filter;
	}

	public void clear() {

		// oldInfoList is the constructor's list object, so clearing it also empties the caller's
		// list.
		if (contactinfoList != null)
			contactinfoList.clear();
		if (oldInfoList != null)
			oldInfoList.clear();

		if (letterParser != null)
			letterParser.clear();

		if (nameList != null)
			nameList.clear();
		if (phoneList != null)
			phoneList.clear();

		if (state != null)
			state.clear();
	}
}
