/*
 * Lets a teacher record one pupil's leave in the current class. The pupils load on a worker thread
 * into the student spinner, and the topbar submit sends the leave through LessonService on a
 * worker thread. students and the spinner items share indexes, so the selected position picks the
 * member. The dates come from two text fields filled with today, widened to whole days before
 * sending.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

/**
 * Records a pupil's leave from lessons in the current class. Returns RESULT_OK once saved.
 */
public class LeaveRecordAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private LessonService service = new LessonService();
	private ArrayList<Member> students = new ArrayList<Member>();
	private Spinner spStudent, spType, spImplementaion;
	private EditText etStart, etEnd, etReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_leave_add);
		mNLTopbar.setTitle(R.string.leave_add);
		mNLTopbar.setSubmitListener(getString(R.string.submit), this);
		spStudent = (Spinner) findViewById(R.id.sp_student);
		spType = (Spinner) findViewById(R.id.sp_leave_type);
		spImplementaion = (Spinner) findViewById(R.id.sp_implementaion);
		// Leave types come from an array resource; the chosen position plus one is the id sent
		// with its text.
		spType.setAdapter(ArrayAdapter.createFromResource(this, R.array.lesson_leave_type,
				android.R.layout.simple_spinner_dropdown_item));
		spImplementaion.setAdapter(ArrayAdapter.createFromResource(this, R.array.lesson_leave_implementaion,
				android.R.layout.simple_spinner_dropdown_item));
		etStart = (EditText) findViewById(R.id.et_startTime);
		etEnd = (EditText) findViewById(R.id.etEndTime);
		etReason = (EditText) findViewById(R.id.et_content);
		// Both fields start at today, so a one-day leave needs no date change.
		etStart.setText(Tools.getLocalDate());
		etEnd.setText(Tools.getLocalDate());
		Utils.initSearchDate(this, etStart, etEnd);
		Utils.runOnThread(new Runnable() {
			public void run() {
				final ArrayList<Member> list = service.getStudents(UserInfoService.CurrentClassId);
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						// The list and the spinner items are replaced together on the UI thread,
						// so index i means the same pupil in both.
						students = list;
						ArrayList<String> names = new ArrayList<String>();
						for (Member m : list)
							names.add(m.getUsername());
						spStudent.setAdapter(new ArrayAdapter<String>(LeaveRecordAddActivity.this,
								android.R.layout.simple_spinner_dropdown_item, names));
					}
				});
			}
		});
	}

	@Override
	public void TbSubmit() {
		int pos = spStudent.getSelectedItemPosition();
		// Before the pupils arrive, or when there are none, the spinner has no items and the
		// position is -1.
		if (pos < 0 || pos >= students.size()) {
			Utils.showToast(getString(R.string.please_select_student));
			return;
		}
		final long studentId = students.get(pos).getId();
		// A start field D and end field E send D 00:00:00 to E 23:59:59, so the end day counts in
		// full.
		final String start = Tools.getText(etStart) + " 00:00:00", end = Tools.getText(etEnd) + " 23:59:59";
		final String reason = Tools.getText(etReason);
		Utils.showSubmitProgressDialog(this);
		Utils.runOnThread(new Runnable() {
			public void run() {
				// Ids are the 1-based spinner positions: the first type sends 1 together with its
				// shown text.
				boolean ok = service.addLeave(studentId, spType.getSelectedItemPosition() + 1,
						String.valueOf(spType.getSelectedItem()), spImplementaion.getSelectedItemPosition() + 1,
						String.valueOf(spImplementaion.getSelectedItem()), start, end, reason);
				// Closed whatever the result; only success returns RESULT_OK and closes the
				// screen.
				Utils.dismissProgressDialog();
				if (ok) {
					setResult(RESULT_OK);
					finish();
				} else {
					Utils.showToast(getString(R.string.yxt_bad));
				}
			}
		});
	}
}
