/*
 * Search form for homework that sends the chosen filters to a result list. The launching intent's
 * flag is read first and then hides the type, state and time rows when the form is opened from the
 * progress screen. The three choice dialogs are built only on the first tap of their field. On
 * submit, TbSubmit turns the two dates into a whole-day range, puts the name, range and dialog
 * values into a Bundle, and opens the teacher progress list, the teacher work list or the parent
 * list depending on the user's role and the flag.
 */
package com.selritia.jxhd.client.yeb.activity.work;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

public class WorkSearchActivity extends BaseActivity implements
		View.OnClickListener, NLTopbar.OnSubmitListener {
	/**
	 * Form fields; subject, type and state show the label of the chosen dialog item and start as
	 * "不限".
	 */
	private EditText et_work_name, timeFrom, timeTo, subject, type, state;// 搜索

	// 3个弹窗
	private NLChoiceDialog subjectDialog;
	private NLChoiceDialog typeDialog;
	private NLChoiceDialog stateDialog;

	private boolean isFromProgress = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initWidget, because the flag it reads from the intent decides
		// which rows initWidget hides.
		initView();
		initWidget();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.work_search);
		mNLTopbar.setSubmitListener("搜索", this);
		// The extra key "formProgress" must match the key the launching screen uses, or the flag
		// stays false.
		isFromProgress = this.getIntent().getBooleanExtra("formProgress", false);
	}

	private void initWidget() {
		et_work_name = (EditText) findViewById(R.id.et_work_name);
		timeFrom = (EditText) findViewById(R.id.et_work_timeFrom);
		timeTo = (EditText) findViewById(R.id.et_work_timeTo);
		subject = (EditText) findViewById(R.id.et_subject);
		type = (EditText) findViewById(R.id.et_type);
		state = (EditText) findViewById(R.id.et_state);
		subject.setText("不限");
		type.setText("不限");
		state.setText("不限");
		// 默认显示全部内容 只有从进度进入的时候不显示
		if (isFromProgress) {
			findViewById(R.id.ll_type).setVisibility(View.GONE);
			findViewById(R.id.ll_state).setVisibility(View.GONE);
			findViewById(R.id.ll_time_begin_end).setVisibility(View.GONE);
		}
	}

	private void initWidgetEvent() {
		// The date fields are wired up by Utils.initSearchDate; TbSubmit later appends the day
		// start and day end to whatever text they hold.
		Utils.initSearchDate(this, timeFrom, timeTo);
		subject.setOnClickListener(this);
		type.setOnClickListener(this);
		state.setOnClickListener(this);
	}

	@Override
	public void TbSubmit() {
		String work_name = et_work_name.getText().toString();
		String begin = timeFrom.getText().toString() + " 00:00:00";
		String end = timeTo.getText().toString() + " 23:59:59";
		// Both ends are padded to full timestamps so that a range within a single day still spans
		// the whole day; any comparison result of zero or above blocks the search with a toast.
		int temp = DatePickerUtils.compareStrDate(begin, end);
		if (temp == 0 || temp > 0) {
			Utils.showToast(this, "结束时间不能比开始时间早");
		} else {
			Bundle bundle = new Bundle();
			// Each getValue call gets the dialog, which may still be null, and a default equal to
			// that dialog's "不限" value: "0" for subject and type, "-1" for state.
			bundle.putString("subjectId",
					NLChoiceDialog.getValue(subjectDialog, "0"));
			bundle.putString("type", NLChoiceDialog.getValue(typeDialog, "0"));// 1普通作业
																				// 0全部
																				// 2是家长协助
			bundle.putString("tskName", work_name);
			bundle.putString("timeFrom", begin);
			bundle.putString("timeTo", end);
			bundle.putString("state",
					NLChoiceDialog.getValue(stateDialog, "-1"));
			if (UserInfoService.isTeacher()) {// 老师页面
				if (isFromProgress) {// 从作业进度进入
					Utils.startActivity(WorkSearchActivity.this,
							WorkProgressTeacherActivity.class, bundle);
				} else {// 从作业列表进入
					Utils.startActivity(WorkSearchActivity.this,
							WorkActivity.class, bundle);
				}
			} else {// 家长页面
				Utils.startActivity(WorkSearchActivity.this,
						WorkViewParentActivity.class, bundle);
			}
		}

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.et_state) {// 选择状态
			if (stateDialog == null) {
				// The item values added here (-1 to 4) are what end up under the "state" key in
				// the Bundle.
				stateDialog = new NLChoiceDialog(this, state, 10);
				stateDialog.addItem("不限", -1).addItem("创建", 0).addItem("进行中", 1)
						.addItem("结束", 2).addItem("检查打分", 3).addItem("取消", 4);
			}
			stateDialog.show();
		} else if (v.getId() == R.id.et_type) {// 选择类型
			if (typeDialog == null) {
				typeDialog = new NLChoiceDialog(this, type, 10);
				typeDialog.addItem("不限", 0).addItem("普通作业", 1).addItem("家长协助", 2);
			}
			typeDialog.show();
		} else if (v.getId() == R.id.et_subject) {// 选择科目
			if (subjectDialog == null) {
				// Only the "不限" entry is added here, so the subject value is "0" unless the dialog
				// gets more items some other way.
				subjectDialog = new NLChoiceDialog(this, subject, 0);
				subjectDialog.addItem(0, "不限", "0");
			}
			subjectDialog.show();
		}
	}
	
}
