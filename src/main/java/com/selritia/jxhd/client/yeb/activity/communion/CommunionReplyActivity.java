/*
 * Shows one topic from the "topic" extra as a header above its paged replies and lets the user
 * post a reply. replyId decides the target: 0 replies to the topic, while setCommentTo points it
 * at an existing reply and the delete icon resets it. sendComment posts on a worker thread and
 * hands the outcome to a main-thread Handler, which refreshes the list, clears the input and, for
 * a topic the user neither created nor collected, also collects it. onCreate's four steps must run
 * in order, since each uses views or the topic set by the one before.
 */
package com.selritia.jxhd.client.yeb.activity.communion;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.album.AsyncImageLoader;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.activity.common.TopBar;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionReply;
import com.selritia.jxhd.client.yeb.datamodel.communion.CommunionTopic;
import com.selritia.jxhd.client.yeb.service.CommunionService;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Map;

/**
 * 主题回复
 * 
 */
public class CommunionReplyActivity extends BaseActivity implements View.OnClickListener {

	private CommunionService service = new CommunionService();
	private CommunionTopic topic;
	private CommunionReplyListenerNew listener;

	private ListViewHelper lvh;
	private EditText eTContent;
	private Button btnSend;
	private ImageView ivFace;
	private TextView tvName;
	private TextView tvTime;
	private TextView tvTopicTitle;
	private TextView tvTopicContent;
	private ImageView ivImage;
	private ListView lstView;
	private View issueImag;
	private TextView tvCommentTo;
	private ImageView ivCommentDelete;
	private TopBar topBar;
	/**
	 * Written by the send thread before it posts message 1; handleMessage reads this field, not
	 * the message object.
	 */
	private boolean result;
	private int type;// 来源
	private Bitmap bitmap;
	private boolean resultCollect;
	private Map<String, SoftReference<Bitmap>> imageCache = Utils.getImageCacheInstance();
	/**
	 * 0 means a reply to the topic itself; otherwise it holds the postId of the reply being
	 * answered.
	 */
	private long replyId = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
		initWidgetEvent();
		initRecommendGroup();
	}

	private void initView() {
		setContentView(R.layout.communion_topic_detail_new);
		topic = (CommunionTopic) this.getIntent().getSerializableExtra("topic");
		// Only the topic square passes "type"; group and channel pages leave it out (0).
		type = this.getIntent().getIntExtra("type", 0);
		topBar = new TopBar(this);
		topBar.bindData("查看详情");
		
		issueImag = this.findViewById(R.id.iv_topbar_delete);
	}

	private void initWidget() {
		tvCommentTo = (TextView) findViewById(R.id.communion_topic_detail_tv_comment_to);
		ivCommentDelete = (ImageView) findViewById(R.id.communion_topic_detail_iv_delete_to);
		eTContent = (EditText) findViewById(R.id.communion_topic_detail_et_content);
		btnSend = (Button) findViewById(R.id.communion_topic_detail_btn_comment);
		lstView = (ListView) findViewById(R.id.list);
		// Inflated without a parent, this header holds the topic's author, time, title and image
		// views and scrolls with the replies.
		View view = LayoutInflater.from(this).inflate(R.layout.topic_list_header, null);
		ivFace = (ImageView) view.findViewById(R.id.communion_topic_face);
		tvName = (TextView) view.findViewById(R.id.communion_topic_name);
		tvTime = (TextView) view.findViewById(R.id.communion_topic_addtime);
		tvTopicTitle = (TextView) view.findViewById(R.id.communion_topic_title);
		tvTopicContent = (TextView) view.findViewById(R.id.communion_topic_content);
		ivImage = (ImageView) view.findViewById(R.id.communion_topic_imag);
		lstView.addHeaderView(view);
	}

	private void initWidgetEvent() {
		tvName.setText(topic.adder);
		tvTime.setText(topic.addTime);
		tvTopicTitle.setText(topic.title);
		ivCommentDelete.setOnClickListener(this);
		btnSend.setOnClickListener(this);
		
		Tools.addClearToEditText(null, eTContent);
		final ImageView iv = ivFace;
		// An empty face URL leaves the image view as the layout defines it.
		if (!TextUtils.isEmpty(topic.adderFace)) {
			Drawable drawable = AsyncImageLoader.loadDrawable(topic.adderFace, new AsyncImageLoader.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					if (imageDrawable != null) {
						iv.setImageDrawable(imageDrawable);
					}
				}
			}, 600);
			if (drawable != null) {
				iv.setImageDrawable(drawable);
			}
		}
	}

	private void initRecommendGroup() {
		// Replies are loaded for this topic's id; the helper is handed to the listener before
		// bindData.
		listener = new CommunionReplyListenerNew(this, topic.topicId);
		lvh = new ListViewHelper(this, R.layout.communion_reply_list_item_new, lstView, listener);
		listener.lvHelp = lvh;
		lvh.setDivider(false);
		lvh.bindData();
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.communion_topic_detail_iv_delete_to:
				// Clearing the target also restores the plain input hint and sets replyId back to
				// 0, so the next send goes to the topic.
				tvCommentTo.setVisibility(View.GONE);
				ivCommentDelete.setVisibility(View.GONE);
				tvCommentTo.setHint("");
				eTContent.setHint("请输入评论：");
				replyId = 0;
				break;
			case R.id.communion_topic_detail_btn_comment:
				sendComment();
				break;
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 with result 11 refreshes the replies and returns result 22 to this screen's
		// caller.
		if(requestCode == 1 && resultCode == 11){
			if(lvh != null){
				lvh.refreshData();
			}
			setResult(22);
		}
	}

	/**
	 * 发表评论
	 */
	private void sendComment() {
		// The dialog is shown before validation, so empty input dismisses it again and returns
		// without starting a thread.
		Utils.showProgressDialog(this);
		if (Tools.isEmpty(eTContent, "内容必填")) {
			 Utils.dismissProgressDialog();
			return;
		}
		Tools.hideSoftInput(this, eTContent);
		final long beginTime = System.currentTimeMillis();
		new Thread(new Runnable() {
			public void run() {
				try {
					// t is worked out before the request: if 30 ms have passed since the send
					// began, the message is posted 1970 ms after replyTopic returns.
					final long t = 2000 - (System.currentTimeMillis() - beginTime);
					// The text is read from the EditText on the worker thread, and replyId is sent
					// as it stands at this moment.
					result = service.replyTopic(null, topic.topicId,replyId, Tools.getText(eTContent));
					handler.sendMessageDelayed(handler.obtainMessage(1, result), t);
				} catch (Exception e) {
					Log.e("LostSeekPublishActivity", e.getMessage(), e);
					Utils.dismissProgressDialog();
				}
			}
		}).start();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (result) {
					if(!topic.isCreater && !topic.isCollect){//不是自己发布的主题也没有收藏,默认情况下收藏主题
						new Thread(new Runnable(){
							public void run() {
								// The collect request runs on its own thread, and nothing waits
								// for its result.
								resultCollect = service.collectTopic(topic.topicId);
							}
						}).start();
					}
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("发布成功！");
					// Reloads the replies so the new one appears; clearContent then empties the
					// box and drops any reply target.
					lvh.refreshData();
					clearContent();
				} else {
					Utils.dismissProgressDialog();
					MyApp.toastMakeTextLong("发布失败!");
				}
			}
		}
	};

	protected void onDestroy() {
		// Releases the image cache and deletes the temporary folder on external storage before the
		// activity goes away.
		Utils.clearImageCache(imageCache);
		Utils.deleteFile(new File("/mnt/sdcard/yuanxt/temp"));
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
		super.onDestroy();
	}

	public void setCommentTo(CommunionReply item) {
		// The next sendComment answers this reply; the "@name" hint appears both above and inside
		// the input, and the keyboard opens on the input.
		replyId = item.postId;
		tvCommentTo.setVisibility(View.VISIBLE);
		ivCommentDelete.setVisibility(View.VISIBLE);
		tvCommentTo.setHint("@" + item.commentName + ": ");
		eTContent.setHint("@" + item.commentName + ": ");
		Tools.showSoftInput(this, eTContent);
	}
	
	private void clearContent(){
		eTContent.setText("");
		// performClick runs the delete-icon branch of onClick even when the icon is hidden,
		// resetting the hints and replyId.
		ivCommentDelete.performClick();
	}
}
