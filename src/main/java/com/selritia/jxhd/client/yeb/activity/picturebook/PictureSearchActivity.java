/*
 * Searches picture books by title within one group. onCreate wires a PictureGridAdapter (catalog
 * 0) to a GridHelper over the result grid. Each tap of the search button stores the trimmed text
 * as the adapter's keyword and reloads the grid.
 */
package com.selritia.jxhd.client.yeb.activity.picturebook;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.GridHelper;

/**
 * Finds the books of a group ("groupId") by title.
 */
public class PictureSearchActivity extends BaseActivity {
	private PictureGridAdapter adapter;
	private GridHelper gridHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_search);
		adapter = new PictureGridAdapter(this, 0);
		// Falls back to group 1 when the starting intent carries no groupId.
		adapter.groupId = getIntent().getLongExtra("groupId", 1);
		gridHelper = new GridHelper(this, R.layout.picture_grid_item, (GridView) findViewById(R.id.gridview), adapter);
		// The adapter reads its books back through this helper, so the link must exist before
		// load() runs.
		adapter.gridHelper = gridHelper;
		gridHelper.setPageSize(12);
		gridHelper.attachContainer(true, (FrameLayout) findViewById(R.id.fl_result));
		final EditText keyword = (EditText) findViewById(R.id.et_keyword);
		findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Set before load() so the helper's next loadPage call sends the new keyword.
				// Surrounding spaces are dropped, so "  cat " searches for "cat".
				adapter.keyword = keyword.getText().toString().trim();
				gridHelper.load();
			}
		});
	}
}
