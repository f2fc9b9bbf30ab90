/*
 * Base for fragment-based screens, with the same user check, ApplicationUtils.activities
 * registration, ThirdUtils hooks and finish animation as BaseActivity. setContentView binds
 * R.id.topbar to both mNLTopbar and topBar. When a subclass assigns mViewPagerAdapter,
 * dispatchTouchEvent drops move events while that adapter reports isNeedWait(), so swipes are
 * ignored during a page switch.
 */
package com.selritia.jxhd.client.yeb.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ShareHelper;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

public class BaseFragmentActivity extends FragmentActivity {
	private int animationResid = 0;
	public NLTopbar mNLTopbar;
	/** New-generation name, set to mNLTopbar. */
	public NLTopbar topBar;
	public ShareHelper shareHelper = new ShareHelper(this);
	/**
	 * Null turns the move filter off; subclasses assign their pager adapter here to turn it on.
	 */
	public ViewPageFragmentStatePageAdapter mViewPagerAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (UserInfoService.UserInfo == null) {
			ApplicationUtils.beKilledReturnMainPanel();
		}
		ApplicationUtils.activities.add(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		mNLTopbar = topBar = (NLTopbar) findViewById(R.id.topbar);
	}

	/** Closes the topbar popup menu. */
	public void dismissPopup() {
		// Needs setContentView to have found a topbar, since topBar is null otherwise.
		if (topBar.popupWindow != null)
			topBar.popupWindow.dismiss();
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
	 * 接口方法:sdk大于4以上使用
	 */
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		if (ApplicationUtils.isSDK4_0_More()) {
			animationResid = resid;
		}
	}

	/**
	 * 接口方法:sdk大于4以上返回动画
	 */
	@Override
	public void finish() {
		super.finish();
		if (ApplicationUtils.isSDK4_0_More()) {
			Tools.activityFinishAnimation(this, animationResid);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		try {
			// Only ACTION_MOVE is dropped, so downs and ups still get through; a dropped move
			// returns false.
			if (ev.getAction() == MotionEvent.ACTION_MOVE && mViewPagerAdapter != null && mViewPagerAdapter.isNeedWait()) {
				// 页面切换等待中，忽略滑动事件
			} else {
				ret = super.dispatchTouchEvent(ev);
			}
		} catch (Exception ex) {
			// If the check or the dispatch throws, the exception is logged and the event is
			// dispatched once more through the framework.
			Tools.printStackTrace(this, ex);
			ret = super.dispatchTouchEvent(ev);
		}
		return ret;
	}
}
