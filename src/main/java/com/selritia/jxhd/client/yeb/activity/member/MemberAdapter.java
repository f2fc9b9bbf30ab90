/*
 * Backs one member page, showing rows with a photo, name, position and formatted phone from
 * contactinfoList. The list from the constructor is kept as oldInfoList, and nameList holds its
 * usernames in the same order. Filtering keeps the members whose names LetterParser matches and
 * swaps that new list in as contactinfoList, which getCount, getItem and getView read. Each filter
 * result also shows or hides the activity's no-result view.
 */
package com.selritia.jxhd.client.yeb.activity.member;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.share.LetterParser;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter implements Filterable,AdapterView.OnItemClickListener {
	private LayoutInflater inflater;
	private MemberActivity activity;
	private AsyncImageLoader.LoaderImageOptions options;
	/**
	 * The list shown. It starts as the same object as oldInfoList and is replaced by each filter
	 * result.
	 */
	private ArrayList<Member> contactinfoList;
	/**
	 * The unfiltered list, the source for every filter; it is never reassigned after the
	 * constructor.
	 */
	private ArrayList<Member> oldInfoList;
	public LetterParser letterParser;
	public List<String> nameList;
	/**
	 * Trimmed text of the last doFilter call.
	 */
	public String lastTextWatcher = "";
	/**
	 * The member of the row being bound in getView, overwritten on each call.
	 */
	private Member item;
	private  ListView mListView;

	public MemberAdapter(MemberActivity activity, List<Member> list,ListView mListView) {
		this.activity = activity;
		this.mListView=mListView;
		options = new AsyncImageLoader.LoaderImageOptions();
		options.defaultPhoto = R.drawable.default_user_photo;
		options.isRoundCorner = true;
		// 72 dp converted to pixels for the photo size.
		options.width = Tools.dip2px(72);
		options.height = Tools.dip2px(72);
		inflater = LayoutInflater.from(activity);
		letterParser = new LetterParser();

		if (this.contactinfoList != null)
			this.contactinfoList.clear();
		// The cast requires an ArrayList. The adapter keeps this same list object, so clear()
		// empties the caller's list too.
		this.contactinfoList = (ArrayList<Member>) list;
		this.oldInfoList = contactinfoList;
		initSomeList();
	}

	/**
	 * Built once from the unfiltered list, index-aligned with it: 3 members give names at indices
	 * 0 to 2.
	 */
	private void initSomeList() {
		nameList = new ArrayList<String>();
		for (Member contact : contactinfoList) {
			nameList.add(contact.getUsername());
		}
	}

	/**
	 * The no-result view shows only when the current list is empty, e.g. after a filter that
	 * matches nobody.
	 */
	private void setSearchEmptyVisibility() {
		try {
			if (activity.searchNotData != null && nameList != null) {
				if (contactinfoList.size() > 0) {
					activity.searchNotData.setVisibility(View.GONE);
				} else {
					activity.searchNotData.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e) {
			Tools.printStackTrace("MemberAdapter", e);
		}
	}

	@Override
	public int getCount() {
		return contactinfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return contactinfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift after filtering.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.member_teacher, null);
			holder = new ViewHolder();

			holder.imgIcon = (ImageView) convertView
					.findViewById(R.id.img_member_icon);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_member_name);
			holder.tvPosition = (TextView) convertView
					.findViewById(R.id.tv_member_position);
			holder.tvPhoneNum=(TextView) convertView.findViewById(R.id.tv_member_phoneNum);					
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		convertView.setTag(holder);
		item = contactinfoList.get(position);

		// The photo loads asynchronously with the shared options; recycled rows reuse the holder
		// stored in the tag.
		AsyncImageLoader.load(holder.imgIcon, item.getImgUrl(), options);
		holder.tvName.setText(item.getUsername());
		holder.tvPosition.setText(item.getPosition());
		holder.tvPhoneNum.setText(item.getFormatPhoneNumPartition());

		return convertView;
	}

	@Override
	public Filter getFilter() {
		// A new Filter is made on each call. performFiltering runs on the Filter's worker thread
		// and publishResults on the UI thread.
		Filter filter = new Filter() {		
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				contactinfoList = (ArrayList<Member>) results.values;
				setSearchEmptyVisibility();
				// An empty result invalidates the data set instead of reporting a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// The keyword is lower-cased before matching.
				letterParser.setKeyword(constraint.toString().toLowerCase());
				ArrayList<Member> newList = new ArrayList<Member>();
				// An empty source gives an empty result, which shows the no-result view.
				if (oldInfoList != null && oldInfoList.size() != 0) {
					// nameList is index-aligned with oldInfoList
					for (int i = 0; i < nameList.size(); i++) {
						if (letterParser.alphaMatch(nameList.get(i))) {
							newList.add(oldInfoList.get(i));
						}
					}
				}

				filterResults.values = newList;
				filterResults.count = newList.size();

				return filterResults;
			}

		};
		return filter;
	}

	/**
	 * The trimmed text is recorded, but the untrimmed constraint is filtered. contactinfoList
	 * changes later, once publishResults runs.
	 */
	public void doFilter(CharSequence constraint) {
		lastTextWatcher = constraint.toString().trim();
		Filter filter = getFilter();
		filter.filter(constraint);
	}

	/**
	 * Empties the shared lists as well, including the list the activity passed in.
	 */
	public void clear() {
		if (contactinfoList != null)
			contactinfoList.clear();
		if (oldInfoList != null)
			oldInfoList.clear();
		if (nameList != null)
			nameList.clear();
		if (letterParser != null)
			letterParser.clear();
	}

	public final class ViewHolder {
		public ImageView imgIcon;
		public TextView tvName;
		public TextView tvPosition;
		public TextView tvPhoneNum;
	}

	/**
	 * Registered by the activity as the list's item click listener, so row taps have no effect;
	 * the actions come from the row buttons.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView,  View view, int position, long id) {
	}
}
