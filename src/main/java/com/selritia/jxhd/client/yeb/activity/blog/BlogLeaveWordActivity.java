/*
 * Lists the comments on one blog article and lets the user add a comment. The article id comes
 * from the intent's "id" extra and is read both when pages load and when submitting. submit checks
 * the input, hides the keyboard, shows a progress dialog and posts the comment on a worker thread.
 * The worker then sends message 0 on success or 1 on failure to updateHandler, which refreshes the
 * list on 0 and shows a failure toast on 1. The inner Listener feeds ListViewHelper with pages
 * from BlogService.getCommentList and binds each row's adder, date and content.
 */
package com.selritia.jxhd.client.yeb.activity.blog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.blog.BlogLeaveWord;
import com.selritia.jxhd.client.yeb.service.BlogService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.ListViewListener;

public class BlogLeaveWordActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText et_word_content;
	private Button btn_send;
	private ListViewHelper listViewHelper;
	/**
	 * Shared by the submit worker and by Listener's page loads.
	 */
	BlogService service = new BlogService();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.blogs_leaveword);

	}

	private void initWidget() {
		et_word_content = (EditText) findViewById(R.id.et_word_content);
		btn_send = (Button) findViewById(R.id.btn_send);

		btn_send.setOnClickListener(this);

		Listener listener = new Listener();

		listViewHelper = new ListViewHelper(this, R.layout.blog_view,
				(ListView) findViewById(R.id.lv_blog_leaveword), listener);
		// Set before bindData so the first load already uses this setting.
		listViewHelper.isShowNoData = false;
		listViewHelper.bindData();
	}

	private void submit() throws Exception {
		// Empty input shows a toast and returns before any dialog or thread is started.
		if (Tools.isEmpty(et_word_content)) {
			ApplicationUtils.toastMakeTextLong(R.string.text_is_empty);
			return;
		}

		// Content and article id are read on the main thread before the worker starts; the final
		// locals let the Runnable capture them.
		final String content = et_word_content.getText().toString().trim();
		// getExtras() must be non-null here. If it is null, the exception reaches the catch in
		// onClick and no dialog appears.
		final long blogId = getIntent().getExtras().getLong("id");
		Tools.hideSoftInput(this);
		Utils.showProgressDialog(this, R.string.please_wait,
				R.string.connect_server);
		Thread thread = new Thread((new Runnable() {

			@Override
			public void run() {
				// Stays false if add throws or returns false, so either outcome ends in message 1.
				boolean rs = false;
				try {

					BlogLeaveWord item = new BlogLeaveWord();
					item.setRelationId(blogId);
					item.setContent(content);

					// Adder id and name come from the static UserInfoService.UserInfo. If that is
					// null, the exception is caught below and rs stays false.
					item.setAdderId(UserInfoService.UserInfo.getUserId());
					item.setAdderName(UserInfoService.UserInfo.getUsername());
					rs = service.add(item);
					if (rs) {
						// The success toast is posted to the main thread. A failed add is reported
						// by the handler.
						updateHandler.post(new Runnable() {

							@Override
							public void run() {
								Utils.showToast(BlogLeaveWordActivity.this,
										R.string.msg_logs_leaveword_finish);
							}
						});
					}
				} catch (Exception e) {
					Log.e("BlogLeaveWordActivity", e.getMessage(), e);
				}
				// The dismiss runs whether the add succeeded, failed or threw; the refresh only
				// after success.
				Utils.dismissProgressDialog();
				// 提交结束后刷新留言列表
				updateHandler.sendEmptyMessage(rs ? 0 : 1);
			}

		}));
		thread.start();
	}

	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only codes 0 and 1 are handled; any other code is ignored.
			switch (msg.what) {
			case 0:
				// The list reloads and the input clears after a successful post only.
				if (null != listViewHelper) {
					listViewHelper.refreshData();
					et_word_content.setText("");
				}
				break;
			case 1:
				Toast.makeText(BlogLeaveWordActivity.this, "留言提交失败，请重试",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the synchronous part of submit can throw here: the check, reading extras and
		// starting the thread. Failures inside the worker are handled in the worker.
		case R.id.btn_send:
			try {
				submit();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	class Listener implements ListViewListener {
		@Override
		public PageData getPageData(final int pageSize, final int pageNum) {
			// Read again on every page load, from the same extra that submit uses.
			long blogId = getIntent().getExtras().getLong("id");
			PageData pageData = service.getCommentList(pageSize, pageNum,blogId);
			return pageData;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}

		@SuppressWarnings({ "unchecked" })
		@Override
		public void setItemView(View view, int position) {
			// position indexes the helper's current page list, and each element is cast to
			// BlogLeaveWord.
			BlogLeaveWord item = (BlogLeaveWord) listViewHelper.getPageData()
					.getList().get(position);
			// The three text views are looked up on every bind, because no holder is cached in the
			// row tag.
			TextView adder = (TextView) view.findViewById(R.id.tv_word_adder);
			TextView date = (TextView) view.findViewById(R.id.tv_word_date);
			TextView content = (TextView) view
					.findViewById(R.id.tv_word_content);
			adder.setText(item.getAdderName());
			date.setText(item.getAddTime());
			content.setText(item.getContent());
		}
	}
}
