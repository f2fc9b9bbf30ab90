/*
 * Supplies pages of leave records and fills rows for the teacher detail screen. getPageData picks
 * one of three queries from the user type and the flag. setItemView renders the row at a position
 * from the helper's loaded page and highlights the stored half-day or whole-day choice.
 * deleteHoliday confirms, deletes on a worker thread and refreshes the list on success. The owning
 * activity must set lvHelp before any row is drawn.
 */
package com.selritia.jxhd.client.yeb.activity.holiday;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.holiday.Holiday;
import com.selritia.jxhd.client.yeb.service.HolidayService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class HolidayTeacherDetailListListener implements ListViewListener {
	/**
	 * Assigned by HolidayTeacherDetaiActivity; setItemView indexes into its page list.
	 */
	ListViewHelper lvHelp;
	private Activity activity;
	LayoutInflater inflater;
	private HolidayService service = new HolidayService();
	String LeaveDate;
	/**
	 * Only emptiness matters: null or empty selects the class-wide query, and any other value
	 * selects the per-user one.
	 */
	String flag;

	public HolidayTeacherDetailListListener(Activity activity, String LeaveDate,String flag) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		this.LeaveDate = LeaveDate;
		this.flag = flag;
	}

	@Override
	public PageData getPageData(int pageSize, int pageNum) {
		long departmentId = UserInfoService.CurrentClassId;
		PageData page = null;
		// For type 40 without a flag, the page covers the whole current class with user id 0; with
		// a flag, it is narrowed to this user's own records with department 0. Every other user
		// type queries by the current child with department 0.
		if (new UserInfoService().UserInfo.getUserType() == 40) {
			if(TextUtils.isEmpty(flag)){
				page = service.getHolidayPageData(pageSize, pageNum,
						departmentId, 0, LeaveDate);
			}else{
				page = service.getHolidayPageData(pageSize, pageNum,
						0, new UserInfoService().UserInfo.getUserId(), LeaveDate);
			}
		} else
			page = service.getHolidayPageData(pageSize, pageNum, 0,
					new UserInfoService().CurrentChildrenId, LeaveDate);
		return page;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	// 自定义ViewHolder
	public final class ViewHolder {
		public TextView txt_time;
		public ImageView img_logo;
		public TextView txt_name;
		public TextView txt_all;
		public TextView txt_morning;
		public TextView txt_afternoon;
		public TextView txt_content;
	}

	@Override
	public void setItemView(View view, int position) {
		// The lookups run once per inflated view and are reused when the view is recycled.
		ViewHolder holder = (ViewHolder) view.getTag();
		// 如果holder为空则重新创建,并进行初始化
		if (holder == null) {
			holder = new ViewHolder();
			holder.txt_time = (TextView) view.findViewById(R.id.txt_time);
			holder.img_logo = (ImageView) view.findViewById(R.id.img_logo);
			holder.txt_name = (TextView) view.findViewById(R.id.txt_name);
			holder.txt_all = (TextView) view.findViewById(R.id.txt_all);
			holder.txt_morning = (TextView) view.findViewById(R.id.txt_morning);
			holder.txt_afternoon = (TextView) view
					.findViewById(R.id.txt_afternoon);
			holder.txt_content = (TextView) view.findViewById(R.id.txt_content);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Holiday holiday = (Holiday) lvHelp.getPageData().getList()
				.get(position);

		// Shows only the part of AddTime before the first space, or the whole value if it has no
		// space.
		holder.txt_time.setText(holiday.AddTime.split(" ")[0]);
		if (!TextUtils.isEmpty(holiday.UserLogo))
			AsyncImageLoader.loadDrawable(holder.img_logo, holiday.UserLogo,
					true);
		holder.txt_name.setText(holiday.UserName);
		int time = holiday.LeaveTime;
		// Reset before highlighting so a recycled row does not keep an earlier row's choice.
		holder.txt_all.setBackgroundColor(Color.TRANSPARENT);
		holder.txt_morning.setBackgroundColor(Color.TRANSPARENT);
		holder.txt_afternoon.setBackgroundColor(Color.TRANSPARENT);
		// A value of 3 marks all-day and 2 marks afternoon; anything else marks morning, so a
		// stored 1 highlights txt_morning.
		if (time == 3) {
			holder.txt_all.setBackgroundColor(Color.parseColor("#1fc5b5"));
		} else if (time == 2) {
			holder.txt_afternoon.setBackgroundColor(Color.parseColor("#1fc5b5"));
		} else {
			holder.txt_morning.setBackgroundColor(Color.parseColor("#1fc5b5"));
		}
		holder.txt_content.setText(holiday.Reason);
	}

	/**
	 * Asks for confirmation, then calls the service off the UI thread. On true it reloads the list
	 * through Utils.runOnUiThread; otherwise it shows the failure toast. The progress dialog is
	 * closed on every outcome, including an exception.
	 */
	private void deleteHoliday(final long LeaveId) {
		Utils.showDialog(activity, "确定删除么?", "温馨提示:", new Runnable() {

			@Override
			public void run() {
				Utils.showProgressDialog(activity, R.string.please_wait,
						R.string.submit_data);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (service.deleteHoliday(LeaveId)) {
								MyApp.toastMakeTextLong("删除成功！");
								Utils.runOnUiThread(new Runnable() {
									public void run() {
										lvHelp.refreshData();
									}
								});
							} else {
								MyApp.toastMakeTextLong("删除失败！");
							}
							Utils.dismissProgressDialog();
						} catch (Exception e) {
							e.printStackTrace();
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("删除失败！");
						}
					}
				}).start();
			}
		});
	}

}
