/*
 * Edits an existing activity entry. The name, teacher and detail passed in as extras prefill the
 * three fields, and submit sends them for the current class on a background thread. On success it
 * returns result code 20 and closes. InfantAddEvent reloads its list after any result.
 */
package com.selritia.jxhd.client.yeb.activity.infantevent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.InfantEventService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class InfantChangedEvent extends Activity{
	public NLTopbar mNLTopbar;
	private EditText event_name;
	private EditText event_teacher;
	private EditText event_details;
	private InfantEventService service = new InfantEventService();
	private String str_name;
	private String str_teacher;
	private String str_detail;
	private String teacherName;
	private String couresName;
	private String couresDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infantchangedevent_main);
		
		getIntentData();
		initTopbar();
		initView();
	}
	private void getIntentData(){
		// These keys must match the ones InfantAddEvent puts, including the spelling "couresName".
		// A missing extra gives null.
		teacherName = getIntent().getStringExtra("teacherName");
		couresName = getIntent().getStringExtra("couresName");
		couresDetail = getIntent().getStringExtra("couresDetail");
	}
	private void initTopbar(){
		mNLTopbar = (NLTopbar) findViewById(R.id.infantchangedevent_topbar);
		mNLTopbar.setTitle("编辑活动");
		final Button btn = (Button) findViewById(R.id.iv_topbar_submit);
		btn.setText("完成");
		
		mNLTopbar.setListener(btn, new NLTopbar.OnSubmitListener(){
			@Override
			public void TbSubmit() {
				Utils.showProgressDialog(InfantChangedEvent.this);
				// A blank name blocks submission. The teacher is sent only if it is non-blank;
				// otherwise str_teacher stays null.
				if(!"".equals(event_name.getText().toString().trim())){
					str_name = event_name.getText().toString();
					if(!"".equals(event_teacher.getText().toString().trim())){
						str_teacher = event_teacher.getText().toString();
					}
					str_detail = event_details.getText().toString();

					new Thread(new Runnable() {
						public void run() {
							try {
								// 0L is passed as the first argument, and the class comes from
								// UserInfoService.CurrentClassId. The dialog is dismissed before
								// the result is checked, so it closes on both outcomes.
								boolean isSucess = service.addEventDictionary(0L, UserInfoService.CurrentClassId, str_teacher, str_name,
										str_detail);
								Utils.dismissProgressDialog();
								if(isSucess){
									Intent data = new Intent();
									// InfantAddEvent does not check code 20; it refreshes its list
									// on any result.
									setResult(20, data);
									finish();
								}else{
									Utils.showToast("提交失败！");
								}
							}catch (Exception e){
								Log.e("InfantAddEvent", e.getMessage(), e);
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}else{
					Utils.dismissProgressDialog();
					Toast.makeText(InfantChangedEvent.this, "您还没有编辑事件！",Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void initView(){
		event_name = (EditText) findViewById(R.id.event_name);
		event_teacher = (EditText) findViewById(R.id.event_teacher);
		event_details = (EditText) findViewById(R.id.event_details);
		
		event_name.setText(couresName);
		event_teacher.setText(teacherName);
		event_details.setText(couresDetail);
	}
}
