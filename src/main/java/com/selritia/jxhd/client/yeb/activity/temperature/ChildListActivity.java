/*
 * Shows one category of children's temperatures in a grid. The category comes from the "type"
 * intent extra and the title from TeacherMainActivity.getTitleByType. onCreate reads the intent
 * first because both the top bar and the grid listener depend on type and title.
 */
package com.selritia.jxhd.client.yeb.activity.temperature;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

/**
 * 
 * @Description 家长体温查看子类列表，models(home_chile)
 * @FileName com.selritia.jxhd.client.yeb.activity.temperature.ChildListActivity.java
 */
public class ChildListActivity extends BaseActivity {
	Activity activity;
	private GridViewHelper gridViewHelper;// home_child
	private ChildGridViewListener gridViewListener;// home_child
	String type;
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.curve_child);

		activity = this;
		initIntent();
		initTobBar();
		initView();
	}

	private void initIntent() {
		type = getIntent().getStringExtra("type");
		title = TeacherMainActivity.getTitleByType(type);
	}

	private void initTobBar() {
		mNLTopbar.setTitle(title);
		mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
	}

	private void initView() {
		gridViewListener = new ChildGridViewListener(activity, type);
		gridViewHelper = new GridViewHelper(this, R.layout.child_grid_item,
				(GridView) findViewById(R.id.gridview), gridViewListener);
		// The listener reads rows back through gridHelp in setItemView, so this link must be set
		// before bindData draws any cell.
		gridViewListener.gridHelp = gridViewHelper;
		gridViewHelper.setShowNoData(true);
		// The listener ignores the page size and returns its full list as one page, so this value
		// does not limit what is shown.
		gridViewHelper.setPageSize(50);
		gridViewHelper.setRefreshGridView(true, true);
		gridViewHelper.bindData();
	}

}
