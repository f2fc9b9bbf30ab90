/*
 * Shows the pupil grid for one attendance category chosen on the teacher screen. It reads the Type
 * code and the title from the launching intent and shows the title in the top bar. It then wires a
 * ChildGridViewListener for that Type into a GridViewHelper. The helper is assigned back to the
 * listener before bindData so that cells can read the loaded records.
 */
package com.selritia.jxhd.client.yeb.activity.arriveschool;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.GridView;

import com.selritia.jxhd.client.yeb.R;
import com.selritia.jxhd.client.yeb.activity.BaseActivity;
import com.selritia.jxhd.client.yeb.util.ui.GridViewHelper;

/**
 考勤详情
 */

public class ChildListActivity extends BaseActivity {
    private GridViewHelper gridViewHelper;
    private ChildGridViewListener gridViewListener;
    String title;
    int Type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.arrive_child);
        // Must run first, because the top bar uses title and the listener uses Type.
        initIntent();
        initTobBar();
        initView();
    }

    private void initIntent() {
        // If no Type extra was sent, Type is 0.
        Type = getIntent().getIntExtra("Type", 0);
        title = getIntent().getStringExtra("title");
    }

    private void initTobBar() {
        mNLTopbar.setTitle(title);
        mNLTopbar.setBackgroundColor(Color.parseColor("#464646"));
    }

    private void initView() {
        gridViewListener = new ChildGridViewListener(Type);
        gridViewHelper = new GridViewHelper(this, R.layout.arrive_child_item,
                (GridView) findViewById(R.id.gridview), gridViewListener);
        gridViewListener.gridHelp = gridViewHelper;

        gridViewHelper.setShowNoData(true);
        // Each request asks for up to 50 records. This value reaches getPageData as wantPageSize.
        gridViewHelper.setPageSize(50);
        gridViewHelper.setRefreshGridView(true, true);

        gridViewHelper.bindData();
    }

}
