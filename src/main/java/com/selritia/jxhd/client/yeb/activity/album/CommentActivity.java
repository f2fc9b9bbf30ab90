/*
 * Shows the comments on one photo and lets the user post a new one. The first load uses the list
 * passed in the "commentList" extra when present, and otherwise asks AlbumService for it;
 * ListViewHelper calls Listener.getPageData for rows and Listener.setItemView to draw each one.
 * The send button posts the text on a worker thread and reports 1 (posted) or 2 (rejected) to
 * updateHandler. On success the handler drops the passed-in list and refreshes, so the list is
 * fetched from the service, and sets RESULT_OK for the caller.
 */
package com.selritia.jxhd.client.yeb.activity.album;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.album.content;
import com.selritia.jxhd.client.yeb.service.AlbumService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

import java.util.ArrayList;
import java.util.Map;

public class CommentActivity extends BaseActivity {
	
	private EditText et_word_content;	// 留言内容
	private Button btn_send;			// 发送
	private AlbumService service = new AlbumService();
	/**
	 * Photo the comments belong to, read from the "photoid" extra; it is 0 when the extra is
	 * absent.
	 */
	private long photoid;
	private ListViewHelper listViewHelper;
	/**
	 * Comments handed in by the caller. While non-null, getPageData shows them instead of
	 * fetching; updateHandler sets it to null after a successful post.
	 */
	private ArrayList commentList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initCommentList();
	}

	private void initView() {
		setContentView(R.layout.blogs_leaveword);
		et_word_content = (EditText) findViewById(R.id.et_word_content);
		btn_send = (Button) findViewById(R.id.btn_send);
		
		btn_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blank text shows a toast and nothing is sent.
				if (Tools.isEmpty(et_word_content)) {
					ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
				} else {
					Utils.showProgressDialog(CommentActivity.this);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Runs off the main thread. The first and third arguments are
								// always 0. The "res" entry is unboxed from Boolean, so a missing
								// entry throws and lands in the catch below.
								Map<String, Object> map = service.updateComment(0, photoid, 0, Tools.getText(et_word_content));
								if((Boolean)map.get("res")){
									// What 1 means posted and what 2 means rejected; updateHandler
									// acts on each.
									updateHandler.sendEmptyMessage(1);
								}else{
									updateHandler.sendEmptyMessage(2);
								}
							} catch (Exception e) {
								Tools.printStackTrace(CommentActivity.this, e);
							}finally{
								// Dismisses the progress dialog whether the post succeeded, failed
								// or threw.
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}

			}
		});
	}
	
	/**
	 * 初始化列表页面
	 */
	private void initCommentList() {
		photoid = getIntent().getLongExtra("photoid", 0);
		commentList = (ArrayList) getIntent().getSerializableExtra("commentList");
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.album_show_content_item, (ListView) findViewById(R.id.lv_blog_leaveword), listener);
		// Single page only: no load-more footer and no empty-state view.
		listViewHelper.setIsloadmore(false);
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData();
	}
	
	/**
	 * 内部类，listView页面的监听器
	 *
	 */
	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			PageData pageData = null;
			if (commentList != null) {
				pageData = new PageData();
				pageData.setList(commentList);
			}  else {
				// pageSize and pageNum are ignored here; the request is always page 1 with 12
				// items.
				pageData = service.getCommentList(12, 1, photoid);
			}
			
			return pageData;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
		}

		@Override
		public void setItemView(View convertView, int position) {
			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
			// The holder is built once per row view and cached in its tag, so recycled views skip
			// the findViewById lookups.
			if (viewHolder == null) {
				viewHolder = new ViewHolder();
				viewHolder.ivFace = (ImageView) convertView.findViewById(R.id.album_image_head);
				viewHolder.tvContent = (TextView) convertView.findViewById(R.id.album_user_content);
				viewHolder.tvAddtime = (TextView) convertView.findViewById(R.id.album_content_time);
				viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.album_user_name);
				convertView.setTag(viewHolder);
			}
			// Position indexes the list that getPageData last returned, read back through the
			// helper.
			content contentItem = (content) listViewHelper.getPageData().getList().get(position);
			viewHolder.tvContent.setText(contentItem.getContext());
			viewHolder.tvUserName.setText(contentItem.getCommentname());
			viewHolder.tvAddtime.setText(Tools.formatTimeStampString(contentItem.getCommenttime()));
			AsyncImageLoader.loadDrawableSuitableImage(viewHolder.ivFace,contentItem.getUrl());
		}
		
		public final class ViewHolder {
			public ImageView ivFace;
			public TextView tvContent;
			public TextView tvAddtime;
			public TextView tvUserName; 
		}
	}
	
	protected Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				Utils.showToast(CommentActivity.this, R.string.yxt_sucess);
				Tools.hideSoftInput(CommentActivity.this);
				// Tells the caller that a comment was added, whatever happens to the list
				// afterwards.
				setResult(Activity.RESULT_OK);
				// Without this, refreshData would show the passed-in list again instead of going
				// to the service.
				commentList = null;
				listViewHelper.refreshData();
				et_word_content.setText("");
			}
			if (msg.what == 2) {
				Utils.showToast(CommentActivity.this, R.string.yxt_bad);
			}
		}
	};
}
