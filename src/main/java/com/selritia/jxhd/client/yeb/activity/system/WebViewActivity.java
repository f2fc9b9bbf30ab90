/*
 * Shows a web page in a WebView, with JavaScript, zoom and fit-to-width enabled. The caller passes
 * the address and the top-bar options in the starting Intent. The page loads only when "url" is
 * non-empty. The top bar stays hidden unless "showTobBar" is true, and its title is set only when
 * "appName" is non-empty.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;

/**
 * WebView页面,显示h5以跳转页面
 *
 */
public class WebViewActivity extends BaseActivity {

	String url;
	/** 显示标题栏 */
	boolean showTobBar;
	String appName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		initIntent();
		initTobBar();
		initView();
	}
	
	private void initIntent(){
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// With this extra missing the default is false, so the top bar is hidden.
		showTobBar = intent.getBooleanExtra("showTobBar", false);
		appName = intent.getStringExtra("appName");
	}
	
	private void initTobBar(){
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}
	
	private void initView(){
		final WebView webView = (WebView)findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);//缩放
		settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport together with overview mode makes the page start zoomed out to fit the
		// screen width.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); 
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		Log.i("AAA", "url:"+url);
		// A missing or empty url leaves the WebView blank rather than loading anything.
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
		if(!showTobBar){
			mNLTopbar.setVisibility(View.GONE);
		}else{
			if(!TextUtils.isEmpty(appName)){
				mNLTopbar.setTitle(appName);
			}
		}
	}
	
}
