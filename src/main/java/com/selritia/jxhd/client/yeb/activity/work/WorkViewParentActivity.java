/*
 * Parent-side homework list, paged through ListViewHelper with sticky date headers. The helper
 * calls Listener.getPageData to load each page from WorkService. That call filters by the subject
 * picked in the dropdown dialog and, through resetData, marks the last item of each start-time
 * group. When a subject is picked, the dialog's result listener calls refreshData, which loads the
 * list again through the same path. Header ids come from each item's start date, so items from the
 * same day share one header. Rows show a check icon until the parent has viewed the task.
 */
package com.selritia.jxhd.client.yeb.activity.work;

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
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.util.NLSubjectDropdownDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.sticky.StickyListViewListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 家长端作业列表
 *
 */
public class WorkViewParentActivity extends BaseActivity {
	private ListViewHelper lvhWorkCheck;
	private WorkService service = new WorkService();
	private NLSubjectDropdownDialog mNLTopbarDropdownDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The dropdown is created before the list is bound because getPageData reads its current
		// value.
		showSubejctDialog();
		initWorkList();
	}

	private void initView() {
		setContentView(R.layout.work_list);
		mNLTopbar.setTitle("任务");
	}

	private void initWorkList() {
		Listener listener = new Listener();
		lvhWorkCheck = new ListViewHelper(this,
				R.layout.work_parent_sticky_list_item,
				(ListView) findViewById(R.id.listview), listener);
		lvhWorkCheck.setDivider(false);
		lvhWorkCheck.bindData();
	}

	/**
	 * 弹出科目分类对话框
	 */
	public void showSubejctDialog() {
		mNLTopbarDropdownDialog = new NLSubjectDropdownDialog(this, true);
		mNLTopbarDropdownDialog
				.setOnResultListener(new NLSubjectDropdownDialog.OnResultListener() {
					@Override
					public void doResult() {
						lvhWorkCheck.refreshData();
					}
				});
	}

	/**
	 * 内部类，数据绑定
	 * 
	 */
	class Listener implements StickyListViewListener {
		private LayoutInflater inflater = getLayoutInflater();
		private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		/**
		 * Last item of the previous page, kept across pages so that the final item of a page can
		 * still be marked as the end of its date group once the next page arrives.
		 */
		private WorkData pwu = null;

		/**
		 * 从网络端取得数据
		 */
		@Override
		public PageData getPageData(final int pageSize, final int pageNum) {
			// A missing subject, or subject id 0, sends null criteria to getList, so the list is
			// not filtered by subject.
			final Subject mSubject = mNLTopbarDropdownDialog.getValue();
			WorkData mWorkData = null;
			if (mSubject != null && mSubject.getSubjectId() != 0) {
				mWorkData = new WorkData();
				mWorkData.setSubjectId(mSubject.getSubjectId());
			}
			PageData mPageData = service.getList(pageSize, pageNum, mWorkData);
			// pageSize * pageNum is the number of records covered up to and including this page;
			// resetData compares it with the record count to detect the last page.
			resetData(mPageData, pageSize * pageNum);
			// The subject label is set through Utils.runOnUiThread so that the view is changed on
			// the UI thread.
			Utils.runOnUiThread(new Runnable() {
				public void run() {
					if (mSubject != null) {
						((TextView) findViewById(R.id.tv_spinner)).setText(mSubject.getSubjectName());
					}
				}
			});
			return mPageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// Child views are looked up once and cached in the row's tag, so recycled rows skip
			// the findViewById calls.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.work = (LinearLayout) view.findViewById(R.id.ll_work);
				holder.bottom = view.findViewById(R.id.bottom);
				holder.divide = view.findViewById(R.id.divider);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.teacher = (TextView) view.findViewById(R.id.tv_teacher);
				holder.state = (TextView) view.findViewById(R.id.tv_state);
				holder.image = (ImageView) view.findViewById(R.id.iv_work);
				holder.check = (ImageView) view.findViewById(R.id.iv_check);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			WorkData work = getWorkData(position);
			holder.title.setText(work.getWorkName());
			holder.teacher.setText("任课老师：" + work.teacherName);
			holder.state.setText(work.getStateText());
			holder.image.setImageResource(work.getSubIcon());
			/*设置家长未看的任务状态*/
			if(work.workToUserList.get(0).getParentCheck()){
				holder.check.setVisibility(View.GONE);
			}else{
				holder.check.setVisibility(View.VISIBLE);
			}
			// 同一天的最后一项显示底部
			if (work.isBootom) {
				holder.bottom.setVisibility(View.VISIBLE);
				holder.divide.setVisibility(View.GONE);
			} else {
				holder.bottom.setVisibility(View.GONE);
				holder.divide.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final WorkData item = getWorkData(position);
			Bundle bundle = new Bundle();
			bundle.putSerializable("homework", item);
			ViewHolder holder = (ViewHolder) view.getTag();
			// The check icon is hidden at once, so the row looks read before the detail screen
			// opens.
			holder.check.setVisibility(View.GONE);
			Utils.startActivity(WorkViewParentActivity.this,
					HomeWorkGradeActivity.class, bundle);
		}

		private WorkData getWorkData(int position) {
			WorkData item = null;
			// Any failure, such as an index past the loaded list, is logged and replaced by an
			// empty WorkData so that the caller still gets an object.
			try {
				item = (WorkData) lvhWorkCheck.getPageData().getList()
						.get(position);
			} catch (Exception e) {
				Tools.printStackTrace(WorkViewParentActivity.this, e);
				item = new WorkData();
			}
			return item;
		}

		/**
		 * Returns the millisecond value of local midnight on the date at the start of the string,
		 * or -1 when it cannot be parsed. parse reads only the leading yyyy-MM-dd part, so items
		 * on the same day share a header id.
		 */
		private long getDayTime(String dayTime) {
			long time = -1;
			Date curDate = null;
			try {
				curDate = sdf.parse(dayTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(curDate);
				time = cal.getTimeInMillis();
			} catch (Exception e) {
				Tools.printStackTrace(WorkViewParentActivity.this, e);
			}
			return time;
		}

		private void resetData(PageData temp, int page) {
			ArrayList<?> list = null;
			if (temp != null) {
				list = (ArrayList<WorkData>) temp.getList();
			}
			if (list == null || list.size() == 0) {
				return;
			}

			// pwu 跨页保留上一项，用于判断日期分组的最后一项
			for (Object obj : list) {
				WorkData wu = (WorkData) obj;
				// When the start-time string changes, the previous item closes its group. For
				// example, with start times A, A, B, the second A is marked and B waits for the
				// next item or for the last-page check.
				if (pwu != null && !pwu.getStartTime().equals(wu.getStartTime())) {
					pwu.isBootom = true;
				}
				pwu = wu;
			}
			
			// Example: with pageSize 10, pageNum 3 and 25 records, 30 >= 25, so this is the last
			// page and its final item also closes its group.
			if (page >= temp.getRecordCount()) {
				pwu.isBootom = true;
			}
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			TextView addTime;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.work_parent_sticky_list_item_header, parent,
						false);
				addTime = (TextView) convertView
						.findViewById(R.id.tv_addTime);
				// The header's TextView is stored as the tag, so a reused header skips inflating
				// and the lookup.
				convertView.setTag(addTime);
			} else {
				addTime = (TextView) convertView.getTag();
			}
			WorkData item = (WorkData) lvhWorkCheck.getPageData().getList()
					.get(position);
			addTime.setText(Tools.formatDateToMD(item.getStartTime()));
			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			WorkData item = (WorkData) lvhWorkCheck.getPageData().getList()
					.get(position);
			// Equal ids group rows under one sticky header, so the grouping is by calendar day.
			return getDayTime(item.getStartTime());
		}

	}

	/**
	 * Row view cache that setItemView stores in each row's tag and onItemClick reads back.
	 */
	public final class ViewHolder {
		public View divide;
		public LinearLayout work;
		public View bottom;
		public TextView teacher;
		public TextView title;
		public TextView state;
		public ImageView image;
		public ImageView check;

	}
}
