/*
 * Shows a paged list of leave records for the current class and lets the user narrow it to a date
 * range, open a record or create one. A ListViewHelper is built around the inner Listener, which
 * fetches each page through LessonService.getLeaveList, fills each row and opens the detail screen
 * on tap. The query range lives in searchStartTime and searchEndTime: the first getPageData call
 * fills a default window around the server date, and the date dialog overwrites both fields before
 * asking the helper to refresh. Both the add screen and the detail screen use request code 1, so a
 * RESULT_OK from either reloads the list.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

import java.util.HashMap;

public class LeaveRecordListActivity extends BaseActivity implements
		View.OnClickListener {
	private LessonService service = new LessonService();

	private ListViewHelper lvHelperNotApproval;

	private EditText etSearchStartTime;
	private EditText etSearchEndTime;
	/**
	 * Full timestamps ("yyyy-MM-dd HH:mm:ss") sent to the service; null until the first
	 * getPageData call, which is what makes that call fill in the default range.
	 */
	private String searchStartTime;
	private String searchEndTime;
	/**
	 * Built on the first showDateDialog call and reused afterwards, so the date fields inside it
	 * keep whatever the user last picked.
	 */
	private Dialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initData();
	}

	private void initView() {
		setContentView(R.layout.lesson_leave_list);
		mNLTopbar.showMoreBtn(R.layout.lesson_leave_more_pop, null);
	}

	private void initData() {
		// Must run after initView, because the ListView is looked up in the layout that
		// setContentView inflates.
		lvHelperNotApproval = new ListViewHelper(this,
				R.layout.lesson_leave_list_item,
				(ListView) findViewById(R.id.lv_lesson_not_approval),
				new Listener());
		lvHelperNotApproval.bindData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_add) {// 新建
			// Request code 1 is the one onActivityResult checks before reloading the list.
			Utils.startActivityForResult(this, LeaveRecordAddActivity.class, 1);
		} else if (v.getId() == R.id.rl_choiceDate) {// 时间选择
			showDateDialog();
		}
	}

	public void showDateDialog() {
		if (mDialog != null) {
			mDialog.show();
		} else {
			mDialog = Tools.getDialog(this, R.layout.pop_confirem_date,
					new Runnable() {
						@Override
						public void run() {
							// Confirm action: the end date is padded to 23:59:59 so records on the
							// last chosen day still fall inside the range, while the start is
							// padded to 00:00:00.
							if (checkValid()) {
								searchStartTime = Tools.getText(etSearchStartTime) + " 00:00:00";
								searchEndTime = Tools.getText(etSearchEndTime) + " 23:59:59";
								lvHelperNotApproval.refreshData();
							} else {
								HashMap<String, String> map = new HashMap<String, String>();
					    		map.put("title", "提示");
					    		map.put("btn_yes", "确定");
					    		map.put("btn_no", "取消");
					    		map.put("content", "结束时间比开始时间早，请重新选择");
					    		// On an invalid range, a prompt is shown whose confirm action
					    		// reopens the same date dialog so the user can correct it.
					    		Tools.confiremDialog(LeaveRecordListActivity.this, new Runnable(){
					    			@Override
					    			public void run(){
					    				showDateDialog();
					    			}
					    		}, null, map);
							}
						}
					}, null);

			LayoutInflater inflater = LayoutInflater.from(this);
			View textEntryView = inflater.inflate(R.layout.dialog_layout, null);
			etSearchStartTime = (EditText) textEntryView.findViewById(R.id.et_startTime);
			etSearchEndTime = (EditText) textEntryView.findViewById(R.id.etEndTime);
			// Pre-fills the fields from the active range, reduced to the yyyy-MM-dd part the date
			// pickers work with.
			etSearchStartTime.setText(Tools.formatDate(searchStartTime, "yyyy-MM-dd"));
			etSearchEndTime.setText(Tools.formatDate(searchEndTime, "yyyy-MM-dd"));
			Utils.initSearchDate(this, etSearchStartTime, etSearchEndTime);

			// The date fields are placed inside the generic dialog's ll_content container, which
			// is why the inflated view is kept separate from the dialog layout.
			LinearLayout llContent = (LinearLayout) mDialog.findViewById(R.id.ll_content);
			llContent.addView(textEntryView);
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("查询的日期范围");
			mDialog.show();
		}
	}
	
	/**
	 * Returns true only when both fields are filled and the start day is not after the end day;
	 * both sides get 00:00:00, so only the day counts and equal days pass.
	 */
	public boolean checkValid() {
		boolean check = false;

		if (!Tools.isEmpty(etSearchStartTime, "请选择开始时间")
				&& !Tools.isEmpty(etSearchEndTime, "请选择结束时间")) {
			if (DatePickerUtils.compareStrDate(etSearchStartTime.getText()
					.toString().trim()
					+ " 00:00:00", etSearchEndTime.getText().toString().trim()
					+ " 00:00:00") > 0) {
				// The error is shown on the end field and check stays false, so the caller shows
				// the retry prompt.
				etSearchEndTime.setError("结束时间应该比开始时间晚");
			}else {
				check = true;
			}
		}

		return check;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 covers both the add screen and the detail screen; any other result code
		// leaves the list unchanged.
		if (requestCode == 1) {
			if (!(resultCode == Activity.RESULT_OK)) {
				return;
			}
			if (lvHelperNotApproval != null) {
				lvHelperNotApproval.refreshData();
			}
		}
	}

	class Listener implements ListViewListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row position indexes straight into the helper's current page list.
			LeaveRecord item = (LeaveRecord) lvHelperNotApproval.getPageData()
					.getList().get(position);
			long leaveRecordId = item.getId();
			Bundle bundle = new Bundle();
			// The id is stored as a boxed long under "leaveRecordId", the key the detail screen is
			// given.
			bundle.putSerializable("leaveRecordId", leaveRecordId);
			Utils.startActivityForResult(LeaveRecordListActivity.this,
					LeaveRecordInfoActivity.class, bundle, 1);
		}

		@Override
		public void setItemView(View view, int position) {
			// With no page data or an empty list there is nothing to bind, so the row is left as
			// it is.
			if (lvHelperNotApproval.getPageData() == null
					|| lvHelperNotApproval.getPageData().getList().size() < 1) {
				return;
			}
			ViewHolder holder = (ViewHolder) view.getTag();
			LeaveRecord item = (LeaveRecord) lvHelperNotApproval.getPageData()
					.getList().get(position);
			// A new holder caches the view lookups once; a recycled row reuses the holder stored
			// in its tag.
			if (holder == null) {
				holder = new ViewHolder();
				holder.imgIcon = (ImageView) view
						.findViewById(R.id.iv_lesson_leave_list_stu);
				holder.tv_stuName = (TextView) view
						.findViewById(R.id.tv_lessson_leave_list_stuname);
				holder.tv_imxxxx = (TextView) view
						.findViewById(R.id.tv_lesson_leave_list_imxxxx);
				holder.tv_leaveType = (TextView) view
						.findViewById(R.id.tv_lessson_leave_list_leavetype);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Clears values left over from the recycled row, so that none of them remain on screen
			// while the image for the new item is loading.
			resetItem(holder);
			view.setTag(holder);

			AsyncImageLoader.loadDrawableSuitableImage(holder.imgIcon,
					item.getStuImageUrl(), true);

			holder.tv_stuName.setText(item.getStuName());
			holder.tv_leaveType.setText(item.getLeaveTypeName());
			holder.tv_imxxxx.setText(item.getImplementaionName());
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// Default window: six days before to six days after the server date. For server day D
			// this gives D-6 00:00:00 through D+6 23:59:59; split(" ")[0] keeps only the date part
			// of each string.
			if (TextUtils.isEmpty(searchStartTime)) {
				String currentTime = Tools.getServerDate();
				String monDay = Tools.getSpecifiedDayBefore(currentTime,
						"yyyy-MM-dd", 6);
				String sunDay = Tools.getSpecifiedDayAfter(currentTime,
						"yyyy-MM-dd", 6);
				searchStartTime = monDay.split(" ")[0] + " 00:00:00";
				searchEndTime = sunDay.split(" ")[0] + " 23:59:59";
			}
			return service.getLeaveList(pageSize, pageNum, searchStartTime,
					searchEndTime, 2, UserInfoService.CurrentClassId, 0l, -1,
					-1, -1);
		}

		private void resetItem(ViewHolder item) {
			item.imgIcon.setImageBitmap(null);
			item.tv_stuName.setText(null);
			item.tv_imxxxx.setText(null);
			item.tv_leaveType.setText(null);
		}
	}

	class ViewHolder {
		// 头像
		ImageView imgIcon;
		// 名字
		TextView tv_stuName;
		// 开始时间
		TextView tv_startTime;
		// 结束时间
		TextView tv_endTime;
		// 审核状态
		TextView tv_status;
		// 请假类型
		TextView tv_leaveType;
		// 实际请假类型
		TextView tv_imxxxx;
	}
}
