/*
 * Supplies pages and cell views for the leave grid in HolidayActivity. GridViewHelper calls
 * getPageData to fetch a page of Holiday rows from HolidayService, then calls setItemView to show
 * each row's photo and name from the helper's loaded page. HolidayActivity changes classId when a
 * class is picked and then refreshes, so the next fetch uses the new value.
 */
package com.selritia.jxhd.client.yeb.activity.attendance;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Detail;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;
import java.util.ArrayList;

public class HolidayGridViewListener implements GridViewListener, Serializable{
	private static final long serialVersionUID = 1L;
	public GridViewHelper gridHelp;
	Activity activity;
	String type;
	ArrayList<Detail> details;
	HolidayService hService = new HolidayService();
	/**
	 * HolidayActivity changes this in place; it is read only when userType is not 40.
	 */
	public long classId;
	int userType;

	public HolidayGridViewListener() {

	}

	public HolidayGridViewListener(Activity activity, long classId,
			int userType) {
		this.activity = activity;
		this.classId = classId;
		this.userType = userType;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata=null;
		// For userType 40 the class filter is always sent as 0, whatever classId holds.
		if (userType == 40) {
			pagedata = hService.getHolidayList( pageSize, pageNum,0, userType);
		} else {
			pagedata = hService.getHolidayList( pageSize, pageNum,classId,userType);
		}

		return pagedata;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
	}

	@Override
	public void setItemView(View view, int index) {
		ViewHolder holder;
		// Child views are looked up once per recycled view and kept in its tag.
		if (view.getTag() == null) {
			holder = new ViewHolder();
			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_temperature=(TextView)view.findViewById(R.id.txt_temperature);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		try {
			// The row is read through gridHelp, so it must be set before binding; errors are
			// logged and stop binding for that row only.
			Holiday doc = (Holiday) this.gridHelp.getPageData().getList().get(index);
			
			AsyncImageLoader.load(holder.img_logo, doc.PhotoUrl, AsyncImageLoader.screenWidth / 3, AsyncImageLoader.screenHeight, false);
			holder.txt_name.setText(doc.UserName);
		} catch (Exception ex) {
			Log.e("ChildGridViewListener", ex.getMessage(), ex);
		}
	}
	public final class ViewHolder {
		public RoundImageView img_logo;
		public TextView txt_name,txt_temperature;
	}
}
