/*
 * Shows the comments on one notice, whose id arrives as the intent extra "id", in a paged list,
 * and lets the user post a new comment. Posting runs on a worker thread and reports back through
 * updateHandler with message 1 on success or 2 on failure. The handler runs on the main thread: it
 * toasts the result, reloads the list and clears the input box. The list and the send button are
 * set up only after initData has read the id, because both the page loader and the post use it.
 */
package com.selritia.jxhd.client.yeb.activity.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.news.Comment;
import com.selritia.jxhd.client.yeb.service.NoticeService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class NoticeCommentActity extends BaseActivity {
	private ListViewHelper listViewHelper;
    private EditText et_word_content;
	private NoticeService service= new NoticeService();
	private long noticeId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		iniCommentList();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.blogs_leaveword);
	}

	private void initData() {
		// The launching intent must carry extras; if the "id" key is absent, getLong returns 0.
		noticeId = getIntent().getExtras().getLong("id");
	}


	private void initWidget() {
		et_word_content = (EditText) findViewById(R.id.et_word_content);
		findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty input is rejected on the UI thread with a toast before any dialog or
				// thread is started.
				if (Tools.isEmpty(et_word_content)) {
					ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
				}else{
					Utils.showProgressDialog(NoticeCommentActity.this);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								String context = et_word_content.getText().toString();
								if(Tools.isEmpty(et_word_content, getString(R.string.text_is_empty))){
									return ;
								}
								// This runs on the worker thread, so the outcome is passed to
								// updateHandler as a message code and all UI work stays on the
								// main thread.
								if (service.addComment(0L, noticeId, context)) {
									updateHandler.sendEmptyMessage(1);
								} else {
									updateHandler.sendEmptyMessage(2);
								}
								Tools.hideSoftInput(NoticeCommentActity.this);
							} catch (Exception e) {
								Tools.printStackTrace(NoticeCommentActity.this, e);
							}finally{
								// The progress dialog is dismissed on every path, including an
								// early return or an exception.
								Utils.dismissProgressDialog();
							}
						}
					}).start();
				}
			}
		});
	}

	private void iniCommentList() {
		Listener listener = new Listener();
		listViewHelper = new ListViewHelper(this, R.layout.blog_view, (ListView) findViewById(R.id.lv_blog_leaveword), listener);
		listViewHelper.bindData();
		listViewHelper.isShowNoData = false;
	}

	class Listener implements ListViewListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}

		@Override
		public PageData getPageData(int pageSize, int pageNum) {
			// Each page request asks the service for pageSize comments from page pageNum of this
			// notice.
			PageData pageData = service.getCommentList(pageSize, pageNum, noticeId);
			return pageData;
		}

		@Override
		public void setItemView(View view, int position) {
			// Rows read their item by position from the helper's current page data, so that list
			// must hold Comment objects.
			Comment item = (Comment) listViewHelper.getPageData().getList().get(position);
			TextView adder = (TextView) view.findViewById(R.id.tv_word_adder);
			TextView date = (TextView) view.findViewById(R.id.tv_word_date);
			TextView content = (TextView) view.findViewById(R.id.tv_word_content);
			adder.setText(item.getCommentman());
            date.setText(Tools.formatTimeStampString(item.getCommenttime()));
			content.setText(item.getComtext());
		}
		
	}

    protected Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Utils.showToast(NoticeCommentActity.this,R.string.yxt_sucess);
            }
            if (msg.what == 2) {
                Utils.showToast(NoticeCommentActity.this,R.string.yxt_bad);
            }
            // The refresh and clear run for any message, including failure, so the typed text is
            // cleared after a failed post as well.
            listViewHelper.refreshData();
            et_word_content.setText("");
        }
    };

}
