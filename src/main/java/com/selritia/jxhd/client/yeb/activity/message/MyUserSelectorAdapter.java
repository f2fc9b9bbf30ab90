/*
 * Backs MyUserSelector's list with rows showing avatar, name, position and a checkbox, and
 * supports name search through LetterParser. It keeps the full list (oldInfoList), the displayed
 * list (contactinfoList) and the last filter result (resultList). At construction all three are
 * the same object as the caller's list. nameList is index-aligned with the full list so filtering
 * can map a matching name back to its member. Ticks are stored in the selector's selectId_Name
 * map, which getView reads to restore row state.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.share.LetterParser;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.util.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 联系人适配器
 */
public class MyUserSelectorAdapter extends BaseAdapter implements Filterable {
	public MyUserSelector userSelector;

	/** 用于匹配的名字列表 */
	public List<String> nameList;
	public String choiceTelephones = "";

	// 大小不断改变的List,也可以改名为: currentDisplayList (当前界面显示的列表)
	private ArrayList<Member> contactinfoList;

	// 原始的全部list
	private ArrayList<Member> oldInfoList;

	public ArrayList<Member> resultList;

	public LetterParser letterParser;
	private LayoutInflater inflater;
	public String lastTextWatcher = "";// 最后一次搜索的字符串

	public HashMap<Long, String> selectId_Name;

	public MyUserSelectorAdapter(MyUserSelector userSelector,
			List<Member> memberlist) {
		// The map is shared, not copied, so ticks made here are what the selector submits.
		this.selectId_Name = userSelector.selectId_Name;
		this.userSelector = userSelector;
		this.inflater = LayoutInflater.from(userSelector);

		this.letterParser = new LetterParser();

		if (contactinfoList != null) {
			contactinfoList.clear();
		}
		// The passed List must actually be an ArrayList, or this cast fails.
		contactinfoList = (ArrayList<Member>) memberlist;
		oldInfoList = contactinfoList;

		resultList = contactinfoList;

		initSomeList();
	}

	private void initSomeList() {
		// Built once from the full list. performFiltering relies on nameList.get(i) belonging to
		// oldInfoList.get(i).
		nameList = new ArrayList<String>();
		for (Member item : contactinfoList) {
			nameList.add(item.getUsername());
		}
	}

	private void setSearchEmptyVisibility() {
		try {
			// Shows the selector's "no results" view whenever the displayed list is empty.
			if (userSelector.searchNotData != null && nameList != null) {
				if (contactinfoList.size() > 0) {
					userSelector.searchNotData.setVisibility(View.GONE);
				} else {
					userSelector.searchNotData.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception ex) {
			Tools.printStackTrace("UserSelectorAdapter", ex);
		}
	}

	public final class ViewHolder {
		public CheckBox cbCheck;
		public ImageView face;
		public TextView tvName;
		public TextView tvPosition;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Member item = contactinfoList.get(position);
		ViewHolder holder = null;
		View v = convertView;

		if (v == null) {
			v = this.inflater.inflate(R.layout.common_userselector_item, null);
			holder = new ViewHolder();
			holder.face = (ImageView) v.findViewById(R.id.iv_face);
			holder.tvName = (TextView) v.findViewById(R.id.tv_member_name);
			holder.tvPosition = (TextView) v
					.findViewById(R.id.tv_member_position);
			holder.cbCheck = (CheckBox) v.findViewById(R.id.cb_common_check);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		// The row checkbox is cleared first and ticked only when selectId_Name contains the
		// member's id. This keeps a recycled row from showing the previous member's state. Setting
		// the checked state from code does not fire the click listener, so the map is not changed
		// here.
		v.setTag(holder);
		AsyncImageLoader.loadDrawableSuitableImage(holder.face, item.getImgUrl(), true);
		holder.tvName.setText(item.getUsername());
		holder.tvPosition.setText(item.getPosition());

		holder.cbCheck.setTag(item);
		holder.cbCheck.setChecked(false);

		holder.cbCheck.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The member is read from the checkbox tag set above, so the listener always acts
				// on the member this row was last bound to.
				changeSelect((Member) paramView.getTag(),((CheckBox) paramView).isChecked());
				userSelector.getNameList();
			}
		});
		if (selectId_Name.containsKey(item.getId())) {
			holder.cbCheck.setChecked(true);
		}

		return v;
	}

	/**
	 * 把搜索到的人员加入到新的目录中。
	 */
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@Override
			protected void publishResults(CharSequence charSequence,
					FilterResults filterResults) {

				// publishResults runs on the UI thread. Swapping the displayed list here keeps
				// getCount and getView consistent with what is drawn.
				contactinfoList = (ArrayList<Member>) filterResults.values;
				setSearchEmptyVisibility();
				if (filterResults.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence filtrate) {
				FilterResults filterResults = new FilterResults();
				// performFiltering runs on a Filter worker thread; the keyword is lowercased
				// before matching.
				letterParser.setKeyword(filtrate.toString().toLowerCase());

				// A new resultList is made on every search, and select-all uses it as the set of
				// currently matching members.
				resultList = new ArrayList<Member>();

				if (oldInfoList != null && oldInfoList.size() != 0) {
					for (int i = 0; i < nameList.size(); i++) {// 如果在列表中匹配到了。则显示这个人。
						if (letterParser.alphaMatch(nameList.get(i))) {
							resultList.add(oldInfoList.get(i));
						}
					}
				}

				filterResults.values = resultList;
				filterResults.count = resultList.size();

				return filterResults;
			}
		};

		return filter;
	}

	/**
	 * 调用搜索，把给定的字符串匹配，并保存起来以备后续使用。
	 * 
	 * @param charSequence
	 */
	public void doFilter(CharSequence charSequence) {
		// 把最后搜索的字符串保存起来。
		lastTextWatcher = charSequence.toString().trim();
		// 根据给定的字符串搜索人员:
		this.getFilter().filter(charSequence); 
	}

	/**
	 * 清空数据
	 */
	public void clear() {

		// Because the lists may be the same object, clearing them also empties the data list the
		// selector holds.
		if (contactinfoList != null) {
			contactinfoList.clear();
		}
		if (oldInfoList != null) {
			oldInfoList.clear();
		}
		if(resultList != null){
			resultList.clear();
		}
		if (nameList != null) {
			nameList.clear();
		}

		if (letterParser != null) {
			letterParser.clear();
		}

		// After clear the adapter no longer reaches the selector, so it should not be used again.
		this.userSelector = null;
	}

	/**
	 * 方法实现:改变选择人员的状态，用于用户点击CheckBox 时的状态的改变。 参数说明:改变状态的人， checkBox 的状态：true选中；false
	 * 未选中
	 * 
	 * @param obj
	 * @param paramBoolean
	 */
	public void changeSelect(Member obj, Boolean paramBoolean) {
		String key = obj.getUsername();
		// Ids are keys and names are values, so ticking the same member twice keeps one entry.
		// Unticking anyone also unticks the select-all box.
		if (paramBoolean) {
			selectId_Name.put(obj.getId(), key);
		} else {
			selectId_Name.remove(obj.getId());
		}

		if (!paramBoolean) {
			userSelector.setSelectAllNotCheck();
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
		// Row ids are just positions in the currently displayed list.
		return position;
	}
}
