/*
 * Runs the main screen: three bottom tabs, each backed by a fragment that is created on first use
 * and then only shown or hidden inside R.id.id_content. onCreate reads the starting tab from the
 * "schoolPageIndex" extra. Outside channel mode it also starts a server version check, starts a
 * background fetch of the course config, and binds TransferService. It then finds the tab views,
 * wires their click listeners and shows the chosen tab. openMediaPicker lets a caller pick images
 * or a video and forwards the choice, with the stored dbId and userId, to the photo or video
 * upload screen. Pressing back twice within two seconds shuts the app down.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.AlbumAddVideoActivity;
import com.selritia.jxhd.client.yeb.activity.album_new.AlbumBestAddPhotoActivity;
import com.selritia.jxhd.client.yeb.activity.app.AppConfig;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.datamodel.system.Version;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datasource.api.AlbumApiConfig;
import com.selritia.jxhd.client.yeb.datasource.system.LocalStore;
import com.selritia.jxhd.client.yeb.datasource.platform.PlatformRepository;
import com.selritia.jxhd.client.yeb.datasource.system.SyncManager;
import com.selritia.jxhd.client.yeb.util.ActivityHelper;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ExitHelper;
import com.selritia.jxhd.client.yeb.util.MediaPicker;
import com.selritia.jxhd.client.yeb.util.ToastUtil;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;
import com.selritia.timecard.service.HandheldDeviceService_;

import java.util.ArrayList;

/**
 * 幼儿主界面
 * 
 */
public class SchoolActivity5 extends BaseFragmentActivity {

	// 底部导航的三个icon
	private ImageView imageview0, imageview1, imageview2;
	// 底部导航的三个标题
	private TextView tv_0, tv_1, tv_2;
	private Activity activity;
	private LocalStore localStore = new LocalStore();
	private PlatformRepository versionFetcher = new PlatformRepository();
	private Version currentVersion;
	public SchoolPageFragment_51 schoolPageFragment;
	private ParentChildFragment parentChildFragment;
	private ChannelFragment channelFragment;
	private MineFragment mineFragment;
	private ArrayList<RadioButton> radioButtons = new ArrayList<RadioButton>();
	private ArrayList<RelativeLayout> relativeLayouts = new ArrayList<RelativeLayout>();
	private boolean isCheck = false;
	private SyncManager syncManager;
	ActivityHelper deviceHelper;
	private String dbId; // 信息id
	private String userId; // 用户id
	private MyApp app;
	private boolean isUpload;
	private boolean isback = true;
	private MediaPicker mediaPicker;
	private boolean isVideo = false;
	// 上次按返回键的时间
	private long backTimeMill = 0;
	private boolean isBindService = false;
	// 当前选中的页签索引
	private int whichType = 0;
	private FragmentManager fragmentManager;

