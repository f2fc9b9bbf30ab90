/*
 * Records attendance or performance of several pupils for one lesson. The lesson's pupils load on
 * a worker thread into a multiple-choice list, and submit joins the checked pupils' ids and sends
 * them with the chosen record type and text through LessonService. students and the list rows
 * share indexes, so a checked position picks the member.
 */
package com.selritia.jxhd.client.yeb.activity.lesson;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.lesson.LessonTime;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.service.LessonService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;

/**
 * Records attendance (extra "type" 101) or performance (102) for the chosen pupils of the lesson
 * in extra "lessonTime". Returns RESULT_OK once saved.
 */
public class LessonRecordAddActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private LessonService service = new LessonService();
	private LessonTime lessonTime;
	private int type;
	private ArrayList<Member> students = new ArrayList<Member>();
	private ListView listView;
	private Spinner spType;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_record_add);
		lessonTime = (LessonTime) getIntent().getSerializableExtra("lessonTime");
		// Missing "type" means attendance (101); any other value shows the performance types.
		type = getIntent().getIntExtra("type", 101);
		mNLTopbar.setTitle(lessonTime.getName());
		mNLTopbar.setSubmitListener(getString(R.string.submit), this);
		spType = (Spinner) findViewById(R.id.lesson_record_type);
		spType.setAdapter(ArrayAdapter.createFromResource(this,
				type == 101 ? R.array.lesson_attendance_type : R.array.lesson_performance_type,
				android.R.layout.simple_spinner_dropdown_item));
		etContent = (EditText) findViewById(R.id.et_content);
		listView = (ListView) findViewById(R.id.listview);
		// Multiple choice makes the list keep the checked positions read on submit.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		Utils.runOnThread(new Runnable() {
			public void run() {
				final ArrayList<Member> list = service.getStudents(lessonTime.getClassId());
				Utils.runOnUiThread(new Runnable() {
					public void run() {
						students = list;
						ArrayList<String> names = new ArrayList<String>();
						for (Member m : list)
							names.add(m.getUsername());
						listView.setAdapter(new ArrayAdapter<String>(LessonRecordAddActivity.this,
								R.layout.lesson_student_select_list_item, names));
					}
				});
			}
		});
	}

	@Override
	public void TbSubmit() {
		StringBuilder ids = new StringBuilder();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < students.size(); i++) {
			// Checked positions may be null, and are keyed by row position, the same index as
			// students.
			if (checked != null && checked.get(i))
				ids.append(ids.length() > 0 ? "," : "").append(students.get(i).getId());
		}
		if (ids.length() == 0) {
			Utils.showToast(getString(R.string.please_select_student));
			return;
		}
		final String studentIds = ids.toString();
		// The 1-based spinner position is the type id sent.
		final int typeId = spType.getSelectedItemPosition() + 1;
		// The type's text alone, or followed by ": " and the note when one was typed, for example
		// "X: note".
		final String desc = spType.getSelectedItem() + (Tools.isEmpty(etContent) ? "" : ": " + Tools.getText(etContent));
		Utils.showSubmitProgressDialog(this);
		Utils.runOnThread(new Runnable() {
			public void run() {
				boolean ok = service.addRecord(lessonTime, type, studentIds, typeId, desc);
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
