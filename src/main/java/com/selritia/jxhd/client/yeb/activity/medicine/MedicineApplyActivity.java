/*
 * Collects a medication request for the day passed in the "ymd" extra and submits it through
 * MedicineService. onCreate reads the extra before building the views so that the date label can
 * show it. The send button reads the three text fields on the UI thread. A background thread then
 * calls submitMedicine with the current child and class ids, dismisses the progress dialog and
 * shows a result toast. The screen closes only when submission succeeds.
 */
package com.selritia.jxhd.client.yeb.activity.medicine;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.service.MedicineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;

/**
 * 吃药申请
 */
public class MedicineApplyActivity extends BaseActivity implements
		OnClickListener {
	private MedicineService service = new MedicineService();
	private TextView txt_time;
	private EditText edt_pathogen;
	private EditText edt_drugname;
	private EditText edt_remark;
	private Button btn_send;
	/**
	 * Nothing in this class reassigns this field, so submitMedicine always receives 0 here.
	 */
	private long remindId = 0;
	private String ymd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.medicine_apply);
		// initIntent must run before initView, because initView writes ymd into txt_time; in the
		// reverse order the label would be set to null.
		initIntent();
		initView();
	}

	private void initIntent() {
		ymd = getIntent().getStringExtra("ymd");
	}

	private void initView() {
		txt_time = (TextView) findViewById(R.id.txt_time);
		txt_time.setText(ymd);
		edt_pathogen = (EditText) findViewById(R.id.edt_pathogen);
		edt_drugname = (EditText) findViewById(R.id.edt_drugname);
		edt_remark = (EditText) findViewById(R.id.edt_remark);

		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			send();
			break;
		}
	}

	private void send() {

		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.submit_data);

		// The field text is read here on the UI thread and captured in final locals, so the worker
		// thread never touches the views.
		final String pathogen = edt_pathogen.getText().toString();
		final String drugName = edt_drugname.getText().toString();
		final String remark = edt_remark.getText().toString();

		new Thread(new Runnable() {
			public void run() {
				try {

					// The network call runs off the UI thread. An exception ends the same way as a
					// false result: the dialog is dismissed and the failure toast is shown.
					if (service.submitMedicine(remindId,
							UserInfoService.CurrentChildrenId,
							UserInfoService.CurrentClassId, pathogen, ymd,
							drugName, remark)) {
						Utils.dismissProgressDialog();
						MyApp.toastMakeTextLong("提交成功！");
						finish();
					} else {
						Utils.dismissProgressDialog();
						MyApp.toastMakeTextLong("提交失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("提交失败！");
				}
			}
		}).start();

	}
}
