/*
 * A generic BaseAdapter that inflates the item layout once for each recycled row and leaves all
 * binding to the subclass's convert. It reuses the ViewHolder stored as the row's tag, so child
 * lookups stay cached while the list scrolls.
 */
package com.selritia.jxhd.client.yeb.util.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list of T: each row is the item layout, bound by convert through its
 * ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context context;
	/**
	 * The list is held, not copied. getCount and getItem read it directly, so a change to it shows
	 * after notifyDataSetChanged, and a null list fails at first use.
	 */
	private List<T> datas;
	private int itemLayoutId;

	public CommonAdapter(Context context, List<T> datas, int itemLayoutId) {
		this.context = context;
		this.datas = datas;
		this.itemLayoutId = itemLayoutId;
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its holder as its tag, set in the ViewHolder constructor.
		// A new row is inflated with attachToRoot false because the list adds it itself.
		ViewHolder holder = convertView == null
				? new ViewHolder(LayoutInflater.from(context).inflate(itemLayoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		convert(holder, getItem(position), position);
		return holder.convertView;
	}
}
