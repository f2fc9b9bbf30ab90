/*
 * Shows one member's profile, taken from the serializable "member" extra, and offers call, message
 * and chat actions for that member. onCreate runs initView, initWidget and initData in that order:
 * the layout and item must exist before views are looked up and filled. initData fills the fields,
 * loads the memo on a background thread, wires the three buttons and decides whether they are
 * enabled. The call button stores phoneNum, and onActivityResult reads it and then clears it.
 */
package com.selritia.jxhd.client.yeb.activity.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.message.SmsDialogActity;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.member.Member;
import com.selritia.jxhd.client.yeb.datamodel.system.SysMsg;
import com.selritia.jxhd.client.yeb.datamodel.user.UserFile;
import com.selritia.jxhd.client.yeb.service.MemberService;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

public class MemberDetailActivity extends BaseActivity {
	private Member item;
	private MemberService service = new MemberService();
	private UserFile userFile;

	public ImageView imgIcon;
	public TextView tvName;
	public TextView tvPosition;
	public TextView tvPhoneNum;
	public Button btnPhone;
	public Button btnSms;
	public Button btnWeixin;
	public LinearLayout ll_member_btn_function;
	public TextView tvMemo;

	@Override
	protected void onCreate (android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initData();
	};

	/** 初始化Intent，title等 */
	private void initView() {
		setContentView(R.layout.member_detail);
		// The activity must be started with extras holding a "member" entry; every later step
		// reads item.
		item = (Member) getIntent().getExtras().getSerializable("member");

		mNLTopbar.setTitle(item.getUsername());
	}

	private void initWidget() {
		imgIcon = (ImageView) findViewById(R.id.img_member_icon);
		tvName = (TextView) findViewById(R.id.tv_member_name);
		tvPosition = (TextView) findViewById(R.id.tv_member_position);
		tvPhoneNum = (TextView) findViewById(R.id.tv_member_detail_phonenum);
		tvMemo = (TextView) findViewById(R.id.tv_member_memo);

		ll_member_btn_function = (LinearLayout) findViewById(R.id.ll_member_btn_function);
		btnPhone = (Button) findViewById(R.id.btn_member_phone);
		btnSms = (Button) findViewById(R.id.btn_member_sms);
		btnWeixin = (Button) findViewById(R.id.btn_member_weixin);
		
		// When the global app name equals this one literal, only the SMS button's label changes;
		// its behaviour stays the same.
		if ("易信云班级".equals(Global.appName)) {
			btnSms.setText("发消息");
		}
	}

	private String phoneNum;

