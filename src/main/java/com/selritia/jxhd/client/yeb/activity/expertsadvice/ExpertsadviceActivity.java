/*
 * Shows the expert Q&A group screen: a header for channel 1, its topic list, and links to the
 * member list, the logo image and a new-topic form. onCreate sets the layout and top bar, binds
 * the topic list, then looks up the header views into a holder. showData fills the header and runs
 * on every onResume and again when a topic is clicked. It stores the fetched group in item, which
 * the click handlers and issue() read later. Results from the add-topic form reload the topic list
 * and relaunch the screen through IntentActivityRefresh.
 */
package com.selritia.jxhd.client.yeb.activity.expertsadvice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionAddTopicActivity;
import com.selritia.jxhd.client.yeb.activity.communion.CommunionMemberActivity;
import com.selritia.jxhd.client.yeb.activity.communion.TopicListener;
import com.selritia.jxhd.client.yeb.activity.system.IntentActivityRefresh;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionGroup;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

//专家问答
public class ExpertsadviceActivity extends BaseActivity implements TopBar.IssueListener {

	public CommunionService service = new CommunionService();

	/**
	 * Group shown in the header. It is null until showData first runs in onResume, and each
	 * showData call replaces it with a fresh fetch.
	 */
	private CommunionGroup item;
	private Activity activity;
	private ListViewHelper topicLvh;
	public ListViewHelper lvHelp;
	private TopicListener topicListener;

	private ViewHolder holder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTopicList();
		// initdata must run before showData, which dereferences holder; onResume follows onCreate,
		// so this order holds.
		initdata();

	}

	private void initView() {
		setContentView(R.layout.communion_group_content);
		TopBar topbar = new TopBar(this);
		topbar.bindData("专家问答");
		// Pressing the top bar's issue button calls issue() on this activity.
		topbar.setIssueListener("新话题", this);
	}

	public void initdata() {
		holder = new ViewHolder();
		holder.tvTitle = (TextView) findViewById(R.id.tv_communion_group_title);
		holder.tvDescription = (TextView) findViewById(R.id.tv_communion_group_content);
		holder.tvTopicCount = (TextView) findViewById(R.id.tv_communion_group_topicscount);
		holder.ivIcon = (ImageView) findViewById(R.id.iv_communion_group_icon);
		holder.tvFansCount = (Button) findViewById(R.id.btn_membercount);
		holder.btnJoin = (Button) findViewById(R.id.btn_join);
		holder.btnEdit = (Button) findViewById(R.id.btn_edit);
		holder.btnDelete = (Button) findViewById(R.id.btn_delete);
	}

	// 插件化小组信息
	private void showData() {
		activity = this;
		// Refetches channel 1 on every call, so each resume or topic click reloads the header
		// counts.
		item = service.getChannelData(1L);

		holder.btnEdit.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.GONE);

		holder.tvTitle.setText(item.name);

		holder.tvDescription.setText(item.description);
		holder.tvTopicCount.setText("话题:" + item.topicCount);
		holder.tvFansCount.setText("成员:" + item.fansCount);

		if (!TextUtils.isEmpty(item.logoUrl)) {
			Drawable drawableCache;
			// The icon can be set two ways: from a non-null drawable that loadDrawable returns
			// directly, and from the callback when it delivers a non-null image; a null from
			// either path leaves the icon unchanged.
			drawableCache = AsyncImageLoader.loadDrawable(item.logoUrl,
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							if (imageDrawable != null)
								holder.ivIcon.setImageDrawable(imageDrawable);
						}
					}, 600);

			if (drawableCache != null)
				holder.ivIcon.setImageDrawable(drawableCache);
		}
		// Listeners are set again on each showData call and read item when clicked, so they always
		// use the latest group.
		holder.tvFansCount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				mBundle.putLong("channelId", item.channelId);
				Utils.startActivity(ExpertsadviceActivity.this,
						CommunionMemberActivity.class, mBundle);
			}
		});

		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Utils.lookViewImage(activity, item.logoUrl, 0);
			}
		});

		holder.btnJoin.setVisibility(View.GONE);
	}

	// 初始化话题列表
	private void initTopicList() {
		ListView listview = (ListView) findViewById(R.id.listView);
		// Uses the same channel id 1 as the header fetch.
		topicListener = new TopicListener(this, 1, 1L);
		topicListener.setonItemClick(new TopicListener.onItemClick() {
			public void onClick() {
				// 点击话题刷新
				showData();
			}
		});
		topicLvh = new ListViewHelper(this, R.layout.communion_topic_list_item,
				listview, topicListener);
		// Gives the listener a reference to its helper; onActivityResult reaches the list through
		// topicListener.lvHelp to refresh it.
		topicListener.lvHelp = topicLvh;
		topicLvh.isShowNoData = false;
		topicLvh.bindData();
	}

	// 刷新列表
	public void refreshActivity() {
		Bundle mBundle = this.getIntent().getExtras();

		// Without launch extras nothing happens, so the screen is not relaunched; otherwise the
		// extras are reused with this class's name added.
		if (mBundle != null) {
			mBundle.putString("intentActivityRefresh", this.getClass()
					.getName());
			Utils.startActivity(ExpertsadviceActivity.this,
					IntentActivityRefresh.class, mBundle);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showData();
	}

	public final class ViewHolder {
		public TextView tvTitle;
		public TextView tvDescription;
		public TextView tvTopicCount;
		public ImageView ivIcon;
		public Button tvFansCount;
		public Button btnJoin;
		public Button btnEdit;
		public Button btnDelete;
	}

	@Override
	public void issue() {
		Bundle bundle = new Bundle();
		// Here channelId is stored as a boxed Long through putSerializable, while the member-list
		// click stores it with putLong.
		bundle.putSerializable("channelId", item.channelId);
		Utils.startActivityForResult(ExpertsadviceActivity.this,
				CommunionAddTopicActivity.class, bundle, 1);

	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 1 with result 11, and request 2 with result 22, reload the topic list and then
		// relaunch the screen. Request 2 with result 11 reads the group extra and redraws the
		// header instead.
		if ((requestCode == 1 && resultCode == 11)
				|| (requestCode == 2 && resultCode == 22)) {

			topicListener.lvHelp.refreshData();
			refreshActivity();
		} else if (requestCode == 2 && resultCode == 11) {
			if (data != null) {
				try {
					item = (CommunionGroup) data.getSerializableExtra("group");
					showData();
				} catch (Exception e) {
					// A failed cast or redraw is logged and not rethrown.
					Log.e("CommunionGropContentActivity", e.getMessage(), e);
				}
			}
		}
	}

}
