/*
 * Shows the settings panel, where onClick dispatches each row by view id to a screen, a
 * SystemUtils dialog, a share dialog, or a token request handed to another app. onCreate points
 * the timecard Environment at the web server, copies ConnectorHttp's cookies, and registers a
 * local receiver for SWING_CARD_AND_THERMOMETER and BLUETOOTH broadcasts. A swipe broadcast sends
 * the card to the server, may record a temperature, and answers with a
 * SWING_CARD_AND_THERMOMETER_ACK broadcast; a Bluetooth broadcast updates the device state label.
 * The push switch sends its state on a worker thread, and updateHandler reverts the switch on
 * refusal and re-enables it after a delay.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.share.AdviceActivity;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.PanelService;
import com.selritia.jxhd.client.yeb.service.system.UpdateService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.ConnectorHttp;
import com.selritia.jxhd.client.yeb.util.ShareUtils;
import com.selritia.jxhd.client.yeb.util.SystemUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLSwitchButton;
import com.selritia.timecard.Environment;
import com.selritia.timecard.Environment_;
import com.selritia.timecard.constant.SwingCardAndThermometerState;
import com.selritia.timecard.model.response.SwingCardResponse;
import com.selritia.timecard.service.HandheldDeviceService_;

import java.util.Date;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.zenbenia.framework.callback.listener.TaskListener;
import org.zenbenia.framework.constant.TaskState;

/**
 * 更多界面
 * 
 */
@SuppressWarnings("deprecation")
public class MoreActivity extends BaseActivity
{
	
	private SystemUtils systemUtils = new SystemUtils(this);
	/**
	 * Captured once, when the activity is constructed, from UserInfoService's static UserInfo; the
	 * push switch reads and writes isAcceptPushMsg on this object.
	 */
	private UserInfo mUserInfo = UserInfoService.UserInfo;
	private NLSwitchButton mSwitchButton;
	private TextView tvMsgJPushState;
	private TextView tvMsgJPushHint;
	/**
	 * Set by updateHandler just before it flips the switch back after a refused update, so the
	 * listener call that follows refreshes the label without sending another request.
	 */
	private boolean isErrorSetJPushReturn = false;
	
