/*
 * Supplies a ListViewHelper with the rows of a temperature list. It fetches one page stamped with
 * the current day when the user type is 60, binds each Temp to a row, and opens TempDetailActivity
 * when a row is tapped. It also offers a per-row upload dialog whose submission goes through
 * TemperatureService and refreshes the list on success. Every callback reads the current page
 * through lvHelp, so the creator must assign that field before the helper calls back. The type
 * string decides whether the upload button shows.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.temperature.Temp;
import com.selritia.jxhd.client.yeb.service.TemperatureService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.TempPickerUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TemperatureListListener implements ListViewListener {

	private TemperatureService service;
	private String type;
	private Activity activity;
	/**
	 * Package-visible so the owner can assign it after building the helper; until then onItemClick
	 * and setItemView would fail on null.
	 */
	ListViewHelper lvHelp;
	private EditText editText;

	public TemperatureListListener(Activity activity, String type) {
		this.service = new TemperatureService();
		this.activity = activity;
		this.type = type;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		// For any user type other than 60 this stays null and is returned unchanged.
		PageData list = null;
		Date time = new Date();
		// The service receives the current day as a yyyy-MM-dd string.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String cTime = sdf.format(time);
		// 60: 家长用户
		if (UserInfoService.UserInfo.getUserType() == 60) {
			list = service.getParentTemperatureList(pageSize, pageNum, cTime);
		}
		return list;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// The position indexes straight into the helper's current page, so it only matches while
		// the displayed rows and that list agree.
		Object obj = lvHelp.getPageData().getList().get(position);
		if (obj == null)
			return;

		Temp item = (Temp) obj;
		Bundle bundle = new Bundle();
		bundle.putSerializable("temp", item);
		Utils.startActivity(activity, TempDetailActivity.class, bundle);

	}

	@Override
	public void setItemView(View convertView, int position) {
		// The holder cached in the view's tag spares repeated findViewById calls when a row view
		// is recycled.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		if (holder == null) {
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.item_image);
			holder.name = (TextView) convertView.findViewById(R.id.txt_name);
			holder.time = (TextView) convertView.findViewById(R.id.txt_time);
			holder.upload = (Button) convertView.findViewById(R.id.btn_upload);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A type matching neither constant leaves the button as the recycled view last had it.
		if (type.equals(TemperatureParentActivity.TYPE_ADD))
			holder.upload.setVisibility(android.view.View.VISIBLE);
		else if (type.equals(TemperatureParentActivity.TYPE_HISTORY))
			holder.upload.setVisibility(android.view.View.INVISIBLE);

		// Declared final so the click listener below captures this row's item, not whichever row
		// the view shows later.
		final Temp item = (Temp) lvHelp.getPageData().getList().get(position);
		holder.name.setText(item.getUserName());
		AsyncImageLoader.loadDrawable(holder.logo, item.getLogo(), true);

		// Only the first entry of the item's temperature list is shown.
		if (item.getTempListCount() > 0) {
			holder.time.setText(item.getTempList().get(0).checkTime + " 体温: " + item.getTempList().get(0).temperature + "℃");
		} else {
			holder.time.setText("没有上传体温");
		}

		// The listener is reattached on every bind, so a recycled row uploads for its current
		// item.
		holder.upload.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 日期控件
				DatePickerUtils startDatePickerUtils = new DatePickerUtils(activity, null);
				final TempPickerUtils startTempPickerUtils = new TempPickerUtils(activity);
				Dialog mDialog = Tools.getDialog(activity, R.layout.pop_temp_data,
						new Runnable() {
							@Override
							public void run() {
								String temp = startTempPickerUtils.dateChange();
								// Double.parseDouble throws NumberFormatException if the picker
								// text is not numeric.
								final Double dTemp = Double.parseDouble(temp);
								Utils.runOnThread(new Runnable() {
									@Override
									public void run() {
										// 添加体温数据
										if (service.submitTemperature(0, item.userId, item.departmentId, startDatePickerUtils.dateChange(), dTemp)) {
											MyApp.toastMakeTextLong("上传成功！");
											// On success the helper reloads, so the row shows the
											// new latest reading.
											lvHelp.refreshData();
										} else {
											MyApp.toastMakeTextLong("上传失败！");
										}
									}
								});
							}
						}, null);

				((LinearLayout) mDialog.findViewById(R.id.ll_content)).addView(startDatePickerUtils.crateDateTimePicker());
				((LinearLayout) mDialog.findViewById(R.id.ll_content_temp)).addView(startTempPickerUtils.crateDateTimePicker());
				((TextView) mDialog.findViewById(R.id.tv_title)).setText("上传体温");
				mDialog.show();
			}
		});
	}

	public final class ViewHolder {
		public ImageView logo;
		public TextView name;
		public TextView time;
		public Button upload;
	}
}
