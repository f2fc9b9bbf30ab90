/*
 * Lists the children of the current class with a summary of their evaluations. onCreate sets the
 * title and resets the list, then loads the class comments on a worker thread using
 * UserInfoService.CurrentClassId. The worker posts a success message carrying the list, or a
 * failure message, to mHandler. On success mHandler builds the adapter and enables item clicks.
 * Tapping a row opens TeachEvaluateActivity for that child.
 */
package com.selritia.jxhd.client.yeb.activity.homecontact;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.datamodel.homecontact.ClassComment;
import com.selritia.jxhd.client.yeb.service.CommentService;
import com.selritia.jxhd.client.yeb.service.user.UserInfoService;
import com.selritia.jxhd.client.yeb.transport.TransportHttp;
import com.selritia.jxhd.client.yeb.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeachHomeContactActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView lv_evaluate;
	private CommentService classCommentService = new CommentService();

	private TeachHomeContactListViewAdapter adapter;
	private List<ClassComment> classCommentsList = new ArrayList<ClassComment>();
	/**
	 * Public and not assigned anywhere in this class.
	 */
	public View searchNotData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teachhomecontactactivity_main);
		initTopView();
		initView();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void initTopView() {
		mNLTopbar.setTitle("家园联系册");
	}

	private void initView() {
		lv_evaluate = (ListView) findViewById(R.id.lv_evaluate);
		// Clears any earlier rows and adapter, and calls TransportHttp.setPullToRefresh before the
		// load starts.
		if (classCommentsList != null) {
			classCommentsList.clear();
			adapter = null;
			TransportHttp.setPullToRefresh();
		}
	}

	private void initData() {
		Utils.showProgressDialog(TeachHomeContactActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<ClassComment> result = classCommentService
						.getClassComment(UserInfoService.CurrentClassId);
				// Only a null result counts as failure; an empty list still takes the success path
				// and shows no rows.
				if (result != null) {
					Message msg = Message.obtain();
					msg.what = GET_COMMENT_LIST_SUCCESS;
					msg.obj = result;
					mHandler.sendMessage(msg);

				} else {
					mHandler.sendEmptyMessage(GET_COMMENT_LIST_FAIL);
				}

			}
		}).start();

	}

	/**
	 * Message codes shared by the worker thread in initData and mHandler.
	 */
	private final int GET_COMMENT_LIST_SUCCESS = 10;
	private final int GET_COMMENT_LIST_FAIL = -10;

	private Handler mHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Runs before the switch, so the dialog closes on failure too; the failure path shows
			// nothing else.
			Utils.dismissProgressDialog();
			switch (msg.what) {
			case GET_COMMENT_LIST_SUCCESS:
				// The list from the worker replaces the field, so onItemClick indexes the same
				// list the adapter displays.
				classCommentsList = (List<ClassComment>) msg.obj;
				adapter = new TeachHomeContactListViewAdapter(
						TeachHomeContactActivity.this, classCommentsList);
				lv_evaluate.setAdapter(adapter);
				// The click listener is attached only after data arrives, so a click can never
				// index an empty list.
				lv_evaluate.setOnItemClickListener(TeachHomeContactActivity.this);
				break;

			default:
				break;
			}
			// Returning false lets Handler.handleMessage also run, and the plain Handler does
			// nothing there.
			return false;
		}
	});

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent = new Intent(TeachHomeContactActivity.this,
				TeachEvaluateActivity.class);
		// arg2 is the row position, which matches the list's order because the adapter shows the
		// list as given.
		intent.putExtra("childname", classCommentsList.get(arg2).getUserName());
		intent.putExtra("childid", classCommentsList.get(arg2).getUserId());
		startActivity(intent);
	}

}
