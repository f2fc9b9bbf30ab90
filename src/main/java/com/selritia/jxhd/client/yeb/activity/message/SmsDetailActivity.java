/*
 * Shows the details of one sent message. onCreate binds the six text views first, then initData
 * reads the "messageId" extra and fetches the record on a background thread. The fetched record
 * goes into the shared field item, and the thread posts an empty message to handler, which copies
 * item's fields into the views on the thread that created the handler. If the fetch returns null
 * or throws, nothing is posted and the views keep their layout defaults.
 */
package com.selritia.jxhd.client.yeb.activity.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.MessageService;

/**
 * 信息详情
 */
public class SmsDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_detail);
		// initView must run before initData, because the handler that the fetch thread triggers
		// writes straight into these views.
		initView();
		initData();
	}

	private MessageService service = new MessageService();

	TextView tvSmsContent, tvSenderName, tvSendTime, tvState, tvReceiverList,tv_type;// 短信内容,

	private long messageId;

	private com.selritia.jxhd.client.yeb.datamodel.message.Message item;

	/**
	 * Created by a field initializer with no Looper argument, so it binds to the looper of the
	 * thread that constructs the activity, which is where handleMessage will run.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// item is written by the background thread before it posts, so it is already set when
			// this runs; the check only guards a null record.
			if (item != null) {
				tvSmsContent.setText(item.SmsContent);
				tvSenderName.setText(item.SenderName);
				tvSendTime.setText(item.SendTime);
				tvState.setText(item.State);
				tv_type.setText(item.SendType);
				tvReceiverList.setText(item.ReceiverList);

			}
		}

	};

	private void initView() {
		tvSenderName = (TextView) findViewById(R.id.tv_message_sendername);
		tvSmsContent = (TextView) findViewById(R.id.tv_message_smscontent);
		tvSendTime = (TextView) findViewById(R.id.tv_message_sendtime);
		tvState = (TextView) findViewById(R.id.tv_message_state);
		tv_type = (TextView) findViewById(R.id.tv_message_type);
		tvReceiverList = (TextView) findViewById(R.id.tv_message_receiverlist);
	}

	private void initData() {

		// When the extra is absent this defaults to 0, and the fetch still runs with id 0.
		messageId = getIntent().getLongExtra("messageId", 0);
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					item = service.getSMSDetail(messageId);
					if (item != null) {
						// The handler ignores the value 1 and reacts to any message.
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
