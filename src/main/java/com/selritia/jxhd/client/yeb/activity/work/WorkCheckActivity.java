/*
 * Lists a homework's pupils with a checkbox each. Ticking or unticking posts state 1 or 0 on a
 * worker thread and, on success, updates that pupil's row object in place. The homework taken from
 * the extra is the object being edited, so finish() can hand it back with result code 11 and the
 * caller receives every change without reloading.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkData;
import com.selritia.jxhd.client.yeb.datamodel.work.WorkToUser;
import com.selritia.jxhd.client.yeb.service.WorkService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * The teacher checks a homework (extra "homework") pupil by pupil, ticking who has done it. On
 * leaving, result 11 carries the homework with its updated pupil list.
 */
public class WorkCheckActivity extends BaseActivity {
	private WorkService service = new WorkService();
	private WorkData homework;
	private BaseAdapter adapter = new BaseAdapter() {
		public int getCount() {
			return homework.workToUserList.size();
		}

		public Object getItem(int position) {
			return homework.workToUserList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.work_check_item, parent, false);
			final WorkToUser user = homework.workToUserList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(user.studentName);
			((TextView) convertView.findViewById(R.id.tv_state)).setText(user.getStateText());
			CheckBox done = (CheckBox) convertView.findViewById(R.id.cb_done);
			// The listener is cleared before setChecked. On a recycled row, the previous row's
			// listener would otherwise fire and post a state change for the wrong pupil.
			done.setOnCheckedChangeListener(null);
			done.setChecked(user.state > 0);
			done.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton button, final boolean isChecked) {
					Utils.runOnThread(new Runnable() {
						public void run() {
							if (service.setState(homework.getWorkId(), user.studentId, isChecked ? 1 : 0)) {
								// Any change clears the score. For example, unticking a pupil
								// scored "B" leaves state 0 and an empty score.
								user.state = isChecked ? 1 : 0;
								user.score = "";
							}
							// The list is redrawn even when the call fails, which puts the
							// checkbox back to the unchanged state.
							Utils.runOnUiThread(new Runnable() {
								public void run() {
									adapter.notifyDataSetChanged();
								}
							});
						}
					});
				}
			});
			return convertView;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_check);
		homework = (WorkData) getIntent().getSerializableExtra("homework");
		mNLTopbar.setTitle(homework.getSubjectName() + ": " + homework.getWorkName());
		((ListView) findViewById(R.id.listview)).setAdapter(adapter);
	}

	@Override
	public void finish() {
		Intent data = new Intent();
		data.putExtra("homework", homework);
		// finish() is overridden so that every way of leaving sets result 11 with the edited
		// homework.
		setResult(11, data);
		super.finish();
	}
}