	/**
	 * The handler is created with the activity, so messages run on the main thread. Message 0 is
	 * posted 1500 ms after a successful version fetch. It shows the update prompt only when
	 * SyncManager reports that version as newer; any other message is ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (currentVersion != null
						&& syncManager.hasNewVersion(currentVersion)) {
					syncManager.showUpdate(currentVersion);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set and AppSession.userInfo is made non-null before super.onCreate runs.
		setContentView(R.layout.panel_main_5);

		if (AppSession.userInfo == null) {
			AppSession.userInfo = new UserInfo();
		}
		super.onCreate(savedInstanceState);
		activity = this;
		// 获取Fragment管理对象
		fragmentManager = getSupportFragmentManager();
		deviceHelper = new ActivityHelper(activity);
		syncManager = new SyncManager(activity);
		app = MyApp.getInstance();
		// 读取初始页签索引
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// Defaults to 0 when the extra is missing. A value outside 0–2 highlights no tab and
			// adds no fragment, because neither updateTab nor switchFragment matches it.
			whichType = bundle.getInt("schoolPageIndex", 0);
		}
		// In channel mode none of these three steps run, so the service is never bound; onDestroy
		// checks the same flag before unbinding.
		if (!AppConfig.isChannelMode) {
			// 连接服务器
			connectServer();
			// 加载教学管理
			startCourseFetch();
			// 绑定文件传输的后台服务
			bindTransferService();
		}
		// initView must run before updateTab, which writes to the six tab views it looks up.
		initView();
		// 设置监听
		setListener();
		switchFragment(whichType);
		updateTab(whichType);
	}

	/**
	 * 连接服务器
	 */
	private void connectServer() {
		// When offline, or with no network, nothing is fetched and SyncManager.needCheck is set to
		// false.
		if (!AppConfig.isOfflineMode()
				&& ErrorHandler.isNetworkAvailable(activity)) {
			// 读取服务器版本信息
			DialogUtil.showProgressDialog(activity, R.string.please_wait,
					R.string.connect_server);
			DialogUtil.runInBackground(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on a background thread. A null version dismisses the progress
						// dialog here. The success branch does not dismiss it; it schedules
						// handler message 0 and reports the connection to ErrorHandler.
						currentVersion = versionFetcher.getVersion();
						if (currentVersion == null) {
							ToastUtil.showLong("连接服务器失败,请检查网络配置.");
							DialogUtil.dismissProgressDialog();
						} else {
							myHandler.sendMessageDelayed(myHandler
									.obtainMessage(0), 1500);
							ErrorHandler.onServerConnected();
						}
					} catch (Exception e) {
						e.printStackTrace();
						DialogUtil.dismissProgressDialog();
						DialogUtil.showToast(activity, R.string.login_error);
					}
				}
			});
		} else {
			SyncManager.needCheck = false;
		}
	}

	/**
	 * 加载教学管理
	 */
	private void startCourseFetch() {
		// Clearing the value first forces at least one fetch. Each pass fetches and sleeps 1 s,
		// and the emptiness check sits at the top of the next pass. Example: the first fetch is
		// empty and the second is not, so the third pass only breaks. The result of a third fetch
		// is never checked again.
		AlbumApiConfig.courseConfig = "";
		DialogUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				// 最多尝试3次
				for (int i = 0; i < 3; i++) {
					try {
						if (!TextUtils
								.isEmpty(AlbumApiConfig.courseConfig)) {
							break;
						} else {
							AlbumApiConfig.courseConfig = new AppSession()
									.getConfig("course");
							Thread.sleep(1000);

						}

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});
	}

	// 绑定文件传输的后台服务
	private void bindTransferService() {
		Intent bindIntent = new Intent(activity, TransferService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The binder arrives later,
		// through transferConnection.
		bindService(bindIntent, transferConnection, BIND_AUTO_CREATE);
	}

	// 解除绑定
	private void unbindTransferService() {
		if (transferConnection != null) {
			unbindService(transferConnection);
		}
	}

	/**
	 * On connect, the binder is cast to TransferService.TransferBinder and the service is
	 * published to MyApp for use outside this activity. On disconnect, both references are left as
	 * they were.
	 */
	private ServiceConnection transferConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			TransferService.TransferBinder binder = (TransferService.TransferBinder) service;
			transferService = binder.getService();
			app.setTransferService(transferService);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	/**
	 * Assigned only in onServiceConnected; it stays null until the bind completes.
	 */
	private TransferService transferService = null;

	// 设置监听
	private void setListener() {
		// The order of adding sets each tab's index (relativelayout0 is 0, and so on). These
		// indices must match the cases in updateTab and switchFragment.
		relativeLayouts.add((RelativeLayout) findViewById(R.id.relativelayout0));

		relativeLayouts.add((RelativeLayout) findViewById(R.id.relativelayout1));

		relativeLayouts.add((RelativeLayout) findViewById(R.id.relativelayout2));

		for (int i = 0; i < relativeLayouts.size(); i++) {
			// 设置监听
			relativeLayouts.get(i).setOnClickListener(new RelativeListener(i));
		}

	}

	/**
	 * Tab监听类
	 */
	private class RelativeListener implements View.OnClickListener {
		private int index = 0;

		public RelativeListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The highlight changes before the fragment transaction is committed.
			updateTab(index);
			switchFragment(index);

		}
	}

	/**
	 * 更新底部页签的选中状态
	 */
	private void updateTab(int type) {
		// Every tab is reset to its normal icon and color first, so exactly one tab ends up
		// highlighted.
		selected();
		// 校内，幼儿变为选中状态
		if (type == 0) {
			imageview0.setImageResource(R.drawable.panel_kindergarten_press1);
			tv_0.setTextColor(getResources().getColor(R.color.buttom_pressed));
		}

		// 亲子页签选中时，图标和文字选中状态
		if (type == 1) {
			imageview1.setImageResource(R.drawable.panel_parent_child_press);
			tv_1.setTextColor(getResources().getColor(R.color.buttom_pressed));
		}

		if (type == 2) {
			imageview2.setImageResource(R.drawable.panel_my_press1);
			tv_2.setTextColor(getResources().getColor(R.color.buttom_pressed));
		}

	}

	/**
	 * Fragment切换
	 */
	private void switchFragment(int type) {
		// 开启Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止出现多个Fragment显示在界面上的情况
		hideFragment(transaction);
		switch (type) {
		case 0:
			// In channel mode tab 0 shows ChannelFragment instead of SchoolPageFragment_51; tabs 1
			// and 2 are the same in both modes.
			if (AppConfig.isChannelMode) {
				if (channelFragment == null) {
					channelFragment = new ChannelFragment();
					transaction.add(R.id.id_content, channelFragment);
				} else {
					transaction.show(channelFragment);
				}
			} else {
				if (schoolPageFragment == null) {
					// 如果schoolPageFragment为空，则创建一个并添加到界面上
					schoolPageFragment = new SchoolPageFragment_51();
					transaction.add(R.id.id_content, schoolPageFragment);
				} else {
					// 如果schoolPageFragment不为空，则直接将它显示出来
					transaction.show(schoolPageFragment);
				}
			}
			break;
		case 1:
			if (parentChildFragment == null) {
				// 如果parentChildFragment为空，则创建一个并添加到界面上
				parentChildFragment = new ParentChildFragment();
				transaction.add(R.id.id_content, parentChildFragment);
			} else {
				// 如果parentChildFragment不为空，则直接将它显示出来
				transaction.show(parentChildFragment);
			}
			break;
		case 2:
			if (mineFragment == null) {
				// 如果mineFragment为空，则创建一个并添加到界面上
				mineFragment = new MineFragment();
				transaction.add(R.id.id_content, mineFragment);
			} else {
				// 如果mineFragment不为空，则直接将它显示出来
				transaction.show(mineFragment);
			}

			break;

		}
		// 提交事务
		transaction.commit();

	}

	/**
	 * 隐藏Fragment
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragment(FragmentTransaction transaction) {
		// All four fragments are hidden, including both variants of tab 0, so only the fragment
		// chosen in switchFragment is visible after commit.
		if (channelFragment != null) {
			transaction.hide(channelFragment);
		}
		if (schoolPageFragment != null) {
			transaction.hide(schoolPageFragment);
		}

		if (parentChildFragment != null) {
			transaction.hide(parentChildFragment);
		}

		if (mineFragment != null) {
			transaction.hide(mineFragment);
		}

	}

	private void selected() {
		imageview0.setImageResource(R.drawable.panel_kindergarten1);
		imageview1.setImageResource(R.drawable.panel_parent_child);
		imageview2.setImageResource(R.drawable.panel_my1);

		tv_0.setTextColor(getResources().getColor(R.color.buttom_normal));
		tv_1.setTextColor(getResources().getColor(R.color.buttom_normal));
		tv_2.setTextColor(getResources().getColor(R.color.buttom_normal));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_0 = (TextView) findViewById(R.id.tv_0);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		imageview0 = (ImageView) findViewById(R.id.imageview0);
		imageview1 = (ImageView) findViewById(R.id.imageview1);
		imageview2 = (ImageView) findViewById(R.id.imageview2);

	}

	/**
	 * 打开多媒体选择器
	 */
	public void openMediaPicker(String dbId, String userId) {
		// The picker is created once and reused. dbId and userId are overwritten on every call,
		// and the callback reads the fields when a pick completes, so the ids from the latest call
		// are sent.
		if (mediaPicker == null) {
			createMediaPicker();
		}
		this.dbId = dbId;
		this.userId = userId;
		mediaPicker.show();

	}

	/**
	 * 创建多媒体选择器
	 */
	public void createMediaPicker() {
		// Request code 102 is passed to the picker; the result of the upload screens uses 1000.
		mediaPicker = new MediaPicker(this, 8);
		mediaPicker.setRequestCode(102);
		mediaPicker.setCallback(new MediaPicker.MediaPickerCallback() {
			@Override
			public void onPicked() {
				// 回调成功
				if (mediaPicker.selectType == 1
						|| mediaPicker.selectType == 2) {
					if (mediaPicker.selectedImages == null
							|| mediaPicker.selectedImages.size() == 0) {
						return;
					}
					// 转到发图片界面
					Intent startPhotos = new Intent(
							SchoolActivity5.this,
							AlbumBestAddPhotoActivity.class);
					startPhotos.putExtra("dbId", dbId);
					startPhotos.putExtra("userId", userId);
					Bundle bundle = new Bundle();
					bundle.putSerializable("imageSelected",
							mediaPicker.selectedImages);
					startPhotos.putExtras(bundle);
					startActivityForResult(startPhotos, 1000);
					// The selection is cleared after launching, so the next open starts empty.
					mediaPicker.clearSelection();

				} else {
					// Integer division truncates to whole megabytes. Example: 32,000,000 bytes
					// gives 31250 KB and then 30 MB, which passes the check; only 31 MB or more is
					// rejected.
					long minMB = mediaPicker.videoFile.length() / 1024 / 1024;
					if (minMB > 30) {
						DialogUtil.showMessage("对不起，视频限制最大30M");
						return;
					}
					Intent startVideo = new Intent(SchoolActivity5.this,
							AlbumAddVideoActivity.class);
					startVideo.putExtra("dbId", dbId);
					startVideo.putExtra("userId", userId);
					startVideo.putExtra("videoPath",
							mediaPicker.videoFile.getAbsolutePath());
					startVideo.putExtra("isPhoto", false);
					// 视频选择
					if (mediaPicker.selectType == 3) {
						startVideo.putExtra("choice", true);
					} else {
						startVideo.putExtra("choice", false);
					}
					startActivityForResult(startVideo, 1000);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		// The 1000 results from the upload screens are only passed to the superclass here.
		super.onActivityResult(arg0, arg1, arg2);
	}

	@Override
	protected void onDestroy() {
		// 解绑定
		if (!AppConfig.isChannelMode) {
			unbindTransferService();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Held-key repeats are ignored. The first press, or any press more than 2000 ms after the
		// last, only shows a hint and records the time. Example: presses at 10,000 ms and 11,500
		// ms are 1500 apart, so the second one exits. backTimeMill starts at 0, so the first press
		// always shows the hint.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - backTimeMill) > 2000) {
				ToastUtil.show("再按一次退出程序");
				backTimeMill = System.currentTimeMillis();
			} else {
				// 停止考勤机服务
				HandheldDeviceService_.intent(this).stop();
				// The shared receiver is unregistered only when it is non-null.
				if (MoreActivity.receiver != null) {
					LocalBroadcastManager.getInstance(this).unregisterReceiver(
							MoreActivity.receiver);
				}
				ExitHelper.exitApp(ToastUtil.getContext());
				deviceHelper.exit();
			}
			// Both branches consume the key, so the default back handling never finishes this
			// activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