	/** 加载数据 */
	private void initData() {

		// 显示个人信息
		AsyncImageLoader.loadDrawableSuitableImage(imgIcon, this.item.getImgUrl(), true);
		this.tvName.setText(item.getUsername());
		this.tvPosition.setText(item.getPosition());

		// A phone that is null, empty or the literal text "null" counts as missing: the number
		// shows "--" and the whole button row is hidden.
		if (item.getPhone() == null || item.getPhone().equals("")
				|| item.getPhone().equals("null")) {
			this.tvPhoneNum.setText("--");
			this.ll_member_btn_function.setVisibility(View.GONE);
		} else {
			this.tvPhoneNum.setText(item.getFormatPhoneNumPartition());
			this.ll_member_btn_function.setVisibility(View.VISIBLE);
		}
		// The memo lookup runs off the UI thread and posts the text back through
		// Utils.runOnUiThread. If the service returns null, the memo view is left untouched.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				userFile = service.get(item.getId());
				
				if (userFile != null) {
					Utils.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							tvMemo.setText(userFile.getMemo());
						}
					});
				}
			}
		}).start();

	
		// The image view is captured as a final local so the anonymous listener can pass it to the
		// call dialog.
		final ImageView icon = imgIcon;
		btnPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick (View v) {
				if (!TextUtils.isEmpty(item.getPhone())) {
					// Compares the member's id with the logged-in user's id, so a user cannot call
					// themselves from their own profile.
					if (item.getId() == UserInfoService.UserInfo.getUserId()) {
						//用户屏蔽自己拨打电话按钮
						ApplicationUtils.toastMakeText("不能呼叫自己");
					} else {
						// The number is kept so onActivityResult can remove this call's record
						// afterwards.
						phoneNum = item.getPhone();
						Tools.CallPhoneDialog(MemberDetailActivity.this, item.getPhone(),
							item.getUsername(),icon);
					}
				}
			}
		});

		btnSms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				if (item.getId() == UserInfoService.UserInfo.getUserId()) {
					ApplicationUtils.toastMakeText("不能发给自己");
				} else {
					// Builds a SysMsg with key "sms", the current user's id as sender and this
					// member's id as relationId, both as strings. It is passed with the member's
					// name to SmsDialogActity.
					Bundle bundle = new Bundle();
					bundle.putString("userName", item.getUsername());
					SysMsg userSender = new SysMsg();
					userSender.msgKey = "sms";
					userSender.userId = new StringBuilder(String.valueOf(new UserInfoService()
						.UserInfo.getUserId())).toString();
					userSender.relationId = new StringBuilder(String.valueOf(item.getId()))
						.toString();
					bundle.putSerializable("item", userSender);
					Utils.startActivity(MemberDetailActivity.this, SmsDialogActity.class, bundle);
				}
			}
		});

		btnWeixin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick (View v) {
				if (item.getId() == UserInfoService.UserInfo.getUserId()) {
					ApplicationUtils.toastMakeText("不能与自已易信");
				} else if (ItemClickListener.isInstalledEshoreApp(MemberDetailActivity.this)) {
					Utils.showProgressDialog(MemberDetailActivity.this , "请稍候", "正在获取身份验证码……");
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Fetching the token and caller is network work, so it runs on a
							// background thread. The finally block closes the progress dialog on
							// every path, including the early return on an empty token and any
							// exception.
							try {
								UserInfoService userService = new UserInfoService();
								String token = userService.getInlineToken("chat_person");
								String Caller = new PanelService().getCaller();
								if (TextUtils.isEmpty(token)) {
									return;
								}
								// The intent carries the token, the "chat_person" category, the
								// caller and the member's name and sync user id.
								Intent newi = ItemClickListener.getEshoreWeiboIntent();
								newi.putExtra("token", token);
								newi.addCategory("chat_person");
								newi.putExtra("caller", Caller);
								newi.putExtra("user_name", item.getUsername());// 传递用户名字
								newi.putExtra("user_id", item.getSyncUserId());// 传递用户id
								startActivity(newi);
							} catch (Exception e) {
								Tools.printStackTrace(MemberDetailActivity.this, e);
							} finally {
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			}
		});

		// Buttons are enabled only when a phone exists and either the current user is a teacher or
		// the member's userType is 40. A phone of the literal "null" passes this check, but the
		// row holding the buttons was already hidden above.
		if (!TextUtils.isEmpty(item.getPhone())) {
			if (UserInfoService.isTeacher() || item.getUserType() == 40) {
				btnPhone.setEnabled(true);
				btnSms.setEnabled(true);
				btnWeixin.setEnabled(true);
			} else {
				btnPhone.setEnabled(false);
				btnSms.setEnabled(false);
				btnWeixin.setEnabled(false);
			}
		} else {
			btnPhone.setEnabled(false);
			btnSms.setEnabled(false);
			btnWeixin.setEnabled(false);
		}
	}
	
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 1 with a pending number, the call record for that number is deleted.
		// Resetting phoneNum to "" makes this happen once per call.
		if (requestCode == 1 && !TextUtils.isEmpty(phoneNum)) {
			Tools.deleteCallPhoneRecord(this, phoneNum);
			phoneNum = "";
		}
	}
}
