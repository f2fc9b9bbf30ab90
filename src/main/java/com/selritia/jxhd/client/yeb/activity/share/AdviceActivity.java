/*
 * Collects a free-text message and sends it to the server when the top bar's submit action fires.
 * PanelService does the submit on a worker thread. The result returns to the UI thread as handler
 * message 0 (failure) or 1 (success), and the handler closes the progress dialog and then either
 * shows the error or empties the box.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 留言
 * 
 */
public class AdviceActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	
	private EditText etAdivce;
	
	private PanelService service = new PanelService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		setContentView(R.layout.share_advice);
		mNLTopbar.setSubmitListener("提交", this);
		etAdivce = (EditText) this.findViewById(R.id.et_advice);
	}
	
	@Override
	public void TbSubmit() {
		// Empty input only shows a toast; nothing is sent and no dialog opens.
		if (Tools.isEmpty(etAdivce)) {
			ApplicationUtils.toastMakeText("内容为空请填写内容");
		} else {
			Utils.showProgressDialog(this, R.string.please_wait, R.string.submit_data);
			new Thread(new Runnable() {   
	            public void run() {
	            	 Boolean rs = false;
	            	 long beginTime = System.currentTimeMillis();
		             try {
	            		 rs = service.submitContent(Tools.getText(etAdivce));
		             } catch (Exception e) {
		            	 Tools.printStackTrace(AdviceActivity.this, e);
		                 return;
		             } finally {
		            	 // 如果提交失败，弹提示；
		            	 int flag = rs ? 1 : 0;
		            	 // This finally block runs even after the catch's return, so an exception
		            	 // still posts 0. The delay pads the wait to about two seconds: a call
		            	 // taking 500 ms posts after 1500 ms, and a call over two seconds gives a
		            	 // negative delay, which Handler treats as no delay.
		            	 handler.sendEmptyMessageDelayed(flag, 2000L - (System.currentTimeMillis() - beginTime));
		             }
	            }
	        }).start();
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Utils.dismissProgressDialog();
					ApplicationUtils.toastMakeTextLong(R.string.SUBMIT_ERROR);
					break;
				case 1:
					Utils.dismissProgressDialog();
					ApplicationUtils.toastMakeText("留言成功,感谢您的留言！");
					etAdivce.setHint(R.string.thank_share);
					etAdivce.setText("");
					break;
			}
		}
	};
}
