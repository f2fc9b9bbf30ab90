/*
 * Shows a category's videos in a grid and lets the user add one. The category id and name come
 * from the launching extras, which must be present; the top bar's submit opens UploadActivity with
 * request code 1 and the same category, and a RESULT_OK for that request refreshes the grid.
 */
package com.selritia.jxhd.client.yeb.activity.video;

import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLGrid;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class VideoActivity extends BaseActivity implements
		NLTopbar.OnSubmitListener {
	private long categoryId;
	private String categoryName;

	private GridViewHelper gridViewHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWidget();
	}

	private void initView() {
		setContentView(R.layout.video);
		mNLTopbar.setSubmitListener(this);
	}

	private void initWidget() {
		Bundle bundle = getIntent().getExtras();
		// getExtras is used without a null check, so this screen needs extras; the id arrives
		// under "Id", while UploadActivity reads "ID", which TbSubmit writes explicitly.
		categoryId = bundle.getLong("Id");
		categoryName = bundle.getString("CategoryName");
		GridView gridView = (NLGrid) findViewById(R.id.video_gridview);
		gridViewHelper = new VideoGridViewListener(this, gridView, categoryId)
				.getGridViewHelper(null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the one TbSubmit passes; canceled uploads and other results leave
		// the grid unchanged.
		if (1 == requestCode) {
			if (resultCode == RESULT_OK) {
				if (gridViewHelper != null) {
					gridViewHelper.refresh();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		if (gridViewHelper != null) {
			gridViewHelper = null;
		}
		super.onDestroy();
	}


	@Override
	public void TbSubmit() {
		Bundle bundle = new Bundle();
		bundle.putLong("ID", categoryId);
		bundle.putString("CategoryName", categoryName);
		Utils.startActivityForResult(this, UploadActivity.class, bundle, 1);
	}
}
