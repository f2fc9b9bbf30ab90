/*
 * Pages the teacher's homework progress through ListViewHelper, which asks the inner Listener for
 * each page and each row view. Every page is fetched with an optional filter built from the intent
 * extras. Rows show finished/total with a progress bar, and a tap opens HomeWorkGradeActivity for
 * that homework. onClick handles the search and add entries, and a publish that returns result 12
 * refreshes the list.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

/**
 * The teacher's homework progress: for each homework and class, how many pupils have done it.
 * Search extras (subjectId, tskName) narrow the list.
 */
public class WorkProgressTeacherActivity extends BaseActivity implements View.OnClickListener {
	private WorkService service = new WorkService();
	private ListViewHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_progress);
		mNLTopbar.setTitle(R.string.work_progress);
		mNLTopbar.showMuchBtn(R.layout.work_add_pop, null);
		helper = new ListViewHelper(this, R.layout.homework_progress_list_item,
				(ListView) findViewById(R.id.listview), new Listener());
		helper.bindData();
	}

	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// Both the search screen and the publish screen receive formProgress set to true.
		bundle.putBoolean("formProgress", true);
		if (v.getId() == R.id.rl_searchWork)
			Utils.startActivity(this, WorkSearchActivity.class, bundle);
		else if (v.getId() == R.id.rl_addWork)
			Utils.startActivityForResult(this, HomeworkPublishActivity.class, bundle, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a publish opened with request 2 that ends with result 12 reloads from the start;
		// any other result leaves the list as it is.
		if (requestCode == 2 && resultCode == 12)
			helper.refreshData(true);
	}

	class Listener implements ListViewListener {
		public PageData getPageData(int pageSize, int pageNum) {
			Bundle b = getIntent().getExtras();
			WorkData filter = null;
			// The filter is built only when subjectId is present, so tskName alone is ignored.
			// subjectId must parse as a long, or Long.valueOf throws NumberFormatException.
			if (b != null && b.getString("subjectId") != null) {
				filter = new WorkData();
				filter.setSubjectId(Long.valueOf(b.getString("subjectId")));
				filter.setWorkName(b.getString("tskName"));
			}
			return service.getProgress(pageSize, pageNum, filter);
		}

		public void setItemView(View view, int position) {
			WorkData item = (WorkData) helper.getPageData().getList().get(position);
			// For example, 12 finished and 3 unfinished shows "12/15" and fills the bar to 12 of
			// 15.
			int total = item.finished + item.unfinished;
			((TextView) view.findViewById(R.id.tv_title)).setText(item.getSubjectName() + ": " + item.getWorkName());
			((TextView) view.findViewById(R.id.tv_class)).setText(item.getClassName());
			((TextView) view.findViewById(R.id.tv_progress)).setText(item.finished + "/" + total);
			ProgressBar bar = (ProgressBar) view.findViewById(R.id.progressBar);
			// The max is at least 1, so a homework with no pupils shows "0/0" with an empty bar
			// instead of a bar whose max is zero.
			bar.setMax(Math.max(total, 1));
			bar.setProgress(item.finished);
		}

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Bundle bundle = new Bundle();
			// The row's WorkData is passed as it is, and HomeWorkGradeActivity reloads the full
			// detail from its id.
			bundle.putSerializable("homework", (WorkData) helper.getPageData().getList().get(position));
			Utils.startActivity(WorkProgressTeacherActivity.this, HomeWorkGradeActivity.class, bundle);
		}
	}
}
