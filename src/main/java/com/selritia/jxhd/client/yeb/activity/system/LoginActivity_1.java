/*
 * Login screen that takes an account and password, checks them against a remote login endpoint
 * and, on success, hands the returned platform list to SwitchPlatActivity. onCreate runs
 * checkAppState, initWidget, initWidgetEvent and initData in that order, because the service-terms
 * dialog must clear isCheckAppStatePass before initData decides whether to auto-login. login()
 * validates input on the UI thread, then runs the request on a worker thread. That thread reports
 * failure through updateHandler with message 405, which toggles the progress bar back off. The
 * "UserInfo" SharedPreferences hold the username, encrypted password, auto-login flag and terms
 * acceptance, and MainActivity reads the same file.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.datamodel.Splash;
import com.selritia.jxhd.client.yeb.datamodel.system.Plat;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.AESEncryptor;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.NLChoiceDialog;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.KeyboardLayout;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.zenbenia.framework.Config;

public class LoginActivity_1 extends BaseActivity {

	private Version version;
	private Splash splash;
	private UpdateService updateService;
	private NLChoiceDialog typeDialog;
	private SharedPreferences sharePref;

	private Button btnLogin;
	private TextView tv_appName;
	private EditText etUid, etPwd;
	private TextView tv_forget;
	private CheckBox cbAutoLogin,cbShowPwd;
	private ProgressBar progressBar;
	private ScrollView login_scoll;

	private String mUsername;
	private String mPassword;
	private long exitTime = 0;
	private int errorLoginTimes = 0;
	private Bundle bundle;
	private Bitmap mBitmap;

	/**
	 * 重新登录标识
	 */
	private boolean isReturnLogin = false;
	/**
	 * 服务条款是否已同意，未同意时不自动登录
	 */
	private boolean isCheckAppStatePass = true;
	private UserInfoService userinfoService;
	private LoginService loginService;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The static UserInfoService.UserInfo is created before super.onCreate, so it is non-null
		// for everything that runs afterwards; an existing instance is kept.
		if (UserInfoService.UserInfo == null) {
			UserInfoService.UserInfo = new UserInfo();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);

		bundle = getIntent().getExtras();
		updateService = new UpdateService(this);
		loginService = new LoginService();
		// True when this screen is reopened for a fresh login; it suppresses both the
		// service-terms dialog and auto-login.
		isReturnLogin = getIntent().getBooleanExtra("returnLogin", false);
		sharePref = getSharedPreferences("UserInfo", MODE_PRIVATE);

		checkAppState();

		initWidget();

		initWidgetEvent();

		initData();
	}


	/**
	 * 1 登录服务协议条款
	 */
	private void checkAppState() {

			// On a return login the dialog is skipped, so isCheckAppStatePass keeps its default of
			// true.
			if (!isReturnLogin) {
				showServiceTermsDialog(); // 显示服务条款
			}
	}

	/**
	 *2 实例化布局ui控件
	 */
	private void initWidget() {
		// 按钮
		btnLogin = (Button) findViewById(R.id.btn_login_login);
		// 输入框
		etUid = (EditText) findViewById(R.id.et_login_uid);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);

		// 复选框
		cbShowPwd = (CheckBox) findViewById(R.id.cb_login_showpwd);
		cbAutoLogin = (CheckBox) findViewById(R.id.cb_login_autologin);
		// 滚动容器
		login_scoll = (ScrollView) findViewById(R.id.login_scoll);
		// 加载进度条
		progressBar = (ProgressBar) findViewById(R.id.login_progressbar);
		tv_appName = (TextView) findViewById(R.id.tv_app_name);
		tv_forget = (TextView) findViewById(R.id.tv_forget);

		// isFirstInstall is true while the saved "rightUsername" is empty, and that picks between
		// the two link labels; the click handler below picks the matching screen title the same
		// way.
		if(isFirstInstall()){
			tv_forget.setText(Html.fromHtml("<u>获取密码</u>"));
		}else{
			tv_forget.setText(Html.fromHtml("<u>找回密码</u>"));
		}

	}

	/**
	 * 3 控件事件
	 */
	private void initWidgetEvent() {
		// 登录
		btnLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});

		cbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					Tools.setSelection(etPwd);
				} else {
					etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
					Tools.setSelection(etPwd);
				}
			}
		});

		// 键盘
		((KeyboardLayout) findViewById(R.id.login_keyboardLayout))
				.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
					@Override
					public void onKeyBoardStateChange(int state) {
						switch (state) {
						case -3:
							// 显示键盘, DecorView 页面的根节点view
							// 获取到父容器所在的 DecorView
							int height = getWindow().getDecorView()
									.getMeasuredHeight()
									- login_scoll.getHeight();
							// The offset is the decor view height minus the scroll view height,
							// clamped at 0. For example, a 1920 px decor view and a 1200 px scroll
							// view scroll to y=720, while a scroll view taller than the decor view
							// gives a negative value that becomes 0.
							if (height < 0) {
								height = 0;
							}
							login_scoll.scrollTo(0, height);

							// The app name and forgot-password link are hidden while the keyboard
							// is up and shown again in case -2; other states change nothing.
							tv_forget.setVisibility(View.INVISIBLE);
							tv_appName.setVisibility(View.INVISIBLE);
							break;
						case -2:// 隐藏键盘
							login_scoll.scrollTo(0, 0);
							tv_forget.setVisibility(View.VISIBLE);
							tv_appName.setVisibility(View.VISIBLE);
							break;
						}
					}
				});

		// EditText添加清除图标
		Tools.addClearToEditText(new Runnable() {
			public void run() {
				// When the password field is empty, the show-password box is made visible again.
				// If the box was checked, turning it off and on fires the change listener twice,
				// so the plain-text transformation is applied again.
				if (Tools.isEmpty(etPwd)) {
					cbShowPwd.setVisibility(View.VISIBLE);
					if (cbShowPwd.isChecked()) {
						cbShowPwd.setChecked(false);
						cbShowPwd.setChecked(true);
					}
				}
			}
		}, etPwd);

		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				if(isFirstInstall()){
					mBundle.putString("title", "获取密码");
				}else{
					mBundle.putString("title", "找回密码");
				}
				Utils.startActivity(LoginActivity_1.this,
						ForgetPwdActivity.class, mBundle);
			}
		});

		// A null runnable adds the clear icon to the account field with no extra action.
		Tools.addClearToEditText(null, etUid);
	}

	/**
	 * 4初始化一些数据
	 */
	private void initData() {

		// Credentials passed in the extras take priority: both must be non-empty, and login starts
		// at once without consulting isCheckAppStatePass.
		if (bundle != null
				&& !TextUtils.isEmpty(bundle.getString("account"))
				&& !TextUtils.isEmpty(bundle.getString("password"))) {
			etUid.setText(bundle.getString("account"));
			etPwd.setText(bundle.getString("password"));
			// Unchecking auto-login means a successful login started from these extras stores
			// autoLogin=false.
			cbAutoLogin.setChecked(false);
			login();
		} else {
			boolean autoLogin = sharePref.getBoolean("autoLogin", false);
			String uid = sharePref.getString("Username", "");
			// The stored password is decrypted with AESEncryptor before it is compared or shown.
			String pwd = AESEncryptor.decrypt(sharePref.getString("Password", ""));
			etUid.setText(uid);
			// The auto-login box is always checked in this branch, so the next successful login
			// saves autoLogin=true unless the user unchecks it.
			cbAutoLogin.setChecked(true);
			// Auto-login needs the saved flag plus a non-empty username and decrypted password;
			// for example, autoLogin=true with an empty saved password only fills the account
			// field.
			if (autoLogin && !"".equals(uid) && !"".equals(pwd)) {
				etPwd.setText(pwd);
				// 如果不重新登录，并且服务条款已同意
				if (!isReturnLogin && isCheckAppStatePass) {
					login();
				}
			} else {
				// etPwd is not filled on this path, so it is normally empty here and the
				// show-password box is made visible.
				if(etPwd.getText().toString().equals("")){
					findViewById(R.id.cb_login_showpwd).setVisibility(View.VISIBLE);
				}
			}
		}

	}

	// 4 登录操作
	private void login() {
		// 用户名
		mUsername = Tools.getText(etUid);
		// 密码
		mPassword = Tools.getText(etPwd);

		// An empty account or password only shows a toast; when the network check returns false,
		// nothing further happens in this method.
		if (mUsername.equals("") || mPassword.equals("")) {
			Utils.showToast(this, R.string.please_fill_id_pwd);
		} else if (Tools.isNetworkAvailableAndshowSetNetworkDialog(this)) {
			// A username rejected by isTelecomCard ends the attempt before any state changes, so
			// the progress bar and dialog are never shown.
			if(!Tools.isTelecomCard(this,mUsername)){
				return;
			}
			final SharedPreferences.Editor editor = sharePref.edit();
			// The username is stored before the request, so it is remembered even when the login
			// fails.
			editor.putString("Username", mUsername).commit();
			Tools.hideSoftInput(this);
			Utils.showProgressDialog(LoginActivity_1.this, "请稍候", "正在登录中...");
			// This first toggle shows the progress bar and hides the button; each failure path
			// sends message 405 so updateHandler toggles it back.
			changeLoginProgressBarStat();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ArrayList<Plat> plats = new ArrayList<>();

						// Both credentials are URL-encoded as UTF-8 query parameters. URLEncoder
						// turns a space into '+' and '&' into %26, so neither value can split the
						// query string.
						String url = Config.host("https://sso.service.example/v1/oauth/user/login") + "?username="
								+ URLEncoder.encode(mUsername, "UTF-8")
								+ "&password=" + URLEncoder.encode(mPassword, "UTF-8");
						JSONObject jo = TransportHttp.doGet(url);
						// Any code other than 200 shows the server's "msg" and restores the login
						// button without reading "data".
						if (jo.getInt("code") != 200) {
							Utils.showToast(LoginActivity_1.this, jo.getString("msg"));
							updateHandler.sendEmptyMessage(405);
							return;
						}
						// Every field is read with a strict getter. An entry missing a key, or
						// holding a non-numeric dbId, userType or account, throws and lands in the
						// catch block, which restores the button just as a rejected login does.
						JSONArray arr = jo.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							Plat plat = new Plat();
							plat.setDbId(obj.getLong("dbId"));
							plat.setUserId(obj.getString("userId"));
							plat.setPlatformKey(obj.getString("platformKey"));
							plat.setUserType(obj.getInt("userType"));
							plat.setName(obj.getString("name"));
							plat.setAccount(obj.getLong("account"));
							plat.setCustomAccount(obj.getString("customAccount"));
							plat.setPassword(obj.getString("password"));
							plat.setAreaCode(obj.getString("areaCode"));
							plat.setWebSysname(obj.getString("webSysname"));
							plat.setWebUrl(obj.getString("webUrl"));
							plat.setSchoolName(obj.getString("schoolName"));
							plats.add(plat);
						}

						// The auto-login flag is written only after the whole response has been
						// parsed, so a failed login leaves the previous flag in place.
						editor.putBoolean("autoLogin", cbAutoLogin.isChecked())
								.commit();
						Intent intent = new Intent(LoginActivity_1.this, SwitchPlatActivity.class);
						intent.putExtra("mUsername", mUsername);
						intent.putExtra("mPassword", mPassword);
						// The platform list travels in the intent as a fastjson string, not as
						// objects, so the receiving screen gets JSON text to parse.
						intent.putExtra("plats", JSON.toJSONString(plats));
						startActivity(intent);
					} catch (Exception e) {
						updateHandler.sendEmptyMessage(405);
					} finally {
						// The progress dialog is dismissed on every path, including success and
						// the early return after a non-200 code.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}

	/**
	 *
	 * 显示服务条款
	 */
	private void showServiceTermsDialog() {
		// The dialog appears only when the extras carry "Main"=true, which MainActivity sets on
		// its fallback route, and the stored acceptance value is 0 or less.
		if (bundle != null && bundle.getBoolean("Main", false)) {
			int iflag = sharePref.getInt("userServiceTerms", 0);
			if (iflag <= 0) {
				// This is cleared before the dialog shows so that initData, which runs right
				// after, does not auto-login; accepting later does not start a login by itself.
				isCheckAppStatePass = false;
				final Dialog dialog = new Dialog(this,
						R.style.pop_dialog_choose);
				dialog.setContentView(R.layout.pop_confirem_service);
				dialog.setCanceledOnTouchOutside(false);
				LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) dialog
						.findViewById(R.id.ll_content).getLayoutParams();
				// Width is the screen width minus four times 10 dp; on a 1080 px screen where 10
				// dp is 30 px, that gives 960 px.
				mParams.width = ApplicationUtils.getScreenWidth()
						- Tools.dip2px(10.0F) * 4;
				final CheckBox cb = (CheckBox) dialog
						.findViewById(R.id.dialog_cb);
				dialog.findViewById(R.id.btn_yes).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// Pressing yes without ticking the checkbox only closes the
								// dialog: the flag stays false and the terms are asked again next
								// time.
								if (cb.isChecked()) {
									isCheckAppStatePass = true;
									SharedPreferences.Editor editor = sharePref.edit();
									editor.putInt("userServiceTerms", 1);
									editor.commit();
								}
								dialog.dismiss();
							}
						});
				dialog.findViewById(R.id.btn_no).setOnClickListener(
						new View.OnClickListener() {
							public void onClick(View v) {
								// Declining exits the application through ApplicationUtils.exit.
								exit();
								dialog.dismiss();
							}
						});
				dialog.show();
			}
		}
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates it, here the UI thread
	 * building the activity. The worker thread's 405 messages therefore change views on the UI
	 * thread.
	 */
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message mHandler) {
			switch (mHandler.what) {
			case 405:
				changeLoginProgressBarStat();
				break;
			}
		}
	};

	/**
	 * This is a plain toggle, so it keeps the right state only if every show is matched by exactly
	 * one hide.
	 */
	private void changeLoginProgressBarStat() {
		if (progressBar.getVisibility() == View.VISIBLE) {
			progressBar.setVisibility(View.GONE);
			btnLogin.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
			btnLogin.setVisibility(View.GONE);
		}
	}

	// 退出
	private void exit() {
		ApplicationUtils.exit();
	}

	// 是否第一次安装
	private boolean isFirstInstall() {
		return "".equals(sharePref.getString("rightUsername", ""));
	}

	/**
	 * 重写按键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// A second back press within 2000 ms exits. For example, presses at 0 ms and 1500 ms
			// exit, while 0 ms and 2500 ms only show the toast again; the key is consumed in both
			// cases.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ApplicationUtils.toastMakeText("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				exit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	// 退出
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		StringBuffer content = new StringBuffer();
		content.append(getString(R.string.exit));
		content.append(Global.appName);
		// The single menu item uses id 2, which onOptionsItemSelected maps to exit.
		menu.add(Menu.NONE, 2, Menu.NONE, content.toString());
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			exit();
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		updateService = null;
		loginService = null;
		Utils.imageRecycled(mBitmap);
		super.onDestroy();
	}
}
