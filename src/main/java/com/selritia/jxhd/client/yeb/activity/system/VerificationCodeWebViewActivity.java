/*
 * Shows a verification web page in a WebView with an optional title bar. The page can report back
 * through a JavaScript object named "android_interface". The extras "url", "showTobBar" and
 * "appName" drive the setup. The loading layout is shown when a page starts and hidden when it
 * finishes or fails. A result of 1 from the page sets RESULT_OK and closes the screen; other
 * results only show the page's message.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;

/**
 * 验证码WebView界面
 * 
 */
public class VerificationCodeWebViewActivity extends BaseActivity {
	WebView webView;
	Activity activity;
	String url;
	boolean showTitleBar;
	String appName;
	ProgressBar progressBar;
	LinearLayout loadingLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		activity = this;

		readIntentExtras(); // 读取Intent参数
		setupTitleBar(); // 标题栏设置
		setupViews(); // 视图设置
	}

	/**
	 * 从Intent Extras里读取参数
	 */
	private void readIntentExtras() {
		Intent extras = getIntent();
		url = extras.getStringExtra("url");
		// Callers must use this exact key spelling. When it is missing the default is false, so
		// the title bar is hidden.
		showTitleBar = extras.getBooleanExtra("showTobBar", false);
		appName = extras.getStringExtra("appName");
	}

	/**
	 * 设置标题栏背景色
	 */
	private void setupTitleBar() {
		// topbar comes from BaseActivity; its color is set even when it ends up hidden.
		topbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void setupViews() {
		if (showTitleBar) {
			topbar.setVisibility(View.VISIBLE);
			// The title is replaced only when appName is non-empty.
			if (!TextUtils.isEmpty(appName)) {
				topbar.setTitle(appName);
			}
		} else {
			topbar.setVisibility(View.GONE);
		}

		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingLayout = (LinearLayout) findViewById(R.id.llayout_load);
		setupWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setupWebView() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true); // 显示放大缩小 controler
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true); // 可任意比例缩放
		settings.setLoadWithOverviewMode(true); // setUseWideViewPort方法设置webview推荐使用的窗口
												// setLoadWithOverviewMode方法是设置webview加载的页面的模式
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);

		// onPageStarted and onPageFinished toggle the loading layout. onReceivedError also hides
		// it, so it does not stay visible after a failed load.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				ErrorHandler.hideView(loadingLayout);
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				ErrorHandler.showView(loadingLayout);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 默认的处理方法会启动外部浏览器
				view.loadUrl(url);
				// Returning true after loading the URL here keeps every link inside this WebView.
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				ErrorHandler.hideView(loadingLayout);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

		});

		// Only methods marked @JavascriptInterface on JsBridge can be called from the page through
		// this name.
		webView.addJavascriptInterface(new JsBridge(), "android_interface");
		
		Log.i("AAA", "url:" + url);

		// With a null or empty url, nothing is loaded and the WebView stays blank.
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/**
	 * JS通信桥梁类
	 */
	public class JsBridge {

		/**
		 * 接收页面的请求结果，结果为1时返回成功并关闭界面
		 */
		@JavascriptInterface
		public void setRequestResult(int arg1, String arg2) {
			Log.i("VerificationCodeWebViewActivity", "arg1 :" + arg1);
			Log.i("VerificationCodeWebViewActivity", "arg2 :" + arg2);
			// Only 1 counts as success: arg2 is shown, RESULT_OK is set with an empty Intent, and
			// the activity finishes. Any other value only shows arg2 and keeps the page open.
			if (arg1 == 1) {
				DialogUtil.showToastText(activity, arg2);
				Intent intent = new Intent();
				activity.setResult(RESULT_OK, intent);
				activity.finish();
			} else {
				DialogUtil.showToastText(activity, arg2);
			}
		}

		/**
		 * 关闭当前界面
		 */
		@JavascriptInterface
		public void finish() {
			// Lets the page close this screen without reporting a result.
			if (activity != null) {
				activity.finish();
			}
		}

	}
}
