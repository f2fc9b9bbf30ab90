/*
 * Shows one exam's per-subject results for a parent in a swipeable pager, with one DetailFragment
 * per exam in the serialized page data that the list screen passed in. onCreate sets the layout
 * before building the adapter because the adapter setup looks up the pager view. The activity
 * holds the page data, the request extras and a GradeService, and its fragments read these
 * straight from the activity. Each fragment resolves its exam, possibly on a worker thread, then
 * posts to a Handler that builds a subject list; that list's loader fetches grades and a summary
 * and posts again to fill the totals.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.graphics.Color;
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
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeStat;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yeb.service.GradeService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

public class GradeDetailParentActivity extends BaseFragmentActivity implements PageDataSerializable.LoadMordDataListener {

	private PageDataSerializable mPageData;
	private ViewPager viewPager;
	private Bundle b;
    private GradeService service = new GradeService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.grade_list_detail);
	}

    @Override
    public PageData loadMordData(int pageSize, int pageNum) {
        GradeExam item = new GradeExam();
        if (b != null){
            item.setExamName(b.getString("examName"));
            item.setType(b.getString("examType"));
            item.setSubjectId(Long.valueOf(b.getString("examSubject", "0")));
            item.setExamDate(b.getString("examTimeFrom"));
            item.setExamDateEnd(b.getString("examTimeTo"));
        }

        return service.getList(pageSize, pageNum, item);
    }

	private void initViewPageAdapter() {
		// The launching intent must carry extras with a "list" entry; b is kept because
		// loadMordData reads the filter from it later.
		b = getIntent().getExtras();
		mPageData = (PageDataSerializable) b.getSerializable("list");
		mPageData.setActivity(GradeDetailParentActivity.this);
		viewPager = (ViewPager) this.findViewById(R.id.pager);
		// The pager is found only after setContentView in initView has run, which is why onCreate
		// calls initView first.
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
		mViewPagerAdapter.notifyDataSetChanged();
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
		public ViewPagerAdapter(BaseFragmentActivity activity, ViewPager viewPager, int size) {
			super(activity, viewPager, mPageData);
		}

		@Override
		public Fragment getFragment() {
			return new DetailFragment();
		}

		/**
		 * Runs for the page now shown: the top bar title becomes that exam's name, and its exam id
		 * is passed to Tools.setRead.
		 */
		@Override
		public void refreshView() {

			int position = GradeDetailParentActivity.this.viewPager.getCurrentItem();
			GradeExam item = (GradeExam) mPageData.get(position);
			mNLTopbar.setTitle(item.getExamName());
			Tools.setRead(item.getExamId());
		}
	}

    public static class DetailFragment extends NLDetailFragment {
        private PageDataSerializable mPageData;
        private GradeService service;
        private GradeExam item = null;
        private ListViewHelper lvhItemHelper;
        private GradeStat gradeStat;

        @Override
        protected int getFragmentLayoutResource() {
            return R.layout.grade_list_fragment_parent;
        }

        @Override
        protected void initView() {
        }

        @Override
        protected void initData() {
            // Uses the activity's page data and service instead of its own copies, so the fragment
            // must be attached to a GradeDetailParentActivity.
            mPageData = ((GradeDetailParentActivity) getActivity()).mPageData;
            service = ((GradeDetailParentActivity) getActivity()).service;
            final int position = getPosition();
            // An index inside the already loaded list is read at once. Past the end, mPageData.get
            // runs on a new thread instead, and the result reaches the UI only through
            // updateHandler.
            if (position < mPageData.list.size()) {
                getItem(position);
            } else {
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
                // Looks the exam up through getPosition(), then sends message 2 so that the list
                // is built on the handler's thread; any failure calls doErrorReload and is logged.
                item = (GradeExam) mPageData.get(getPosition());
                updateHandler.sendEmptyMessage(2);
            } catch (Exception e) {
                doErrorReload();
                Log.e("GradeDetailParentActivity", e.getMessage(), e);
            }
        }

        /**
         * The no-argument Handler constructor binds to the looper of the thread that builds the
         * fragment, so messages sent from the worker thread are handled there. Message 1 fills the
         * summary totals from gradeStat; message 2 creates the subject list with page size 100 and
         * binds it.
         */
        private Handler updateHandler = new Handler() {

            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ((TextView) findViewByIdFromFragment(R.id.tv_grade_gr_zongfen)).setText(String.valueOf(gradeStat.getCountPoint()));
                    ((TextView) findViewByIdFromFragment(R.id.tv_grade_gr_zongfen_avg)).setText(String.valueOf(gradeStat.getAvgPoint()));
                    ((TextView) findViewByIdFromFragment(R.id.tv_grade_class_rank)).setText(String.valueOf(gradeStat.getSeq()));
                    ((TextView) findViewByIdFromFragment(R.id.tv_grade_class_zongfen_avg)).setText(String.valueOf(gradeStat.getClassGvgPoint()));
                }else if(msg.what == 2){
                    Listener listener = new Listener();
                    lvhItemHelper = new ListViewHelper(getActivity(),R.layout.grade_list_parent_item,
                            (ListView) findViewByIdFromFragment(R.id.gradeListView),listener);
                    lvhItemHelper.setPageSize(100);
                    lvhItemHelper.bindData(false);
                }
            }
        };

        class Listener implements ListViewListener{
            @Override
            public PageData getPageData(int pageSize, int pageNum) {
                // The summary is read from the service's gradeStat after getGradeListForParent
                // returns. Message 1 is sent only when the list has rows and that stat is
                // non-null, so an empty result leaves the totals untouched.
                PageData pageData = service.getGradeListForParent(item);
                // 显示总分
                if (pageData.getList() != null && pageData.getList().size() > 0) {
                    gradeStat = service.gradeStat;
                    if (gradeStat != null) {
                        updateHandler.sendEmptyMessage(1);
                    }
                }
                return pageData;
            }

            @Override
            public void setItemView(View view, int position) {
                GradeStatItem item = (GradeStatItem) lvhItemHelper.getPageData().getList().get(position);

                TextView tv_grade_subj = (TextView) view.findViewById(R.id.tv_show_subj);

                TextView teacher = (TextView) view.findViewById(R.id.tv_grade_teacher);

                TextView grade = (TextView) view.findViewById(R.id.tv_grade_cj);

                TextView tv_grade_rank = (TextView) view.findViewById(R.id.tv_grade_rank);

                TextView avgscore = (TextView) view.findViewById(R.id.tv_class_avg_score);

                tv_grade_subj.setText(item.getSubjectName());

                teacher.setText(String.valueOf(item.getStuName()));

                grade.setText(String.valueOf(item.getGrade()));

                tv_grade_rank.setText(String.valueOf(item.getSeq()));

                avgscore.setText(String.valueOf(item.getClassAvgGrade()));
                // Odd rows (1, 3, 5...) get the dual_line background.
                if (position % 2 != 0) {
                    view.setBackgroundResource(R.drawable.dual_line);
                }
                // Subject ids below 10 colour the subject, grade and rank red, and other ids
                // colour them black. The score check below then replaces the grade colour, so
                // subject id 3 with grade 75 shows a red subject and rank but a green grade.
                if (item.getSubjectId() < 10) {

                    tv_grade_subj.setTextColor(Color.RED);

                    grade.setTextColor(Color.RED);

                    tv_grade_rank.setTextColor(Color.RED);
                } else {
                    tv_grade_subj.setTextColor(Color.BLACK);

                    grade.setTextColor(Color.BLACK);

                    tv_grade_rank.setTextColor(Color.BLACK);
                }
                // Scores below 60 use grade_text_red and all others use grade_text_green, so a
                // grade of exactly 60 is green.
                if (item.getGrade() < 60) {
                    grade.setTextColor(ApplicationUtils.getAppInstance().getResources().getColorStateList(R.color.grade_text_red));

                } else {
                    grade.setTextColor(ApplicationUtils.getAppInstance().getResources().getColorStateList(R.color.grade_text_green));
                }

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        }
    }
}