	/**
	 * Obtained in onCreate; holds the base URL and the handheld service state and serial, and runs
	 * the swing-card and temperature tasks.
	 */
	private Environment env;
	private ShareUtils shareUtils;
	/**
	 * Static: each MoreActivity created replaces and re-registers it, so its callbacks use the
	 * most recently created instance's views and env.
	 */
	public static BroadcastReceiver receiver;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.panel_more);
		env = Environment_.getInstance_(this);
		// The base URL and cookies are copied before any timecard request, so those requests share
		// the session held by ConnectorHttp; clearing first leaves the app store holding exactly
		// ConnectorHttp's cookies.
		env.store.baseUrl = Global.WebServerPath;
		CookieStore cookieStore = MyApp.getInstance_3().getCookieStore();
		cookieStore.clear();
		for (Cookie cookie : ConnectorHttp.cookieStore.getCookies())
		{
			cookieStore.addCookie(cookie);
		}
		
		// The previous instance's receiver is unregistered before initReceiver overwrites the
		// static field; initReceiver must then run before initBroadcast, which registers whatever
		// the field holds.
		if (receiver != null)
		{
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		}
		initReceiver();
		initBroadcast();
		initView();
		initSwitchJpush();
	}
	
	private void initView()
	{
		RelativeLayout rlayout_children = (RelativeLayout) findViewById(R.id.children);
		// Row visibility depends on the user type: the children row stays only for type 60, and
		// the timecard row is shown only for type 40.
		if (UserInfoService.UserInfo.getUserType() != 60)
		{
			rlayout_children.setVisibility(View.GONE);
		}
		if (UserInfoService.UserInfo.getUserType() == 40)
		{
			((RelativeLayout) findViewById(R.id.timecard)).setVisibility(View.VISIBLE);
		}
		mSwitchButton = (NLSwitchButton) findViewById(R.id.sb_msg_push);
		tvMsgJPushState = (TextView) findViewById(R.id.tv_msg_push_state);
		tvMsgJPushHint = (TextView) findViewById(R.id.tv_msg_push_hint);
		// When a new version is known, the update notice is shown; otherwise the notice is hidden
		// and the app name with the local version is shown instead.
		if (UpdateService.hasNewVersion)
		{
			findViewById(R.id.tv_update_msg).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.tv_update_msg).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.tv_update_version)).setText(Global.appName + UpdateService.localVersion);
		}
		systemUtils.showCacheSize(R.id.tv_cache_size);
	}
	
	public void onClick(View view)
	{
		// Dispatches on the clicked view's id; any id not listed does nothing.
		if (view.getId() == R.id.information)
		{
			Utils.startActivity(this, PersonImageActivity.class);
		} // 孩子形象管理
		else if (view.getId() == R.id.children)
		{
			Utils.startActivity(this, ChildrenImageActivity.class);
		} // 修改密码
		else if (view.getId() == R.id.modify)
		{
			Utils.startActivity(this, ModifyPassWord.class);
		} // 清空缓存
		else if (view.getId() == R.id.clear)
		{
			systemUtils.cleanCache(R.id.tv_cache_size);
		} // 车载考勤设置
		else if (view.getId() == R.id.timecard)
		{
			// API level 18 is Android 4.3, the minimum named in the message; below it the timecard
			// feature is refused.
			if (Build.VERSION.SDK_INT < 18)
			{
				Utils.showToast("手机系统版本过低,不能使用车载考勤功能,建议升级系统4.3以上");
			}
			else
			{
				// The same row starts the handheld service when env reports it stopped and stops
				// it otherwise; the label shows connecting at once, and later Bluetooth broadcasts
				// and onResume update it.
				if (!env.handheldDeviceServiceStarted)
				{
					((TextView) findViewById(R.id.tv_state)).setText("正在连接");
					HandheldDeviceService_.intent(this).start();
					
				}
				else
				{
					HandheldDeviceService_.intent(this).stop();
				}
			}
			
		} // 检查新版本
		else if (view.getId() == R.id.update)
		{
			systemUtils.checkVersion(true);
		} // 建议反馈
		else if (view.getId() == R.id.advice)
		{
			Utils.startActivity(this, AdviceActivity.class);
		} // 分享给朋友
		else if (view.getId() == R.id.share)
		{
			share();
		} // 切换账号
		else if (view.getId() == R.id.change)
		{
			systemUtils.logoutDialog();
		} // 关于
		else if (view.getId() == R.id.about)
		{
			systemUtils.versionInfo();
		} // 客服电话
		else if (view.getId() == R.id.serverPhone)
		{
			Tools.CallPhoneDialog(this, Tools.getServerPhone(), "客服中心");
		} // 退出
		else if (view.getId() == R.id.exit)
		{
			systemUtils.exitDialog();
		} // 功能中心
		else if (view.getId() == R.id.functionCenter)
		{
			Utils.startActivity(this, FunctionActivity.class);
		} // 订阅管理
		else if (view.getId() == R.id.subscriptionManagement)
		{
			subscriptionManagement();
		}
		
	}
	
	private void share()
	{
		// Created on first use and reused for every later share.
		if (shareUtils == null)
		{
			shareUtils = new ShareUtils(this, 2);
		}
		shareUtils.showDialog();
	}
	
	private void bingEshore()
	{
		if (ItemClickListener.isInstalledEshoreApp(this))
		{
			Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						UserInfoService userInfoService = new UserInfoService();
						String token = userInfoService.getInlineToken("rebind_yixin");
						if (TextUtils.isEmpty(token))
						{
							return;
						}
						Intent intent = ItemClickListener.getEshoreWeiboIntent();
						intent.putExtra("token", token);
						intent.addCategory("rebind_yixin");
						startActivity(intent);
					}
					catch (Exception e)
					{
						Tools.printStackTrace(MoreActivity.this, e);
					}
					finally
					{
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
	
	private void subscriptionManagement()
	{
		// Nothing happens unless ItemClickListener reports the other app installed. The token is
		// fetched on a worker thread, and an empty token returns early, while finally still
		// dismisses the progress dialog.
		if (ItemClickListener.isInstalledEshoreApp(this))
		{
			Utils.showProgressDialog(this, "请稍候", "正在获取身份验证码……");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						UserInfoService userInfoService = new UserInfoService();
						String token = userInfoService.getInlineToken("app_order");
						if (TextUtils.isEmpty(token))
						{
							return;
						}
						Intent intent = ItemClickListener.getEshoreWeiboIntent();
						intent.putExtra("token", token);
						// The category matches the token purpose requested above, app_order.
						intent.addCategory("app_order");
						startActivity(intent);
					}
					catch (Exception e)
					{
						Tools.printStackTrace(MoreActivity.this, e);
					}
					finally
					{
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
	
	/** 初始化极光推送开关 */
	private void initSwitchJpush()
	{
		int userType = mUserInfo.getUserType();
		// Only user types 60 and 50 get this hint text; other types keep the layout's text.
		if (userType == 60 || userType == 50)
		{
			tvMsgJPushHint.setText("开启推送功能后,平台第一时间将作业和成绩等信息推送给您");
		}
		// The saved state is applied before the listener is attached, so restoring it sends no
		// server request.
		mSwitchButton.setChecked(mUserInfo.isAcceptPushMsg);
		showSwitchJpushText();
		
		mSwitchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				// The label is refreshed before the flag check, so a switch flipped back by
				// updateHandler also shows the matching text.
				showSwitchJpushText();
				if (isErrorSetJPushReturn)
				{
					isErrorSetJPushReturn = false;
					return;
				}
				setJPushMsgState();
				// Stays disabled until message 1 arrives 3000 ms later, so the user cannot toggle
				// again while the request may still be running.
				mSwitchButton.setEnabled(false);
				updateHandler.sendEmptyMessageDelayed(1, 3000);
			}
		});
	}
	
	private void showSwitchJpushText()
	{
		if (mSwitchButton.isChecked())
		{
			tvMsgJPushState.setText("(已开启)");
		}
		else
		{
			tvMsgJPushState.setText("(已关闭)");
		}
	}
	
	/** 设置推送开关 */
	private void setJPushMsgState()
	{
		// Read on the UI thread and kept as final, so the worker sends the state the user chose
		// even if the switch changes meanwhile.
		final boolean flag = mSwitchButton.isChecked();
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					PanelService panelService = new PanelService();
					boolean result = panelService.setJPushMsgState(flag);
					
					if (result)
					{
						// Local state is saved only when the server accepts. A false result posts
						// message 2, which reverts the switch; an exception is only reported and
						// leaves the switch as toggled.
						mUserInfo.isAcceptPushMsg = flag;
						mUserInfo.saveUserInfo();
					}
					else
					{
						updateHandler.sendEmptyMessage(2);
					}
				}
				catch (Exception e)
				{
					Tools.printStackTrace(MoreActivity.this, e);
				}
			}
		}).start();
	}
	
	/**
	 * Created on the thread that constructs the activity, so handleMessage runs there and may
	 * change views; the worker threads post messages to it instead of touching views themselves.
	 */
	protected Handler updateHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				mSwitchButton.setEnabled(true);
			}
			else if (msg.what == 2)
			{
				isErrorSetJPushReturn = true;
				// Trace: the user turns push on and the server returns false; message 2 sets the
				// flag and unchecks the switch, and the listener then shows the off label, clears
				// the flag and returns without a new request.
				mSwitchButton.setChecked(!mSwitchButton.isChecked());
			}
		}
	};
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	private void initBroadcast()
	{
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("SWING_CARD_AND_THERMOMETER");
		intentFilter.addAction("BLUETOOTH");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter);
	}
	
	private void initReceiver()
	{
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(final Context context, Intent intent)
			{
				
				if (intent.getAction().equals("SWING_CARD_AND_THERMOMETER"))
				{
					final String cardNo = intent.getStringExtra("cardNo");
					// Missing extras default to 0, so a swipe broadcast without a temperature
					// takes the no-temperature branch below.
					final float temperature = intent.getFloatExtra("temperature", 0);
					final int flag1 = intent.getIntExtra("flag1", 0);
					final int flag2 = intent.getIntExtra("flag2", 0);
					final int flag3 = intent.getIntExtra("flag3", 0);
					final int flag4 = intent.getIntExtra("flag4", 0);
					final int flag5 = intent.getIntExtra("flag5", 0);
					final int flag6 = intent.getIntExtra("flag6", 0);
					final Date date = (Date) intent.getSerializableExtra("date");
					
					// Only a non-null cardNo starts a request; without one, no ACK broadcast is
					// sent.
					if (cardNo != null)
					{
						System.err.println("Global.WebServerPath:" + Global.WebServerPath);
						final TaskListener baseTaskListener = new TaskListener(null, null, null)
						{
							@Override
							protected void onSucceed(final Object... args)
							{
								final SwingCardResponse swingCardResponse = (SwingCardResponse) args[0];
								
								System.err.println("TESTER_SUCCESS");
								
								// Below 0.05 counts as no reading: 0 sends the no-temperature ACK,
								// while 36.5 is recorded against the classId and userId returned
								// by the swipe.
								if (temperature < 0.05)
								{
									final Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
									intent.putExtra("swingCardAndThermometerState", SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_BUT_NO_TEMPERATURE);
									LocalBroadcastManager.getInstance(MoreActivity.this).sendBroadcast(intent);
								}
								else
								{
									env.executeUpdateTemperature(swingCardResponse.classId, swingCardResponse.userId, temperature, flag1, flag2, flag3, flag4, flag5, flag6,
											date, new TaskListener(null, null, null)
											{
												@Override
												protected void onFinish()
												{
													Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
													// The ACK state depends on getState(): SUCCESSFUL
													// gives the thermometer-successful state, and any
													// other state gives the thermometer-failed one.
													intent.putExtra("swingCardAndThermometerState",
															getState() == TaskState.SUCCESSFUL ? SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_AND_THERMOMETER_SUCCESSFUL
																	: SwingCardAndThermometerState.SWING_CARD_SUCCESSFUL_BUT_THERMOMETER_FAILED);
													LocalBroadcastManager.getInstance(MoreActivity.this).sendBroadcast(intent);
												}
											});
								}
							}
							
							@Override
							protected void onFail(final Object... args)
							{
								// A failed swipe sends SWING_CARD_FAILED and never attempts the
								// temperature update.
								Intent intent = new Intent("SWING_CARD_AND_THERMOMETER_ACK");
								intent.putExtra("swingCardAndThermometerState", SwingCardAndThermometerState.SWING_CARD_FAILED);
								LocalBroadcastManager.getInstance(MoreActivity.this).sendBroadcast(intent);
								System.err.println("TESTER_FAIL");
								for (Object arg : args)
								{
									System.err.println(arg);
								}
							}
						};
						// The swipe uses the current school id and the date from the broadcast;
						// baseTaskListener decides which ACK is broadcast.
						env.executeSwingCard(UserInfoService.CurrentSchoolId, cardNo, null, date, false, baseTaskListener);
						
					}
				}
				else if (intent.getAction().equals("BLUETOOTH"))
				{
					
					// A missing extra reads as 0. State 0 shows connecting or off depending on
					// whether the service was started, 2 shows connected with the serial, and any
					// other value leaves the label unchanged.
					int bluetoothState = intent.getIntExtra("bluetoothState", 0);
					
					if (bluetoothState == 0)
					{
						((TextView) findViewById(R.id.tv_state)).setText(env.handheldDeviceServiceStarted ? "正在连接" : "未开启");
					}
					else if (bluetoothState == 2)
					{
						((TextView) findViewById(R.id.tv_state)).setText("已连接" + env.handheldDeviceSerial);
					}
					
				}
			}
		};
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The label is rebuilt from env alone: started with a serial shows connected with the
		// serial, started without one shows connecting, and not started shows off.
		if (env.handheldDeviceServiceStarted)
		{
			if (env.handheldDeviceSerial != null)
			{
				((TextView) findViewById(R.id.tv_state)).setText("已连接" + env.handheldDeviceSerial);
			}
			else
			{
				((TextView) findViewById(R.id.tv_state)).setText("正在连接");
			}
		}
		else
		{
			((TextView) findViewById(R.id.tv_state)).setText("未开启");
		}
	}
}
