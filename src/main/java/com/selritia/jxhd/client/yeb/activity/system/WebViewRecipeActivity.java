/*
 * Shows a web page whose address, title and title-bar visibility come from the launching Intent,
 * in a WebView with JavaScript, DOM storage and zoom on and caching off. onCreate reads the
 * extras, colours the title bar, then initWebView installs two clients and a JavaScript bridge
 * before loading the URL, so the extras must be read first. The chrome client drives the progress
 * bar and sends page file pickers to the gallery. Picked images return through onActivityResult,
 * which hands each one to the pending callback matching its request code and then clears that
 * callback.
 */
package com.selritia.jxhd.client.yeb.activity.system;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;
import com.selritia.jxhd.client.yeb.util.DialogUtil;

public class WebViewRecipeActivity extends BaseActivity {

	/**
	 * Set to this activity in onCreate; the JavaScript bridge null-checks it before finishing.
	 */
	Activity activity;
	boolean showTitleBar;
	ProgressBar progressBar;
	LinearLayout loadingLayout;
	String url;
	String appName;
	WebView webView;
	/**
	 * Pending single-file callback from the openFileChooser overloads, request code 2. While it is
	 * non-null a picker is open, so further requests are ignored until onActivityResult clears it.
	 */
	private ValueCallback<Uri> uploadCallback;
	/**
	 * Pending multi-file callback from onShowFileChooser, request code 1; each new chooser call
	 * replaces it.
	 */
	private ValueCallback<Uri[]> uploadCallbackArray;

	private void loadIntentExtras() {
		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		// The extra key is spelled as callers send it; when the extra is absent the title bar is
		// hidden.
		showTitleBar = intent.getBooleanExtra("showTobBar", false);
		appName = intent.getStringExtra("appName");
	}

	private void initTitleBar() {
		titleBar.setBackgroundColor(Color.parseColor("#75b721"));

	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void initViews() {
		if (!showTitleBar) {
			titleBar.setVisibility(View.GONE);
		} else {
			if (!TextUtils.isEmpty(appName)) {
				titleBar.setTitle(appName);
			}
			titleBar.setVisibility(View.VISIBLE);
		}
		progressBar = (ProgressBar) findViewById(R.id.loading_progress);
		loadingLayout = (LinearLayout) findViewById(R.id.llayout_load);
		// initWebView loads url at once, so loadIntentExtras must already have run.
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDomStorageEnabled(true);
		ErrorHandler.setupWebView(webView);
		webView.setWebViewClient(new RecipeWebViewClient(WebViewRecipeActivity.this));
		webView.setWebChromeClient(new RecipeChromeClient());
		// Exposes JsInterface to page scripts as the global object JavascriptInterface; only
		// methods marked @JavascriptInterface can be called from the page.
		webView.addJavascriptInterface(new JsInterface(), "JavascriptInterface");
		webView.loadUrl(url);
	}

	/**
	 * Lets page scripts close this activity by calling finish().
	 */
	public class JsInterface {

		@JavascriptInterface
		public void finish() {
			if (activity != null)
				activity.finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request 2 comes from openFileChooser; if no callback is waiting, the result is dropped
		// without reaching super.
		if (requestCode == 2) {
			if (null == uploadCallback)
				return;
			Uri result = null;
			if (intent != null && resultCode == RESULT_OK) {
				result = intent.getData();
			}
			// A content Uri becomes a file: Uri when ErrorHandler can resolve a filesystem path;
			// otherwise the original Uri, or null on cancel, is passed on.
			if (result != null) {
				String path = ErrorHandler.getPathFromUri(this, result);
				if (!TextUtils.isEmpty(path)) {
					result = Uri.parse("file:///" + path);
				}
			}
			uploadCallback.onReceiveValue(result);
			// Clearing it re-enables openFileChooser, which ignores calls while a callback is
			// pending.
			uploadCallback = null;
		} else if (requestCode == 1 && null != uploadCallbackArray) {
			Uri[] results = null;
			if (resultCode == Activity.RESULT_OK) {
				if (null != intent) {
					String dataString = intent.getDataString();
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}
			uploadCallbackArray.onReceiveValue(results);
			uploadCallbackArray = null;
		} else {
			// Any other code, and request 1 with no pending callback, goes to the base activity.
			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_webview);
		activity = (Activity) this;
		loadIntentExtras();
		initTitleBar();
		initViews();
	}

	private class RecipeChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			try {
				// The bar shows only for progress 1 to 99; 0 and 100 both hide it, so it
				// disappears once a load reports 100.
				if (newProgress > 0 && newProgress < 100) {
					if (progressBar.getVisibility() == View.GONE) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				} else {
					ErrorHandler.hideView(progressBar);
				}
				super.onProgressChanged(view, newProgress);
			} catch (Exception e) {
				ErrorHandler.hideView(progressBar);
				ErrorHandler.hideView(loadingLayout);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
			// Overwrites any earlier array callback; the accept types in fileChooserParams are
			// ignored and the gallery image picker is always used.
			uploadCallbackArray = filePathCallback;
			Intent i = new Intent();
			i.setAction(Intent.ACTION_PICK);
			i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, 1);
			// Returning true tells WebView the app will deliver the result through
			// filePathCallback, which onActivityResult does.
			return true;
		}

		/**
		 * These overloads are not WebChromeClient overrides; the one- and three-argument forms
		 * forward to the two-argument form, and acceptType and capture go unused.
		 */
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
			// Only one single-file pick may be pending; later calls are silently dropped until its
			// result arrives.
			if (null == WebViewRecipeActivity.this.uploadCallback) {
				WebViewRecipeActivity.this.uploadCallback = uploadMsg;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				// Wrapped in a chooser and sent with request code 2, so onActivityResult routes
				// the result to uploadCallback.
				WebViewRecipeActivity.this.activity.startActivityForResult(Intent.createChooser(intent, "图片选择"), 2);
			}
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}

	/**
	 * Toggles the loading overlay around page loads and reports failures, keeping the activity
	 * only as the dialog context.
	 */
	private class RecipeWebViewClient extends WebViewClient {
		private Activity activity;

		public RecipeWebViewClient(Activity activity) {
			this.activity = activity;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			ErrorHandler.hideView(loadingLayout);
			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// The overlay is shown on every page start, including navigations inside the WebView,
			// and hidden again on finish or error.
			ErrorHandler.showView(loadingLayout);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			ErrorHandler.hideView(loadingLayout);
			// Only a fixed message is shown; errorCode and description are not displayed.
			DialogUtil.showMessage(activity, "加载失败,请稍后再试!");
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

	}

}
