/*
 * Supplies a grid of children's temperature cards from the lists held statically on
 * TemperatureService, choosing one by a type string fixed at construction. A GridViewHelper calls
 * getPageData for the rows and setItemView for each cell. The owning activity must assign that
 * helper to gridHelp before binding, because setItemView reads back through gridHelp to find the
 * Assess at each position. Taps do nothing.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.assess.Assess;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.util.RoundImageView;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.GridViewListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 
 * @Description 家长查看宝宝体温列表gridview
 * @FileName com.selritia.jxhd.client.yeb.activity.temperature.ChildGridViewListener.java
 *
 */
public class ChildGridViewListener implements GridViewListener, Serializable{

	private static final long serialVersionUID = 1L;
	public GridViewHelper gridHelp;
	public long lastPhotoId = 0L;
	Activity activity;
	private String type;
	
	/**
	 * This constructor leaves type null, and getPageData calls type.equals, so only the
	 * two-argument constructor gives a usable listener.
	 */
	public ChildGridViewListener() {
		
	}

	public ChildGridViewListener(Activity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		PageData pagedata = new PageData();
		if (type.equals("normalList")) {
			pagedata.setList(TemperatureService.normalList);
		} else if (type.equals("lowList")) {
			pagedata.setList(TemperatureService.lowList);
		} else if (type.equals("highList")) {
			pagedata.setList(TemperatureService.highList);
		} else if (type.equals("uncheckList")) {
			pagedata.setList(TemperatureService.uncheckedList);
		} else if (type.equals("leaveList")) {
			pagedata.setList(TemperatureService.leaveList);
		} else if (type.equals("historyList")) {
			// History joins four lists into a fresh list in the order normal, low, high,
			// unchecked, and leaveList is not included. Filling a new list keeps addAll from
			// growing the shared static lists.
			ArrayList<Assess> list = new ArrayList<Assess>();
			list.addAll(TemperatureService.normalList);
			list.addAll(TemperatureService.lowList);
			list.addAll(TemperatureService.highList);
			list.addAll(TemperatureService.uncheckedList);
			pagedata.setList(list);
		}
		return pagedata;
	}
	
	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		
	}

	@Override
	public void setItemView(View view, int position) {
		ViewHolder holder = null;
		// The holder is built once per cell view and stored as its tag, so later binds of a
		// recycled view skip the findViewById lookups.
		if (view.getTag() == null) {
			holder = new ViewHolder();

			holder.img_logo = (RoundImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_temperature = (TextView) view.findViewById(R.id.txt_temperature);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		try {
			Assess assess = (Assess) gridHelp.getPageData().getList()
					.get(position);
			holder.img_logo.setBorderOutsideColor(assess.getColor());
			
			AsyncImageLoader.load(holder.img_logo,
					assess.getLogo(),
					AsyncImageLoader.screenWidth / 3,
					AsyncImageLoader.screenHeight, false);
			holder.txt_name.setText(assess.getUserName());
			// A temperature of exactly 0 shows as an empty string: 0.0 gives "" while 36.5 gives
			// "36.5".
			holder.txt_temperature.setText((assess.getTemperature() == 0D) ? "" : String.valueOf(assess.getTemperature()));
		} catch (Exception e) {
			// Any failure, such as gridHelp still null or a position past the list end, is logged,
			// and the cell keeps whatever it showed before.
			Log.e("ChildGridViewListener", e.getMessage(), e);
		}
	}

	public final class ViewHolder {
		public RoundImageView img_logo;
		public TextView txt_name;
		public TextView txt_temperature;
	}
	
}
