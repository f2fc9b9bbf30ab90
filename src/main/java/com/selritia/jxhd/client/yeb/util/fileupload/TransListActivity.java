/*
 * Shows the transfer task list: onCreate takes the transfer service from the app singleton and
 * sets the layout, then builds a TaskListAdapter, binds it to the list view, loads its tasks and
 * installs it. Each onResume asks the adapter to refresh.
 */
package com.selritia.jxhd.client.yeb.util.fileupload;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.activity.app.MyApp;
import com.selritia.jxhd.client.yeb.util.fileupload.service.TransferService;

public class TransListActivity extends BaseActivity{
	private MyApp app;
	private TransferService transferService;

	private ListView  listView ;
	private TaskListAdapter adapter;

	/**
	 * 实例化服务
	 */
	private void initServices() {
		this.app = MyApp.getInstance();
		this.transferService = this.app.getTransferService();
	}
	/**
	 * 初始化listView
	 */
	public void initListView() {
        // titleBar is inherited from BaseActivity, which is expected to have it ready once the
        // layout is set.
        titleBar.setBackgroundColor(Color.parseColor("#75b721"));
		this.listView = (ListView) findViewById(R.id.pin_list_view);
		// The adapter receives this.app, so initServices must run first or it gets null.
		this.adapter = new TaskListAdapter(this,this.app,1);
		adapter.bindListView(listView);
		adapter.loadTasks();
		this.listView.setAdapter(adapter);
		this.listView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_transfer_list);
		initServices();
		initListView();
	}
	@Override
	public void onResume(){
		super.onResume();
		// onCreate always runs before onResume, so the adapter exists here.
		adapter.refresh();
	}
}
