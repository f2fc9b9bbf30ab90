/*
 * An article detail view combining a title, optional author, time and publisher rows, a progress
 * bar and an NLWebView body, all inflated from R.layout.nl_webview_detail in the constructor. Each
 * setter reveals the rows it fills, and content loading is passed straight to the inner NLWebView.
 */
package com.selritia.jxhd.client.yeb.util.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;

public class NLWebViewDetail extends LinearLayout {

	private NLWebView mNLWebView;
	// 副标题
	private LinearLayout llSubTitle;
	private LinearLayout llDept;
	private TextView vtTitle;
	private TextView tvTime;
	private TextView tvLeftTime;
	private TextView tvAuthor;
	private TextView tvLeftAuthor;
	private TextView tvPublishOrg;

	private ProgressBar mProgressBar;

	public NLWebViewDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		View view = LayoutInflater.from(context).inflate(R.layout.nl_webview_detail,
				this, true);
		mNLWebView = (NLWebView) view.findViewById(R.id.nl_webview);
		llSubTitle = (LinearLayout) view.findViewById(R.id.ll_sub_title);
		llDept = (LinearLayout) view.findViewById(R.id.ll_dept);
		vtTitle = (TextView) view.findViewById(R.id.tv_title);
		tvTime = (TextView) view.findViewById(R.id.tv_time);
		tvLeftTime = (TextView) view.findViewById(R.id.tv_left_time);
		tvAuthor = (TextView) view.findViewById(R.id.tv_author);
		tvLeftAuthor = (TextView) view.findViewById(R.id.tv_left_author);
		tvPublishOrg = (TextView) view.findViewById(R.id.tv_publish_org);
		mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar);
	}

	public NLWebView getWebView() {
		return mNLWebView;
	}

	public void setTitle(CharSequence str) {
		// Setting the title also hides the progress bar, so the bar disappears as soon as a title
		// arrives.
		mProgressBar.setVisibility(GONE);
		vtTitle.setText(str);
	}

	public void setAuthor(CharSequence str) {
		// Author and time share llSubTitle; either setter shows that row along with its own label
		// and value.
		llSubTitle.setVisibility(VISIBLE);
		tvLeftAuthor.setVisibility(VISIBLE);
		tvAuthor.setVisibility(VISIBLE);
		tvAuthor.setText(str);
	}

	public void setTime(CharSequence str) {
		llSubTitle.setVisibility(VISIBLE);
		tvLeftTime.setVisibility(VISIBLE);
		tvTime.setVisibility(VISIBLE);
		tvTime.setText(str);
	}

	public void setPublishOrg(CharSequence str) {
		// An empty publisher leaves llDept as the layout set it.
		if (!TextUtils.isEmpty(str)) {
			llDept.setVisibility(VISIBLE);
			tvPublishOrg.setText(str);
		}
	}

	/**
	 * Goes through NLWebView's single-argument loader, so the stylesheet and image-tap handling
	 * apply.
	 */
	public void loadDataWithBaseURL(String data) {
		mNLWebView.loadDataWithBaseURL(data);
	}

	public void loadUrl(String url) {
		mNLWebView.loadUrl(url);
	}
}
