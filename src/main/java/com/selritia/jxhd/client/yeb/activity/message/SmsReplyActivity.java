/*
 * Compose screen for a reply. onCreate sets the layout and the top-bar "发送" action, initData reads
 * replyId, replyName and messageType from the intent, and initWidget fills in the recipient name
 * and a bracketed sender signature. initData must come before initWidget because the recipient
 * view shows replyName. Submitting validates both inputs, shows a progress dialog and starts
 * SendThread, which builds a Message and posts 1 or 0 to SendHandler. The handler dismisses the
 * dialog, shows the result, and finishes the screen only on success.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.MessageService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 短信回复
 */
public class SmsReplyActivity extends BaseActivity implements NLTopbar.OnSubmitListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initWidget();
	}

	private EditText etContent;// 短信内容

	private long replayId;

	private String replyName;

	private TextView etReplyName;

	private EditText etSenderName;// 发送人

	/**
	 * Created during construction, so it is bound to the main looper and its handleMessage may
	 * touch views and finish the activity.
	 */
	Handler handler = new SendHandler();

	MessageService service = new MessageService();

	private int messageType = 0;

	/**
	 * 界面初始化
	 */
	private void initView() {
		setContentView(R.layout.sms_reply);
		mNLTopbar.setSubmitListener("发送", this);
	}

	/**
	 * 设置控件
	 */
	private void initWidget() {
		etReplyName = (TextView) findViewById(R.id.et_tch_choice);
		etContent = (EditText) findViewById(R.id.et_sms_content);
		etSenderName = (EditText) findViewById(R.id.et_underwriter);

		etReplyName.setText(replyName);
		// 获取登录用户信息
		String name = UserInfoService.UserInfo.getUsername();
		// A username abc becomes "[abc]" as the default signature, which the user can still edit.
		name = "[" + name + "]";
		etSenderName.setText(name);

	}

	/**
	 * 接收传过来的数据
	 */
	public void initData() {
		Bundle bundle = getIntent().getExtras();

		// A missing extra yields 0 for the long and int values and null for replyName.
		replayId = bundle.getLong("replyId");
		replyName = bundle.getString("replyName");
		messageType = bundle.getInt("messageType");
	}

	/**
	 * 验证添写的内容是否为空
	 */
	private boolean checkEditValid() {
		boolean valid = false;
		try {
			// The content field is checked first, and because of && the sender field is checked
			// only when the content is filled; any exception leaves valid false.
			if (!Tools.isEmpty(etContent, getString(R.string.please_fill_in))
					&& !Tools.isEmpty(etSenderName,
							getString(R.string.please_fill_receive))) {
				valid = true;
			}
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}
		return valid;
	}

	/**
	 * 发送短信
	 */
	public void send() {
		if (checkEditValid()) {
			Utils.showProgressDialog(this, "请稍后", "请求发送中...");
			new SendThread().start();
		}
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void TbSubmit() {
		send();
	}

	/**
	 * 处理发送结果
	 */
	class SendHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			Utils.dismissProgressDialog();
			// 0 means failure and 1 means success; any other value only dismisses the dialog.
			switch (msg.what) {
			case 0:
				Utils.showToast(SmsReplyActivity.this, "发送失败,请重试");
				break;
			case 1:
				Utils.showToast(SmsReplyActivity.this, "发送成功");
				finish();
				break;

			}
		}
	}

	/**
	 * 短信发送线程
	 */
	class SendThread extends Thread {

		@Override
		public void run() {
			// 短信实体
			com.selritia.jxhd.client.yeb.datamodel.message.Message item = new com.selritia.jxhd.client.yeb.datamodel.message.Message();
			item.setSmsContent(etContent.getText().toString().trim());
			// The receiver list is the single reply id as text, so id 42 becomes "42"; the send
			// time and number list are sent empty and the send type is "COMMON".
			item.setReceiverList(String.valueOf(replayId));
			item.setSendTime("");
			item.setNumberList("");
			item.setSenderName(etSenderName.getText().toString().trim());
			item.setSendType("COMMON");
			item.setMessageType(messageType);
			if (service.update(item)) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}

		}
	}
}
