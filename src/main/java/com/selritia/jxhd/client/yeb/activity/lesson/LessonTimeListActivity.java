/*
 * Shows the lessons of one day in a list and lets the user pick another day or open a lesson's
 * record. ListViewHelper drives the list through the inner listener: getPageData fetches the day
 * held in whichDay into lessonTimes, then setItemView and onItemClick index that same list by
 * position. The date dialog in onClick changes whichDay and asks the helper to refresh, which
 * fetches again. initView must run before initData because the list view is looked up in the
 * layout it sets.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.service.CalendarService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.YMDPickerUtils;

import java.util.ArrayList;

/**
 * 课表列表
 */
public class LessonTimeListActivity extends BaseActivity implements
		View.OnClickListener {
	private CalendarService service = new CalendarService();
	private ArrayList<LessonTime> lessonTimes;
	private ListViewHelper lvhTaskCheck;
	/**
	 * Day whose lessons are fetched; empty until the first fetch fills it with the server date,
	 * then replaced by each newly picked day.
	 */
	private String whichDay = "";
	/**
	 * Last value returned by the date picker, used to seed the next picker; null until a day is
	 * picked.
	 */
	private String date;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		setContentView(R.layout.lesson_lessontime_list);
		mNLTopbar.showMoreBtn(R.layout.lesson_more_pop, null);
	}

	public void initData() {
		LessonTimeListener lessonTimeListener = new LessonTimeListener();
		// The helper builds rows from lesson_lessontime_list_item and calls back the listener for
		// data, row binding and clicks; bindData starts the first load.
		lvhTaskCheck = new ListViewHelper(this,
				R.layout.lesson_lessontime_list_item,
				(ListView) findViewById(R.id.lesson_lt_lv), lessonTimeListener);
		lvhTaskCheck.bindData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.rl_choiceDate) {
			// The picker opens on the previously picked date, or on its own default while date is
			// still null.
			final YMDPickerUtils startDatePickerUtils = new YMDPickerUtils(this,
					date);
			Dialog mDialog = Tools.getDialog(this,
					R.layout.pop_confirem_date, new Runnable() {
						@Override
						public void run() {
							date = startDatePickerUtils.dateChange();
							// Picking the day already shown only dismisses the progress dialog; a
							// different day becomes whichDay and refreshData(true) reloads the
							// list for it.
							if (whichDay.equals(date)) {
								Utils.dismissProgressDialog();
							} else {
								whichDay = date;
								lvhTaskCheck.refreshData(true);
							}
						}
					}, null);
			((LinearLayout) mDialog.findViewById(R.id.ll_content))
					.addView(startDatePickerUtils.crateDateTimePicker());
			((TextView) mDialog.findViewById(R.id.tv_title)).setText("请选择日期");
			mDialog.show();
		} else if (v.getId() == R.id.rl_manage) {
			Utils.startActivity(this, LeaveRecordListActivity.class);
		}
	}

	/***
	 * 课表监听
	 */
	class LessonTimeListener implements ListViewListener {
		// 从服务端获取所选日期的课表
		public PageData getPageData(int pageSize, int pageNum) {
			// pageSize and pageNum are not used: the whole day is one page, with the record count
			// equal to the list size. Any exception, including one from a null list, is logged and
			// null is returned.
			try {
				if (TextUtils.isEmpty(whichDay)) {
					whichDay = Tools.getServerDate();
				}
				// lessonTimes is replaced here, so rows and clicks read the most recent fetch.
				lessonTimes = service.getLessonTimeList(whichDay);
				PageData data = new PageData();
				data.setList(lessonTimes);
				data.setRecordCount(lessonTimes.size());

				return data;
			} catch (Exception e) {
				Tools.printStackTrace(LessonTimeListActivity.this, e);
				return null;
			}
		}

		// 处理列表item
		public void setItemView(View view, int position) {
			// Reuses the cached holder on a recycled row so the five text views are looked up only
			// once per row view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvLessonName = (TextView) view
						.findViewById(R.id.tv_lessonName);
				holder.tvIsTiaoKe = (TextView) view
						.findViewById(R.id.tv_istiaoke);
				holder.tvClassName = (TextView) view
						.findViewById(R.id.tv_lesson_className);
				holder.tvStartTime = (TextView) view
						.findViewById(R.id.tv_lessonStartTime);
				holder.tvEndTime = (TextView) view
						.findViewById(R.id.tv_lessonEndTime);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// position indexes lessonTimes directly, so it must match the list handed to the
			// helper in getPageData.
			LessonTime item = lessonTimes.get(position);
			holder.tvClassName.setText("【" + item.getClassName() + "】");
			holder.tvLessonName.setText(item.getName());
			holder.tvStartTime.setText(Tools.formatDateNotSecond(item
					.getStartTime()));
			holder.tvEndTime.setText(Tools.formatDateNotSecond(item.getEndTime()));

			int tiaoKeType = item.getTkType();
			// Types 0, 1 and 2 show a red schedule-change label, each with its own text; type 9
			// hides the label.
			switch (tiaoKeType) {
			case 0:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：调成自习");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
				
			case 1:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：调换科目");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
				
			case 2:
				holder.tvIsTiaoKe.setVisibility(View.VISIBLE);
				holder.tvIsTiaoKe.setText("调课：代课");
				holder.tvIsTiaoKe.setTextColor(Color.RED);
				break;
				
			case 9:
				holder.tvIsTiaoKe.setVisibility(View.GONE);
				break;
			}
				

		}

		/**
		 * 课表点击事件
		 */
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The whole LessonTime is passed as a Serializable under "lessonTime" to
			// LessonRecordActivity.
			LessonTime item = lessonTimes.get(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("lessonTime", item);
			Utils.startActivity(LessonTimeListActivity.this,
					LessonRecordActivity.class, bundle);
		}

		// 列表item的控件缓存
		public final class ViewHolder {
			TextView tvClassName;

			TextView tvLessonName;

			TextView tvStartTime;

			TextView tvEndTime;
			
			TextView tvIsTiaoKe;
		}
	}
}
