/*
 * Lists the video categories in a list view and reads a request token and platform key from the
 * launching intent. onCreate loads the categories directly. The login routine reports through the
 * handler: message 1 on success rebuilds the top bar and list, message 2 on failure shows a toast
 * and closes the screen.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.ListView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.enlightenmentschool.adapter.VideoListAdapter;
import com.selritia.jxhd.client.yeb.enlightenmentschool.datamodel.VideoCategory;
import com.selritia.jxhd.client.yeb.enlightenmentschool.service.EnlightenmentschoolService;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 启蒙学堂分类页面
 * 
 */

public class Enlightenmentschool extends Activity {
	public NLTopbar mNLTopbar;
	private String estoken;// 请求令牌
	private String esformKey;// 平台标识

	private EnlightenmentschoolService service = new EnlightenmentschoolService();
	private List<VideoCategory> videoCategoryList = new ArrayList<VideoCategory>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.enlightenmentschool_main);
		getIntentData();
		initData();
		intiView();
	}

	/** 获取传递的信息 */
	private void getIntentData() {
		estoken = getIntent().getStringExtra("RequestToken");
		esformKey = getIntent().getStringExtra("PlatformKey");
		// Logs only whether each value is present, never the values themselves.
		Log.i("AAA", "estoken present:" + (estoken != null) + "  esformKey present:" + (esformKey != null));

	}
	private void login(){
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String btype = Build.VERSION.RELEASE;// 系统版本
		String mobileType = Build.MODEL; // 手机型号
		String imei = tm.getDeviceId();
		// If the call throws, no message is sent, so neither the reload nor the failure toast
		// happens.
		try {
			boolean result = service.enlightenmentSchoolLogin(estoken,
					esformKey, mobileType, btype, imei);
			if (result) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(2);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/** 初始化数据 */
	private void initData() {
		mNLTopbar = (NLTopbar) this.findViewById(R.id.enlightenment_topbar);
		mNLTopbar.setTitle("启蒙学堂");
	}

	/** 控件初始化 */
	private void intiView() {
		ListView enlightenment_listView = (ListView) this
				.findViewById(R.id.enlightenment_listView);
		// Replaces the initial empty list with the service result, which the adapter below
		// displays.
		videoCategoryList = service.getVideoCategory();

		VideoListAdapter adapter = new VideoListAdapter(
				Enlightenmentschool.this, videoCategoryList);
		enlightenment_listView.setAdapter(adapter);
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Success reruns both setup steps, so the title is set again and a new adapter
				// replaces the old one with a freshly fetched list.
				initData();
				intiView();
				break;
			case 2:
				Toast.makeText(Enlightenmentschool.this, "登录失败", Toast.LENGTH_SHORT)
						.show();
				// The screen closes right after the failure toast is queued.
				finish();
				break;
			default:
				return;
			}

		}
	};
}
