/*
 * Pages through notice details in a ViewPager, starting from the PageDataSerializable passed as
 * the "list" extra together with the notice "type". Each page is a NoticeDetailFragment that
 * fetches the full notice by id on a worker thread and renders it in a web view. This activity is
 * registered with the page data, so loadMordData supplies further pages of the same type.
 * refreshView records the notice on screen in the notice field, which the comment, share and
 * delete actions in onClick use, and a successful delete returns result 11.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseFragmentActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.PageDataSerializable;
import com.selritia.jxhd.client.yeb.datamodel.news.Notice;
import com.selritia.jxhd.client.yeb.exception.UnCatchException;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.ShareUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLDetailFragment;
import com.selritia.jxhd.client.yeb.util.ui.NLWebViewDetail;
import com.selritia.jxhd.client.yeb.util.ui.ViewPageFragmentStatePageAdapter;

public class NoticeDetailActivity extends BaseFragmentActivity implements View.OnClickListener,PageDataSerializable.LoadMordDataListener {
	private int type;
	private PageDataSerializable mPageData;
	private ViewPager viewPager;
	private Notice notice;
	private ShareUtils shareUtils;
	private static final int SHOWDATA = 0;
	private NoticeService service = new NoticeService();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initViewPageAdapter();
		
	}
	
	private void initView() {
		setContentView(R.layout.news_news_fragment);
		// The runnable runs for the more-button popup and sets the delete row to visibility 0,
		// View.VISIBLE, when the current user may delete this notice.
		mNLTopbar.showMuchBtn(
				R.layout.notice_more_pop, 
				new Runnable() {
					@Override
					public void run() {
						// Type 2 is a class notice and type 1 a school notice here, so each can be
						// deleted only by the matching master.
						if( (UserInfoService.CurrentClass.isClassMaster()&&type == 2) 
							|| (UserInfoService.UserInfo.isSchoolMaster&& type == 1)
								){
							LinearLayout mPopRoot = 
							(LinearLayout) mNLTopbar.popupWindow.getContentView()
								.findViewById(R.id.ll_pop_main);
							RelativeLayout rlDelete = (RelativeLayout) mPopRoot
								.findViewById(R.id.rl_delete);
							rlDelete.setVisibility(0);
						}
					}
				} 
		);
		
	}
	
	private void initViewPageAdapter() {
		Bundle bundle = getIntent().getExtras();
		type = bundle.getInt("type");
		mPageData = (PageDataSerializable) bundle.getSerializable("list");
		// Registering this activity lets the page data fetch more entries through loadMordData.
		mPageData.setActivity(this);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The pager is sized to the total record count, not just the entries loaded so far.
		mViewPagerAdapter = new ViewPagerAdapter(this, viewPager, mPageData.recordCount);
		mViewPagerAdapter.notifyDataSetChanged();
	}
	
	private class ViewPagerAdapter extends ViewPageFragmentStatePageAdapter{
		public ViewPagerAdapter(BaseFragmentActivity mBaseFragmentActivity, 
				ViewPager mViewPager,int mSize) {
			super(mBaseFragmentActivity, mViewPager, mPageData);
		}
		@Override
		public Fragment getFragment() {
			return new NoticeDetailFragment();
		}
		@Override
		public void refreshView() {
			int position = viewPager.getCurrentItem();
			// onClick acts on notice, so it is set here each time a page is shown, and that notice
			// is also marked read.
			notice = (Notice) mPageData.get(position);
			Tools.setRead(notice.getId());
		}
	}
	
	public static class NoticeDetailFragment extends NLDetailFragment {
		private PageDataSerializable mPageData;
		private NoticeService service;
		private Notice item = null;
		private NLWebViewDetail mNLWebViewDetail;
		
		@Override
		protected int getFragmentLayoutResource() {
			return R.layout.layout_nl_webview;
		}

		@Override
		protected void initView() {
			mNLWebViewDetail = (NLWebViewDetail)
					findViewByIdFromFragment(R.id.nl_webview_detail);
			
			WebView mWebView = mNLWebViewDetail.getWebView();
			ProgressBar mloadingProgress = (ProgressBar) findViewByIdFromFragment(R.id.loading_progress);
			Tools.addProgressChangedListener(mWebView, mloadingProgress);
		}

		@Override
		protected void initData() {
			// The fragment borrows the activity's page data and service, so it must be attached to
			// a NoticeDetailActivity.
			mPageData = ((NoticeDetailActivity) getActivity()).mPageData;
			service = ((NoticeDetailActivity) getActivity()).service;
			final int position = getPosition();
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						item = (Notice) mPageData.get(position);
						Notice notice = service.get(item.getId());
						// The list entry keeps its own comment count unless that count is zero, in
						// which case it takes the count from the fetched notice. The fetched
						// notice then replaces item for display.
						if(item.commentNum == 0){
							item.commentNum = notice.commentNum;
						}
						item = notice;
						// A null fetch is turned into an exception so it follows the same
						// doErrorReload path as a network failure.
						if (item == null) {
							throw new UnCatchException();
						} 
						updateHandler.sendEmptyMessage(SHOWDATA);
					} catch (Exception e) {
						doErrorReload();
						Log.e("NoticeDetailActivity", e.getMessage(), e);
					}
				}
			}).start();
		}
		
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case SHOWDATA:
						if(item == null){
							break;
						}
				    	// Header fields come from the fetched notice, and its content is loaded
				    	// into the web view.
				    	mNLWebViewDetail.setTitle(item.getTitle());
				    	mNLWebViewDetail.setAuthor(item.getAuthor());
				    	mNLWebViewDetail.setTime(Tools.formatDateNotSecond(item.getTime()));
				    	mNLWebViewDetail.setPublishOrg(item.publishOrg);
				    	mNLWebViewDetail.loadDataWithBaseURL(item.getContent());
						break;
				}
			}
		};
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.rl_comment) {
			Bundle bundle = new Bundle();
			// Opens the comment screen with the current notice's id under "id", the key that
			// screen reads.
			bundle.putLong("id", notice.getId());
			Utils.startActivity(this, NoticeCommentActity.class, bundle);
		} else if (view.getId() == R.id.rl_share) {
			if(shareUtils == null){
				// The share helper is created once and reused, with the current notice set before
				// each dialog.
				shareUtils = new ShareUtils(this, 1);
			}
			shareUtils.setNotice(notice);
			shareUtils.showDialog();
		} else if (view.getId() == R.id.rl_delete) {
			delete();
		}
	}

	private void delete() {
		Tools.deleteConfiremDialog(this, new Runnable() {
			@Override
			public void run() {
				Utils.showProgressDialog(NoticeDetailActivity.this,"请稍候","正在操作中...");
				Utils.runOnThread(new Runnable() {
					@Override
					public void run() {
						// Runs on a worker thread. On success, result 11 tells the class notice
						// list to reload, and the screen closes.
						if (service.deleteComment(notice.getId())) {
							setResult(11);
							finish();
						} else {
							ApplicationUtils.toastMakeTextLong("操作失败,请重试");
						}
					}
				});
				Utils.dismissProgressDialog();
			}
		}, null);
		
	}

	@Override
	public PageData loadMordData(int pageSize, int pageNum) {
		// Further pages are fetched with the same type this screen was opened with.
		return service.getList(pageSize, pageNum, type);
	}

}
