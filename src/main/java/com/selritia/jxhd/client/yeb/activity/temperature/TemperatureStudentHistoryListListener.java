/*
 * Shows the current child's temperature history as a list of days, each day listing its readings
 * with a fever label. As a ListViewListener, getPageData fetches one page from TemperatureService
 * and setItemView binds a row from the page held by lvHelp, so lvHelp must be assigned before any
 * row is bound. Each row shows the third dash-separated part of addTime and adds one inflated line
 * per Recode with its time, temperature and the label from getStringByTemperature. Item clicks do
 * nothing.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Recode;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Temp;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.util.ArrayList;

public class TemperatureStudentHistoryListListener implements ListViewListener {

	private Activity activity;
	private TemperatureService service = new TemperatureService();
	/**
	 * Package-private and null until the owning screen assigns it; setItemView reads its rows
	 * through it.
	 */
	ListViewHelper lvHelp;
	LayoutInflater inflater;

	public TemperatureStudentHistoryListListener(Activity context) {
		super();
		activity = context;
		inflater = LayoutInflater.from(context);

	}

	/**
	 * The child id is read on every call, so after CurrentChildrenId changes the next page is
	 * fetched for the new child; pageSize and pageNum are passed through unchanged.
	 */
	public PageData getPageData(int pageSize, int pageNum) {

		long ChildrenId = UserInfoService.CurrentChildrenId;
		PageData pag = service.getAllTemperatureList(pageSize, pageNum,  ChildrenId); 
	
		return pag;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	

	}

	/**
	 * The ViewHolder is cached in the view's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	public void setItemView(View view, int position) {
		TemperatureStudentHistoryListListener.ViewHolder holder = (TemperatureStudentHistoryListListener.ViewHolder) view
				.getTag();
		if (holder == null) {
			holder = new TemperatureStudentHistoryListListener.ViewHolder();
			holder.txt_date = (TextView) view.findViewById(R.id.txt_date);
			holder.llayout_container = (LinearLayout) view
					.findViewById(R.id.llayout_container);
			view.setTag(holder);
		} else {
			holder = (TemperatureStudentHistoryListListener.ViewHolder) view
					.getTag();
		}

		Temp item = (Temp) lvHelp.getPageData().getList()
				.get(position);
		// Shows the third part of addTime split on "-"; a value with fewer than three parts throws
		// ArrayIndexOutOfBoundsException.
		holder.txt_date.setText(item.addTime.split("-")[2] + "");
		ArrayList<Recode> recodes = item.getTempList();
		int i = 0;
		if (recodes != null) {
			holder.llayout_container.removeAllViews(); // 非常关键
			// 避免了重复添加的情况
			for (; i < recodes.size(); i++) {
				Recode recode = recodes.get(i);
				LinearLayout l = null;
				TextView txt_title = null;
				// l is always null at this point, so every Recode gets its own freshly inflated
				// line view.
				if (l==null) {
					l = (LinearLayout) inflater
							.inflate(
									R.layout.temperature_student_history_list_item_item,
									null);
					txt_title = (TextView) l.findViewById(R.id.txt_title);
				}
				// Keeps the part after the first space of checkTime, which is the time of day when
				// the value is a date followed by a time.
				String time = recode.getCheckTime().split(" ")[1];
				String num = recode.temperature;
				// The temperature string must parse as a float; otherwise NumberFormatException
				// propagates out of setItemView.
				String state= getStringByTemperature(Float.parseFloat(recode.temperature));
				txt_title.setText(time + "\t\t\t体温:" + num + "\t\t\t"+state);
				holder.llayout_container.addView(l);
			}
		}
	}

	/**
	 * Subtracting 0.01 first moves each boundary into the lower band: 37.4 becomes 37.39 and is
	 * "正常", 38.0 becomes 37.99 and is "低烧", and 36.0 becomes 35.99 and is "异常". A result landing
	 * exactly on 36.0, 37.4 or 38.0 matches no branch and returns an empty string.
	 */
	private String getStringByTemperature(float x) {

		x = x - 0.01F;
		String color = "";
		if (x < 36.0) {
			color = "异常";
		} else if (36.0 < x && x < 37.4) {
			color = "正常";
		} else if (37.4 < x && x < 38.0) {
			color = "低烧";
		} else if (x > 38.0) {
			color = "高烧";
		}
		return color;
	}

	/**
	 * One instance per row view, kept as that view's tag.
	 */
	public final class ViewHolder {

		public TextView txt_date;
		public LinearLayout llayout_container;

	}
}
