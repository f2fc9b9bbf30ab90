/*
 * Pages through exams, one per ViewPager page; each page lists student grades and a class average
 * for its exam. The activity takes a PageDataSerializable from the "list" extra and shares it with
 * the pager adapter. Each DetailFragment reaches that page data and the GradeService through
 * getActivity(). loadMordData is the activity's load-more callback and fetches further exam pages
 * with the filter from the launch extras. Each fragment resolves its exam, sometimes on a worker
 * thread, and then builds its grade list on the UI thread through its handler.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeExam;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeItems;
import com.selritia.jxhd.client.yeb.service.GradeService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

public class GradeDetailActivity extends BaseFragmentActivity implements
		PageDataSerializable.LoadMordDataListener {

	private GradeService service = new GradeService();
	private Bundle bundle;
	private ViewPager viewPager;
	private PageDataSerializable mPageData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.grade_list_detail);
	}

	// 初始化ViewPager,传参数
	private void initViewPageAdapter() {
		bundle = this.getIntent().getExtras();
		// The list extra is required: without extras or that key, this line or setActivity throws
		// during onCreate.
		mPageData = (PageDataSerializable) (bundle.getSerializable("list"));
		mPageData.setActivity(this);
		
		this.viewPager = (ViewPager) findViewById(R.id.pager);
		// mViewPagerAdapter is inherited from the base activity; the adapter is built over the
		// shared mPageData.
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager,mPageData.recordCount);
		mViewPagerAdapter.notifyDataSetChanged();
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {

		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity,ViewPager mViewPager, int size) {
			super(mBaseFragmentActivity, mViewPager,mPageData);
		}

		@Override
		public void refreshView() {
			// Titles the top bar as exam name followed by the subject in full-width brackets, for
			// example Midterm（Math）, and marks that exam read.
			int position = viewPager.getCurrentItem();
			GradeExam item = (GradeExam)mPageData.get(position);
			mNLTopbar.setTitle(new StringBuilder(String.valueOf(item.getExamName())).append("（")
					.append(item.getSubjectName()).append("）").toString());
			Tools.setRead(item.getExamId());
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment();
		}
	}

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		// The filter is rebuilt from the same extras that built the first list, so later pages
		// keep the same exam name, type, subject and date range.
		GradeExam item = new GradeExam();
		if (bundle != null) {
			item.setExamName(bundle.getString("examName"));
			item.setType(bundle.getString("examType"));
			// A missing examSubject falls back to "0", giving subject id 0; a non-numeric value
			// throws NumberFormatException.
			item.setSubjectId(Long.valueOf(bundle.getString("examSubject", "0")));
			item.setExamDate(bundle.getString("examTimeFrom"));
			item.setExamDateEnd(bundle.getString("examTimeTo"));
		}
		return service.getList(pageSize, pageNum, item);
	}

	public static class DetailFragment extends NLDetailFragment {

		private PageDataSerializable mPageData;
		private GradeService service;
		private ListViewHelper lvhItemHelper;
		private GradeExam item = null;
		/**
		 * Copied from service.classAvgGrade only after a fetch that returned at least one grade
		 * row.
		 */
		private Double classAvgGrade;

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.grade_list_fragment;
		}

		@Override
		protected void initView() {
		}

		@Override
		protected void initData() {
			// The fragment reuses the activity's page data and service rather than holding its
			// own.
			mPageData = ((GradeDetailActivity) getActivity()).mPageData;
			service = ((GradeDetailActivity) getActivity()).service;
			final int position = getPosition();
			// Positions inside the loaded list are read right away. Later positions are read on a
			// worker thread so the UI thread does not wait on get.
			if(position < mPageData.list.size()){
				getItem(position);
			}else{
				new Thread(new Runnable() {
					@Override
					public void run() {
						getItem(position);
					}
				}).start();
			}
		}
		
		private void getItem(int position) {
			try {
				item = (GradeExam) mPageData.get(getPosition());
				// Both paths reach the UI through message 2, so list setup always runs on the
				// handler's thread. On failure no message is sent and the error reload runs
				// instead.
				updateHandler.sendEmptyMessage(2);
			} catch (Exception e) {
				doErrorReload();
				Log.e("GradeDetailActivity", e.getMessage(), e);
			}
		}

		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					TextView tvAvg = (TextView) DetailFragment.this
							.findViewByIdFromFragment(R.id.tv_grade_avg);
					tvAvg.setText(String.valueOf(classAvgGrade));
				} else if (msg.what == 2) {
					// 获得PageData
					Listener listener = new Listener();
					lvhItemHelper = new ListViewHelper(
							getActivity(), R.layout.grade_check_tch,
							(ListView) findViewByIdFromFragment(R.id.gradeListLsView),
							listener);
					// Asks for up to 100 grade rows per request.
					lvhItemHelper.setPageSize(100);
					lvhItemHelper.bindData(false);
				}
			}
		};

		class Listener implements ListViewListener {

			@Override
			public PageData getPageData(int pageSize, int pageNum) {
				// Filters grades to this page's exam and subject.
				GradeItems mGradeItems = new GradeItems();
				mGradeItems.setExamId(item.getExamId());
				mGradeItems.setSubjectId(item.getSubjectId());
				PageData pageData = service.getGradeListForTeacher(pageSize,
						pageNum, mGradeItems);
				// With no rows the average view keeps whatever text the layout gives it. The value
				// is posted as message 1 so the TextView is updated on the UI thread.
				if (pageData.getList() != null && pageData.getList().size() > 0) {
					classAvgGrade = service.classAvgGrade;
					updateHandler.sendEmptyMessage(1);
				}
				return pageData;
			}

			@Override
			public void setItemView(View view, int position) {
				ViewHolder holder = null;
				holder = (ViewHolder) view.getTag();
				if (holder == null) {
					holder = new ViewHolder();
					holder.num = (TextView) view
							.findViewById(R.id.tv_gradeItem_num);
					holder.stuName = (TextView) view
							.findViewById(R.id.tv_gradeItem_stuName);
					holder.cj = (TextView) view
							.findViewById(R.id.tv_gradeItem_cj);
					holder.rank = (TextView) view
							.findViewById(R.id.tv_gradeItem_rank);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				GradeItems items = (GradeItems) lvhItemHelper.getPageData()
						.getList().get(position);

				// Concatenating with an empty string turns the numeric order into text.
				holder.num.setText("" + items.getGradeOrder());
				holder.stuName.setText(items.getStudentName());
				holder.cj.setText(String.valueOf(items.getGrade()));
				holder.rank.setText(items.getGradeLevel());

				// Odd positions get the dual_line background and even ones get white, giving
				// striped rows.
				if (position % 2 != 0) {
					view.setBackgroundResource(R.drawable.dual_line);
				} else {
					view.setBackgroundResource(R.drawable.white);
				}
			}

			private final class ViewHolder {
				public TextView num;
				public TextView stuName;
				public TextView cj;
				public TextView rank;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		}
	}
}
