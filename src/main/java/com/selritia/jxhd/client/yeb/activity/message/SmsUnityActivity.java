/*
 * Composes a class-wide SMS: the user picks receiving classes through ClassSelectorNew, optionally
 * sets a scheduled time and a signature, types the content, and submits from the top bar. TbSubmit
 * validates the inputs, builds a data-model Message and sends it with MessageService.update on a
 * background thread. updateHandler then runs on the main thread to close the progress dialog, and
 * either finishes with result 11 or reports failure. idList and nameList hold the selector's last
 * result, and the submit reads them. The typed content is kept across recreation through the
 * SaveInstance callbacks.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.common.ClassSelectorNew;
import com.selritia.jxhd.client.yeb.datamodel.user.Department;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.NLSignDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SmsUnityActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener, NLTopbar.OnFinishConfiremListener,
		BaseActivity.SaveInstance {

	private NLEditText etClass;
	private String[] classes;// 班级
	private NLEditText etSendTime;
	private EditText etContent;
	private NLEditText etSign;
	private NLSignDialog mSignDialog;// 签名Dialog

	private String sendTime = "";
	/**
	 * Receiver ids returned by the class selector under "ID"; they are sent as the receiver list
	 * and passed back to the selector as its preselection.
	 */
	private String idList = "";
	private String nameList = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Passing this as the SaveInstance lets the base class call saveInstanceState and
		// restoreInstanceState. initWidget must run before initWidgetEvent, because it looks up
		// the views that get listeners.
		super.onCreate(savedInstanceState, this);
		initView();
		initWidget();
		initData();
		initWidgetEvent();
	}

	private void initView() {
		setContentView(R.layout.sms_unity);

		mNLTopbar.setSubmitListener("发送", this);

	}

	private void initWidget() {
		etClass = (NLEditText) findViewById(R.id.et_sms_class);
		etSendTime = (NLEditText) findViewById(R.id.et_sms_sendtime);
		etSign = (NLEditText) findViewById(R.id.et_sms_sign);
		etContent = (EditText) findViewById(R.id.et_sms_content);
		etSign.isShowClear = false;

		// 设置签名框
		mSignDialog = new NLSignDialog(this, etSign);
	}

	private void initData() {
		// Builds the class-name array from the logged-in user's class list; an empty list gives an
		// empty array.
		List<Department> slist = UserInfoService.UserInfo.getClassList();
		classes = new String[slist.size()];
		for (int j = 0; j < slist.size(); j++) {
			classes[j] = slist.get(j).getDepartmentName();
		}
	}

	private void initWidgetEvent() {

		// 接收对象
		etClass.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// If the user cleared the visible class field, the stale ids are dropped so the
				// selector opens with nothing preselected.
				if (TextUtils.isEmpty(etClass.getContent()))
					idList = "";
				Bundle mBundle = new Bundle();
				mBundle.putString("ids", idList);
				// Request code 1 is what onActivityResult matches to read the selection back.
				Utils.startActivityForResult(SmsUnityActivity.this,
						ClassSelectorNew.class, mBundle, 1);
			}
		});

		// 发送时间
		etSendTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The picker writes the chosen value into etSendTime; TbSubmit later parses that
				// value as yyyy-MM-dd HH:mm.
				Utils.createDateAndTimePicker(SmsUnityActivity.this, sendTime,
						etSendTime, null);
			}
		});

		// 签名
		etSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSignDialog.show();
				etContent.requestFocus();
			}
		});

		// 监听textview内容变化
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				try {
					// Removes any error shown on the content box once it holds text again.
					if (Tools.isEmpty(etContent) == false) {
						etContent.setError(null);
					}
				} catch (Exception ex) {
					Tools.printStackTrace(SmsUnityActivity.this, ex);
				}

			}

		});
	}

	/**
	 * 签名信息
	 */
	public void setSignMsg(com.selritia.jxhd.client.yeb.datamodel.message.Message message) {
		// Copies the signature dialog's current state onto the outgoing message.
		// signSchoolPosition is written only when the school name is added; otherwise the Message
		// keeps its own value.
		message.signSenderName = Tools.getText(mSignDialog.et_underwriter);
		message.signAddSchool = mSignDialog.cb_school.isChecked();
		message.signAddDate = mSignDialog.cb_date.isChecked();
		message.signAddPhone = mSignDialog.cb_telephone.isChecked();

		if (message.signAddSchool) {
			/* 学校位置，1-前面 2-后面 */
			if (mSignDialog.rb_before.isChecked())
				message.signSchoolPosition = 1;
			else
				message.signSchoolPosition = 2;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the class selector (request 1) that carries extras
		// replaces the selection. A cancelled selector leaves the previous ids and names in place.
		if (1 == requestCode && RESULT_OK == resultCode
				&& data != null) {
			Bundle bundleClass = data.getExtras();
			if (bundleClass != null) {
				String name = bundleClass.getString("Name");
				String id = bundleClass.getString("ID");
				this.idList = id;
				this.nameList = name;
				etClass.setContent(nameList);
			}
		}
	}

	MessageService service = new MessageService();

	@Override
	public void TbSubmit() {

		final String content = etContent.getText().toString().trim();
		final String otherNum = etClass.getContent();
		// Both checks are needed: idList comes from the selector, while otherNum is the visible
		// text, which the user may have cleared.
		if (TextUtils.isEmpty(idList) || TextUtils.isEmpty(otherNum)) {
			Tools.setEidtTextError(etClass.getEditText(), "请选择接收班级");
			return;
		}

		// Stops the submit when Tools.isEmpty reports the content empty.
		if (Tools.isEmpty(etContent, getString(R.string.please_fill_in)))
			return;

		//判断定时发送时间与当前时间比较
		if (Tools.isEmpty(etSendTime) == false) {
			try {
				SimpleDateFormat time = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm");
				Date date = time.parse(etSendTime.getContent());

				if (date.after((new Date())) == false) {
					Utils.showToast("定时发送时间早于当前时间！");
					return;
				}
			} catch (ParseException e) {
				return;
			}

		}

		
		// Recorded before the send starts, so the success message can be delayed to about two
		// seconds after submit.
		final long beginTime = System.currentTimeMillis();
		// Fully qualified because android.os.Message is imported for the Handler.
		final com.selritia.jxhd.client.yeb.datamodel.message.Message message = new com.selritia.jxhd.client.yeb.datamodel.message.Message();
		message.setReceiverList(idList);
		message.setSmsContent(content);
		// Appends seconds, turning the minute-precision picker value into the yyyy-MM-dd HH:mm:ss
		// form.
		message.setSendTime(etSendTime.getContent() + ":00");
		message.setSendType("CLASS");
		// The message type comes from the launching intent's "messageType" extra, or 0 if it is
		// absent.
		message.setMessageType(getIntent().getIntExtra("messageType", 0));

		// 签名设置
		setSignMsg(message);

		Utils.showProgressDialog(this, getString(R.string.please_wait),
				getString(R.string.submit_data));

		// The network call runs off the main thread. Success posts 0, while a false result or any
		// exception posts 1, so updateHandler closes the progress dialog in each case.
		new Thread(new Runnable() {
			public void run() {
				try {
					if (service.update(message)) {
						// The delay is 2000 minus the elapsed time. If the update took 500 ms, the
						// success message waits 1500 ms, so the dialog stays about 2 s in total.
						// If it took over 2 s, Handler treats the negative delay as zero.
						updateHandler
								.sendEmptyMessageDelayed(
										0,
										2000L
												- (System.currentTimeMillis() - beginTime));
					} else {
						updateHandler.sendEmptyMessage(1);
					}

				} catch (Exception e) {
					updateHandler.sendEmptyMessage(1);
				}
			}

		}).start();

	}

	/**
	 * Created on the main thread, so handleMessage runs there and may update the UI; what 0 means
	 * success and 1 means failure.
	 */
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			// 更新
			if (msg.what == 0) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsUnityActivity.this, "发送成功 ！");
				// Result code 11 tells the launching screen that a message was sent.
				setResult(11);
				finish();
			} else if (msg.what == 1) {
				Utils.dismissProgressDialog();
				Utils.showToast(SmsUnityActivity.this, "发送失败 ！");
			}
		}
	};

	@Override
	public void saveInstanceState(Bundle mSavedInstanceState) {
		// Only the content text is kept; the class selection and send time are not saved here.
		mSavedInstanceState.putString("content", Tools.getText(etContent));
	}

	@Override
	public void restoreInstanceState(Bundle mSavedInstanceState) {
		etContent.setText(mSavedInstanceState.getString("content"));
	}

	@Override
	public boolean isFinishConfirem() {
		try {
			// Asks for confirmation before leaving unless Tools.isAllEmpty reports both the
			// content and class fields empty. If the check throws, no confirmation is asked.
			if (Tools.isAllEmpty(etContent, etClass.getEditText())==false)
				return true;
		} catch (Exception ex) {
			Tools.printStackTrace(this, ex);
		}
		return false;
	}
}
