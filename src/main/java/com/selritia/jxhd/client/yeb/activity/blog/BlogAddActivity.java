/*
 * Form for posting a new blog article. The top bar's "发送" button calls TbSubmit, which checks that
 * both fields are filled and shows a progress dialog. A worker thread then builds a BlogArticle
 * from the two fields and sends it with BlogService.add. On success it shows a toast, sets result
 * code 11 and finishes; on failure it shows a retry toast. The finally block closes the dialog
 * whether the add succeeded, failed or threw.
 */
package com.selritia.jxhd.client.yeb.activity.blog;

import android.os.Bundle;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.blog.BlogArticle;
import com.selritia.jxhd.client.yeb.service.BlogService;
import com.selritia.jxhd.client.yeb.util.ApplicationUtils;
import com.selritia.jxhd.client.yeb.util.Tools;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.NLEditText;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 新增微刊
 * 
 */
public class BlogAddActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {
	private NLEditText etTitle;
	private NLEditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.log_add);
		// Registered after setContentView, so the top bar's submit button calls TbSubmit on this
		// activity.
		mNLTopbar.setSubmitListener("发送", this);
	}

	private void initWidget() {
		etTitle = (NLEditText) findViewById(R.id.etTitle);
		etContent = (NLEditText) findViewById(R.id.etContent);
	}

	private boolean checkValid() {
		// Valid only when Tools.isEmptyShowHint reports false for the title and content fields
		// together.
		return !Tools.isEmptyShowHint(etTitle, etContent);
	}

	@Override
	public void TbSubmit() {
		// When the check fails, no dialog is shown and no thread is started.
		if (checkValid()) {
			Utils.showProgressDialog(this);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						BlogArticle blog = new BlogArticle();
						blog.setTitle(etTitle.getText());
						blog.setContent(etContent.getText());

						BlogService blogSvr = new BlogService();
						boolean add = blogSvr.add(blog);
						if (add) {
							ApplicationUtils.toastMakeTextLong("发表成功");
							// Result code 11 tells the caller that a post went through; it is set
							// before finish so the caller receives it.
							setResult(11);
							finish();
						} else {
							ApplicationUtils.toastMakeTextLong("发表失败,请重试");
						}
					} catch (Exception e) {
						// Any exception from building or sending goes to Tools.printStackTrace
						// with this activity, and the dialog still closes in finally.
						Tools.printStackTrace(BlogAddActivity.this, e);
					} finally {
						Utils.dismissProgressDialog();
					}
				}
			}).start();
		}
	}
}
