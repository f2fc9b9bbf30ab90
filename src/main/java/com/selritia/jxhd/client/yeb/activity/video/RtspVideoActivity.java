/*
 * Lists RTSP video devices with a search box, fetches a tapped device's play address off the main
 * thread and hands it to the player chosen by the returned player type. The Listener loads the
 * list and, when it is non-empty, feeds display names to NLSearchView; search results come back
 * through publishResultsAndRefresh, which swaps the helper's list in place. A tap starts a worker
 * thread that fetches PlayInfo and posts it to handler, which calls startPlayer on the main
 * thread.
 */
package com.selritia.jxhd.client.yeb.activity.video;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.system.ItemClickListener;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.video.Device;
import com.selritia.jxhd.client.yeb.datamodel.video.PlayInfo;
import com.selritia.jxhd.client.yeb.service.VideoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;
import com.selritia.jxhd.client.yeb.util.ui.NLSearchView;

import java.util.ArrayList;

public class RtspVideoActivity extends BaseActivity implements
		NLSearchView.OnPublishResultsListener {
	private ListViewHelper mListViewHelper;
	private NLSearchView mNLSearchView;
	private Activity activity;
	private ArrayList<String> nameList;
	private VideoService service = new VideoService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		initView();
		initListView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		setContentView(R.layout.sc_hm_video_list);
		mNLSearchView = (NLSearchView) this.findViewById(R.id.search);
	}

	/**
	 * 初始化列表视图
	 */
	private void initListView() {
		Listener listener = new RtspVideoActivity.Listener();
		this.mListViewHelper = new ListViewHelper(this, R.layout.sc_hm_list_item,
				(ListView) this.findViewById(R.id.listview), listener);
		this.mListViewHelper.bindData();
	}

	/**
	 * 初始化搜索控件
	 */
	public void initSearchView(PageData pageData) {
		// The name list is rebuilt only when it does not exist yet or its size differs from the
		// loaded list; a reload with the same count, say 3 devices again, keeps the earlier names
		// and search widget.
		if (nameList == null || nameList.size() != pageData.getList().size()) {
			this.nameList = new ArrayList<String>();
			ArrayList<Device> list = pageData.getList();
			for (Device item : list) {
				// Each entry prefers the school name and falls back to the device name when the
				// school name is null or empty, keeping the device list's order.
				nameList.add(TextUtils.isEmpty(item.schoolName) ? item
						.getDeviceName() : item.schoolName);
			}

			this.mNLSearchView.initSearchWidget(this, this.nameList,
					pageData.getList());
		}
	}

	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int currentPage) {
			PageData pageData = service.getRtspVideoList();
			// Search setup is skipped for a null or empty result, leaving nameList as it was.
			if (pageData != null && pageData.getList().size() > 0) {
				initSearchView(pageData);
			}
			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.tvName = (TextView) view.findViewById(R.id.tv_name);
				holder.tvSummary = (TextView) view.findViewById(R.id.tv_summary);
				holder.img = (ImageView) view.findViewById(R.id.img);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			Device item = (Device) mListViewHelper.getPageData().getList().get(position);
			// Rows without a school name hide the summary line; otherwise the summary shows the
			// school name under the device name.
			if (TextUtils.isEmpty(item.schoolName)) {
				holder.tvSummary.setVisibility(View.GONE);
				holder.tvName.setText(item.getDeviceName());
			} else {
				holder.tvSummary.setVisibility(View.VISIBLE);
				holder.tvSummary.setText(item.schoolName);
				holder.tvName.setText(item.getDeviceName());
			}
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final Device item = (Device) mListViewHelper.getPageData().getList().get(position);
			// The network call runs on a worker thread; its result reaches the UI through handler
			// instead of touching views here.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Utils.showProgressDialog(RtspVideoActivity.this,
								"请稍候", "获取播放地址...");
						PlayInfo mPlayInfo = service.getUrlByDeviceId(item.deviceId);
						// The message carries what 1, but handleMessage does not check what and
						// treats every message's obj as a PlayInfo.
						handler.sendMessage(handler.obtainMessage(1, mPlayInfo));
					} catch (Exception e) {
						ApplicationUtils.toastMakeTextLong("获取播放地址失败.");
					} finally {
						// Dismissing in finally closes the dialog both on success and when the
						// fetch throws.
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}

		public final class ViewHolder {
			public TextView tvName;
			public TextView tvSummary;
			public ImageView img;
		}
	}

	/**
	 * Created along with the activity on the main thread, so handleMessage and startPlayer run
	 * there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			startPlayer((PlayInfo) msg.obj, "");
		};
	};

	@Override
	public void publishResultsAndRefresh(ArrayList<?> resultList) {
		// Replaces the helper's list with the filtered results; positions in setItemView and
		// onItemClick then index the filtered list.
		this.mListViewHelper.getPageData().setList(resultList);
		this.mListViewHelper.refreshList();
	}

	private void startPlayer(PlayInfo mPlayInfo, String mDeviceTypeId) {
		Log.i("AAA", "网上获取的mPlayInfo:"+ JSON.toJSONString(mPlayInfo));
		try {
			// Checks run in order: an empty address stops first, then a denied access flag, and
			// only then does PlayerType pick the player; e.g. a non-empty URL, IsAllowAccess true
			// and PlayerType 3 go to startJXPlayer. Types 7 and 8 share startAllPlayer and differ
			// only in the app name passed, and any type outside 1 to 10 goes to
			// startUnknownPlayer.
			if (TextUtils.isEmpty(mPlayInfo.VideoUrl)) {
				ApplicationUtils.toastMakeTextLong("播放地址为空");
			} else if (!mPlayInfo.IsAllowAccess) {
				ApplicationUtils.toastMakeTextLong("视频不允许访问");
			} else if (mPlayInfo.PlayerType == 1) {
				ItemClickListener.startOplayer(this, mPlayInfo.VideoUrl,mDeviceTypeId);
			} else if (mPlayInfo.PlayerType == 2) {
				ItemClickListener.startHomecaPlayer(this, mPlayInfo, mDeviceTypeId);
			} else if (mPlayInfo.PlayerType == 3) {
				ItemClickListener.startJXPlayer(this, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 4) {
				ItemClickListener.startHuaMaiPlayer(this, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 5) {
				ItemClickListener.startDaHuaPlayer(this, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 6) {
				ItemClickListener.startHuaMai2Player(this, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 7) {
				String appName = "奇偶监控";
				ItemClickListener.startAllPlayer(this, appName, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 8) {
				String appName = "海康监控";
				ItemClickListener.startAllPlayer(this, appName, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 9) {
				ItemClickListener.startDefaultPlayer(activity, mPlayInfo);
			} else if (mPlayInfo.PlayerType == 10) {
				ItemClickListener.startQXPlayer(activity, mPlayInfo);
			} else {
				ItemClickListener.startUnknownPlayer(activity, mPlayInfo);
			}
		} catch (Exception e) {
			// Only a missing player class gets a user-facing error; every exception, including
			// that one, is logged.
			if (e instanceof ClassNotFoundException) {
				Utils.error(this, "找不到：视频监控功能，请确认已是最新版");
			}
			Tools.printStackTrace(this, e);
		}
	}
}
