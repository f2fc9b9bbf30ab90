/*
 * Shows a web page inside the app, with a top bar whose button reloads the page. onCreate reads
 * the intent extras, configures the WebView, then loads the given url. When an appKey extra is
 * present, it first fetches a request token on a background thread and appends it to the url. A
 * WebViewClient keeps link navigation inside the view and ties the progress dialog to page start
 * and finish. The back key walks the page history before leaving the screen.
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
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.BaseService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * web元素显示类
 */
public class WebviewActivity extends BaseActivity implements NLTopbar.OnSubmitListener,NLTopbar.OnReloadListener {
    public WebView mWebView;
    private ProgressBar mloadingProgress;
    /**
     * Intent extras, read in initView and again by initData on every error reload; the intent must
     * carry extras, since both methods use this without a null check.
     */
    private Bundle mBundle;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        
        // Order matters: initView sets mBundle and mloadingProgress, which initWebView passes to
        // the progress listener and initData reads.
        initView();
        initWebView();
        initData();
    }

    private void initView() {
        mBundle = getIntent().getExtras();
        
        mNLTopbar.setSubmitListener(R.drawable.topbar_refresh_btn, this);
        String title = mBundle.getString("moduleName");
        if(!TextUtils.isEmpty(title)) {
            mNLTopbar.setTitle(title);
        }
        
        mloadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
    }
    
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv_news_web);
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));     
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        Tools.setZoomControlGone(mWebView);
        Tools.addProgressChangedListener(mWebView, mloadingProgress);
        
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link is loaded into this same WebView instead of being handed to
                // another app.
                view.loadUrl(url);
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Utils.dismissProgressDialog();
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Tools.debugLog("WebviewActivity url = " + url);
                // Paired with the dismiss in onPageFinished, so each page load shows the dialog
                // until that page finishes.
                Utils.showProgressDialog(WebviewActivity.this);
            }
            
            @Override
            public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
                // Load errors are not handled further here; they go to the network check and the
                // top bar's error reload.
                Tools.isNetworkAvailableAndshowMsg();
                mNLTopbar.doErrorReload();
            }
        });
        mWebView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
                // Only downloads whose URL passes Tools.isHttpUrl reach installApk; all others are
                // ignored.
                if (Tools.isHttpUrl(url)) {
                    ItemClickListener.installApk(WebviewActivity.this, null, url);
                }
            }
        });
    }
    
    private void initData() {
        final String url = mBundle.getString("url");
        final String appKey = mBundle.getString("appKey");
        // Without an appKey the url is loaded as given; with one, a request token must be fetched
        // through UserInfoService first, which runs off the UI thread.
        if (TextUtils.isEmpty(appKey)) {
            mWebView.loadUrl(url);
        } else {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    try {
                        String requestToken = new UserInfoService().getRequestToken(appKey);
                        
                        if (TextUtils.isEmpty(requestToken)) {
                            // An empty token is treated as a failure, so it ends in the same catch
                            // branch as a service exception.
                            throw new UnCatchException();
                        }
                        
                        // The separator depends on whether the url already has a query: page?a=1
                        // becomes page?a=1&platformType=android&requestToken=T&platformKey=K,
                        // while page becomes
                        // page?platformType=android&requestToken=T&platformKey=K.
                        String diviStr = "?";
                        if(url.indexOf("?") != -1) {
                            diviStr = "&";
                        }
                        final StringBuffer str = new StringBuffer(url);
                        str.append(diviStr).append("platformType=android")
                           .append("&requestToken=")
                           .append(requestToken).append("&platformKey=")
                           .append(BaseService.platformKey);
                        // WebView calls must be made on the UI thread, so the finished URL is
                        // posted back there.
                        Utils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mWebView.loadUrl(str.toString());
                            }
                        });
                    } catch (Exception e) {
                        mNLTopbar.doErrorReload(e);
                    }
                }
            }).start();
        }
    }
    
    // 按返回键返回上一个页面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandled;
        // Back first steps through the WebView history; only when there is none does the activity
        // handle the key normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keyCode, event);
        }
        return isHandled;
    }
    
    @Override
    public void TbSubmit() {
        if(mWebView != null) {
            mWebView.reload();
        }
    }
    

    @Override
    public void errorReload() {
        // Reruns the whole initial load, so with an appKey a fresh request token is requested.
        initData(); 
    }
}
