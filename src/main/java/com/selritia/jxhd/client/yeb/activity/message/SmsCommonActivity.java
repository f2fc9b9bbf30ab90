/*
 * Composes one SMS and submits it through MessageService. onCreate reads the lead-to-teacher flag
 * and the "from" extra, which pick the title, which fields are visible and how recipients are
 * chosen. In the default mode, choiceUser opens a selector with request code 1, and
 * onActivityResult copies the returned names, ids and id-to-name map back into the fields.
 * TbSubmit validates the input with checkEditValid, builds a Message and sends it on a worker
 * thread, which reports to updateHandler on the UI thread. On success the handler sets result 11
 * and finishes, which the list screens use to refresh.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.common.UserSelector;
import com.selritia.jxhd.client.yeb.activity.common.UserSelectorNew;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.NLSignDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 发短信界面
 * 
 * */
public class SmsCommonActivity extends BaseActivity implements NLTopbar.OnSubmitListener, NLTopbar.OnFinishConfiremListener,BaseActivity.SaveInstance {
	private NLEditText etSendTime;
	private NLEditText etUser;
	private NLEditText etOtherNumber;
	private NLEditText etSign;
	private NLSignDialog mSignDialog;
	private EditText etContent; 
	/**
	 * Receiver id string passed to setReceiverList. It is filled by the launch mode or by the
	 * selector result, and is reset to empty when the recipient box is cleared before reselecting.
	 */
	private String idList = "";
	private String sendTime = "";
	private String nameList;
	/**
	 * Sent to the selector in the bundle and replaced by the map it returns, so earlier picks
	 * carry over between selector visits.
	 */
	private HashMap<Long, String> selectId_Name = new HashMap<Long, String>();

