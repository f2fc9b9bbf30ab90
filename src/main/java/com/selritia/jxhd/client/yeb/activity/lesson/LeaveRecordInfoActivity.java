/*
 * Shows one leave and lets a pending one be decided. The record loads through LessonService on a
 * worker thread and fills the views on the UI thread; a null result leaves them empty. The approve
 * and refuse buttons sit in ll_btn, shown only for status 0, and send status 1 or 2.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LeaveRecord;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * One leave (extra "leaveRecordId"). A pending one can be approved or refused, which returns
 * RESULT_OK.
 */
public class LeaveRecordInfoActivity extends BaseActivity implements View.OnClickListener {
	private LessonService service = new LessonService();
	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_leave_info);
		mNLTopbar.setTitle(R.string.leave_info);
		// The extra must hold a Long, since it is cast to one and unboxed.
		id = (Long) getIntent().getSerializableExtra("leaveRecordId");
		findViewById(R.id.btn_yes).setOnClickListener(this);
		findViewById(R.id.btn_no).setOnClickListener(this);
		Utils.showProgressDialog(this);
		Utils.runOnThread(new Runnable() {
			public void run() {
				final LeaveRecord r = service.getLeave(id);
				Utils.dismissProgressDialog();
				if (r != null)
					Utils.runOnUiThread(new Runnable() {
						public void run() {
							show(r);
						}
					});
			}
		});
	}

	private void show(LeaveRecord r) {
		((TextView) findViewById(R.id.tv_name)).setText(r.getStuName());
		((TextView) findViewById(R.id.tv_type)).setText(r.getLeaveTypeName() + " / " + r.getImplementaionName());
		((TextView) findViewById(R.id.tv_time)).setText(r.startTime + " - " + r.endTime);
		((TextView) findViewById(R.id.tv_content)).setText(r.reason);
		((TextView) findViewById(R.id.tv_status)).setText(r.statusName + "  " + r.adderName + " " + r.addTime);
		// Status 0 is the pending state that can still be approved or refused.
		findViewById(R.id.ll_btn).setVisibility(r.status == 0 ? View.VISIBLE : View.GONE);
	}

	public void onClick(View v) {
		// btn_yes sends 1; any other click, here btn_no, sends 2.
		final int status = v.getId() == R.id.btn_yes ? 1 : 2;
		Utils.runOnThread(new Runnable() {
			public void run() {
				// A false result leaves the screen open with no message.
				if (service.setLeaveStatus(id, status)) {
					setResult(RESULT_OK);
					finish();
				}
			}
		});
	}
}
