/*
 * Supplies data and row binding for the holiday history list that a ListViewHelper drives.
 * getPageData forwards each paging request, together with the fixed user id, to HolidayService.
 * setItemView reads the row at the given position from the helper's current page data and copies
 * its fields into a cached ViewHolder. lvHelp is not set by the constructor, so the owner must
 * assign it before any row is bound.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class HolidayHistoryListListener implements ListViewListener {
	HolidayService hService = new HolidayService();
	Activity activity;
	LayoutInflater inflater;
	/**
	 * Set from outside after construction; setItemView reads the loaded rows through it, so it
	 * must not be null by the time binding begins.
	 */
	ListViewHelper lvHelp;
	long userId;

	public HolidayHistoryListListener(Activity activity, long userId) {
		this.activity = activity;
		this.userId = userId;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public PageData getPageData(final int pageSize, final int pageNum) {
		// The helper chooses pageSize and pageNum; only userId, fixed at construction, is added
		// from this object.
		return hService.getHolidayHistory(pageSize, pageNum, userId);
	}

	@SuppressWarnings("unused")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void setItemView(View view, int position) {
		// A recycled row already carries its holder in the tag, so the findViewById lookups run
		// once per row view; a fresh row has no tag and builds one below.
		ViewHolder holder = (ViewHolder) view.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_class = (TextView) view.findViewById(R.id.txt_class);
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.txt_pathogen = (TextView) view
					.findViewById(R.id.txt_pathogen);
			holder.txt_drugname = (TextView) view
					.findViewById(R.id.txt_drugname);
			holder.txt_medicationtime = (TextView) view
					.findViewById(R.id.txt_medicationtime);
			holder.txt_remark = (TextView) view.findViewById(R.id.txt_remark);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// position indexes the list in the helper's current PageData, so it must lie within that
		// list's size; each element is cast to Holiday.
		Holiday model = (Holiday) lvHelp.getPageData().getList().get(position);
		AsyncImageLoader.loadDrawable(holder.img_logo, model.PhotoUrl, true);
		holder.txt_name.setText(model.UserName);
		holder.txt_class.setText(model.ClassName);
		holder.txt_time.setText(model.AddTime);
		holder.txt_pathogen.setText(model.Reason);
		// The remark field shows LeaveTimeName; txt_drugname and txt_medicationtime are looked up
		// but receive no text here.
		holder.txt_remark.setText(model.LeaveTimeName);

	}

	/**
	 * Holds the view references for one row, stored in that row's tag so they are found only once.
	 */
	public final class ViewHolder {
		public ImageView img_logo;
		public TextView txt_name;
		public TextView txt_class;
		public TextView txt_time;
		public TextView txt_pathogen;
		public TextView txt_drugname;
		public TextView txt_medicationtime;
		public TextView txt_remark;

	}
}
