/*
 * Lets a user request a password reset by phone number. TbSubmit validates the number, checks the
 * network and calls LoginService.forgetPwd on a worker thread, storing the reply in mReturnMsg.
 * updateHandler then shows that reply on the UI thread with message 1, and message 2, sent
 * afterwards in every case, closes the progress dialog and shows the hotline number. The local
 * time of a successful request is saved in preferences under "doForgetPwdTime" and shown on later
 * visits.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.graphics.drawable.Drawable;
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
import com.selritia.jxhd.client.yeb.util.SPUtil;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 忘记密码界面
 * 功能描述：<br>
 * 1.在控件EditText中输入手机号码  <br>
 * 2.点击右上角的"提交"  <br>
 * 3.EditText右侧的图标表示处理的状态  <br>
 * 4.下方的文本中显示后台返回的信息<br>
 * 	用户发生问题时候,可以拨打客服热线
 * 
 * */

public class ForgetPwdActivity extends BaseActivity implements NLTopbar.OnSubmitListener{
	
	private com.selritia.jxhd.client.yeb.service.system.LoginService service = new LoginService();
	/** 请求 找回密码后台返回结果 */
	private ReturnMsg mReturnMsg;
	/** 显示上次找回密码的时间 */
	private TextView tv_history;
	/** 用户输入手机号码的编辑框 */
	private EditText et_phoneNum;
	/** 显示找回密码后台返回的结果 */
	private TextView tv_message;
	/** 客服热线 */
	private Button btn_server_phone;
	/** 获取返回的客服热线号码 */
	private  String server_phone;
	
	
	/** 修改界面 */
	protected Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			// Message 1 always comes before message 2 from the same worker, so a hotline number
			// taken from the reply is already in server_phone when message 2 shows it.
			if (msg.what ==1) {
				tv_message.setVisibility(View.VISIBLE);
				btn_server_phone.setVisibility(View.VISIBLE);

				//从Other中获取客服热线，
				if (mReturnMsg.other!=null&&!TextUtils.isEmpty(mReturnMsg.other.get("contactPhone"))) {
					// The reply's contactPhone replaces the configured hotline only when it is
					// present and non-empty.
					server_phone = mReturnMsg.other.get("contactPhone");
				}
				Drawable mIcon=null;
				if (mReturnMsg.success) {
					if (TextUtils.isEmpty(mReturnMsg.message)) {
						tv_message.setText("信息已发送，请留意手机短信!");
					} else {
						tv_message.setText(mReturnMsg.message);
					}
					
					mIcon = getResources().getDrawable(R.drawable.forgetpwd_success);
					// Shown unformatted here, while initView formats the same stored string on
					// later visits.
					String dateTime = Tools.getLocalDateTime();
					//存储日期
					SPUtil.setValue("doForgetPwdTime", dateTime);
					tv_history.setText("上次操作:"+dateTime);
					tv_history.setVisibility(View.VISIBLE);
				}else{
					if (TextUtils.isEmpty(mReturnMsg.message)) {
						tv_message.setText("网络不给力,请重新操作");
					} else {
						tv_message.setText(mReturnMsg.message);
					}
					mIcon = getResources().getDrawable(R.drawable.forgetpwd_fail);
				}
				
				//设置输入框右侧的状态图标
				et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(null, null,mIcon, null);
				
			}else if (msg.what==2) {
				// Sent from the finally block, so the dialog closes even when forgetPwd throws and
				// message 1 was never posted.
				Utils.dismissProgressDialog();
				btn_server_phone.setText("客服热线: "+server_phone);
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// On recreation from saved state UserInfoService.UserInfo may be null, so an empty
		// UserInfo is put in place before super.onCreate runs.
		if (savedInstanceState != null && UserInfoService.UserInfo == null) {
			UserInfoService.UserInfo = new UserInfo();
		}
		super.onCreate(savedInstanceState);
		initView();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.login_forgetpwd);
		mNLTopbar.setTitle(getIntent().getStringExtra("title"));
		mNLTopbar.setSubmitListener("提交", this);
		et_phoneNum=(EditText)findViewById(R.id.et_phonenumber);
		tv_history=(TextView)findViewById(R.id.tv_history);
		tv_message=(TextView)findViewById(R.id.tv_message);
		btn_server_phone=(Button)findViewById(R.id.btn_server_phone);
		//获取配置文件的客服热线
		server_phone=Tools.getServerPhone();
		//获取上次找回密码成功的时间
		String history=SPUtil.getValue("doForgetPwdTime", "");
		// The empty default means no successful request has been recorded, so the history line
		// stays hidden.
		if (!"".equals(history)) {
			tv_history.setText(Tools.formatTimeStampString(history)+" 提交过。");
			tv_history.setVisibility(View.VISIBLE);
		}
	}

	private void initWidgetEvent() {
		findViewById(R.id.iv_topbar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.hideSoftInput(ForgetPwdActivity.this);
				finish();
			}
		});
		btn_server_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tools.CallPhoneDialog(ForgetPwdActivity.this,server_phone, "客服热线", null);
			}
		});
	}
	/**
	 *重置布局状态 
	 */
	private void resetView() {
		// Clears the previous result text, history line and status icon before a new request.
		btn_server_phone.setVisibility(View.GONE);
		tv_history.setVisibility(View.GONE);
		tv_message.setVisibility(View.GONE);
		tv_message.setText("");
		tv_history.setText("");
		et_phoneNum.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
	}
	
	@Override
	public void TbSubmit() {
		//手机不能为空
		if (Tools.isEmpty(et_phoneNum,"请输入手机号码")) {
			return;
		}
		// Checks run in order: empty field, phone format, then network; failing the network check
		// shows the settings dialog and sends nothing.
		if (!Tools.isPhoneNumber(Tools.getText(et_phoneNum))) {
			Tools.setEidtTextError(et_phoneNum, "手机号码输入有误");
			return;
		}
		
		if (Tools.isNetworkAvailableAndshowSetNetworkDialog(this)) {
			resetView();
			Utils.showProgressDialog(this, "请稍候", "正在处理中...");
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						mReturnMsg=service.forgetPwd(Tools.getText(et_phoneNum));
						updateHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						Tools.printStackTrace(ForgetPwdActivity.this, e);
					}finally{
						updateHandler.sendEmptyMessage(2);
					}
				}
				
			}).start();
			
		}
		
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// A recreated screen is closed rather than restored.
		finish();
	}
}
