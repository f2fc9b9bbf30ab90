/*
 * Form for recording one vaccine for a user, opened with a Vaccine under the extra key "vaccine".
 * A vaccine named other than "自定义疫苗" has its name, introduction and note fields locked. The
 * injection state is toggled by tapping txt_state. Submitting checks the name and date, then sends
 * the form through VaccineService on a background thread and closes the screen on success.
 */
package com.selritia.jxhd.client.yeb.activity.vaccine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.vaccine.Vaccine;
import com.selritia.jxhd.client.yeb.service.VaccineService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class VaccineAddActivity extends BaseActivity implements View.OnClickListener {
	private EditText edt_name, edt_introduce, edt_note;
	private TextView txt_date, txt_state;
	/**
	 * The injection state that gets submitted. initData sets it from InjectionType and onClick
	 * flips it; vaccine.isInjection is not what is sent.
	 */
	private boolean isInjection = false;
	private Vaccine vaccine;
	private VaccineService service = new VaccineService();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_add);
		// initIntent must run first because initData and initTopbar read vaccine; without the
		// extra they throw NullPointerException.
		initIntent();
		initView();
		initData();
		initTopbar();
	}

	private void initIntent() {
		vaccine = (Vaccine) getIntent().getSerializableExtra("vaccine");
	}

	private void initView() {
		edt_name = (EditText) findViewById(R.id.edt_name);
		edt_introduce = (EditText) findViewById(R.id.edt_introduce);
		edt_note = (EditText) findViewById(R.id.edt_note);
		txt_date = (TextView) findViewById(R.id.txt_date);
		txt_state = (TextView) findViewById(R.id.txt_state);
		txt_date.setOnClickListener(this);
		txt_state.setOnClickListener(this);
	}

	private void initData() {
		if (!vaccine.Name.equals("自定义疫苗")) {
			edt_name.setEnabled(false);
			edt_introduce.setEnabled(false);
			edt_name.setText(vaccine.Name);
			edt_note.setEnabled(false);
			edt_note.setText("个人备注");
		}
		// Runs for both custom and preset vaccines, so the note field ends up showing Precautions
		// rather than "个人备注".
		edt_introduce.setText(vaccine.Effect);
		edt_note.setText(vaccine.Precautions);
		if (!TextUtils.isEmpty(vaccine.InjectionTime)) {
			txt_date.setText(vaccine.InjectionTime);
		}
		// Only InjectionType 1 counts as injected; any other value shows the not-injected state.
		if (vaccine.InjectionType == 1) {
			txt_state.setBackgroundResource(R.drawable.vaccin_is_inoculate);
			txt_state.setText("已接种");
			txt_state.setTextColor(Color.parseColor("#646464"));
			vaccine.isInjection = true;
			isInjection = true;
		} else {
			txt_state.setBackgroundResource(R.drawable.vaccin_not_inoculate);
			txt_state.setText("未接种");
			vaccine.isInjection = false;
		}
	}
	
	private void initTopbar() {
		mNLTopbar.setTitle(vaccine.Name);
		Button btn_function = (Button) findViewById(R.id.iv_topbar_submit);
		btn_function.setText("提交");
		mNLTopbar.setListener(btn_function, new NLTopbar.OnSubmitListener() {
			public void TbSubmit() {
				submitVaccin();
			}
		});
	}

	/**
	 * Name is checked before date, so only the first missing field is reported.
	 */
	private void submitVaccin() {
		final String name = edt_name.getText().toString();
		final String introduce = edt_introduce.getText().toString();
		final String note = edt_note.getText().toString();
		final String date = txt_date.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Utils.showToast("疫苗名称不能为空");
		} else if (TextUtils.isEmpty(date)) {
			Utils.showToast("请填写接种日期");
		} else {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// User type 40 submits its own id and 60 submits the current child's id;
						// any other type submits 0.
						int userType = UserInfoService.UserInfo.getUserType();
						long UserId = 0;
						if (userType == 40) {
							UserId = UserInfoService.UserInfo.getUserId();
						} else if (userType == 60) {
							UserId = UserInfoService.CurrentChildrenId;
						}
						// Success dismisses the dialog and finishes the screen; a false result
						// leaves the form open for another try.
						if (service.submitVaccine(UserInfoService.CurrentClassId, UserId, vaccine.VaccineId, name, introduce, note, date, isInjection)) {
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("疫苗更新成功！");
							finish();
						} else {
							Utils.dismissProgressDialog();
							MyApp.toastMakeTextLong("疫苗更新失败！");
						}
					} catch (Exception e) {
						Log.e("AssessActivity", e.getMessage(), e);
						Utils.dismissProgressDialog();
						MyApp.toastMakeTextLong("疫苗更新失败！");
					}
				}
			}).start();
		}

	}

	/**
	 * A date tap opens a picker that writes into txt_date; a state tap flips isInjection and its
	 * display locally, without contacting the server.
	 */
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.txt_date:
			Utils.createDatePicker(this, null, txt_date);
			break;
		case R.id.txt_state:
			if (isInjection) {
				txt_state.setBackgroundResource(R.drawable.vaccin_not_inoculate);
				txt_state.setText("未接种");
				txt_state.setTextColor(Color.parseColor("#ffffff"));
				isInjection = false;
			} else {
				txt_state.setBackgroundResource(R.drawable.vaccin_is_inoculate);
				txt_state.setText("已接种");
				txt_state.setTextColor(Color.parseColor("#646464"));
				isInjection = true;
			}
			break;
		default:
			break;
		}
	}
}
