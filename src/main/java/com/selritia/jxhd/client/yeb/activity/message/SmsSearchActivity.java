/*
 * Search form for the SMS list. It has a type field that opens a two-option choice dialog (接收 maps
 * to 2, 发送 to 0) and two date fields set up by Utils.initSearchDate. On submit the dates are
 * widened to whole days, and a range whose start is not earlier than its end is rejected.
 * Otherwise type, timeFrom and timeTo are returned to the caller with result code 12 and the
 * screen finishes.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.customview.datepicker.DatePickerUtils;

/**
 * 
 * 短信条件搜索
 * 
 */
public class SmsSearchActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	private EditText type, timeFrom, timeTo; // 类型

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		setContentView(R.layout.sms_search);
		mNLTopbar.setSubmitListener("搜索", this);
	}

	/**
	 * 设置控件
	 */
	private void initWidget() {
		type = (EditText) findViewById(R.id.et_type);
		timeFrom = (EditText) findViewById(R.id.et_sms_timeFrom);
		timeTo = (EditText) findViewById(R.id.et_sms_timeTo);
		type.setText("接收");
		type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is created on the first tap and then reused, so the selection
				// persists across openings.
				if (typeDialog == null) {
					typeDialog = new NLChoiceDialog(SmsSearchActivity.this,
							type, 10);
					typeDialog.addItem("接收", 2).addItem("发送", 0);
					// The initial id "2" matches the prefilled 接收 text.
					typeDialog.setInitId("2");
				}
				typeDialog.show();
			}
		});
		Utils.initSearchDate(this, timeFrom, timeTo);
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void TbSubmit() {
		// 类型
		int sms_type = NLChoiceDialog.getValue(typeDialog, 2);
		// Adding 00:00:00 and 23:59:59 makes the range cover whole days, so choosing the same date
		// in both fields still gives a begin earlier than the end.
		String begin = timeFrom.getText().toString() + " 00:00:00";
		String end = timeTo.getText().toString() + " 23:59:59";
		int temp = DatePickerUtils.compareStrDate(begin, end);
		// Only a negative comparison lets the search proceed; an equal or later start shows the
		// toast and keeps the form open.
		if (temp == 0 || temp > 0) {
			Utils.showToast(this, "结束时间不能比开始时间早");
		} else {
			// The intent is delivered only through setResult, so its target class matters less
			// than the three extras it carries back to the caller.
			Intent intent = new Intent(this, SmsDailyActivity.class);
			intent.putExtra("type", sms_type);
			intent.putExtra("timeFrom", begin);
			intent.putExtra("timeTo", end);
			setResult(12, intent);
			finish();
		}
	}

	/**
	 * Stays null until the type field is first tapped; TbSubmit reads it even when it is still
	 * null.
	 */
	private NLChoiceDialog typeDialog;
}
