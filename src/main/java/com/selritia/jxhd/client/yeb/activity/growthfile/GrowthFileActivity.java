/*
 * Shows growth-file statistics for either a class or a whole school. In class mode, a
 * pull-to-refresh list is shown with a four-page chart pager as its header. In school mode, a
 * scroll view of school charts is shown instead. Each network call runs on a worker thread through
 * DialogUtil.runAsync, stores its result in a field, and posts a numeric code to messageHandler,
 * which fills the views on the UI thread. The week arrows move dayOffset in steps of seven days,
 * and broadcasts trigger reloads. onCreate must set the ids first, then find the views, and only
 * then start loading.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.DoubleCombinedChart;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.RemarkManageView;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.SchoolPerformanceViewNew;
import com.selritia.jxhd.client.yeb.activity.growthfile.view.ThreeCombinedChart;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.organization.Grade;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkCommentItem;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.AssessmentRecord;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.SectionStatistics;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.statistics.Statistics;
import com.selritia.jxhd.client.yeb.util.ActivityHelper;
import com.selritia.jxhd.client.yeb.util.DateUtil;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ui.ListHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.PullToRefreshListView;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 成长档案
 */
public class GrowthFileActivity extends BaseActivity {
	/**
	 * Shown only in school mode; updateViewVisibility switches these two and the list as a group.
	 */
	private ScrollView schoolScrollView;
	private View statisticsLayout;
	private View headerView;
	/**
	 * One dot per pager page; setDotSelection keeps exactly one selected.
	 */
	private ImageView dot1;
	private ImageView dot2;
	private ImageView dot3;
	private ImageView dot4;
	private ImageView arrowRight;
	private ImageView arrowLeft;
	private TextView classNameText;
	private TextView dateText;
	/**
	 * The Yz widgets are the school-mode copies of the header date and arrows, and both date texts
	 * always get the same week string.
	 */
	private TextView dateTextYz;
	private ImageView arrowRightYz;
	private ImageView arrowLeftYz;
	private SchoolPerformanceViewNew performanceView;
	private ThreeCombinedChart assessmentChart;
	private DoubleCombinedChart heightChart;
	private DoubleCombinedChart weightChart;

	/**
	 * School-mode charts live in the main layout and are filled from statisticsYz when message 2
	 * arrives.
	 */
	private SchoolPerformanceViewNew performanceViewYz;
	private ThreeCombinedChart assessmentChartYz;
	private DoubleCombinedChart yzHeightChart;
	private DoubleCombinedChart yzWeightChart;

	private LayoutInflater inflater;
	private ViewPager viewPager;
	/**
	 * Pages are added in the order performance, assessment, height, weight, and initViews relies
	 * on that order by reading indexes 0 to 3.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();

	private ViewPagerAdapter pagerIndicator;
	/**
	 * Decides which layout is visible and whether the week arrows reload school statistics or the
	 * class list.
	 */
	private boolean isSchoolMode = false;
	/**
	 * Written on a worker thread by loadStatistics and read by the handler for message 1;
	 * statisticsYz plays the same role for message 2.
	 */
	private Statistics statistics;
	private Statistics statisticsYz;
	private ArrayList<Grade> grades;

	/**
	 * Days relative to today, changed only in steps of 7. Two taps on the left arrow give -14, and
	 * the right arrow refuses to go above 0.
	 */
	private int dayOffset = 0;
	private PullToRefreshListView listView;
	private ListHelper listController;
	private GrowthFileDataLoader dataLoader;

	private NLTopbar topbar;
	private ActivityHelper topbarSelector;
	private long gradeId;
	private long schoolId;

	/**
	 * Skips the statistics reload on the first "firstpullok" broadcast, since onCreate has already
	 * called loadStatistics.
	 */
	private boolean firstLoad = true;
	private GrowthFileReceiver receiver;
	/**
	 * Incremented by each remark-item result (message 3) and each non-null grade result (message
	 * 4); the topbar button opens the remark manager only once it is above 1.
	 */
	private int loadCount = 0;
	private ArrayList<RemarkCommentItem> remarkItems;

