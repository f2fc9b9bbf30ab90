/*
 * Shows the exam list, paged and grouped under month headers by GradeListViewListener, with a top
 * bar search button that opens GradeSearchActivity.
 */
package com.selritia.jxhd.client.yeb.activity.grade;

import android.os.Bundle;
import android.widget.ListView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.Utils;
import com.selritia.jxhd.client.yeb.util.ui.ListViewHelper;
import com.selritia.jxhd.client.yeb.util.ui.NLTopbar;

public class GradeListActivity extends BaseActivity implements NLTopbar.OnSubmitListener {
	private ListViewHelper lvhGradeSearch;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initGradeList();
	}

	private void initView() {
		setContentView(R.layout.grades);
        mNLTopbar.setSubmitListener(R.drawable.topbar_search_btn, this);
	}

	void initGradeList() {

		GradeListViewListener listener = new GradeListViewListener(this);
        lvhGradeSearch = new ListViewHelper(this, R.layout.grade_sticky_item_ls, (ListView) findViewById(R.id.listview), listener);
        // The listener's callbacks read rows and counts through lvh, so lvh must be set before
        // bindData starts loading.
        listener.lvh = lvhGradeSearch;

        lvhGradeSearch.bindData();
    }

	@Override
	public void TbSubmit() {
		// The search screen starts a new GradeListActivity that carries the filter extras.
		Utils.startActivity(this, GradeSearchActivity.class);
	}
}
