/*
 * Hosts a share page and a feedback page in a ViewPager, and the top bar's radio buttons mirror
 * which page is showing. onCreate must build things in order: the layout first, then the pages and
 * adapter, then the buttons looked up inside the inflated pages. Button clicks go through onClick,
 * which submits text on a worker thread, closes the screen or opens a message composer. Worker
 * threads report through one handler: 0 and 1 for text submission, and 2 for a toast whose string
 * id rides in arg1.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ViewPagerAdapter;

import java.util.ArrayList;

/**
 * 分享模块
 * 
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/** 分享至朋友、分享至微博按钮 */
	private Button btn_share_contact, btn_share_weibo;
	
	/** 反馈提交，取消按钮 */
	private Button btn_feedback_publish, btn_feedback_cancle;

	/** EditText */
	private EditText et_feedback_content;

	/** 获取分享内容 */
	private String feedback_content;

	private ViewPager viewPager;

	private ViewPagerAdapter vpa;

	private PanelService service = new PanelService();

	/** 页卡视图集合 */ 
	private ArrayList<View> listViews = new ArrayList<View>();
	
	/**
	 * Only a view with id share_button_yes triggers the weibo submit; any other view leaves rs
	 * false and yields the failure text. The finally block posts message 2 even after an
	 * exception.
	 */
	public View.OnClickListener share = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Utils.showProgressDialog(ShareActivity.this, R.string.please_wait, R.string.submit_data);
			new Thread(new Runnable() {
				public void run() {
					Boolean rs = false;
					try {
						if (v.getId() == R.id.share_button_yes) {
							rs = service.submitWeibo();
						} 
					} catch (Exception e) {
						Log.i("ShareActivity", "ShareActivity", e);
						return;
					} finally {
						Utils.dismissProgressDialog();
						Message msg = Message.obtain();
						msg.what = 2;
						if (rs) {
							msg.arg1 = R.string.share_sucess;
						} else {
							msg.arg1 = R.string.share_fail;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ApplicationUtils.saveLastActivity(ShareActivity.class);
		initTopView();
		initViewPager();
		initWidget();
		vpa.setFirstViewPage(true);
	}

	/** 初始化顶部的视图 */
	private void initTopView() {
		setContentView(R.layout.share_main);
	}

	private LayoutInflater inflater;

	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		inflater = LayoutInflater.from(this);
		// Page order matters: index 0 is share_share and index 1 is share_feedback, and initWidget
		// looks up its buttons by these indexes.
		listViews.add(inflater.inflate(R.layout.share_share, null));
		listViews.add(inflater.inflate(R.layout.share_feedback, null));
		viewPager = (ViewPager) findViewById(R.id.vPager);
		vpa = new ViewPagerAdapter(listViews, viewPager);
		mNLTopbar.showRadioButton(vpa, "反馈", "分享");
		// 为ViewPager添加事件监听器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int curPosition) {
				// Maps the pager position to a page index, so with two pages position 3 gives 1.
				// This keeps the adapter's index and the top bar's checked button in step with
				// swipes.
				int realIndex = curPosition % listViews.size();
				vpa.setCureentRadioButtontIndex(realIndex);
				mNLTopbar.setCheckRadioButton(realIndex);
			}
		});
	}

	/** 初始化 按钮
	 *  */
	private void initWidget() {
		// 分享、反馈 提交按钮
		btn_feedback_cancle = (Button) listViews.get(0).findViewById(R.id.button_share_feedback);
		// These ids are searched in the inflated page views, not the activity layout, so each must
		// exist in the page picked by its index.
		btn_feedback_publish = (Button) listViews.get(0).findViewById(R.id.button_share_share);
		et_feedback_content = (EditText) listViews.get(0).findViewById(R.id.share_editText1);
		// 分享至联系人、微博
		btn_share_contact = (Button) listViews.get(1).findViewById(R.id.btn_share_tocontact);
		btn_share_weibo = (Button) listViews.get(1).findViewById(R.id.btn_share_toweibo);
		
		// The weibo button is hidden but still gets the listener below, and onClick has no branch
		// for its id.
		btn_share_weibo.setVisibility(View.GONE);
		
		btn_feedback_cancle.setOnClickListener(this);
		btn_feedback_publish.setOnClickListener(this);
		btn_share_contact.setOnClickListener(this);
		btn_share_weibo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The text is read and trimmed on every click, whichever button was pressed; only the
		// submit branch uses it.
		feedback_content = et_feedback_content.getText().toString().trim();
		// 分享 提交按钮
		if (v.getId() == R.id.button_share_share) {
			if ("".equals(feedback_content)) {
				ApplicationUtils.toastMakeText("内容为空请填写内容");
			} else {
				Utils.showProgressDialog(this, R.string.please_wait, R.string.submit_data);
				new Thread(new Runnable() {   
		            public void run() {
		            	 Boolean rs = false;
			             try {
		            		 rs = service.submitContent(feedback_content);
			             } catch (Exception e) {
			                 e.printStackTrace();
			                 return;
			             } finally {
			            	 // 如果提交失败，弹提示；
			            	 int flag = rs ? 1 : 0;
			            	 // Reached through finally even after an exception, so a failure
			            	 // always posts 0, and the message goes out with no delay.
			            	 handler.sendEmptyMessage(flag);
			             }
		            }
		        }).start();
			}
			// 反馈 取消按钮
		} else if (v.getId() == R.id.button_share_feedback) {
			finish();
			// 分享至联系人按钮
		} else if (v.getId() == R.id.btn_share_tocontact) {
			// Passes an empty recipient and PanelService's share text to Tools.sendMsgShowUI.
			Tools.sendMsgShowUI(this, "", service.getShareContent());
		}
	}

	/** 实例化Handler */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Utils.dismissProgressDialog();
					ApplicationUtils.toastMakeTextLong(R.string.SUBMIT_ERROR);
					break;
				case 1:
					Utils.dismissProgressDialog();
					// On success the box is emptied and its hint replaced; no toast is shown for
					// this case.
					et_feedback_content.setHint(R.string.thank_share);
					et_feedback_content.setText("");
					break;
				case 2:
					// arg1 holds the string resource id that the worker thread chose.
					ApplicationUtils.toastMakeText(msg.arg1);
					break;
			}
		}
	};
}
