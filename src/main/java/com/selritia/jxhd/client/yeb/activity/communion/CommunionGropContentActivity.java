/*
 * Shows one community group passed in the "group" extra: its header details, its topic list, and
 * buttons that depend on whether the user created or joined it. onCreate reads the group and, only
 * if it is present, sets the layout, wires the topic list and fills the header, in that order,
 * because the later steps look up views in that layout. The delete, join and leave confirmations
 * call CommunionService and, on success, set result 11 and close. Results from child screens
 * either redraw the header with an updated group or restart this screen through
 * IntentActivityRefresh.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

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
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.activity.system.IntentActivityRefresh;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionGroup;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

/**
 * 社区群详细；
 * 社区详细
 * 
 * @name CommunionGropContentActivity
 *
 */
public class CommunionGropContentActivity extends BaseActivity implements TopBar.IssueListener {
	public CommunionService service = new CommunionService();

	/**
	 * Set to this in showData; the confirmation dialogs and the image viewer use it as their
	 * context.
	 */
	private Activity activity;
	
	/**
	 * The group on display; onActivityResult replaces it when a child returns an updated copy,
	 * then showData redraws it.
	 */
	private CommunionGroup item;
	private ListViewHelper topicLvh;
    private CommunionTopicListener topicListener ;
    private ViewHolder holder;
	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        item = (CommunionGroup) getIntent().getSerializableExtra("group");
        // Without a group nothing is built, not even the layout, so the screen stays empty.
        if(item != null){
        	initView();
            initTopicList();
            showData();
        }
    }
	
	private void initView(){
		setContentView(R.layout.communion_group_content);
		TopBar topbar =  new TopBar(this);
		topbar.bindData(item.name);
		// The top bar's issue button, labelled for a new topic, calls issue() through the
		// IssueListener this class implements.
		topbar.setIssueListener("新话题", this);
	}
	
	private void showData(){
		activity = this;
		// showData can run again from onActivityResult, so the holder and views are looked up
		// afresh each time.
		holder = new ViewHolder();
		holder.tvTitle = (TextView) findViewById(R.id.tv_communion_group_title);
		holder.tvDescription = (TextView) findViewById(R.id.tv_communion_group_content);
		holder.tvTopicCount = (TextView) findViewById(R.id.tv_communion_group_topicscount);
		holder.ivIcon = (ImageView) findViewById(R.id.iv_communion_group_icon);
		holder.tvFansCount = (Button) findViewById(R.id.btn_membercount);
		holder.btnJoin = (Button) findViewById(R.id.btn_join);
		holder.btnEdit = (Button) findViewById(R.id.btn_edit);
		holder.btnDelete = (Button) findViewById(R.id.btn_delete);
		
		holder.tvTitle.setText(item.name);
		holder.tvDescription.setText(item.description);
		holder.tvTopicCount.setText("话题:"+item.topicCount);
		holder.tvFansCount.setText("成员:"+item.fansCount);
		
		// Button visibility and click handlers are rebuilt from the current item's isCreated and
		// isJoin flags.
		setBtnEvent(holder,item);
		
		if(!TextUtils.isEmpty(item.logoUrl)){
        	// A non-null return is shown at once; the callback can also set the icon later, when a
        	// load completes.
        	Drawable drawable =  AsyncImageLoader.loadDrawable(item.logoUrl, new AsyncImageLoader.ImageCallback() {
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                	if(imageDrawable != null){
                		holder.ivIcon.setImageDrawable(imageDrawable);
                	}
                }
            },600);
        	if(drawable != null){
            	holder.ivIcon.setImageDrawable(drawable);
            }
        }
		
		holder.tvFansCount.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Bundle mBundle = new Bundle();
				// CommunionMemberActivity reads this id with a default of 0 and builds no list
				// when it stays 0.
				mBundle.putLong("channelId", item.channelId);
				Utils.startActivity(CommunionGropContentActivity.this, CommunionMemberActivity.class, mBundle);
			}
		});
		
		holder.ivIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Utils.lookViewImage(activity, item.logoUrl, 0);
			}
		});
	}
	
	private void initTopicList(){
		ListView listview = (ListView) this.findViewById(R.id.listView);
		topicListener = new CommunionTopicListener(this, 1); 
		topicLvh = new ListViewHelper(this, R.layout.communion_topic_list_item, listview, topicListener);
		// The listener and helper point at each other; both fields, and the channel id, are filled
		// before bindData is called.
		topicListener.lvHelp = topicLvh;
		topicListener.channelId = item.channelId;
		topicLvh.isShowNoData = false;
		topicLvh.bindData();
    }
	
	/**
	 * 刷新界面
	 */
	public void refreshActivity() {
		// The extras still hold the original "group", so the restarted screen gets the same group;
		// they are non-null here because onCreate builds nothing without that extra.
		Bundle mBundle = this.getIntent().getExtras();
		mBundle.putString("intentActivityRefresh", this.getClass().getName());// 刷新完成之后要跳转到的界面
		Utils.startActivity(this, IntentActivityRefresh.class, mBundle);
		finish();
	}
	
	public void setBtnEvent(ViewHolder holder,final CommunionGroup item){
		// All three buttons are hidden first, so a redraw after a state change leaves no stale
		// button showing; btnEdit is never made visible again in this class.
		resetViewHolder(holder);
		// A creator sees only delete; anyone else sees the join button, labelled by isJoin.
		if(item.isCreated){
			holder.btnDelete.setVisibility(View.VISIBLE);
			holder.btnDelete.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Tools.deleteConfiremDialog(CommunionGropContentActivity.this.activity, new Runnable(){
						public void run() {
							Utils.showSubmitProgressDialog(CommunionGropContentActivity.this.activity);
							try {
								if(CommunionGropContentActivity.this.service.deleteGroup(item.channelId)){
									MyApp.toastMakeTextLong("群删除成功！");
									// Result 11 tells the caller the group changed; the screen
									// closes on success but stays open on failure.
									CommunionGropContentActivity.this.setResult(11);
									CommunionGropContentActivity.this.finish();
								}else{
									MyApp.toastMakeTextLong("群删除失败！");
								}
							} catch (Exception e) {
								Log.e("CommunionTopicListener", e.getMessage(), e);
							}finally{
								Utils.dismissProgressDialog();
							}
						}
					}, null);
				}
			});
		}else{
			holder.btnJoin.setVisibility(View.VISIBLE);
			// Joined members get a leave label and the exit confirmation; success, failure and
			// errors are handled as in the delete branch.
			if(item.isJoin){
				String msg = "退出";
				holder.btnJoin.setText(msg);
				holder.btnJoin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Tools.exitConfiremDialog(CommunionGropContentActivity.this.activity, new Runnable(){
							public void run() {
								Utils.showSubmitProgressDialog(CommunionGropContentActivity.this.activity);
								try {
									if(CommunionGropContentActivity.this.service.joinGroup(item.channelId)){
										MyApp.toastMakeTextLong("操作成功！");
										CommunionGropContentActivity.this.setResult(11);
										CommunionGropContentActivity.this.finish();
									}else{
										MyApp.toastMakeTextLong("操作失败，请重新操作!");
									}
								} catch (Exception e) {
									Log.e("CommunionTopicListener", e.getMessage(), e);
								}finally{
									Utils.dismissProgressDialog();
								}
							}
						}, null);
					}
				});
			}else{
				String msg = "加入";
				holder.btnJoin.setText(msg);
				holder.btnJoin.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Tools.joinConfiremDialog(CommunionGropContentActivity.this.activity, new Runnable(){
							public void run() {
								Utils.showSubmitProgressDialog(CommunionGropContentActivity.this.activity);
								try {
									if(CommunionGropContentActivity.this.service.joinGroup(item.channelId)){
										MyApp.toastMakeTextLong("操作成功！");
										CommunionGropContentActivity.this.setResult(11);
										CommunionGropContentActivity.this.finish();
									}else{
										MyApp.toastMakeTextLong("操作失败，请重新操作!");
									}
								} catch (Exception e) {
									Log.e("CommunionTopicListener", e.getMessage(), e);
								}finally{
									Utils.dismissProgressDialog();
								}
							}
						}, null);
					}
				});
			}
		}
	}

	public void issue() {
		Bundle bundle = new Bundle();
		// The channel id goes in as a boxed Long through putSerializable; request code 1 marks
		// this new-topic screen in onActivityResult.
		bundle.putSerializable("channelId", item.channelId);
		Utils.startActivityForResult(this, CommunionAddTopicActivity.class,bundle,1);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 (the screen opened by issue()) with result 11, or request 2 with result 22,
		// reloads the whole screen and passes 22 back to this screen's caller.
		if((requestCode == 1 && resultCode == 11) || 
				requestCode == 2 && resultCode == 22){
			setResult(22);
			refreshActivity();
		}else if(requestCode == 2 && resultCode == 11 && data != null){
			try {
				item = (CommunionGroup)data.getSerializableExtra("group");
				showData();
			} catch (Exception e) {
				Log.e("CommunionGropContentActivity", e.getMessage(), e);
			}
		}
	}
	
	public void resetViewHolder(ViewHolder holder){
		holder.btnJoin.setVisibility(View.GONE);
		holder.btnEdit.setVisibility(View.GONE);
		holder.btnDelete.setVisibility(View.GONE);
	}
	
	public final class ViewHolder {
	   	public TextView tvTitle;
		public ImageView ivIcon;
		public TextView tvDescription;
		public TextView tvTopicCount;
		/**
		 * A Button rather than a plain TextView: tapping the member count opens the member list.
		 */
		public Button tvFansCount;
		public Button btnJoin;
		public Button btnEdit;
		public Button btnDelete;
	}
}
