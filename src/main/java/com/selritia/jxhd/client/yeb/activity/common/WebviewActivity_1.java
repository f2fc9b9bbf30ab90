/*
 * Shows a web page whose URL and optional title come from the intent extras "url" and
 * "moduleName". onCreate runs initData, then initWebView, then loadUrl. The top bar's refresh
 * button reloads the current page, while reloadPage loads the original URL again. Each page start
 * shows a loading dialog and each page finish dismisses it. Load errors go to ErrorHandler and the
 * top bar's error state. Downloads are handed to ApkDownloader only when ErrorHandler.isApkUrl
 * accepts the URL, and the back key walks the WebView history before leaving.
 */
package com.selritia.jxhd.client.yeb.activity.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.system.ApkDownloader;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 加载并显示网页
 */
public class WebviewActivity_1 extends BaseActivity implements NLTopbar.TopbarRefreshListener, NLTopbar.TopbarClickListener {
	/** webview **/
	public WebView webView;
	/**
	 * Kept from initData so that loadUrl, and with it reloadPage, can read "url" again later.
	 * initData must therefore run before any load.
	 */
	private Bundle extras;
	/**加载进度条**/
	private ProgressBar progressBar;

	/**
	 * 初始化数据
	 */
	private void initData() {
		// getExtras returns null when the intent carries no extras, and the getString call below
		// would then throw.
		extras = getIntent().getExtras();
		topbar.setRightButton(R.drawable.topbar_refresh_btn, this);
		String moduleName = extras.getString("moduleName");
		if (!TextUtils.isEmpty(moduleName)) {
			topbar.setTitle(moduleName);
		}
		// Must be found before initWebView, which hands this bar to ErrorHandler.bindProgressBar.
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
	}

	/**
	 * 初始化WebView
	 */
	private void initWebView() {
		// 获得webView对象
		webView = (WebView) findViewById(R.id.wv_news_web);
		// 设置背景色
		webView.setBackgroundColor(getResources().getColor(R.color.white));
		// 设置滚动条的风格 0:WEBVIEW_SCROLLBARS_INSIDE_OVERLAY
		webView.setScrollBarStyle(0);
		// 显示垂直滚动条
		webView.setVerticalScrollBarEnabled(true);

		WebSettings settings = webView.getSettings();
		// 布局算法
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// 设置屏幕的缩放
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// 设置支持javascript
		settings.setJavaScriptEnabled(true);
		// 设置缓存
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 支持缩放
		settings.setSupportZoom(true);
		// 设置缩放控件
		settings.setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);

		ErrorHandler.configureWebView(webView);
		// 设置进度条
		ErrorHandler.bindProgressBar(webView, progressBar);

		// onPageStarted and onPageFinished pair a loading dialog with each navigation, so every
		// page shown opens and then closes one dialog.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				DialogUtil.dismissLoading();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				ErrorHandler.log("WebviewActivity url = " + url);
				DialogUtil.showLoading(WebviewActivity_1.this);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				ErrorHandler.handleLoadError();
				topbar.showLoadError();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

		});


		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				// Downloads that are not APKs are ignored: nothing starts and no message is shown.
				boolean success = ErrorHandler.isApkUrl(url);// 判断是否是apk
				if (success) {
					ApkDownloader.download(WebviewActivity_1.this,"","",url);
				}
			}
		});
	}

	/**
	 * 加载Url
	 */
	private void loadUrl() {
		// Always loads the URL from the extras, not the page the user has navigated to since.
		String url = extras.getString("url");
		// 指定载入的网址
		webView.loadUrl(url);
	}

	/**
	 * 刷新WebView
	 */
	@Override
	public void refreshWebView() {
		// Guards calls that may arrive from the top bar before initWebView has assigned the view.
		if (webView != null) {
			webView.reload();
		}
	}

	/**
	 * 重新加载页面
	 */
	@Override
	public void reloadPage() {
		loadUrl();
	}

	/**
	 * 重写OnCreate()生命周期方法
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		initData();
		initWebView();
		loadUrl();
	}

	/**
	 * 捕获按钮事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 是否触发按键为back键
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			// 后退
			webView.goBack();
			// Consuming the key keeps the activity open while the WebView still has history to go
			// back through.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