	/**
	 * Static lists shared by every instance of the activity, cleared and rebuilt on each message
	 * 3.
	 */
	private final static ArrayList<RemarkCommentItem> showComments = new ArrayList<RemarkCommentItem>();
	private final static ArrayList<RemarkCommentItem> hideComments = new ArrayList<RemarkCommentItem>();
	private RemarkManageView remarkManageView;

	private ImageView remarkCloseButton;
	private Button remarkSubmitButton;
	private RelativeLayout addItemLayout;
    /**
     * Index of the remark item being deleted, kept so message 5 removes the same entry after the
     * worker thread finishes.
     */
    private int remarkPosition;
	
	/**
	 * Moves back one week. A headmaster in school mode reloads the school statistics. Anyone else
	 * pushes the new offset into the list loader, refreshes the list, and is forced back into
	 * class mode.
	 */
	View.OnClickListener previousWeekListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dayOffset -= 7;
			String date = DateUtil.getWeekText(dayOffset);
			dateText.setText(date);
			dateTextYz.setText(date);

			if (AppSession.currentUser.isSchoolMaster && isSchoolMode) {
				loadClassStatistics();
			} else {
				if (dataLoader != null)
					dataLoader.setDayOffset(dayOffset);

				listController.refresh(true);
				isSchoolMode = false;
			}
		}
	};

	View.OnClickListener nextWeekListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// At the current week (offset 0) going forward is refused. From -7, one tap reaches 0
			// and the next tap only shows the toast.
			if (dayOffset >= 0) {
				DialogUtil.showToast("不能选择未来时间!");
				return;
			}
			dayOffset += 7;
			String date = DateUtil.getWeekText(dayOffset);
			dateText.setText(date);
			dateTextYz.setText(date);

			if (AppSession.currentUser.isSchoolMaster && isSchoolMode) {
				loadClassStatistics();
			} else {
				if (dataLoader != null)
					dataLoader.setDayOffset(dayOffset);

				isSchoolMode = false;
				listController.refresh(true);
			}
		}
	};

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there.
	 * The codes mean: 1 class statistics, 2 school statistics, 3 remark items, 4 grades, 5
	 * deletion done.
	 */
	protected Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Visibility is applied again before filling, because the mode may have changed while
			// the request was running.
			if (msg.what == 1) {
				updateViewVisibility();
				fillPerformanceView(statistics, performanceView);
				fillAssessmentChart(statistics, assessmentChart);
				fillWeightChart(statistics, weightChart);
				fillHeightChart(statistics, heightChart);
			}

			if (msg.what == 2) {
				updateViewVisibility();
				fillPerformanceView(statisticsYz, performanceViewYz);
				fillAssessmentChart(statisticsYz, assessmentChartYz);
				fillWeightChart(statisticsYz, yzWeightChart);
				fillHeightChart(statisticsYz, yzHeightChart);
			}

			// Remark items are split by layer: layer 1 goes to the shown list and layer 2 to the
			// hidden list, while other layers are dropped. With a null result, loadCount still
			// rises but the manager view keeps its old lists.
			if (msg.what == 3) {
				loadCount++;

				showComments.clear();
				hideComments.clear();

				if (remarkItems != null) {

					for (RemarkCommentItem comment : remarkItems) {
						if (comment.layer == 1) {
							showComments.add(comment);
						} else if (comment.layer == 2) {
							hideComments.add(comment);
						}
					}
					remarkManageView.setShow(showComments);
					remarkManageView.setHide(hideComments);
				}
			}

			if (msg.what == 4) {
				if (grades != null) {
					// Unlike message 3, a null grade list does not count toward loadCount.
					loadCount++;
					remarkManageView.setGrades(grades); // 设置年级选项
				}
			}
			// Only sent after the server confirmed the deletion, so the local list mirrors the
			// server state.
			if (msg.what == 5) { 
				remarkManageView.removeHiddenItem(remarkPosition);
			}
		}
	};

	/**
	 * Builds parallel lists where index i describes the same section. A section with 3 boys and 2
	 * girls adds its label, "3" and "2". A null statistics object gives empty lists, which clears
	 * the chart. An exception before setData leaves the chart as it was.
	 */
	private void fillHeightChart(Statistics statistics,
			DoubleCombinedChart heightChart2) {

		ArrayList<String> listX = new ArrayList<String>();
		ArrayList<String> listY1 = new ArrayList<String>();
		ArrayList<String> listY2 = new ArrayList<String>();
		ArrayList<String> iListH = new ArrayList<String>();

		listY1.clear();
		listY2.clear();
		listY2.clear();

		try {

			if (statistics != null) {
				for (int i = 0; i < statistics.height.size(); i++) {

					SectionStatistics ha = statistics.height.get(i);
					listX.add(ha.section);
					listY1.add(ha.numForBoy + "");
					listY2.add(ha.numForGirl + "");
				}
			}

			heightChart2.setData(listX, listY1, listY2, "厘米");

		} catch (Exception e) {
		}
	}

	/**
	 * Values are passed in the order rating1 to rating5, then noRating. A null result gives six
	 * zeros, which clears the view.
	 */
	private void fillPerformanceView(Statistics statistics2,
			SchoolPerformanceViewNew performanceView2) {

		ArrayList<Float> list = new ArrayList<Float>();

		if (statistics2 == null) {
			list.add(0.0f);
			list.add(0.0f);
			list.add(0.0f);
			list.add(0.0f);
			list.add(0.0f);
			list.add(0.0f);

		} else {
			list.add((float) statistics2.ramark.rating1);
			list.add((float) statistics2.ramark.rating2);
			list.add((float) statistics2.ramark.rating3);
			list.add((float) statistics2.ramark.rating4);
			list.add((float) statistics2.ramark.rating5);
			list.add((float) statistics2.ramark.noRating);
		}
		performanceView2.setData(list);

	}

	/**
	 * The series are filled in reverse rating order: Y1 gets rating3 and Y3 gets rating1. An
	 * exception skips setData and leaves the chart as it was.
	 */
	private void fillAssessmentChart(Statistics statistics,
			ThreeCombinedChart assementView) {

		ArrayList<String> listX = new ArrayList<String>();
		ArrayList<String> listY1 = new ArrayList<String>();
		ArrayList<String> listY2 = new ArrayList<String>();
		ArrayList<String> listY3 = new ArrayList<String>();

		listY1.clear();
		listY2.clear();
		listY2.clear();

		try {
			if (statistics != null) {

				for (int i = 0; i < statistics.assessment.size(); i++) {

					AssessmentRecord ar = statistics.assessment.get(i);
					listX.add(ar.assessmentName);
					listY1.add(ar.rating3 + "");
					listY2.add(ar.rating2 + "");
					listY3.add(ar.rating1 + "");
				}
			}
			assementView.setData(listX, listY1, listY2, listY3);

		} catch (Exception e) {
		}
	}

	/**
	 * Shows the progress dialog, then on a worker thread clears statisticsYz and requests section
	 * data for the current schoolId. The finally block closes the dialog even if the request
	 * throws.
	 */
	private void loadSectionData(final String section) {
		DialogUtil.showProgress(this, true);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				statisticsYz = null;
				try {
					long classId = schoolId;
					GrowthFileApi api = new GrowthFileApi();
					api.getSectionData(classId, section);
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}

	/**
	 * dateTextYz and both Yz arrows must already be found, which initViews does before calling
	 * this. The class and school arrows share the same listeners, so both step the same dayOffset.
	 */
	private void bindHeaderViews(View headerView) {

		dot1 = (ImageView) headerView.findViewById(R.id.iv_dot1);
		dot2 = (ImageView) headerView.findViewById(R.id.iv_dot2);
		dot3 = (ImageView) headerView.findViewById(R.id.iv_dot3);
		dot4 = (ImageView) headerView.findViewById(R.id.iv_dot4);

		arrowRight = (ImageView) headerView.findViewById(R.id.iv_arrow_right);
		arrowLeft = (ImageView) headerView.findViewById(R.id.iv_arrow_left);

		dateText = (TextView) headerView.findViewById(R.id.tv_date);
		String date = DateUtil.getWeekText(dayOffset);
		dateText.setText(date);
		dateTextYz.setText(date);

		// Matches the pager's starting page 0.
		dot1.setSelected(true);
		arrowLeft.setOnClickListener(previousWeekListener);
		arrowLeftYz.setOnClickListener(previousWeekListener);

		arrowRight.setOnClickListener(nextWeekListener);
		arrowRightYz.setOnClickListener(nextWeekListener);
	}

	/**
	 * Inflates the four chart pages without a parent; the adapter receives both the page list and
	 * the pager.
	 */
	private void initViewPager(View headerView) {

		viewPager = (ViewPager) headerView.findViewById(R.id.vPager);
		pageViews.add(inflater.inflate(R.layout.class_chart_performance_view,
				null));
		pageViews.add(inflater.inflate(R.layout.class_chart_assessment_view,
				null));
		pageViews.add(inflater
				.inflate(R.layout.class_chart_height_view, null));
		pageViews
				.add(inflater.inflate(R.layout.class_chart_weight_view, null));

		pagerIndicator = new ViewPagerAdapter(pageViews, viewPager);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Positions 0 to 3 map one-to-one onto the four dots.
				if (position == 0) {
					setDotSelection(true, false, false, false);
				} else if (position == 1) {
					setDotSelection(false, true, false, false);
				} else if (position == 2) {
					setDotSelection(false, false, true, false);
				} else if (position == 3) {
					setDotSelection(false, false, false, true);
				}
				// The modulo keeps the indicator index inside the page count; with four pages,
				// position 5 would give 1.
				int posCtrlIndicator = position % pageViews.size();
				pagerIndicator.selectIndicator(posCtrlIndicator);

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Same pattern as fillHeightChart, using the weight sections and a kilogram unit label.
	 */
	private void fillWeightChart(Statistics statistics, DoubleCombinedChart chartView) {
		ArrayList<String> listX = new ArrayList<String>();
		ArrayList<String> listY1 = new ArrayList<String>();
		ArrayList<String> listY2 = new ArrayList<String>();
		ArrayList<String> iListH = new ArrayList<String>();

		listY1.clear();
		listY2.clear();
		listY2.clear();
		try {
			if (statistics != null) {
				for (int i = 0; i < statistics.weight.size(); i++) {
					SectionStatistics ha = statistics.weight.get(i);
					listX.add(ha.section);
					listY1.add(ha.numForBoy + "");
					listY2.add(ha.numForGirl + "");
				}
			}
			chartView.setData(listX, listY1, listY2, "千克");
		} catch (Exception e) {
		}

	}

	private void initPerformanceView(View headerView) {
		// Finds the class performance view inside the first pager page.
		performanceView = (SchoolPerformanceViewNew) headerView.findViewById(R.id.sp_view_new);

		ArrayList<Float> list = new ArrayList<Float>();
		list.add(0.0f);
		list.add(0.0f);
		list.add(0.0f);
		list.add(0.0f);
		list.add(0.0f);
		list.add(50.0f);
	}

	private void initAssessmentView(View headerView) {
		assessmentChart = (ThreeCombinedChart) headerView
				.findViewById(R.id.tcc_assessment_view);
	}
 
	/**
	 * Sends the title and description for the current schoolId on a worker thread, and reports
	 * success or failure with a toast. The finally block closes the dialog whether the call
	 * returns or throws.
	 */
	private void setRemarkItem(final String title, final String desp) {
		DialogUtil.showProgress(this, true);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				try {
					long classId = schoolId;
					GrowthFileApi api = new GrowthFileApi();
					boolean result = api.setRemarkItems(classId, title, desp);
					if (result)
						DialogUtil.showToast("点评项设置成功!");
					else
						DialogUtil.showToast("点评项设置失败!");
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}

	/**
	 * Each call from onPageSelected passes exactly one true value.
	 */
	private void setDotSelection(boolean b1, boolean b2, boolean b3,
			boolean b4) {
		dot1.setSelected(b1);
		dot2.setSelected(b2);
		dot3.setSelected(b3);
		dot4.setSelected(b4);
	}

	private void initRemarkManage() {
		// Only headmasters get the manager button and its listeners. This must run after
		// initViews, which finds the topbar and remark views.
		if (AppSession.currentUser.isSchoolMaster) {
			topbar.setRightButton("点评项管理", new NLTopbar.TopbarClickListener() {
				@Override
				public void onClick() {
					// 拉取点评项的过程还没有完成
					if (loadCount > 1) {
					// loadCount also rises on repeated remark reloads, so a value above 1 does not
					// guarantee that grades have arrived.
					remarkManageView.setVisibility(View.VISIBLE);
					}
				}
			});
			remarkCloseButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					remarkManageView.setVisibility(View.GONE);
				}
			});

			remarkSubmitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The manager's getGrade value is sent as the title and its getIdS value as
					// the description.
					String title = remarkManageView.getGrade();
					String desp = remarkManageView.getIdS();
					setRemarkItem(title, desp);
				}
			});
			
			remarkManageView.setOnDelectListener(new RemarkManageView.OnDeleteListener() {
				
				@Override
				public void onDelete(int position) {
					// The position is stored before the request starts, so the handler can use it
					// for message 5.
					remarkPosition = position;
					deleteRemark(position);
				}
			});
			
		}
	}

	private void initHeightView(View headerView) {
		heightChart = (DoubleCombinedChart) headerView.findViewById(R.id.dcc_height_view);
	}

	/**
	 * Copies the session ids and writes the current school into both preference keys. The topbar
	 * listener later reads "currentGrowthFileSchoolId" back, defaulting to the session school.
	 */
	private void initSchoolIds() {
		gradeId = AppSession.currentClassId;
		schoolId = AppSession.currentSchoolId;
		PreferenceUtil.putLong("currentGrowthFileSchoolId", AppSession.currentSchoolId);
		PreferenceUtil.putLong("currentGrowthFileSchoolTempId", AppSession.currentSchoolId);
	}

	private void initWeightView(View headerView) {
		weightChart = (DoubleCombinedChart) headerView.findViewById(R.id.dcc_weight_view);
	}

	/**
	 * Needs headerView from initViews, because the chart pager is added as the list header. Giving
	 * the loader a back-reference to the ListHelper lets it reach the list. Load-more is off, and
	 * load() starts the first fetch.
	 */
	private void initListView() {
		long classId = AppSession.currentClassId;
		String schoolIdText = ErrorHandler.getSchoolId();
		dataLoader = new GrowthFileDataLoader(this, classId, schoolIdText);
		listController = new ListHelper(this,
				R.layout.class_statistics_detail_info_item,
				(ListView) findViewById(R.id.listview), dataLoader);
		listController.addHeaderView(headerView);
		listController.hasHeader = true;
		dataLoader.setSchoolId(schoolId);
		dataLoader.listHelper = listController;
		listController.setLoadMore(false);
		listController.load();
	}

	private void updateViewVisibility() {
		// Shows the school statistics and hides the list, or the reverse.
		if (isSchoolMode) {
			// 园所统计可见
			statisticsLayout.setVisibility(View.VISIBLE);
			schoolScrollView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);

		} else {
			// 园所统计不可见
			statisticsLayout.setVisibility(View.GONE);
			schoolScrollView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}

	}

	private void loadStatistics() {
		// The delay is 1 minus the elapsed time. After a 300 ms request it is -299, which Handler
		// treats as no delay, so message 1 is posted at once.
		final long curtime = System.currentTimeMillis();
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				statistics = null;
				long classId = gradeId;
				String userId = "" + AppSession.currentUser.getUserId();
				GrowthFileApi api = new GrowthFileApi();
				statistics = api.getClassStatistics(classId, DateUtil.getDateParam(dayOffset));
				long temp = 1 - (System.currentTimeMillis() - curtime);
				messageHandler.sendEmptyMessageDelayed(1, temp);
			}
		});
	}

	/**
	 * Loads school-level statistics for schoolId at the current week offset and posts message 2.
	 * If the request throws, no message is posted but the dialog is still closed.
	 */
	private void loadClassStatistics() {
		DialogUtil.showProgress(this, true);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				statisticsYz = null;
				try {
					long classId = schoolId;
					GrowthFileApi api = new GrowthFileApi();
					statisticsYz = api.getSchoolStatistics(classId, DateUtil.getDateParam(dayOffset));
					messageHandler.sendEmptyMessage(2);
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}
	
	/**
	 * Fetches the remark items for schoolId and posts message 3, where they are split into shown
	 * and hidden lists.
	 */
	private void loadRemarkItems() {
		DialogUtil.showProgress(this, true);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				statisticsYz = null;
				try {
					long classId = schoolId;
					GrowthFileApi api = new GrowthFileApi();
					remarkItems = api.getRemarkItems(classId);
					messageHandler.sendEmptyMessage(3);
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}
	
	/**
	 * Fetches the grade list for schoolId and posts message 4, which hands it to the remark
	 * manager.
	 */
	private void loadGrades() { 
		DialogUtil.showProgress(this, true);
		DialogUtil.runAsync(new Runnable() {
			public void run() {
				statisticsYz = null;
				try {
					long classId = schoolId;
					GrowthFileApi api = new GrowthFileApi();
					grades = api.getGrades(classId);
					messageHandler.sendEmptyMessage(4);
				} finally {
					DialogUtil.dismissProgress();
				}
			}
		});
	}
	
	 /**
	  * Asks the server to delete the item at this position. Only on success is message 5 posted to
	  * remove it locally; on failure the list is left as it is.
	  */
	 private void deleteRemark(final int position) {
		 	DialogUtil.showProgress(this, true);
			DialogUtil.runAsync(new Runnable() {
				public void run() {
					try {
						long classId = schoolId;
						GrowthFileApi api = new GrowthFileApi();
						boolean result = api.deleteRemarkItem(classId, position);
						if (result) {
							DialogUtil.showToast("删除点评项成功!");
							messageHandler.sendEmptyMessage(5);
						}
						else
							DialogUtil.showToast("删除点评项失败!");
					} finally {
						DialogUtil.dismissProgress();
					}
				}
			});
		}
	 
	/**
	 * Handles the three registered actions. Any exception is printed rather than thrown, so one
	 * failed reload does not stop the others.
	 */
	private class GrowthFileReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String action = intent.getAction();
				if (action.equals("growth_add_item")) {
					loadRemarkItems();
				}
				if (action.equals("needpull")) {
					listController.refresh(true);
				}
				// The first "firstpullok" only clears firstLoad, and later ones reload class
				// statistics. For headmasters, every one also reloads remark items, grades and
				// section "01".
				if (action.equals("firstpullok")) {
					if (firstLoad) firstLoad = false;
					else loadStatistics();
					if(AppSession.currentUser.isSchoolMaster){
						loadRemarkItems();
						loadGrades();
						loadSectionData("01"); 
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it only receives broadcasts while
	 * the activity exists.
	 */
	private void registerReceivers() {
		IntentFilter intent = new IntentFilter();
		intent.addAction("growth_add_item");
		intent.addAction("firstpullok");
		intent.addAction("needpull");
		receiver = new GrowthFileReceiver();
		registerReceiver(receiver, intent);
	}

	 /**
	  * The Yz widgets must be found before bindHeaderViews, and the pager pages must be inflated
	  * before the chart init methods read pageViews by index.
	  */
	 void initViews() {
		inflater = LayoutInflater.from(this);
		headerView = getLayoutInflater().inflate(
				R.layout.growth_file_activity_header, null);

		topbar = (NLTopbar) findViewById(R.id.topbar);
		classNameText = (TextView) topbar.findViewById(R.id.tv_className_new);
		classNameText.setText(AppSession.currentDepartment.getDepartmentName());
		classNameText.setVisibility(View.VISIBLE);

		statisticsLayout = findViewById(R.id.ll_school_statistics);
		schoolScrollView = (ScrollView) findViewById(R.id.sv_school);
		listView = (PullToRefreshListView) findViewById(R.id.listview);

		performanceViewYz = (SchoolPerformanceViewNew) findViewById(R.id.sp_view_new_yz);
		assessmentChartYz = (ThreeCombinedChart) findViewById(R.id.tcc_assessment_view_yz);
		yzHeightChart = (DoubleCombinedChart) findViewById(R.id.dcc_height_view_yz);
		yzWeightChart = (DoubleCombinedChart) findViewById(R.id.dcc_weight_view_yz);

		dateTextYz = (TextView) findViewById(R.id.tv_date_yz);
		arrowRightYz = (ImageView) findViewById(R.id.iv_arrow_right_yz);
		arrowLeftYz = (ImageView) findViewById(R.id.iv_arrow_left_yz);

		bindHeaderViews(headerView);

		initViewPager(headerView);
		initPerformanceView(pageViews.get(0));
		initAssessmentView(pageViews.get(1));
		initHeightView(pageViews.get(2));
		initWeightView(pageViews.get(3));

		updateViewVisibility();

		topbarSelector = new ActivityHelper(this);
		// A selection of 1 switches to school mode and loads school statistics. A selection of 0
		// switches to class mode, reloads class statistics and retargets the list loader. Because
		// isSchoolMode changes after the request starts, the handler applies the visibility when
		// the result arrives.
		topbarSelector.bindTopbar(topbar, gradeId, new ActivityHelper.TopbarSelectListener() {
			@Override
			public void onSelect(long id, int gradeOrSchoolId) {
				schoolId = PreferenceUtil.getLong("currentGrowthFileSchoolId",
						AppSession.currentSchoolId); 
				if (gradeOrSchoolId == 1) {
					gradeId = id;
					loadClassStatistics();
					isSchoolMode = true;
				} else if (gradeOrSchoolId == 0) {
					gradeId = id;
					loadStatistics();
					isSchoolMode = false;
					dataLoader.setClassId(gradeId);
					dataLoader.setSchoolId(schoolId);
					listController.refresh(false);
				}
			}
		});

		remarkManageView = (RemarkManageView) findViewById(R.id.channel_manage_view);
		remarkCloseButton = (ImageView) findViewById(R.id.iv_title_back);
		remarkSubmitButton = (Button) findViewById(R.id.iv_title_submit);
		addItemLayout = (RelativeLayout) findViewById(R.id.rl_comment_item_add);
	}
	 
	/**
	 * The ids must be set before initViews, because bindTopbar uses gradeId. Views must exist
	 * before initRemarkManage and initListView, and the receiver is registered last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.growth_file_activity);
		initSchoolIds();
		initViews();
		initRemarkManage();
		loadStatistics();
		initListView(); 
		registerReceivers();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * While the remark manager is open, Back only closes it and the key is consumed; otherwise the
	 * default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (remarkManageView.getVisibility() == View.VISIBLE) {
				remarkManageView.setVisibility(View.GONE);
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	
}
