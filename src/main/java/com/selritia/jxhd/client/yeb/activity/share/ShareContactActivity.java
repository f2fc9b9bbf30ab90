/*
 * Lists the device's contacts whose numbers are 11 digits starting with 13, 15 or 18, lets the
 * user pick some, and on the top bar's confirm either sends them a share SMS or returns them to
 * the caller. onCreate starts a loader thread that queries phone contacts, builds the adapter and
 * posts 100, and the handler then attaches the adapter and closes the loading dialog. The "flag"
 * intent extra picks the mode, and "CALCULATION" carries preselected numbers in. The search box
 * filters the adapter on each edit and shows a clear icon while it holds text.
 */
package com.selritia.jxhd.client.yeb.activity.share;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.share.ContactInfo;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 分享至联系人
 * 
 */
public class ShareContactActivity extends BaseActivity implements NLTopbar.OnSubmitListener  {
	
	/**
	 * Holds the comma-joined selected numbers; TbSubmit rebuilds it and the sharefriend thread
	 * uses it as the SMS recipients.
	 */
	public String options = "";
	
	private ShareContactAdapter adapter;
	
	private List<ContactInfo> mContactInfos;
	
	private EditText sercheContact;
	
	private ListView listView;
	
	/**
	 * Accepts only 11 plain digits such as 13812345678, so spaces, dashes or a +86 prefix make a
	 * number fail.
	 */
	private String regExp = "^((13[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
	
	private ShareDialog dialogFriend;
	
	private Drawable mIconSearchDefault;
	
	private Drawable mIconSearchClear;
	
