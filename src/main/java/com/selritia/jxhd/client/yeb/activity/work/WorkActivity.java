/*
 * Shows a paged list of homework tasks, grouped under sticky headers by start day. ListViewHelper
 * drives the list through the inner Listener: getPageData queries WorkService with filters read
 * from the launching intent's extras, setItemView fills each row, and getHeaderId with
 * getHeaderView builds the day headers. Tapping a row's check area stores that item in mWorkData
 * and opens the check screen with request code 1, and onActivityResult later writes the returned
 * user list back into that same item. Returning from the publish screen (request code 2, result
 * 12) reloads the list, and onClick opens the search screen or, with request code 2, the publish
 * screen.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.sticky.StickyListViewListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class WorkActivity extends BaseActivity implements View.OnClickListener {

	private WorkService service = new WorkService();
	private ListViewHelper lvhTaskCheck;
	/**
	 * Item whose check screen was opened last; it stays null until a check area is tapped, and
	 * onActivityResult updates it in place.
	 */
	private WorkData mWorkData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_list);
		initView();
		initWorkList();
	}
	private void initView() {
		mNLTopbar.setTitle("任务");
		mNLTopbar.setBackgroundColor(getResources().getColor(R.color.topbar_bg_black));
		mNLTopbar.showMuchBtn(R.layout.work_add_pop, null);
	}

	//初始化任务列表
	private void initWorkList() {
		Listener listener = new Listener();
		// The helper owns the page data that the Listener reads by position, and bindData loads
		// the first page through Listener.getPageData.
		lvhTaskCheck = new ListViewHelper(this, R.layout.work_teacher_sticky_list_item, (ListView) findViewById(R.id.listview), listener);
		lvhTaskCheck.bindData();
	}

	@Override
	// 从其他页面返回时调用
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 从单项作业页面返回
			if (1 == requestCode && 11 == resultCode) {
				// Both checks are needed: the returned intent may have no data, and mWorkData is
				// set only by a check-area click. The item is patched in place rather than
				// reloaded, so the list keeps its current page.
				if (data != null && mWorkData != null) {
					// 设为空
					mWorkData.workToUserList.clear();
					// 重新赋值
					mWorkData.workToUserList = ((WorkData) data.getSerializableExtra("homework")).workToUserList;
				}
			} else if (2 == requestCode && 12 == resultCode) {
				// 刷新作业列表
				lvhTaskCheck.refreshData(true);
			}
		} catch (Exception e) {
			// Failures, such as a missing "homework" extra, are only logged, and the list keeps
			// its old data.
			Tools.printStackTrace(this, e);
		}
	}
	public void onClick(View v) {
		if (v.getId() == R.id.rl_searchWork) {
			 Utils.startActivity(this, WorkSearchActivity.class);
		} else if (v.getId() == R.id.rl_addWork) {
			  Utils.startActivityForResult(this, HomeworkPublishActivity.class, 2);
		}
	}

	class Listener implements StickyListViewListener {
		private LayoutInflater inflater = getLayoutInflater();
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		// 获取任务数据
		public PageData getPageData(int pageSize, int pageNum) {
			// Without extras the query runs with an empty WorkData. When extras exist, "subjectId"
			// must hold a numeric string, because Long.valueOf throws on null or non-numeric text.
			Bundle b = getIntent().getExtras();
			WorkData w = new WorkData();
			if (b != null) {
				w.setSubjectId(Long.valueOf(b.getString("subjectId")));
				w.setStartTime(b.getString("timeFrom"));
				w.setEndTime(b.getString("timeTo"));
				w.setWorkName(b.getString("tskName"));
				w.setWorkType(b.getString("type"));
				w.setWorkState(b.getString("state"));
			}
			PageData pageData = service.getList(pageSize, pageNum, w);
			return pageData;
		}

		// 设置view
		public void setItemView(View view, int position) {
			// The holder is cached as the view's tag, so the findViewById lookups run only the
			// first time a row view is used.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.llContent = (LinearLayout) view.findViewById(R.id.ll_content);
				holder.tvWorkName = (TextView) view.findViewById(R.id.tv_work_item_content);
				holder.finished = (TextView) view.findViewById(R.id.tv_finish);
				holder.unfinished = (TextView) view.findViewById(R.id.tv_unfinish);
				holder.notscore = (TextView) view.findViewById(R.id.tv_notscore);
				holder.image = (ImageView) view.findViewById(R.id.iv_work);
				holder.llGraded = (LinearLayout) view.findViewById(R.id.ll_right);
				holder.divide = view.findViewById(R.id.divider);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			// Rows are read from the helper's current page data, so position must index into that
			// list.
			final WorkData item = (WorkData) lvhTaskCheck.getPageData().getList().get(position);
			holder.tvWorkName.setText(item.getSubjectName() + ":" + item.getContent());
			holder.image.setImageResource(item.getSubIcon());

			String finish = item.finished + "";
			holder.finished.setText(finish);
			String unfinish = item.unfinished + "";
			holder.unfinished.setText(unfinish);
			String notscore = item.notscore + "";
			holder.notscore.setText(notscore);

			// 最后一项显示下边线
			if (position >= lvhTaskCheck.getPageData().getRecordCount() - 1)
				holder.divide.setVisibility(View.VISIBLE);
			else
				holder.divide.setVisibility(View.GONE);
			// 检查
			holder.llGraded.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("homework", item);
					mWorkData = item;
					Utils.startActivityForResult(WorkActivity.this, WorkCheckActivity.class, bundle, 1);
				}
			});
			// 批改
			holder.llContent.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("homework", item);
					Utils.startActivityForResult(WorkActivity.this, HomeWorkGradeActivity.class, bundle, 1);
				}
			});
		}

		// listview单项点击
		public void onItemClick(AdapterView<?> parentView, View itemView, int itemPosition, long itemId) {
		}

		/**
		 * Turns a "yyyy-MM-dd" start time into the epoch milliseconds of that day's midnight in
		 * the default time zone. Text after the date part is ignored by the parse, so "2020-01-05
		 * 08:30" gives the same value as "2020-01-05". Unparsable input returns -1, so all such
		 * rows fall under one header.
		 */
		private long getDayTime(String day) {
			long millionSeconds = 0;
			try {
				Date date = sdf.parse(day);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				millionSeconds = cal.getTimeInMillis();
			} catch (Exception ex) {
				Tools.printStackTrace(WorkActivity.this, ex);
				millionSeconds = -1;
			}
			return millionSeconds;
		}

		/**
		 * The header's TextView is stored as the view's tag, so a recycled header only needs its
		 * text replaced.
		 */
		public View getHeaderView(int position, View view, ViewGroup parent) {
			TextView headerTV;

			if (view == null) {
				view = inflater.inflate(R.layout.work_teacher_sticky_list_item_header, parent, false);
				headerTV = (TextView) view.findViewById(R.id.tv_addTime);
				view.setTag(headerTV);
			} else {
				headerTV = (TextView) view.getTag();
			}
			final WorkData item = (WorkData) lvhTaskCheck.getPageData().getList().get(position);
			headerTV.setText(Tools.formatDateToMD(item.getStartTime()));
			return view;
		}

		/**
		 * Rows with the same start day return the same id, and that is what groups them under a
		 * single sticky header.
		 */
		public long getHeaderId(int position) {
			final WorkData item = (WorkData) lvhTaskCheck.getPageData().getList().get(position);
			return getDayTime(item.getStartTime());
		}

		public final class ViewHolder {
			public LinearLayout llContent;
			public TextView tvWorkName;
			public TextView finished;
			public TextView unfinished;
			public TextView notscore;
			public ImageView image;
			public LinearLayout llGraded;
			public View divide;
		}
	}
}
