/*
 * Shows one advertisement either as an image or as a web page. Once the views are bound, it uses
 * the image when the ad has an image URL. Otherwise it loads the ad's click URL in a WebView, with
 * the login's platform key and session ID appended as query parameters. The adImage argument must
 * be set before the views are created. The web branch also needs the environment's loginResponse.
 */
package com.selritia.timecard.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.selritia.timecard.Application;
import com.selritia.timecard.Environment;
import com.selritia.timecard.R;
import com.selritia.timecard.model.AdImage;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.zenbenia.framework.Config;
import org.zenbenia.framework.Utils;

@EFragment(R.layout.tc_fragment_advertisement)
public class AdvertisementFragment extends Fragment {
	@FragmentArg
	AdImage adImage;
	@App
	Application application;
	@Bean
	Environment environment;
	@ViewById
	WebView _web;
	@ViewById
	ImageView _pic;

	@AfterViews
	void onAfterViews() {
		// A null or empty image URL falls through to the web branch, which then reads clickUrl.
		if (StringUtils.isNotEmpty(adImage.adImageUrl)) {
			_pic.setVisibility(View.VISIBLE);
			application.createImageLoader().loadImage(adImage.adImageUrl, _pic);
		} else {
			_web.setVisibility(View.VISIBLE);

			// The key and session are form-encoded in the configured HTTP encoding, so special
			// characters reach the page escaped.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("PlatformKey", environment.loginResponse.platformKey);
			map.put("SessionId", environment.loginResponse.sessionId);
			String params = URLEncodedUtils.format(Utils.convertParams(map),
					Config.httpEncoding);

			WebSettings webSetting = _web.getSettings();
			// JavaScript and overview-width layout are turned on so the page renders as a
			// full-width site.
			webSetting.setJavaScriptEnabled(true);
			webSetting.setUseWideViewPort(true);
			webSetting.setLoadWithOverviewMode(true);

			_web.setWebViewClient(new WebViewClient());
			_web.setWebChromeClient(new WebChromeClient());

			// The separator lets parameters join any existing query: "page?x=1" gains "&" before
			// them, while "page" gains "?".
			String url = adImage.clickUrl
					+ (adImage.clickUrl.contains("?") ? "&" : "?") + params;
			_web.loadUrl(url);
		}
	}
}
