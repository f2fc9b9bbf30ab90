/*
 * A WebView that renders HTML fragments with a fixed stylesheet, makes embedded images open full
 * screen when tapped, and measures to its full content height. loadDataWithBaseURL(String)
 * rewrites img tags, registers JavascriptInterface under the name imagelistner and prepends
 * WEB_STYLE before loading against Global.WebServerPath. The inner class receives each image tap
 * and starts TouchImageActivity.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.selritia.jxhd.client.yeb.activity.album.TouchImageActivity;
import com.selritia.jxhd.client.yeb.activity.app.Global;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;

public class NLWebView extends WebView {

	public static String WEB_STYLE = "";

	static {
		// Built once when the class loads, so the image width uses the screen width at that moment
		// minus Tools.dip2px(20.0F).
		WEB_STYLE = "<style>"
				+ "* {font-size:18px;line-height:150%} p {color:#333;} a {color:#3E62A6;} img {width:"
				+ (ApplicationUtils.getScreenWidth() - Tools.dip2px(20.0F) + "px;}")
				+ " </style>";
	}

	public NLWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Settings are applied only when the view is inflated from an Activity context.
		if (context instanceof Activity) {
			Tools.initWebViewSettings((Activity) context, this);
		}
	}

	public NLWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (context instanceof Activity) {
			Tools.initWebViewSettings((Activity) context, this);
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifting by 2 keeps the size within the bits MeasureSpec leaves for size, and AT_MOST
		// lets the view grow to its content height instead of being limited by the parent.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	/**
	 * [指定baseUrl的loadData]<br/>
	 * 
	 * @param data
	 */
	public void loadDataWithBaseURL(String data) {
		// Null or empty data loads nothing.
		if (!TextUtils.isEmpty(data)) {
			// An unmodified copy, loaded instead if the rewriting or loading throws.
			String dataBar = new String(data);
			try {
				if (data.contains("<img")) {
					// Removes width and height attributes from img tags so the stylesheet width
					// applies: <img src="a.png" width="300"> becomes <img src="a.png"> and then
					// gains the onclick handler.
					data = data.replaceAll("(<img[^>]*?)\\s+width\\s*=\\s*[^\\s>]+", "$1");
					data = data.replaceAll("(<img[^>]*?)\\s+height\\s*=\\s*[^\\s>]+", "$1");
					data = data.replaceAll("<img",
							"<img onclick=\"window.imagelistner.openImage(this.src)\"");
					// The interface and JavaScript are set up only when the data contains images.
					addJavascriptInterface(new JavascriptInterface(getContext()),
							"imagelistner");
					getSettings().setJavaScriptEnabled(true);
				}
				data = WEB_STYLE + data;
				loadDataWithBaseURL(Global.WebServerPath, data, "text/html",
						"UTF-8", "about:blank");
			} catch (Exception e) {
				Tools.printStackTrace("NLWebView", e);
				loadDataWithBaseURL(Global.WebServerPath, dataBar, "text/html",
						"UTF-8", "about:blank");
			}
		}
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * js调用android的方法
	 */
	public class JavascriptInterface {
		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		/**
		 * 点击图片展开效果
		 */
		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// Only addresses that pass Tools.isHttpUrl open the viewer; any other address is
			// ignored.
			if (Tools.isHttpUrl(img)) {
				Bundle bundle = new Bundle();
				bundle.putString("imageUrl", img);
				// 跳转到TouchImageActivity
				Utils.startActivity(getContext(), TouchImageActivity.class, bundle);
			}
		}
	}
}