	// 是否是分享应用
	private int Flag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sharecontact);
		mNLTopbar.setSubmitListener("确定", this);
		initWidget();
		Utils.showProgressDialog(this, R.string.please_wait, R.string.loading_data);
		// The search box and confirm both dereference adapter, which stays null until this thread
		// assigns it.
		loadContactForLocalThread.start();
		Resources res = getResources();
		mIconSearchDefault = res.getDrawable(R.drawable.search_bar_icon_normal);
		mIconSearchClear = res.getDrawable(R.drawable.share_contatclear);
	}
	
	private void initWidget() {
		listView = (ListView) findViewById(R.id.share_listview);
		sercheContact = (EditText) findViewById(R.id.et_serchContact);
		sercheContact.addTextChangedListener(textWatcher);
		sercheContact.setOnTouchListener(txtSearch_OnTouch);
	}
	
	/** 
	 * 验证手机号是否合法
	 * @param phoneNumber
	 * @return
	 */
	private boolean isPhoneNumber(String phoneNumber) {
		Pattern pattern = Pattern.compile(regExp);
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.find();
	}

	/**
	 * 判断是从哪一个模块传进来的
	 */
	private int getFlag() {
		// Defaults to 0 when the extra is absent, and TbSubmit acts on neither 0 nor any value
		// other than 1 and 2.
		int flag = getIntent().getIntExtra("flag", 0);
		return flag;
	}
	
	/**
	 * 返回电话号码
	 * @param phoneNum
	 */
	private void returnPhoneNum(String phoneNum) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the comma-joined numbers back under the same "CALCULATION" key that
		// carries preselection in.
		bundle.putString("CALCULATION", phoneNum);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	/**
	 * 初始化联系人信息
	 * @param phoneCur
	 */
	private void initContactInfos(Cursor phoneCur) {
		if (phoneCur != null) {
			phoneCur.move(-1);
			while (phoneCur.moveToNext()) {
				ContactInfo contactInfo = new ContactInfo();
				// 得到联系人ID
				contactInfo.personId = phoneCur.getLong(phoneCur.getColumnIndex(ContactsContract.Data.CONTACT_ID));
				// 得到联系人电话号码
				contactInfo.number = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				// 得到联系人名称
				contactInfo.name = phoneCur.getString(phoneCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				// A contact without a display name is listed by its number.
				if (contactInfo.name == null) {
					contactInfo.name = contactInfo.number;
				}
				// 去除非法的手机号码
				if (isPhoneNumber(contactInfo.number)) {
					mContactInfos.add(contactInfo);
				}
			}
		}
	}
	
	@Override
	/**
	 * 销毁时调用
	 */ 
	protected void onDestroy() {
		if (mContactInfos != null) mContactInfos.clear();
		if (adapter != null) {
			adapter.clear();
			adapter = null;
		}
		super.onDestroy();
	}
	
	public View.OnClickListener sharefriend = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Utils.showProgressDialog(ShareContactActivity.this, R.string.please_wait, R.string.submit_data);
			new Thread(new Runnable() {
				public void run() {
					Boolean rs = false;
					try {
						// Sends the formatted share text to every number in options, and a
						// successful send is followed by a 1.5 s pause before the result is
						// posted.
						Tools.sendMsg(options, getString(R.string.share_content, getString(R.string.app_main)));
						rs = true;
						Thread.sleep(1500L);
					} catch (Exception e) {
						Log.e("shareContactActivity", e.getMessage(), e);
						return;
					} finally {
						// This runs even after the catch's return, so a failure still posts
						// message 2 with the failure text.
						Utils.dismissProgressDialog();
						Message msg = Message.obtain();
						msg.what = 2;
						if (rs) {
							msg.arg1 = R.string.share_friend_sucess;
						} else {
							msg.arg1 = R.string.share_fail;
						}
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	};
	
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					Toast.makeText(getApplicationContext(), R.string.SUBMIT_ERROR,
							Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), msg.arg1,
							Toast.LENGTH_LONG).show();
					// This case has no break, so after finishing it also runs the case 100 steps.
					dialogFriend.dismiss();
					finish();
				case 100:
					// 当加载数据后，再设置内容
					listView.setAdapter(adapter);
					Utils.dismissProgressDialog();
					break;
			}
		}
	};
	
	Thread loadContactForLocalThread = new Thread(new Runnable() {
		@Override
		public void run() {
			Cursor phoneCur = null;
			try {
				phoneCur = getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
						null, null, null, null);
				mContactInfos = new ArrayList<ContactInfo>();
				initContactInfos(phoneCur);
				adapter = new ShareContactAdapter(ShareContactActivity.this, mContactInfos);
				// The numbers the caller passed in are given to the adapter as choiceTelephones.
				adapter.choiceTelephones = getIntent().getStringExtra("CALCULATION");
				options = "";
				handler.sendEmptyMessage(100);
				// Flag is read after message 100 is posted, so the list can appear before Flag is
				// set.
				Flag = getFlag();
			} catch (Exception e) {
				Log.e("shareContactActivity", e.getMessage(), e);
				Utils.dismissProgressDialog();
				handler.sendEmptyMessage(0);
				finish();
			} finally {
				if (phoneCur != null) {
					if (Integer.parseInt(Build.VERSION.SDK) < 14) {
						try {
							phoneCur.close();
						} catch (Exception ep) {
						}
					}
				}
			}
		}
    });
	
	public void TbSubmit() {
		Set<String> state = adapter.state;
		options = "";
		for (String telephone : state) {
			// Builds a comma list in the set's iteration order, so {13800000000, 15900000000}
			// gives "13800000000,15900000000". The == check works because options was just set to
			// the same literal.
			if (options == "") {
				options = telephone;
			} else {
				options += "," + telephone;
			}
		}
		if (options != null && options.length() != 0) {
			// Flag 1 opens the confirmation dialog, created once and reused, and wires its yes
			// button to sharefriend. Flag 2 returns the numbers to the caller.
			if (Flag == 1) {
				if (dialogFriend == null) {
					dialogFriend = new ShareDialog(this, R.style.FullHeightDialog);
				}
				dialogFriend.show();
				Button share_button_yes = (Button) dialogFriend.findViewById(R.id.share_button_yes);
				share_button_yes.setOnClickListener(sharefriend);
			} else if (Flag == 2) {
				returnPhoneNum(options);
			}
		} else {
			Toast.makeText(getApplicationContext(), "请至少选择一个你要分享的号码", Toast.LENGTH_SHORT).show();
		}
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		private boolean isnull = true;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {}

		@Override
		public void afterTextChanged(Editable s) {
			if ("".equals(sercheContact.getText().toString().trim())) {
				// isnull records which icons are showing, so the drawables are reset only when the
				// box switches between empty and non-empty.
				if (!isnull) {
					sercheContact.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearchDefault, null, null, null);
					isnull = true;
				}
			} else {
				if (isnull) {
					sercheContact.setCompoundDrawablesWithIntrinsicBounds(
							mIconSearchDefault, null, mIconSearchClear, null);
					isnull = false;
				}
			}
			// Filters on every edit, including the clear done by the touch listener.
			adapter.getFilter().filter(sercheContact.getText());
		}
	};
	
	private View.OnTouchListener txtSearch_OnTouch = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					int curX = (int) event.getX();
					// A release within the rightmost 48 pixels of a non-empty box counts as a tap
					// on the clear icon.
					if (curX > v.getWidth() - 48 && 
						!TextUtils.isEmpty(sercheContact.getText())) {
						sercheContact.setText("");
						int cacheInputType = sercheContact.getInputType();// backup the input type
						sercheContact.setInputType(0);          // disable soft input
						sercheContact.onTouchEvent(event);      // let the view handle the touch
						sercheContact.setInputType(cacheInputType); // restore input type
						consumed = true;
					}
			}
			// Returning true keeps the EditText from handling the clear tap a second time.
			return consumed;
		}
	};
}
