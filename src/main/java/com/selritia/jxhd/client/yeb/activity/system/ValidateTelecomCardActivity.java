/*
 * Asks for an SMS verification code, checks it with LoginService on a worker thread, and reports
 * the result through updateHandler. The handler treats message 1 as the check result, 2 as the
 * resend result and 3 as a countdown tick. Both workers store their reply in the shared
 * mReturnMsg, which the handler reads after the message arrives. A countdown keeps the resend
 * button off for 60 seconds after the screen opens and after each successful resend. On a passed
 * check it clears UserInfoService.isNeedValidateCode, sets RESULT_OK and finishes, which lets
 * SwitchPlatListListener.onActivityResult go on with the sign-in.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.ReturnMsg;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class ValidateTelecomCardActivity extends BaseActivity implements NLTopbar.OnSubmitListener{
	
	private EditText et_validate ;
	private TextView tv_message;
	private Button btn_resend;
	private LoginService service = new LoginService();
	private ReturnMsg mReturnMsg ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When the screen is recreated, the static UserInfo may be null, so an empty one is put in
		// place before super.onCreate runs.
		if(savedInstanceState != null){
			if(UserInfoService.UserInfo == null){
				UserInfoService.UserInfo = new UserInfo();
			}
		}
		super.onCreate(savedInstanceState);
		initView();
		initWidgetEvent();
	}
	
	private void initView(){
		setContentView(R.layout.login_validate_telecom_card);
		// The top bar's "提交" button calls TbSubmit.
		mNLTopbar.setSubmitListener("提交", this);
		et_validate = (EditText) findViewById(R.id.et_validate);
		tv_message = (TextView) findViewById(R.id.tv_message);
		btn_resend = (Button) findViewById(R.id.btn_resend);
		
	}
	
	private void initWidgetEvent(){
		// The soft keyboard is hidden before finishing, so it does not stay open over the previous
		// screen.
		findViewById(R.id.iv_topbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.hideSoftInput(ValidateTelecomCardActivity.this);
				finish();
			}
		});
		btn_resend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				resetView();
				Utils.showProgressDialog(ValidateTelecomCardActivity.this, "请稍候", "正在发送中...");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// The reply goes into the shared field and is read by the handler
							// under message 2; if the call throws, no message is sent and the
							// message line stays hidden.
							mReturnMsg = service.resend();
							updateHandler.sendEmptyMessage(2);
						} catch (Exception e) {
							Tools.printStackTrace(ValidateTelecomCardActivity.this, e);
						} finally {
							Utils.dismissProgressDialog();
						}
					}
				}).start();
			}
		});
		// The countdown starts as soon as the screen opens, so the first resend is possible only
		// after 60 seconds.
		setResendButton();
	}
	
	private void resetView(){
		
		Tools.hideSoftInput(ValidateTelecomCardActivity.this);
		Tools.clearEidtTextError(et_validate ) ;
		tv_message.setVisibility(View.GONE);
		tv_message.setText("");
		et_validate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
	}
	
	private void setResendButton(){
		// Worked ticks: resendTime goes to 59 right away and the first message, about one second
		// later, shows 59; after 60 loops it reaches 0 and the last message turns the button back
		// on.
		resendTime = 60;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					while(resendTime > 0){
						resendTime --;
						Thread.sleep(1000);
						updateHandler.sendEmptyMessage(3);
					}
				} catch (Exception e) {}
			}
		}).start();
	}
	
	@Override
	public void TbSubmit() {
		// An empty code field shows a hint and stops here; with no network a network-settings
		// dialog is offered instead.
		if(Tools.isEmptyShowHint(et_validate)){
			return ;
		}
		
		if(!Tools.isNetworkAvailableAndshowSetNetworkDialog(this)){
			return ;
		}
		
		resetView() ;
		Utils.showProgressDialog(this, "请稍候", "正在验证中...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					mReturnMsg = service.validateTelecomPhone(Tools.getText(et_validate));
					updateHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					Tools.printStackTrace(ValidateTelecomCardActivity.this, e);
				} finally {
					Utils.dismissProgressDialog();
				}
			}
		}).start();
		
		
	}
	
	   /** 重新获取验证码按钮总共的循环次数*/
		private int resendTime;
	    /**
	     * 更新界面消息
	     */
	    protected Handler updateHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	// Message 1: a passed check closes the screen with RESULT_OK; a failed one shows
	        	// the server's message in red, or "验证失败" when it is empty, plus a fail icon in the
	        	// field.
	        	if(msg.what == 1){
	        		tv_message.setVisibility(View.VISIBLE);
	        		if(mReturnMsg.success){
	        			UserInfoService.isNeedValidateCode = false;
	        			setResult(RESULT_OK);
	        			finish();
	        		}else{
	        			tv_message.setTextColor(Color.RED);
	        			if(TextUtils.isEmpty(mReturnMsg.message)){
	        				tv_message.setText("验证失败");	
	        			}else{
	        				tv_message.setText(mReturnMsg.message);
	        			}
	            		et_validate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.forgetpwd_fail), null);
	        		}
	        	}else if(msg.what == 2){
	        		// Message 2: a successful resend restarts the countdown, clears the entered
	        		// code and shows the sent text in grey; a failure shows red text with a
	        		// fallback message.
	        		tv_message.setVisibility(View.VISIBLE);
	        		if(mReturnMsg.success){
	        			setResendButton();
	        			tv_message.setTextColor(Color.parseColor("#5a5a5a"));
	        			et_validate.setText("");
	        			if(TextUtils.isEmpty(mReturnMsg.message)){
	        				tv_message.setText("短信验证码获取成功，请留意手机短信!");	
	        			}else{
	        				tv_message.setText(mReturnMsg.message);
	        			}
	        		}else{
	        			tv_message.setTextColor(Color.RED);
	        			if(TextUtils.isEmpty(mReturnMsg.message)){
	        				tv_message.setText("网络不给力,获取短信验证码失败,请点击重新获取");	
	        			}else{
	        				tv_message.setText(mReturnMsg.message);
	        			}
	        		}
	        	}else if(msg.what == 3){
	        		// Message 3 runs once a second: while time remains the button stays disabled
	        		// and shows the seconds left, and at 0 it is turned back on with the hint
	        		// text.
	        		if(resendTime > 0){
	        			btn_resend.setEnabled(false);
	        			btn_resend.setText(getString(R.string.validate_btn_resend,
	        					resendTime + ""));
	        		}else{
	        			btn_resend.setEnabled(true);
	        			btn_resend.setText(getString(R.string.validate_btn_resend_hint));
	        		}
	        	}
	        }
	    };

		@Override
		protected void onRestoreInstanceState(Bundle savedInstanceState) {
			super.onRestoreInstanceState(savedInstanceState);
			// Any restore from saved state closes the screen; no result was set, so the caller
			// receives RESULT_CANCELED and does not continue the sign-in.
			finish();
		}
}
