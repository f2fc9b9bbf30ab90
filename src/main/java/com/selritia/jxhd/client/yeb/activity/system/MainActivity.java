/*
 * Launch screen that may show a splash image and then routes either to the login screen or
 * straight to SchoolActivity3. setBackgroundDrawable runs first because it sets isDelayed, which
 * makes goPanel wait 3000 ms when an image was shown. goPanel chooses the route from the intent
 * extras, the saved auto-login state and stored user info, then finishes this activity.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.Splash;
import com.selritia.jxhd.client.yeb.datamodel.user.UserInfo;
import com.selritia.jxhd.client.yeb.service.system.LoginService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ThirdUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

public class MainActivity extends Activity {
	private Activity activity;
	private RelativeLayout layout;
	private Bitmap mBitmap;

	private boolean isDelayed = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		layout = (RelativeLayout) findViewById(R.id.splash_page);
		activity = this;

		setBackgroundDrawable();

		if(isDelayed){
			new Handler().postDelayed(new Runnable() {
				public void run() {
					goPanel();
				}
			}, 3000);
		}else{
			goPanel();
		}
	}

	private void goPanel() {
		// With extras, the bundle is forwarded with "Main"=false so the login screen skips the
		// service-terms dialog. If the top tracked activity is a LoginActivity_1, it is finished
		// and a new one is started from it; any other top activity opens SchoolActivity3. An empty
		// list or an exception falls back to the login screen.
		if (getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			// 登录页据此决定是否显示服务条款
			bundle.putBoolean("Main", false);

			try{
			if(ApplicationUtils.activities.size()>0){
				Activity activity=ApplicationUtils.activities.get(ApplicationUtils.activities.size()-1);
				if(activity != null && activity instanceof LoginActivity_1){
					activity.finish();
					Utils.startActivity(activity,
							LoginActivity_1.class, bundle);
				}else{
					Utils.startActivity(activity, SchoolActivity3.class);
				}
			}else{
				Utils.startActivity(this.activity, LoginActivity_1.class, bundle);
			}
		}catch (Exception e1) {
			Utils.startActivity(this.activity, LoginActivity_1.class, bundle);
		}
		}
		else if (checkAppState() && UserInfo.readUserInfo() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						new UserInfoService().init();
						ThirdUtils.login(activity);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();

			Bundle bundle = new Bundle();
			bundle.putBoolean("autoLoginFromMainActivity", true);
			Utils.startActivity(MainActivity.this, SchoolActivity3.class,
					bundle);
		} else {
			Bundle bundle = new Bundle();
			// 登录页据此决定是否显示服务条款
			bundle.putBoolean("Main", true);
			// "Main"=true makes the login screen check whether the service terms still need
			// accepting.
			Utils.startActivity(MainActivity.this, LoginActivity_1.class,
					bundle);
		}

		finish();
	}

	private void setBackgroundDrawable(){
		Splash mSplash = new LoginService().getSplashImage(true);
		try {
			// Any failure reading or decoding the splash image is swallowed, leaving isDelayed
			// false and no delay.
			if(mSplash.enabled){
				mBitmap = Utils.getBitmapFromLocal(mSplash.splashImage, 800);
					if(mBitmap != null){
						isDelayed = true;
						layout.setBackgroundDrawable(new BitmapDrawable(mBitmap));
					}
			}
		} catch (Exception e) {
		}
	}

	private boolean checkAppState() {
		boolean z = false;

		try {
			SharedPreferences sharePref = getSharedPreferences("UserInfo", MODE_PRIVATE);
			// All four checks must pass. They are evaluated left to right, so the network and
			// telecom checks run only when auto-login and accepted terms are stored; an exception
			// yields false.
			z = sharePref.getBoolean("autoLogin", false)
					&& sharePref.getInt("userServiceTerms", 0) >= 1
					&& Tools.isNetworkAvailable()
					&& Tools.isTelecomCard(this,sharePref.getString("rightUsername", ""));
		} catch (Exception e) {
			Tools.printStackTrace(this, e);
		}

		return z;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Utils.imageRecycled(mBitmap);
	}

}