	private MessageService service = new MessageService();
	public static final String MemberSendSms = "MemberSendSms";//园所平台班级通讯录给老师，家长发短信
	public static final String OtherSendSms = "OtherSendSms";//点评
	public static final String SmsDailySMS="SmsDailySMS";//日常表现发短信
	/**
	 * When true, validation skips the recipient and time checks and sending uses sendSms instead
	 * of update.
	 */
	private boolean isMemberSendSms = false;//是否是平台班级通讯录给老师，家长发短信
	private String from = "";//来源
	/**
	 * -1 and 1 set different titles; 0 (the value when the extra is absent) sends choiceUser to
	 * UserSelector, and any other value sends it to MyUserSelector.
	 */
	private int isLeadToTeacher = 0;//1是直通老师

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,this);
		// The screen must be launched with an extras bundle; a missing key reads as 0.
		isLeadToTeacher = getIntent().getExtras().getInt("isLeadToTeacher");
		initView();
		initWidget();
		initData();
		initWidgetEvent();
	}
	
	/** 初始化视图 **/
	private void initView() {
		setContentView(R.layout.sms_common);
		if (isLeadToTeacher == -1) {
			mNLTopbar.setTitle("直通家长");
		}else if(isLeadToTeacher == 1){
			mNLTopbar.setTitle("直通老师");
		}
		mNLTopbar.setSubmitListener("发送", this);
	}

	/** 初始化组件 **/
	private void initWidget() {
		etUser = (NLEditText) findViewById(R.id.et_sms_user);
		etOtherNumber = (NLEditText)findViewById(R.id.et_other_number);
		etSendTime = (NLEditText) findViewById(R.id.et_sms_sendtime);
		etSign = (NLEditText) findViewById(R.id.et_sms_sign);
		etContent = (EditText) findViewById(R.id.et_sms_content);
		
		etOtherNumber.getEditText().setInputType(InputType.TYPE_CLASS_PHONE);
		//初始化短信内容设置对话框
		etSign.isShowClear = false;
		mSignDialog = new NLSignDialog(SmsCommonActivity.this,etSign);
		
		/*若是平台班级通讯录给老师，家长发短信，隐藏发给谁，发送时间，署名，添加接受者的姓名和手机号码*/
		Bundle mBundle = getIntent().getExtras();
		from = mBundle.getString("from");//来源
		// Calling equals on the constant also handles a null "from", which falls through to the
		// default mode along with SmsDailySMS.
		if (MemberSendSms.equals(from)) {
				etUser.setVisibility(View.GONE);
				etSendTime.setVisibility(View.GONE);
				etSign.setVisibility(View.GONE);
				this.findViewById(R.id.LinearLayout04).setVisibility(View.VISIBLE);
				// A missing ReceiverId becomes the string "0".
				idList = String.valueOf(getIntent().getLongExtra("ReceiverId", 0));
				TextView tvmemberName=(TextView)findViewById(R.id.tv_member_username);
				tvmemberName.setText(mBundle.getString("RecevierName"));
				isMemberSendSms = true;
		}/*园所给其他人员发短信*/
		else if (OtherSendSms.equals(from)) {
			nameList = mBundle.getString("Name");
			idList = mBundle.getString("ID");
			// Disabling the recipient box also stops initWidgetEvent from attaching the selector
			// click, so these preset recipients cannot be changed.
			etUser.setEnabled(false);
			etUser.setEditTextEnabled(false);
			etUser.isShowClear = false;
			etUser.setContent(nameList);
			etContent.requestFocus();
		}
		
		etOtherNumber.setVisibility(View.GONE);//无判断条件，直接隐藏其他号码
	}
	/** 初始化数据 **/
	private void initData() {
		String text = getIntent().getStringExtra("smsContent");
		if(!TextUtils.isEmpty(text)){
			etContent.setText(text);
		}
	}
	/** 初始化事件 **/
	private void initWidgetEvent() {
		// Must run after initWidget, because the enabled state set for OtherSendSms decides
		// whether the selector is reachable.
		if (etUser.isEnabled()) {
			etUser.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					choiceUser();
				}	
			});
		}

		etSendTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Utils.createDateAndTimePicker(SmsCommonActivity.this,	sendTime, etSendTime, null);
				//等光标在内容赋值的后面
				etContent.requestFocus();
			}
		});
		
		etSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignDialog.show();
				//等光标在内容赋值的后面
				etContent.requestFocus();
				
			}
		});
		etContent.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
			
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try {
					// Clears any error on the content box as soon as it has text again; errors are
					// logged instead of thrown from the watcher.
					if(!Tools.isEmpty(etContent))
						etContent.setError(null);	
				} catch (Exception e) {
					Tools.printStackTrace(SmsCommonActivity.this, e);
				}				
			}
		});
	}
	
	/**检验数据是否已经填写成功*/
	private boolean checkEditValid(){
		// Checks run in order: content must be non-empty; member mode then passes. Otherwise one
		// of the recipient or other-number boxes must be filled. A blank send time means send now,
		// and a filled one must parse as "yyyy-MM-dd HH:mm" and be later than now; a time one
		// minute in the past shows a toast and returns false. Parse failures are caught, logged
		// and also return false.
		try {
			if (!Tools.isEmpty(etContent,getString(R.string.please_fill_in))) {
				if (isMemberSendSms) {
					return true;
				}
				if (Tools.isEmpty(etUser)
						&& Tools.isEmpty(etOtherNumber)) {// 两个输入框均为空
					Tools.setEidtTextError(etUser.getEditText(), "请选择接收人");
				} else if (Tools.isEmpty(etSendTime)) {
					return true;
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					Date sendTimeDate = format.parse(etSendTime.getContent());
					Date curDate = new Date();
					if (sendTimeDate.after(curDate)) {
						return true;
					} else {
						Utils.showToast("定时发送时间早于当前时间！");
					}
				}
			}
		} catch (Exception e) {
			Log.e("SmsCommontActivity", e.getMessage(), e);
		}
		return false;
	}
	
	public void setSignMsg(com.selritia.jxhd.client.yeb.datamodel.message.Message msg){
		msg.signSenderName = Tools.getText(mSignDialog.et_underwriter);
		msg.signAddSchool = mSignDialog.cb_school.isChecked();
		msg.signAddDate = mSignDialog.cb_date.isChecked();
		msg.signAddPhone = mSignDialog.cb_telephone.isChecked();
		
		// The position is set only when the school is added: 1 when the "before" option is
		// checked, otherwise 2.
		if(msg.signAddSchool)
			if(mSignDialog.rb_before.isChecked())
				msg.signSchoolPosition = 1;
			else
				msg.signSchoolPosition = 2;	
	}
	
	/**
	 * 选择短信接受人
	 */
	private void choiceUser(){
		// An empty recipient box drops the earlier ids and map, so the selector starts with
		// nothing chosen.
		if(TextUtils.isEmpty(etUser.getContent())){
			idList = "";
			selectId_Name.clear();
		}
		// The selector receives the launching intent's extras, such as from and messageType, plus
		// the current map and flag.
		Bundle bundle = getIntent().getExtras();
		bundle.putSerializable("selectId_Name", selectId_Name);
		bundle.putInt("isLeadToTeacher", isLeadToTeacher);
		// Outside apps whose name contains this substring, only the lead-to-teacher flag picks the
		// selector. Inside them, a teacher whose first class has a nonzero school id gets
		// UserSelectorNew with that schoolId whatever the flag; everyone else falls back to the
		// flag-based choice.
		if(Global.appName.indexOf("珠海")==-1){
			if (isLeadToTeacher == 0) {
				Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
			}else {
				Utils.startActivityForResult(this, MyUserSelector.class, bundle, 1);
			}
			return;
		}
		UserInfo u = UserInfoService.UserInfo;
		long shoolId = 0;
		if(u!=null && u.getUserType()==40){
			if(u!=null && u.getClassList()!=null && u.getClassList().size()>0)
				shoolId = u.getClassList().get(0).getSchoolId();
			if(shoolId!=0){
				bundle.putLong("schoolId", shoolId);
				if (isLeadToTeacher == 0) {
					Utils.startActivityForResult(this, UserSelectorNew.class, bundle, 1);
				}else {
					Utils.startActivityForResult(this, UserSelectorNew.class, bundle, 1);
				}
			}else{
				if (isLeadToTeacher == 0) {
					Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
				}else {
					Utils.startActivityForResult(this, MyUserSelector.class, bundle, 1);
				}
			}
		}else{
			if (isLeadToTeacher == 0) {
				Utils.startActivityForResult(this, UserSelector.class, bundle, 1);
			}else {
				Utils.startActivityForResult(this, MyUserSelector.class, bundle, 1);
			}
		}
	}
	
	/*-----------------------------------------------------------------
	 * 响应Activity间的返回值
	 *----------------------------------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (1 == requestCode) {//直通家长给谁
			if(data!=null){
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					nameList = bundle.getString("Name");
					idList = bundle.getString("ID");
					etUser.setContent(nameList);
					//设置光标在内容赋值的后面
					etContent.requestFocus();
					// The returned map replaces the local one so the next selector visit starts
					// from these picks; a missing map keeps the old one.
					Serializable map = bundle.getSerializable("selectId_Name");
					if(map!=null){
						selectId_Name = (HashMap<Long, String>)map;
					}
					
				}
			}
		}else if(10==requestCode){//选择单号码模式返回数据计算器号码
			if(data!=null){
				Bundle b = data.getExtras();
				if(b!=null){
				    String choiceTelephones = b.getString("CALCULATION");
				    etOtherNumber.setContent(choiceTelephones);
				}
			}
					
		}
		
	}


	@Override
	public void TbSubmit() {
		// The progress dialog opens before validation, so every early return must dismiss it, as
		// the failed-check path does.
		Utils.showSubmitProgressDialog(SmsCommonActivity.this);
		final String content = etContent.getText().toString().trim();
		final String otherNum = etOtherNumber.getContent();
		if (!checkEditValid()) {// 输入不通过
			Utils.dismissProgressDialog();
			return;
		}
		// Used to keep the progress dialog up for at least two seconds. A send taking 500 ms posts
		// success after 1500 ms, and one taking over 2000 ms gets a negative delay, which Handler
		// treats as zero.
		final long beginTime = System.currentTimeMillis();
		
		final com.selritia.jxhd.client.yeb.datamodel.message.Message message = new com.selritia.jxhd.client.yeb.datamodel.message.Message();
		message.setSmsContent(content);
		message.setReceiverList(idList);
		// Adds seconds to the minute-precision picker text; with no time chosen the value is just
		// ":00".
		message.setSendTime(etSendTime.getContent() + ":00");
		message.setNumberList(otherNum);
		message.setSendType("COMMON");
		// Carries the caller's type through, e.g. 2005 from SmsDailyActivity, or 0 when the extra
		// is absent.
		message.setMessageType(getIntent().getIntExtra("messageType", 0));
		
		//设置署名信息
		setSignMsg(message);
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					boolean result;
					if (isMemberSendSms) {//会员通讯录，直接发送短信
						result = service.sendSms(message);
					}else {
						result = service.update(message);
					}
					if (result) {
						// Success is posted with the remaining part of the two-second minimum
						// display.
						updateHandler.sendEmptyMessageDelayed(0, 2000 - (System.currentTimeMillis() - beginTime));
					}else{
						updateHandler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					// Exceptions from either service call are reported the same way as a false
					// result.
					updateHandler.sendEmptyMessage(1);
				}
				
			}
		}).start();
	}
		
	
	
	
	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread and
	 * may dismiss dialogs and finish the activity. Code 0 sets result 11 and closes the screen,
	 * while code 1 keeps it open so the user can retry.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsCommonActivity.this, "发送成功 ！");
				setResult(11);
				finish();
			} else if (msg.what == 1) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsCommonActivity.this, "发送失败 ！");
			}
		}
	};
	@Override
	public void saveInstanceState(Bundle savedInstanceState) {
		// Only the message text survives a state save; recipients, send time and signature
		// settings are not stored.
		String content = Tools.getText(etContent);
		savedInstanceState.putString("content", content);
	}

	@Override
	public void restoreInstanceState(Bundle savedInstanceState) {
		etContent.setText(savedInstanceState.getString("content"));			
	}

	@Override
	public boolean isFinishConfirem() {
		try {
			// Returns true while the content or recipient box has text, and returns false if the
			// check throws.
			return !Tools.isAllEmpty(etContent,etUser.getEditText());
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return false;
	}
}
