/*
 * Confirms or cancels a login authorized by a scanned code. The "url" extra is split to get the
 * auth code, and its status is queried in the background. Results come back to resultHandler: 1
 * enables the buttons, 2 shows a failure message and disables them. Confirm and cancel send the
 * code in the background; success finishes the screen and failure posts 2.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.CodeVerifier;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

/**
 * 扫码后确认或取消登录的界面
 * 
 */
public class SweepTVActivity extends BaseActivity implements View.OnClickListener {
	Button confirmButton;
	Button cancelButton;
	String authCode;
	String url;
	CodeVerifier codeVerifier = new CodeVerifier();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sweep_tv);
		readUrlParams();
		initButtons();
		checkExpiry();
	}

	/**
	 * 读取URL参数
	 */
	private void readUrlParams() {
		url = getIntent().getStringExtra("url");
		// The url extra must be non-null and contain "AuthCode=". The code is the text after the
		// first occurrence, up to any second occurrence.
		authCode = url.split("AuthCode=")[1];
	}

	private void initButtons() {
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancle);
		cancelButton.setOnClickListener(this);
	}

	private void checkExpiry() {
		queryCodeStatus();
	}

	/**
	 * Background threads post 1 or 2 here, so button changes run on the main thread; other values
	 * are ignored.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 未过期
				setButtonsEnabled(true);
				break;
			case 2: // 过期
				DialogUtil.showMessage("校验失败,请重新扫码!\n1:可能是网络延长导致.\n2:可能是验证码失效");
				setButtonsEnabled(false);
				break;
			}
		}
	};

	/**
	 * 设置按钮是否可用
	 */
	private void setButtonsEnabled(boolean enabled) {
		// Color and clickability change together; the disabled state is gray, with both buttons
		// unclickable.
		if (enabled) {
			confirmButton.setBackgroundResource(R.color.topbar_bg_green);
			cancelButton.setBackgroundResource(R.color.topbar_bg_green);
		} else {
			confirmButton.setBackgroundResource(R.color.gray);
			cancelButton.setBackgroundResource(R.color.gray);
		}
		confirmButton.setClickable(enabled);
		cancelButton.setClickable(enabled);
	}

	/**
	 * 确认登录
	 */
	private void submitCode() {
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// Unlike cancel, confirm shows no loading dialog.
				if (codeVerifier.confirmLogin(authCode)) {
					finish();
				} else {
					resultHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * 取消登录
	 */
	private void cancelCode() {
		DialogUtil.showLoading(this);
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissProgressDialog();
				if (codeVerifier.cancelLogin(authCode)) {
					finish();
				} else {
					resultHandler.sendEmptyMessage(2);
				}
			}
		});
	}

	/**
	 * 查询当前验证码是否过期
	 */
	private void queryCodeStatus() {
		DialogUtil.showLoading(this);
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				DialogUtil.dismissProgressDialog();
				// The status returned for the code decides the message: IsExpaire true posts 2,
				// anything else posts 1.
				if (codeVerifier.queryStatus(authCode).IsExpaire) {// 过期
					resultHandler.sendEmptyMessage(2);
				} else {
					resultHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_confirm:// 确认登录
			submitCode();
			break;
		case R.id.btn_cancle:// 取消登录
			cancelCode();
			break;

		default:
			break;
		}
	}
}
