/*
 * Shows the videos of one catalog in a grid, taking the catalog id and the title from the
 * launching intent. onCreate reads the extras first, then sets the top bar title, then builds the
 * grid, so both later steps see the intent values.
 */
package com.selritia.jxhd.client.yeb.enlightenmentschool.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.enlightenmentschool.EnlightenmentschoolGridViewListen;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

/**
 * 启蒙学堂分类
 * 
 */

public class EnlightenmentCategoryActivity extends Activity {
	public NLTopbar mNLTopbar;

	private String categoryName;
	private long catalog;
	private GridViewHelper gvHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.enlightenmentcategoryactivity_main);
		getIntentData();
		initData();
		initView();
	}

	private void getIntentData() {
		catalog = this.getIntent().getLongExtra("catalog", 0);
		// Read under the key "titel"; if that extra is absent the top bar title is null.
		categoryName = this.getIntent().getStringExtra("titel");
	}

	private void initData() {
		mNLTopbar = (NLTopbar) this.findViewById(R.id.enlightenmentcategory_topbar);
		mNLTopbar.setTitle(categoryName);
	}

	/** 初始化控件 */
	private void initView() {
		View v = this.findViewById(R.id.enligh_category);
		
		/** gridView实例 */
		EnlightenmentschoolGridViewListen listen = new EnlightenmentschoolGridViewListen(
				this, catalog, 1);
		gvHelper = new GridViewHelper(this,
				R.layout.enlightenmentgridview_item,
				(GridView) v.findViewById(R.id.gridview), listen);
		
		// The listener looks items up through the helper while binding cells, so this link must
		// exist before bindData runs.
		listen.gvHelper = gvHelper;
		// The tag 1 passed to the listener selects real paging, here in pages of 100.
		gvHelper.setPageSize(100);
		gvHelper.setShowNoData(false);
		gvHelper.setRefreshGridView(true, true);
		gvHelper.bindData(false);
	}
}
