/*
 * Shows a parent's grade analysis for one subject: a chart image, a text report and a list of
 * graded exams, or a no-data panel. The subject comes from a dropdown dialog created in onCreate
 * before the first load. Choosing a subject, the top-bar refresh button or an error reload each
 * call initData, which fetches on a background thread and posts to updateHandler. The fetched map
 * is kept in data and read later on the UI thread by the handler and by the list listener. Message
 * 1 means data arrived; message 3 means there is nothing to show.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.grade.GradeStatItem;
import com.selritia.jxhd.client.yeb.datamodel.user.Subject;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.GradeService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLSubjectDropdownDialog;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ImageViewProgress;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.HashMap;

public class GradeAnalyseParentActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLTopbar.OnReloadListener {

	private GradeService service = new GradeService();
	/**
	 * Last analysis result, read under the keys ImageUrl, ExamReport and PageData. The worker
	 * thread writes it before sending message 1, so the handler reads a finished map.
	 */
	private HashMap<String, Object> data;

	private NLSubjectDropdownDialog mNLTopbarDropdownDialog;

	private ListViewHelper lvh;
	private LinearLayout llMain;
	private LinearLayout llNotData;
	private ImageViewProgress ivAnalyse;
	private ImageView ivNotData;
	private TextView tvExamReport;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		// The dialog must exist before initData, which reads the selected subject from it.
		showSubejctDialog();

		// The first load passes false; only the top-bar refresh and error reload pass true.
		initData(false);
	}

	private void initView() {
		setContentView(R.layout.grade_analyse_parent);

		mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, this);

		tvExamReport = (TextView) findViewById(R.id.tv_exam_report);
		llMain = (LinearLayout) findViewById(R.id.ll_main);// 主布局
		llNotData = (LinearLayout) findViewById(R.id.ll_nodata);// 无数据布局

		ivAnalyse = (ImageViewProgress) findViewById(R.id.iv_analyse);
		ivNotData = (ImageView) findViewById(R.id.iv_nodata);
	}

	private void initData(final boolean isRefresh) {
		final Subject currentlySubject = mNLTopbarDropdownDialog.getValue();
		// With no subject selected, no request is made and message 3 switches to the no-data
		// panel.
		if (currentlySubject == null) {
			ApplicationUtils.toastMakeTextLong("没有科目！");
			updateHandler.sendEmptyMessage(3);
			return;
		}
		// Dismissed in the finally block on the worker thread, whether the fetch succeeds or
		// fails.
		Utils.showProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					data = service.analyseGradeForParent(
							currentlySubject.getSubjectId(), isRefresh);
					// A null result is turned into an exception so it takes the same path as a
					// failed request.
					if (data == null)
						throw new UnCatchException();

					// The subject name travels as msg.obj and becomes the title text.
					Message msg = updateHandler.obtainMessage(1,
							currentlySubject.getSubjectName());
					updateHandler.sendMessage(msg);
				} catch (Exception e) {
					// On any failure no message is sent, so the current content stays on screen.
					mNLTopbar.doErrorReload(e);
				} finally {
					Utils.dismissProgressDialog();
				}

			}
		}).start();
	}

	/**
	 * 成绩分析图的高度
	 */
	public static int getAnalyseImageHeight() {
		// Integer math multiplies first: on a 1920 px screen this gives 1920 * 4 / 10 = 768 px.
		return ApplicationUtils.getScreenHeight() * 4 / 10;
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setShowNoData(false);

				// 设置成绩分析图片
				if (!TextUtils.isEmpty(String.valueOf(data.get("ImageUrl")))) {
					AsyncImageLoader.load(ivAnalyse,
							String.valueOf(data.get("ImageUrl")),
							getAnalyseImageHeight(), true);
				}

				// 设置报告
				tvExamReport.setText(String.valueOf(data.get("ExamReport")));

				TextView tvTitle = (TextView) findViewById(R.id.tv_spinner);// 标题
				tvTitle.setText(String.valueOf(msg.obj));

				// 获得PageData
				if (lvh == null) {
					// The helper is built on the first successful load; later loads only refresh
					// it instead of creating a new adapter.
					Listener listener = new Listener();
					lvh = new ListViewHelper(
							GradeAnalyseParentActivity.this,
							R.layout.grade_analyse_parent_item,
							(ListView) findViewById(R.id.listview), listener);
					lvh.bindData(false);
				} else {
					lvh.refreshData(false);
				}
			} else if (msg.what == 3) {
				setShowNoData(true);
			}
		}
	};

	class Listener implements ListViewListener {

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// No server call is made per page: every call returns the same PageData from the
			// analysis map and ignores pageSize and pageNum. If that list is missing or empty,
			// message 3 is sent after message 1 has already shown the main layout, which flips the
			// screen back to the no-data panel.
			PageData pageData = (PageData) data.get("PageData");
			if (pageData == null || pageData.getList().size() < 1) {
				updateHandler.sendEmptyMessage(3);
			}

			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// The holder is cached in the row's tag so recycled rows skip the findViewById
			// lookups.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();

				holder.tvSeq = (TextView) view.findViewById(R.id.tv_seq);
				holder.tvScore = (TextView) view.findViewById(R.id.tv_score);
				holder.tvRank = (TextView) view.findViewById(R.id.tv_rank);
				holder.tvTeacherName = (TextView) view
						.findViewById(R.id.tv_teacher_name);
				holder.tvExamDate = (TextView) view
						.findViewById(R.id.tv_exam_date);

				view.setTag(holder);
			}

			GradeStatItem item = (GradeStatItem) lvh.getPageData().getList()
					.get(position);
			// The sequence column is 1-based: position 0 shows 1. The rank column comes from
			// getSeq.
			holder.tvSeq.setText(String.valueOf(position + 1));
			holder.tvScore.setText(String.valueOf(item.getGrade()));
			holder.tvRank.setText(String.valueOf(item.getSeq()));
			holder.tvTeacherName.setText(item.getStuName());
			holder.tvExamDate.setText(item.getExamDate());

			// Odd positions, which are the second, fourth and later even-numbered rows, get
			// dual_line, and the rest get white, giving striped rows.
			if (position % 2 != 0) {
				view.setBackgroundResource(R.drawable.dual_line);
			} else {
				view.setBackgroundResource(R.drawable.white);
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
		}

		public final class ViewHolder {
			public TextView tvSeq;
			public TextView tvScore;
			public TextView tvRank;
			public TextView tvTeacherName;
			public TextView tvExamDate;
		}
	}

	// 根据没数据设置View view
	private void setShowNoData(boolean isShow) {
		if (isShow) {
			llMain.setVisibility(View.GONE);
			llNotData.setVisibility(View.VISIBLE);// 设置没有数据

			ivNotData.setImageResource(R.drawable.backgroud_nodata);

			// Stops the no-data panel from taking taps.
			llNotData.setClickable(false);
		} else {
			llMain.setVisibility(View.VISIBLE);
			llNotData.setVisibility(View.GONE);
		}
	}

	/**
	 * 科目选择
	 */
	public void showSubejctDialog() {
		mNLTopbarDropdownDialog = new NLSubjectDropdownDialog(this);
		// Picking a subject reloads with isRefresh false.
		mNLTopbarDropdownDialog.setOnResultListener(new NLSubjectDropdownDialog.OnResultListener() {
			@Override
			public void doResult() {
				initData(false);
			}
		});

	}

	@Override
	public void TbSubmit() {
		initData(true);
	}

	@Override
	public void errorReload() {
		// An error reload is the same as pressing refresh.
		TbSubmit();
	}
}
