/*
 * Lets the user type a remark item name and submit it through GrowthFileApi when the top bar's
 * right button is pressed. The request runs on a worker thread while a progress dialog is shown.
 * On success, finishHandler clears the field and closes the activity. onDestroy then sends a
 * broadcast with action growth_add_item, but only if an add succeeded.
 */
package com.selritia.jxhd.client.yeb.activity.growthfile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datasource.session.AppSession;
import com.selritia.jxhd.client.yeb.datasource.api.GrowthFileApi;
import com.selritia.jxhd.client.yeb.util.DialogUtil;
import com.selritia.jxhd.client.yeb.util.PreferenceUtil;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class AddRemarkItemActivity extends BaseActivity implements NLTopbar.TopbarClickListener
{
	private EditText		itemNameEdit;
	/**
	 * Set on the worker thread after a successful add and read in onDestroy to decide whether to
	 * broadcast.
	 */
	boolean					itemAdded	= false;
	private Context			context;

	private void initViews()
	{
		itemNameEdit = (EditText) findViewById(R.id.et_item_name);
		topbar.setRightButton("确定", this);
	}

	private void initData()
	{
	}

	@Override
	public void onClick()
	{
		submitItem();
	}

	private void submitItem()
	{
		final String itemName = itemNameEdit.getText().toString();
		// TextUtils.isEmpty only rejects null or zero length, so a name of only spaces is sent as
		// is.
		if (!TextUtils.isEmpty(itemName))
		{
			final long start = System.currentTimeMillis();
			DialogUtil.showProgressDialog(AddRemarkItemActivity.this, true);
			DialogUtil.runInThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						long schoolId = PreferenceUtil.getLong("currentGrowthFileSchoolId", AppSession.schoolId);
						GrowthFileApi api = new GrowthFileApi();
						boolean flag = api.addRemarkItem(schoolId, 0, itemName, "");
						if (flag)
						{
							DialogUtil.showToast("添加点评项成功!");
							itemAdded = true;
							// The delay is 1 ms minus the request time. A call of 1 ms or more
							// makes it zero or negative, and Handler treats a negative delay as
							// zero, so the finish follows at once.
							finishHandler.sendEmptyMessageDelayed(1, 1L - (System.currentTimeMillis() - start));
						}
						else
							DialogUtil.showToast("添加点评项失败!");
					}
					finally
					{
						// Runs on success, failure or exception, so the progress dialog is closed
						// on every path.
						DialogUtil.dismissProgressDialog();
					}
				}
			});
		}
		else
			DialogUtil.showToast("点评项名称不能为空!");
	}

	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views and call finish.
	 */
	protected Handler	finishHandler	= new Handler()
										{
											public void handleMessage(Message msg)
											{
												if (msg.what == 1)
												{
													itemNameEdit.setText("");
													AddRemarkItemActivity.this.finish();
												}
											};
										};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_remarkitem_activity);
		context = this;
		initData();
		initViews();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (itemAdded)
		{
			Intent intent = new Intent();
			intent.setAction("growth_add_item");
			// Sent whenever an add succeeded, however the activity was later closed.
			sendBroadcast(intent);
		}
	}
}
