/*
 * Pages through blog articles in a ViewPager, showing one DetailFragment per article. The intent
 * supplies a type and a PageDataSerializable list. The activity hands itself to that list as the
 * load-more source, so further pages come from BlogService.getList with the same type.
 * refreshView, called through the adapter base, records the current article id and marks it read.
 * The top bar's "评论" button opens BlogLeaveWordActivity for that id. Each fragment reads its
 * article from the shared list on a worker thread and fetches the full article when the content
 * ends with "...". It then posts to its handler to fill the web view.
 */
package com.selritia.jxhd.client.yeb.activity.blog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.BlogService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;
import com.selritia.jxhd.client.yeb.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

public class BlogDetailActivity extends BaseFragmentActivity implements
		NLTopbar.OnSubmitListener, PageDataSerializable.LoadMordDataListener {
	private ViewPager viewPager;
	private PageDataSerializable mPageData;
	/**
	 * Read from the intent and reused by loadMordData, so later pages stay in the same category as
	 * the first one.
	 */
	private int type;
	private BlogService service = new BlogService();
	/**
	 * Id of the article on the current page, set by refreshView and sent by TbSubmit; it is 0
	 * until refreshView first runs.
	 */
	private long id;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
		initViewPageAdapter();
	}

	private void initView() {
		setContentView(R.layout.blog_detail);
		mNLTopbar.setSubmitListener("评论", this);
	}

	private void initViewPageAdapter() {
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		// The "list" extra must be present; setActivity links it back to this activity, which
		// supplies further pages through loadMordData.
		mPageData = (PageDataSerializable) bundle.getSerializable("list");
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
	}

	@Override
	public PageData loadMordData(final int pageSize, final int pageNum) {
		// Called with the requested page size and number; type is the only value added here.
		return service.getList(pageSize, pageNum, type);
	}

	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putLong("id", id);
		Utils.startActivity(this, BlogLeaveWordActivity.class, bundle);
	}

	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter {
		public ViewPagerAdapter(BaseFragmentActivity activity, ViewPager pager, int size) {
			super(activity, pager, mPageData);
		}

		@Override
		public void refreshView() {
			// The pager position indexes mPageData directly, so page index and list index are the
			// same.
			int position = viewPager.getCurrentItem();
			BlogArticle item = (BlogArticle) mPageData.get(position);
			id = item.getArticleId();
			// Each article shown as the current page is marked read by id.
			Tools.setRead(id);
		}

		@Override
		public Fragment getFragment() {
			// A new fragment is made for each request, and each one loads its own article in
			// initData.
			return new DetailFragment();
		}
	}

	/**
	 * 微刊明细Fragment
	 * 
	 */
	public static class DetailFragment extends NLDetailFragment {
		/**
		 * Copied from the host activity in initData rather than passed in, so the fragment shares
		 * the activity's list and service.
		 */
		private PageDataSerializable mPageData;
		private BlogService service;
		private NLWebViewDetail mNLWebViewDetail;

		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.layout_nl_webview;
		}

		@Override
		protected void initView() {
			mNLWebViewDetail = (NLWebViewDetail) findViewByIdFromFragment(R.id.nl_webview_detail);
			WebView mWebView = mNLWebViewDetail.getWebView();
			ProgressBar mloadingProgress = (ProgressBar) findViewByIdFromFragment(R.id.loading_progress);
			Tools.addProgressChangedListener(mWebView, mloadingProgress);
		}

		/**
		 * Written by the worker thread in initData and read by updateHandler once message 1
		 * arrives.
		 */
		private BlogArticle item = null;

		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Views are filled only when the worker has stored an article.
				if (null != item) {
					// 初始化主题等信息
					mNLWebViewDetail.setTitle(item.getTitle());
					mNLWebViewDetail.setAuthor(item.getAdderName());
					mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item.getAddTime()));
					mNLWebViewDetail.loadDataWithBaseURL(item.getContent());
				}
			}
		};

		@Override
		protected void initData() {
			// The cast needs the fragment to be hosted by BlogDetailActivity.
			mPageData = ((BlogDetailActivity) getActivity()).mPageData;
			service = ((BlogDetailActivity) getActivity()).service;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						item = (BlogArticle) mPageData.get(getPosition());

						// Content ending in "..." is treated as a shortened preview, and
						// service.get replaces the item with the fetched article, which may be
						// null.
						if (item.getContent().endsWith("...")) {
							item = service.get(item);
						}

						// A null article is turned into an exception, so it takes the same
						// doErrorReload path as a failed fetch.
						if (item == null) {
							throw new UnCatchException();
						}
						updateHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						// Runs for any failure in the worker, including a position with no article
						// or a null result from service.get.
						doErrorReload();
						Log.e("BlogDetailActivity", e.getMessage(), e);
					}
				}
			}).start();
		}
	}
}
