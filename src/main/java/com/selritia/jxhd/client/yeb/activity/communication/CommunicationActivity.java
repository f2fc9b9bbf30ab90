/*
 * Shows one fixed communion channel, id 2, as a header with name, description, logo, topic count
 * and member count, above a list of its topics. The header widgets are looked up once into a
 * ViewHolder. showData fetches the channel again from CommunionService and refills them on every
 * resume and whenever a topic item reports a click. The top bar's issue action opens the add-topic
 * screen for a result. onActivityResult then either refreshes the topic list and restarts the
 * screen, or redisplays the header.
 */
package com.selritia.jxhd.client.yeb.activity.communication;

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

public class CommunicationActivity extends BaseActivity implements TopBar.IssueListener {
    public ListViewHelper lvHelp;
    public CommunionService service = new CommunionService();
    private TopicListener topicListener;
    private Activity activity;
    private ViewHolder holder;
    /**
     * Channel currently shown, replaced on each showData call; the click listeners and issue read
     * it, so they depend on showData having run once.
     */
    private CommunionGroup item;
    /**
     * Helper that drives the topic list; the same instance is stored on topicListener, so
     * onActivityResult can refresh it through the listener.
     */
    private ListViewHelper topicLvh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first because it sets the content view that the findViewById calls in
        // initTopicList and initdata need. holder is filled before onResume calls showData, which
        // reads it.
        initView();
        initTopicList();
        initdata();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is refetched from the service every time the screen comes back to the front,
        // not only on first start.
        showData();
    }

    private void initView() {
        setContentView(R.layout.communion_group_content);
        final TopBar topbar = new TopBar(this);
        topbar.bindData("育儿宝典");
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

    private void showData() {
        activity = this;
        // Always loads channel 2 from the service, overwriting whatever item held before.
        item = service.getChannelData(2L);
        holder.btnEdit.setVisibility(View.GONE);
        holder.btnDelete.setVisibility(View.GONE);
        holder.tvTitle.setText(item.name);
        holder.tvDescription.setText(item.description);
        holder.tvTopicCount.setText("话题:" + item.topicCount);
        holder.tvFansCount.setText("成员:" + item.fansCount);

        if (!TextUtils.isEmpty(item.logoUrl)) {
            // A non-null returned drawable is shown at once; the callback sets the same view if an
            // image arrives later, so both paths end in ivIcon.
            Drawable cacheImage = AsyncImageLoader.loadDrawable(item.logoUrl,
                    new AsyncImageLoader.ImageCallback() {
                        @Override
                        public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                            if (imageDrawable != null) {
                                holder.ivIcon.setImageDrawable(imageDrawable);
                            }
                        }
                    }, 600);
            if (cacheImage != null) {
                holder.ivIcon.setImageDrawable(cacheImage);
            }
        }

        holder.tvFansCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                // Passes the current channel id under channelId to the member screen.
                mBundle.putLong("channelId", item.channelId);
                Utils.startActivity(CommunicationActivity.this,
                        CommunionMemberActivity.class, mBundle);

            }
        });

        holder.ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.lookViewImage(activity, item.logoUrl, 0);
            }
        });

        // Together with the edit and delete buttons hidden above, the join button is always
        // hidden, so the header offers only the member and icon actions.
        holder.btnJoin.setVisibility(View.GONE);
    }

    private void initTopicList() {
        ListView listview = (ListView) findViewById(R.id.listView);
        
        // The arguments 1 and 2L are passed through as given; 2L matches the channel id that
        // showData loads.
        topicListener = new TopicListener(this,1,2L);
        // When a topic item reports a click, the header is refetched so its counts reflect the
        // change.
        topicListener.setonItemClick(new TopicListener.onItemClick() {
            
            @Override
            public void onClick() {
                showData();
            }
        });
        topicLvh = new ListViewHelper(this, R.layout.communion_topic_list_item, listview,topicListener);
        topicListener.lvHelp = topicLvh;
        topicLvh.isShowNoData = false;
        // Loads the initial topic data; later reloads go through refreshData in onActivityResult.
        topicLvh.bindData();
    }

    public void refreshActivity() {
        // Restarts the screen through IntentActivityRefresh, passing this class name under
        // intentActivityRefresh; if the intent had no extras, nothing happens.
        Bundle mBundle = this.getIntent().getExtras();
        if (null != mBundle) {
            mBundle.putString("intentActivityRefresh", this.getClass().getName());
            Utils.startActivity(this, IntentActivityRefresh.class, mBundle);
        }
    }

    @Override
    public void issue() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("channelId", item.channelId);
        
        // Request code 1 identifies the add-topic screen; onActivityResult reacts when it returns
        // result 11.
        Utils.startActivityForResult(this, CommunionAddTopicActivity.class, bundle, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 11 from request 1, or 22 from request 2: passes 22 up to this screen's caller,
        // reloads the topic list and restarts this screen.
        if ((requestCode == 1 && resultCode ==11) || (requestCode == 2 && resultCode ==22)) {
            setResult(22);
            topicListener.lvHelp.refreshData();
            refreshActivity();
        }else if(requestCode == 2 && resultCode ==11){
            if (null != data) {
                try{
                    item = (CommunionGroup)data.getSerializableExtra("group");
                    showData();
                } catch (Exception e) {
                    // A failed cast is only logged, and the header is left as it was.
                    Log.e("CommunionGropContentActivity", e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Header views found once in initdata; tvFansCount is a Button and doubles as the link to the
     * member list.
     */
    public final class ViewHolder {
        public TextView tvTitle;
        public ImageView ivIcon;
        public TextView tvDescription;
        public TextView tvTopicCount;
        public Button tvFansCount;
        public Button btnJoin;
        public Button btnEdit;
        public Button btnDelete;
    }
}
