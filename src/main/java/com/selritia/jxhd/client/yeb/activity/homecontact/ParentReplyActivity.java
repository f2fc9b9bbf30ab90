/*
 * Lets a parent send a reply to one evaluation. The evaluation id and comment time arrive as
 * extras from the detail page. The send button checks for non-blank text, then posts the reply on
 * a worker thread. The worker signals the main-thread handler with 1 on success or 2 on failure.
 * On success the input is cleared and, after a delay, the page returns RESULT_OK so the detail
 * page reloads.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.HomeContactService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

public class ParentReplyActivity extends BaseActivity {
	private HomeContactService service = new HomeContactService();
	private String mCommentTime;
	private long mEvaluationId;
	private TextView tvChildName;
	private EditText editComment;
	private Button btnReply;
	/**
	 * Created on the main thread, so messages from the send thread are handled there and may touch
	 * the views.
	 */
	Handler updateHandler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				editComment.setText("");
				Utils.showToast("回复成功");
				// Waits 2000 ms after the toast is queued, without blocking the main thread, then
				// closes the page.
				updateHandler.postDelayed(new Runnable() {
					public void run() {
						// RESULT_OK is what makes HomeContactDetailActivity fetch the evaluation
						// again.
						setResult(RESULT_OK);
						finish();
					}
				}, 2000);
				break;
			case 2:
				// The typed text stays in place after a failure, so the user can press send again.
				Utils.showToast("回复失败，请重试");
				break;
			default:
				break;
			}
			return false;
		}
	});

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homecontact_reply_page);
		loadIntentExtra();
		initTopView();
		initUI();
	}

	/** 加载上一个页面传递过来的数据 */
	private void loadIntentExtra() {
		Intent intent = getIntent();
		mCommentTime = intent.getStringExtra("CommentTime");
		// Defaults to 0 when the extra is absent. No check is made here.
		mEvaluationId = intent.getLongExtra("EvaluationId", 0);
	}

	/** 设置头部标题 */
	private void initTopView() {
		mNLTopbar.setTitle(Tools.formatDateToMD(mCommentTime));
	}

	/** 初始化页面UI */
	private void initUI() {
		tvChildName = (TextView) findViewById(R.id.homecontact_tv_name);
		editComment = (EditText) findViewById(R.id.homecontact_edit_reply_content);
		btnReply = (Button) findViewById(R.id.homecontact_btn_reply_send);
		tvChildName.setText(UserInfoService.CurrentChildren.getName());
		btnReply.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Text that is only whitespace, such as "   ", is refused like empty text, and
				// nothing is sent.
				if (editComment.getText() == null
						|| ("").equals(editComment.getText().toString().trim())) {
					Utils.showToast("请填写回复内容");
					return;
				}
				Utils.showProgressDialog(ParentReplyActivity.this);
				new Thread(new Runnable() {
					public void run() {
						if (service.addParentComment(mEvaluationId,
								editComment.getText().toString())) {
							updateHandler.sendEmptyMessage(1);
						} else {
							updateHandler.sendEmptyMessage(2);
						}
						// The dialog is dismissed after the result message has been queued.
						Utils.dismissProgressDialog();
					}
				}).start();
			}
		});
	}
}
