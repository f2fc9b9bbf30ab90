/*
 * Collects exam search criteria and starts GradeListActivity with them as extras under the keys
 * that GradeListViewListener and GradeDetailParentActivity read back. The type and subject dialogs
 * are created on the first tap and reused afterwards. On submit the date range is checked first,
 * and a failed check stops with a toast.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

public class GradeSearchActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private EditText et_exam_name;
	private EditText et_exam_type;
	private EditText et_exam_subject;
	private EditText timeFrom;
    private EditText timeTo;

	private NLChoiceDialog typeDialog;
    private NLChoiceDialog subjectDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.grade_search);
        mNLTopbar.setSubmitListener("搜索", this);
	}

	private void initWidget() {
        timeFrom = (EditText) findViewById(R.id.et_exam_timeFrom);
        timeTo = (EditText) findViewById(R.id.et_exam_timeTo);
		et_exam_name = (EditText) findViewById(R.id.et_exam_name);
		et_exam_type = (EditText) findViewById(R.id.et_exam_type);
		et_exam_subject = (EditText) findViewById(R.id.et_exam_subject);

		// Both choice fields show "不限" until a dialog choice replaces it.
		et_exam_type.setText("不限");
		et_exam_subject.setText("不限");
		Utils.initSearchDate(this, timeFrom, timeTo);
		et_exam_type.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (typeDialog == null) {
					// Exam types come from the exam_type string array.
					String[] strExam_type = getResources().getStringArray(R.array.exam_type);
					typeDialog = new NLChoiceDialog(GradeSearchActivity.this, et_exam_type, 10);
					typeDialog.addItems(strExam_type);
				}

				typeDialog.show();
			}
		});

        //考试科目筛选
        et_exam_subject.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (subjectDialog == null) {
					subjectDialog = new NLChoiceDialog(GradeSearchActivity.this, et_exam_subject, 0);
                        // The subject dialog holds only the "不限" entry with value "0", which
                        // matches the "0" fallback used when it is read on submit.
                        subjectDialog.addItem(0, "不限", "0");
                }

				subjectDialog.show();
			}
		});
	}

	@Override
	public void TbSubmit() {

        // Each day string is widened to the start or end of its day before it is compared and
        // sent.
        String begin = timeFrom.getText().toString() + " 00:00:00";
        String end = timeTo.getText().toString() + " 23:59:59";
        int temp = DatePickerUtils.compareStrDate(begin, end);
        // A compare result of zero or above stops the search with a toast; only a negative result
        // goes on.
        if(temp == 0 || temp > 0) {
            Utils.showToast(this,"结束时间不能比开始时间早");
            return;
        }

        String strExamName = et_exam_name.getText().toString();

		Bundle bundle = new Bundle();
		bundle.putString("examName", strExamName);
		// The type value is lowered by one before it is stored as text, so a value of 3 becomes
		// "2".
		bundle.putString("examType", NLChoiceDialog.getValue(typeDialog, 0) - 1 + "");
        bundle.putString("examSubject", NLChoiceDialog.getValue(subjectDialog, "0") );
		bundle.putString("examTimeFrom", begin);
        bundle.putString("examTimeTo", end);

		Utils.startActivity(this, GradeListActivity.class, bundle);
	}
}
