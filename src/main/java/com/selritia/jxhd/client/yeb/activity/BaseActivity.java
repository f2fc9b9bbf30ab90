/*
 * Common base for the app's activities. onCreate checks that a logged-in user is held in
 * UserInfoService.UserInfo, and calls ApplicationUtils.beKilledReturnMainPanel when there is none.
 * It then adds the activity to ApplicationUtils.activities, and onDestroy removes it again.
 * setContentView binds the layout's R.id.topbar to four public fields for subclasses. An optional
 * SaveInstance passed to the two-argument onCreate turns on state saving, which also carries
 * BaseService.stateCode across a process restart. On Android 4.0 and later, the theme resource id
 * seen in onApplyThemeResource is passed to the finish animation.
 */
package com.selritia.jxhd.client.yeb.activity;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ShareHelper;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class BaseActivity extends Activity {
	private int animationResid = 0;
	public NLTopbar mNLTopbar;
	/** New-generation names, all set to mNLTopbar. */
	public NLTopbar topbar, topBar, titleBar;
	public ShareHelper shareHelper = new ShareHelper(this);
	/**
	 * mSaveInstance 需要保存Activity中的所有内容
	 */
	public SaveInstance mSaveInstance;
	/**
	 * isRestoreInstanceState 用于标记当前Activity是否为恢复后的Activity
	 */
	public boolean isRestoreInstanceState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Variant for activities that save state, used instead of onCreate(Bundle): it repeats the
	 * user check and the registration itself, then calls the framework onCreate directly.
	 */
	protected void onCreate(Bundle savedInstanceState, SaveInstance saveInstance) {
		this.mSaveInstance = saveInstance;
		// A non-null bundle with no user means the process was recreated, so the user is reloaded
		// first; the check below then only triggers if reloading also left the user null.
		if (savedInstanceState != null && UserInfoService.UserInfo == null) {
			// 读取用户信息
			UserInfo.readUserInfo();
			isRestoreInstanceState = true;
		}

		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	}

	/** New-generation onCreate(Bundle, SaveInstance). */
	protected void createWithStateCallback(Bundle savedInstanceState, ActivityStateCallback callback) {
		// The callback serves as the SaveInstance, and its default methods forward the save and
		// restore calls to saveState and restoreState.
		onCreate(savedInstanceState, callback);
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// findViewById returns null when the layout has no R.id.topbar, which leaves all four
		// fields null; prepareShare and the back-key path need a layout that has one.
		mNLTopbar = topbar = topBar = titleBar = (NLTopbar) findViewById(R.id.topbar);
	}

	/** Closes the topbar menu the share was picked from. */
	public void prepareShare() {
		if (topbar.popupWindow != null)
			topbar.popupWindow.dismiss();
	}

	@Override
	protected void onDestroy() {
		ApplicationUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		ThirdUtils.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		ThirdUtils.onPause(this);
	}

	/**
	 * 接口方法:sdk大于4以上 使用
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		if (ApplicationUtils.isSDK4_0_More()) {
			// Kept for finish, which passes it to Tools.activityFinishAnimation after
			// super.finish(); below 4.0 neither step runs.
			animationResid = resid;
		}
	}

	/**
	 * 接口方法:sdk大于4以上 返回动画
	 */
	@Override
	public void finish() {
		super.finish();
		if (ApplicationUtils.isSDK4_0_More()) {
			Tools.activityFinishAnimation(this, animationResid);
		}
	}

	/**
	 * 接口方法:返回键监听
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// In activities that implement the finish-confirm listener, the first Back press (not
		// auto-repeats) goes to the topbar's finish. This branch returns false for every key and
		// never calls super.onKeyDown.
		if (this instanceof NLTopbar.OnFinishConfiremListener) {
			// 返回检测
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				mNLTopbar.finish();
			}
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	/**
	 * onSaveInstanceState 保存页面所有状态数据
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		try {
			// Saves only when a SaveInstance is set, writing the static stateCode under
			// "stateCode" before the callback's own values; any exception is swallowed.
			if (mSaveInstance != null) {
				outState.putString("stateCode", BaseService.stateCode);
				mSaveInstance.saveInstanceState(outState);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * onRestoreInstanceState 恢复页面所有状态数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		try {
			if (mSaveInstance != null) {
				BaseService.stateCode = savedInstanceState.getString("stateCode");
				mSaveInstance.restoreInstanceState(savedInstanceState);
			}
		} catch (Exception ex) {
		}
	}
	
	
	/**
	 * 功能: 保存页面所有内容
	 */
	public interface SaveInstance {
		void saveInstanceState(Bundle outState);
		void restoreInstanceState(Bundle savedInstanceState);
	}

	/** New-generation SaveInstance. */
	public interface ActivityStateCallback extends SaveInstance {
		void saveState(Bundle outState);

		void restoreState(Bundle savedInstanceState);

		default void saveInstanceState(Bundle outState) {
			saveState(outState);
		}

		default void restoreInstanceState(Bundle savedInstanceState) {
			restoreState(savedInstanceState);
		}
	}
}
