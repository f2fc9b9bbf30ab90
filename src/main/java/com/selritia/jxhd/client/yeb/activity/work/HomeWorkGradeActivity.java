/*
 * Shows one homework with its per-pupil states and reloads from the server after every change.
 * onCreate fixes the role and, for a parent, the child's id. load() then fetches the detail on a
 * worker thread, and show() fills the views on the UI thread. setDone and the score dialog post
 * their change off the UI thread and call load() again on success. Each load replaces the homework
 * field wholesale, and StudentAdapter reads its rows from that field, so show() must notify the
 * adapter.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * One homework (extra "homework"): its text and attachments. A parent sees the child's state and
 * marks it done; a teacher sees every pupil and scores the done ones.
 */
public class HomeWorkGradeActivity extends BaseActivity {
	/**
	 * Letters offered in the score dialog, in menu order; the tapped index picks the letter sent
	 * to the server.
	 */
	private static final String[] SCORES = { "A", "B", "C", "D" };
	private WorkService service = new WorkService();
	private WorkData homework;
	private long studentId;
	private boolean isTeacher;
	private StudentAdapter studentAdapter = new StudentAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_grade);
		mNLTopbar.setTitle(R.string.work_detail);
		homework = (WorkData) getIntent().getSerializableExtra("homework");
		isTeacher = UserInfoService.isTeacher();
		// For a teacher, studentId keeps its default 0 and load() passes that 0 to getDetail.
		// Scoring uses each row's own studentId instead.
		if (!isTeacher) {
			// From a message the child comes with it, from the list as the work's only pupil.
			if (!TextUtils.isEmpty(homework.studentId))
				studentId = Long.parseLong(homework.studentId);
			else if (homework.workToUserList.size() == 1)
				studentId = homework.workToUserList.get(0).studentId;
			else
				studentId = UserInfoService.CurrentChildrenId;
		}
		ListView students = (ListView) findViewById(R.id.lv_students);
		students.setAdapter(studentAdapter);
		students.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkToUser user = homework.workToUserList.get(position);
				// Only rows with a state above 0 open the score dialog, so a pupil still at state
				// 0 cannot be scored.
				if (user.state > 0)
					showScoreDialog(user);
			}
		});
		findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setDone();
			}
		});
		load();
	}

	private void load() {
		Utils.showProgressDialog(this);
		Utils.runOnThread(new Runnable() {
			public void run() {
				// Runs on the worker thread. A null detail leaves the screen as it was, but the
				// progress dialog is still dismissed.
				final WorkData detail = service.getDetail(homework.getWorkId(), studentId);
				Utils.dismissProgressDialog();
				if (detail != null)
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							// studentId is copied from the old object so that the value taken from
							// the extra survives the swap.
							detail.studentId = homework.studentId;
							homework = detail;
							show();
						}
					});
			}
		});
	}

	private void show() {
		((TextView) findViewById(R.id.tv_title)).setText(homework.getSubjectName() + ": " + homework.getWorkName());
		((TextView) findViewById(R.id.tv_teacher)).setText(homework.teacherName + "  " + homework.getStartTime());
		((TextView) findViewById(R.id.tv_work_content)).setText(homework.getContent());
		((ListView) findViewById(R.id.listview)).setAdapter(new WorkAdapter(this, homework.workAccessoryList,
				homework.getWorkId()));
		// own means a parent looking at a homework with exactly one pupil row. For example, a
		// parent whose homework has two rows sees neither the parent panel nor the pupil list.
		boolean own = !isTeacher && homework.workToUserList.size() == 1;
		findViewById(R.id.ll_parent).setVisibility(own ? View.VISIBLE : View.GONE);
		findViewById(R.id.lv_students).setVisibility(isTeacher ? View.VISIBLE : View.GONE);
		if (own) {
			WorkToUser user = homework.workToUserList.get(0);
			((TextView) findViewById(R.id.tv_state)).setText(user.studentName + ": " + user.getStateText());
			// The finish button shows only while the state is 0, so it hides once setDone's reload
			// brings back state 1.
			findViewById(R.id.btn_finish).setVisibility(user.state == 0 ? View.VISIBLE : View.GONE);
		}
		studentAdapter.notifyDataSetChanged();
	}

	private void setDone() {
		Utils.runOnThread(new Runnable() {
			public void run() {
				// State 1 marks the child's work done. The toast and load() are issued from this
				// worker thread on success; on failure nothing happens.
				if (service.setState(homework.getWorkId(), studentId, 1)) {
					Utils.showToast(getString(R.string.yxt_sucess));
					load();
				}
			}
		});
	}

	private void showScoreDialog(final WorkToUser user) {
		new AlertDialog.Builder(this).setTitle(user.studentName)
				.setItems(SCORES, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, final int which) {
						Utils.runOnThread(new Runnable() {
							public void run() {
								// which indexes SCORES, so tapping the first item sends "A". On
								// success the page reloads; on failure it stays unchanged.
								if (service.score(homework.getWorkId(), user.studentId, SCORES[which]))
									load();
							}
						});
					}
				}).show();
	}

	/** The teacher's pupil rows: name and state. */
	private class StudentAdapter extends BaseAdapter {
		public int getCount() {
			// A parent gets a count of 0, so getView never runs for a parent even if the list were
			// visible.
			return isTeacher ? homework.workToUserList.size() : 0;
		}

		public Object getItem(int position) {
			return homework.workToUserList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.homework_teacher_item, parent, false);
			WorkToUser user = homework.workToUserList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(user.studentName);
			((TextView) convertView.findViewById(R.id.tv_state)).setText(user.getStateText());
			return convertView;
		}
	}
}
