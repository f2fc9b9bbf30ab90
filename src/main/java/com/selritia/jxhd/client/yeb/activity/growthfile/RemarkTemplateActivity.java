/*
 * Lists remark templates fetched from GrowthFileApi, filters them as the search box changes, and
 * returns the chosen template text to the caller. loadTemplates fetches on a worker thread and
 * posts message 1. handler then runs on the UI thread, builds the adapter and attaches the
 * selection listener. Typing before that adapter exists does nothing, because filterTemplates
 * checks for null.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.datamodel.PageData;
import com.selritia.jxhd.client.yeb.datamodel.webApi_growthfile.remark.RemarkTemplate;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.ErrorHandler;

import java.util.ArrayList;

public class RemarkTemplateActivity extends Activity
{
	private Activity					activity;
	private EditText					searchEdit;

	public View							emptyView;
	private ArrayList<RemarkTemplate>	templates;
	private ListView					listView;
	private RemarkTemplateAdapter		adapter;
	/**
	 * Written by the worker thread and read in handler after message 1. If the fetch returns null,
	 * no adapter is set and the list stays empty.
	 */
	private PageData					pageData	= null;

	private void initViews()
	{
		searchEdit = (EditText) findViewById(R.id.et_serchContact);
		emptyView = findViewById(R.id.ll_search_not_data);

		ErrorHandler.watchTextChange(new Runnable()
		{
			@Override
			public void run()
			{
				filterTemplates();
			}
		}, new EditText[] { searchEdit });
	}

	private void filterTemplates()
	{
		if (adapter != null)
		{
			adapter.filter(searchEdit.getText());
		}
	}

	private void loadTemplates()
	{
		final long start = System.currentTimeMillis();
		DialogUtil.runInThread(new Runnable()
		{
			@Override
			public void run()
			{
				DialogUtil.showLoadingDialog(activity);
				try
				{
					GrowthFileApi api = new GrowthFileApi();
					pageData = api.getRemarkTemplates(1, 1000);
					// Sent even when pageData is null; handleMessage checks for that.
					handler.sendEmptyMessage(1);
				}
				finally
				{
					// If the request throws, the dialog is still dismissed but message 1 is never
					// sent, so no list appears.
					DialogUtil.dismissProgressDialog();
				}
			}
		});
	}

	protected Handler	handler	= new Handler()
								{
									public void handleMessage(Message msg)
									{
										if (msg.what == 1)
										{
											if (pageData != null)
											{
												templates = pageData.getList();
												// The ListView is only looked up here, so listView
												// stays null until the first load arrives.
												listView = (ListView) findViewById(R.id.listview);
												adapter = new RemarkTemplateAdapter(RemarkTemplateActivity.this, templates);
												listView.setAdapter(adapter);
												adapter.setOnTemplateSelectedListener(new RemarkTemplateAdapter.OnTemplateSelectedListener()
												{
													@Override
													public void onTemplateSelected(String content)
													{
														Intent intent = new Intent();
														intent.putExtra("content", content);
														// Result code 20 with the template text under the
														// content extra; a caller must check for that code
														// to read it.
														setResult(20, intent);
														finish();
													}
												});
											}
										}
									};
								};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.remark_template_activity);
		initViews();
		loadTemplates();
	}
}
